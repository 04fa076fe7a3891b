package com.sysaro.sistema

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sysaro.sistema.push.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (not a test: Surefire's default includes leave it out): the backend's stand-in, then the
 * app as Android starts it, the manifest's Application and the MAIN/LAUNCHER activity, following each
 * screen it hands on to. Prints what each screen shows and writes its window as a PNG into
 * screenshot.dir (target/). Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp : AppTest() {

    private var shown = 0

    @Test
    fun start() {
        println("Application: ${context.javaClass.name}, backend stand-in at ${backend.url()}")
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val info = context.packageManager.resolveActivity(launcher, 0)!!.activityInfo
        var intent: Intent? = launcher.setClassName(info.packageName, info.name)
        var activity: Activity? = null
        while (intent != null && shown++ < 3) {
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
                .setup().get()
            waitUntil("the screen to settle") { true }
            show(activity)
            intent = shadowOf(activity).nextStartedActivity
        }
        println("Landed on ${activity!!.javaClass.simpleName}")
        assertTrue(File(System.getProperty("screenshot.dir", "target"), "start-$shown-${activity.javaClass.simpleName}.png").isFile)
    }

    private fun show(activity: Activity) {
        val name = activity.javaClass.simpleName
        println("Screen $shown: $name \"${activity.title}\"")
        texts(activity.window.decorView).forEach { println("  $it") }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("screenshot.dir", "target"), "start-$shown-$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  window ${root.width}x${root.height} written to $file")
    }

    /** The texts (or, when empty, the hints) of the views the user sees. */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text.ifEmpty { view.hint?.let { "[$it]" } ?: "" }.toString().ifBlank { null })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
