/*
 * Renders a string as a bitmap in an ImageView. generateBarCode subscribes to loadBarcode, which
 * sizes a QRCodeEncoder from the screen's shorter side and emits the encoded bitmap. The
 * subscription goes into the shared CompositeDisposable, so its owner can dispose it. On failure
 * the optional TextView shows an error message, or the image is hidden if there is no TextView.
 */
package com.sysaro.sistema.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.view.Display
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.sysaro.sistema.R
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.extensions.hide

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber
import kotlin.math.min

class BarcodeLoader(
        val context: Context,
        val disposable: CompositeDisposable
    ) {

    /**
     * Returns seven eighths of the shorter screen side in pixels, using integer math: a 1080 x
     * 1920 display gives 7 * 1080 / 8 = 945. Returns null when the window service is unavailable.
     */
    private fun getSmallerDimension(): Int? {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        wm?.run {
            val display: Display = defaultDisplay
            val size = Point()
            display.getSize(size)

            return 7 * min(size.x, size.y) / 8
        }
        return null
    }


    private fun loadBarcode(barcode: String): Observable<Bitmap> {
        return Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<Bitmap> ->
            try {
                // When no size is available nothing is emitted and the stream only completes, so
                // the view is left unchanged.
                getSmallerDimension()?.let {
                    val qrCodeEncoder = QRCodeEncoder(it)

                    val bitmap: Bitmap? = qrCodeEncoder.encodeAsBitmap(barcode)

                    bitmap?.let { bit ->
                        emitter.onNext(bit)
                    } ?: emitter.onError(UnsupportedOperationException("couldn't generate barcode"))
                }
            } catch (e: Exception) {
                // Exceptions are only logged, not passed to onError, so the subscriber's error
                // handler does not run for them; the finally block still completes the stream.
                Timber.tag(javaClass.name).e(e)
            } finally {
                emitter.onComplete()
            }
        })
    }

    fun generateBarCode(barcode: String, barcodeView: ImageView, textView: TextView? = null) {
        loadBarcode(barcode)
                .fromIoToMainThread()
                .subscribe({ bit ->
                    bit?.run {
                        barcodeView.setImageBitmap(bit)
                    } ?: kotlin.run {
                        textView?.let {
                            it.text = context.getString(R.string.error_generating_bar_code)
                        } ?: kotlin.run {
                            barcodeView.hide()
                        }
                    }
                }, {
                    textView?.let {
                        it.text = context.getString(R.string.error_generating_bar_code)
                    } ?: kotlin.run {
                        barcodeView.hide()
                    }
                }).addToComposite(disposable)
    }
}
