/*
 * Renders a barcode with QRCodeEncoder under Robolectric's native graphics, so the pixels read
 * back are the ones actually drawn. A width of 400 gives a 200-pixel-high bitmap with white at its
 * left edge. The top row matches the middle row, so the bars run the full height. Empty text gives
 * no bitmap.
 */
package com.sysaro.sistema.util

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class)
class QRCodeEncoderTest {
    @Test
    fun code128Bitmap() {
        val bitmap = QRCodeEncoder(400).encodeAsBitmap("12345678")!!
        assertEquals(400, bitmap.width)
        assertEquals(200, bitmap.height)
        // Quiet zone left, then the start bar.
        assertEquals(Color.WHITE, bitmap.getPixel(0, 100))
        val row = (0 until 400).map { bitmap.getPixel(it, 100) }
        assertEquals(true, row.contains(Color.BLACK))
        // Identical top and middle rows mean every bar spans the whole height.
        assertEquals(row, (0 until 400).map { bitmap.getPixel(it, 0) })
    }

    @Test
    fun unencodableTextGivesNoBitmap() {
        assertNull(QRCodeEncoder(400).encodeAsBitmap(""))
    }
}
