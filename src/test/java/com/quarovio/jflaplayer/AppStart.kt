/*
 * Reads the controller's song and singer, whether the Remove Ads button and the banner are shown,
 * and each row the RecyclerView has laid out, then renders the window so the screen can be checked
 * by eye.
 */
package com.quarovio.jflaplayer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView

import com.quarovio.jflaplayer.activity.MainActivity

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.custom_music_controller.*
import kotlinx.android.synthetic.main.item_music.view.*

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

import java.io.File

/** The start (README): opens MainActivity through create, start and resume, prints the screen and saves a screenshot. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("Controller: " + activity.custom_music_controller_tv_song.text + " - " + activity.custom_music_controller_tv_name.text)
        println("Remove Ads button shown: " + activity.btn_remove_ads.isShown + ", banner shown: " + activity.adView.isShown)
        // childCount covers only the rows laid out on screen, not all items in the adapter.
        for (i in 0 until activity.rv_main.childCount) {
            val row = activity.rv_main.getChildAt(i)
            println("Row ${i + 1}: " + row.item_music_tv_title.text + " | " + row.item_music_tv_singer.text + " | " + row.item_music_tv_time.text)
        }
        val view = activity.window.decorView
        // The qualifiers set a 360 by 640 dp screen, which is 720 by 1280 pixels at xhdpi's 2
        // pixels per dp, and the bitmap takes the decor view's laid-out size.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screenshot.png")
        // PNG is lossless, so the quality of 100 has no effect, and the path is relative to the
        // test's working directory.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + file.absolutePath)
    }
}
