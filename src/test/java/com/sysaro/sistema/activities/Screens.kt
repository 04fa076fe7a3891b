package com.sysaro.sistema.activities

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** Lets the next frame be drawn. */
fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

/** The rows the list shows, once a frame has been drawn. */
fun RecyclerView.rows(): List<View> {
    frame()
    return (0 until childCount).map { getChildAt(it) }
}

/** The text of one view in each row the list shows. */
fun RecyclerView.column(id: Int): List<String> = rows().map { it.findViewById<TextView>(id).text.toString() }

/** The dialog shown last. */
fun latestDialog(): ShadowAlertDialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
