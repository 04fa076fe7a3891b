/*
 * Screen that shows a string from its intent as text and renders it as a QR code sized from the
 * display. The bitmap is generated inside an Observable and delivered on the main thread, where it
 * fills the image, or an error message replaces the text. The subscription is held in a
 * CompositeDisposable that is disposed in onStop.
 */
package com.sysaro.sistema.activities

import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.sysaro.sistema.R
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.util.QRCodeEncoder
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlin.math.min
import timber.log.Timber

const val BARCODE_ACTIVITY_KEY_TEXT = "BarcodeActivityKeyText"
const val BARCODE_ACTIVITY_KEY_BARCODE = "BarcodeActivityKeyBarcode"

class BarcodeActivity : AppCompatActivity() {
  private val disposable = CompositeDisposable()

  private fun getSmallerDimension(): Int? {
    val manager = this
      .getSystemService(android.content.Context.WINDOW_SERVICE)
      as WindowManager?
    return if (manager != null) {
      val display = manager.defaultDisplay
      val point = Point()
      display.getSize(point)
      val width = point.x
      val height = point.y
      // Integer division runs before the multiplication: for a 1080x1920 screen, 1080 / 7 = 154,
      // then 154 * 8 = 1232 pixels.
      min(width, height) / 7 * 8
    } else {
      null
    }
  }

  private fun loadBarcode(barcode: String): Observable<Bitmap> {
    // Encoder exceptions are only logged, never passed to the subscriber, and onComplete runs in
    // every case; with no window manager nothing is emitted and the stream just completes, leaving
    // the screen unchanged.
    return Observable.create(ObservableOnSubscribe<Bitmap> {
      try {
        getSmallerDimension()?.let { smallerDimension ->
          val qrCodeEncoder = QRCodeEncoder(smallerDimension)
          val bitmap = qrCodeEncoder.encodeAsBitmap(barcode)
          if (bitmap != null) it.onNext(bitmap)
          else it.onError(UnsupportedOperationException("couldn't generate barcode"))
        }
      } catch (e: Exception) {
        Timber.tag(javaClass.name).e(e)
      } finally {
        it.onComplete()
      }
    })
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_barcode)

    // Both extras are read under the keys defined above; a missing barcode throws at the
    // assertion below.
    val titleText = intent.getStringExtra(BARCODE_ACTIVITY_KEY_TEXT)
    val barcode = intent.getStringExtra(BARCODE_ACTIVITY_KEY_BARCODE)
    title = titleText
    findViewById<TextView>(R.id.act_barcode_text).text = barcode

    loadBarcode(barcode!!)
      .fromIoToMainThread()
      .subscribe(Consumer<Bitmap> { bitmap ->
        if (bitmap != null) {
          findViewById<ImageView>(R.id.act_barcode_image).setImageBitmap(bitmap)
        } else {
          findViewById<TextView>(R.id.act_barcode_text).text =
              getString(R.string.error_generating_bar_code)
        }
      }, Consumer<Throwable> {
        findViewById<TextView>(R.id.act_barcode_text).text =
            getString(R.string.error_generating_bar_code)
      })
      .addToComposite(disposable)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      android.R.id.home -> {
        finish()
        true
      }
      else -> super.onOptionsItemSelected(item)
    }
  }

  override fun onStop() {
    // Cancels any unfinished bitmap generation once the screen is hidden; a disposed composite
    // also disposes anything added to it later.
    disposable.dispose()
    super.onStop()
  }

}
