/*
 * Drives the live token display of TokenTimeActivity from a fixed-rate timer. Each tick is posted
 * to the activity's handler. There it refreshes the TokenGenerator built from the seed, sets the
 * progress bar to the generator's counter and picks the bar's color. When the one-time password
 * differs from the last one shown, it writes the new password and builds a QR image for it. The
 * task reads and writes the activity's internal views, handler and composite disposable, so
 * onCreate must set them before the timer starts.
 */
package com.sysaro.sistema.activities

import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView
import com.sysaro.sistema.R
import com.sysaro.sistema.core.TokenGenerator
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.util.ActivityStarterUtil
import io.reactivex.functions.Consumer
import java.util.TimerTask

class ShowTokenTask(val activity: TokenTimeActivity, private val tokenSeed: String) : TimerTask() {

    /**
     * Holds the last password rendered. Because it starts empty, the first tick with a non-empty
     * password draws both the text and the barcode.
     */
    var tokenGeneratorPassword: String
    val tokenGenerator = TokenGenerator(tokenSeed)

    init {
        tokenGeneratorPassword = ""

    }

    override fun run() {

        // Posting to the handler created in showToken moves the view updates off the timer thread
        // and onto that handler's thread.
        activity._handler.post {
            tokenGenerator.refresh()

            val counter = tokenGenerator.counter().toInt()

            activity._progress.progress = counter


            val password = tokenGenerator.oneTimePassword()
            // Comparing with the previous value means the QR encoding runs once per password
            // change, not once per 100 ms tick.
            if (!password.equals(tokenGeneratorPassword, ignoreCase = true)) {

                activity._numeroTextView.text = password

                tokenGeneratorPassword = password

                val subscription = activity.loadBarcode(password)
                        .fromIoToMainThread()
                        .subscribe(
                                Consumer<Bitmap> { bitmap ->
                                    if (bitmap != null) {
                                        activity.findViewById<ImageView>(R.id.barcode_image).setImageBitmap(bitmap)
                                        activity.findViewById<ImageView>(R.id.barcode_image).setOnClickListener {
                                            ActivityStarterUtil.barcode(activity, password, "Mostre o código para a atendente")
                                        }
                                    } else {
                                        activity.findViewById<TextView>(R.id.barcode_text).text = activity.getString(R.string.error_generating_bar_code)
                                    }
                                },
                                Consumer<Throwable> {
                                    activity.findViewById<TextView>(R.id.barcode_text).text = activity.getString(R.string.error_generating_bar_code)
                                }
                        )



                // Adding the subscription to the activity's composite lets onDestroy dispose any
                // pending barcode work.
                subscription.addToComposite(activity.disposable)

            }

            // Example: a counter of 51 selects progress_bar, while a counter of 50 or below
            // selects progress_bar_yellow.
            if (counter > 50) {
                activity._progress.progressDrawable = activity.resources.getDrawable(R.drawable.progress_bar)
            } else {
                activity._progress.progressDrawable = activity.resources.getDrawable(R.drawable.progress_bar_yellow)
            }
        }
    }
}
