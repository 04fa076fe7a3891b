package com.sysaro.sistema.core

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

/**
 * Compared by exact equality with the exception message. A match only suppresses logging.
 */
val ignoredErrorMessages = arrayOf(
        "Nenhum registro de rendimento foi encontrado"
)

/**
 * Abstract representation of loading, content or error states to be used
 * by presenters.
 */
data class LCE<out M>(
        val loading: Boolean = false,
        val content: M? = null,
        val error: Throwable? = null) {

    /**
     * False while loading or when an error is set, even if content is present.
     */
    fun hasContent(): Boolean = !this.loading && this.content != null && this.error == null

    /**
     * Loading and error carry over unchanged, and the mapper is also called when content is null.
     */
    fun <N> map(mapper: (M?) -> N?) = LCE(loading, mapper(content), error)

    companion object {
        fun <M> content(content: M, loading: Boolean = false) = LCE(loading, content, null)
        fun <M> loading() = LCE<M>(true, null, null)
        fun <M> error(throwable: Throwable) = LCE<M>(false, null, throwable)

        /**
         * Create an observable that will execute the given function and emit
         * its result as content. In the case of exceptions, an [LCE.error]
         * is emitted and the exception is logged unless its message is one
         * of the ignored messages. The observable completes afterwards.
         *
         * The observable will emit a [LCE.loading] event before executing
         * the function.
         */
        fun <M> createObservable(func: () -> M): Observable<LCE<M>> = Observable.create<LCE<M>>(ObservableOnSubscribe {
            try {
                it.onNext(content(func()))
            } catch (e: Exception) {
                // A null message is not in the list, so it is logged. A listed message only skips
                // logging; the error is still emitted.
                if (e.message !in ignoredErrorMessages) {
                    timber.log.Timber.tag("Observable").e(e)
                }
                it.onNext(error(e))
            } finally {
                // Runs after either content or error, so the observable always completes.
                it.onComplete()
            }
        }).startWith(loading())
    }
}
