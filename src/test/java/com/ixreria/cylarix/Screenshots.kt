/*
 * Renders a view or window into an ARGB_8888 bitmap and writes it as a PNG into the directory
 * named by the screenshot.dir system property, or target/screenshots. save draws the view onto a
 * white background. pixelCopy asks the platform to copy the window, then idles the main looper so
 * the callback has run before its result is checked. Both finish in write.
 */
package com.ixreria.cylarix

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import java.io.File
import java.io.FileOutputStream

/** Draws a view (default: the activity's decor view) into a Bitmap and writes a PNG.
 *  Needs @GraphicsMode(NATIVE) so Canvas/Bitmap are backed by real (native) rendering. */
object Screenshots {
    val dir: File = File(System.getProperty("screenshot.dir", "target/screenshots"))

    fun save(activity: Activity, name: String): File = save(activity.window.decorView, name)

    fun save(view: View, name: String): File {
        // Raised to at least 1 because createBitmap throws on a zero size, as for a view not yet
        // laid out.
        val w = view.width.coerceAtLeast(1)
        val h = view.height.coerceAtLeast(1)
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return write(bmp, name)
    }

    /** Alternative: PixelCopy of the whole window. Robolectric's ShadowPixelCopy renders the view tree
     *  with the (native) hardware renderer, so elevation shadows/RenderNode effects are included. */
    fun pixelCopy(activity: Activity, name: String): File {
        val view = activity.window.decorView
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // -1 marks that the callback has not run, so the check below also fails in that case.
        var result = -1
        android.view.PixelCopy.request(activity.window, bmp, { result = it }, android.os.Handler(android.os.Looper.getMainLooper()))
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        check(result == android.view.PixelCopy.SUCCESS) { "PixelCopy failed: $result" }
        return write(bmp, name)
    }

    fun write(bmp: Bitmap, name: String): File {
        dir.mkdirs()
        val f = File(dir, "$name.png")
        // PNG is lossless, so the quality value 100 is ignored.
        FileOutputStream(f).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return f
    }
}
