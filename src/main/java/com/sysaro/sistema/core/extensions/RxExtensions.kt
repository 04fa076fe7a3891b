/*
 * Shortcuts for RxJava streams. Each scheduler helper subscribes on the io pool and delivers on
 * either io or the Android main thread. addToComposite registers a subscription in a
 * CompositeDisposable so it can be cleared in bulk.
 */
package com.sysaro.sistema.core.extensions

import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

fun Disposable.addToComposite(disposable: CompositeDisposable): Disposable {
    // Returns the same Disposable so the call can end a subscribe chain.
    disposable.add(this)
    return this
}

fun <T> Flowable<T>.fromIoToIoThread(): Flowable<T> {
    return subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
}

fun <T> Flowable<T>.fromIoToMainThread(): Flowable<T> {
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

fun <T> Maybe<T>.fromIoToMainThread(): Maybe<T> {
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

fun <T> Observable<T>.fromIoToIoThread(): Observable<T> {
    return subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
}

fun <T> Observable<T>.fromIoToMainThread(): Observable<T> {
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
