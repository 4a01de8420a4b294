package com.quarovio.jflaplayer

import android.content.Context
import android.os.Looper

import com.google.android.exoplayer2.Player
import com.quarovio.jflaplayer.activity.MainActivity

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.custom_music_controller.*

import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import java.time.Duration

fun MainActivity.player(): Player = main_pcv.player!!

fun MainActivity.musicPos(): Int = getSharedPreferences("curMusic", Context.MODE_PRIVATE).getInt("musicPos", -1)

fun MainActivity.shownSong(): String = custom_music_controller_tv_song.text.toString()

fun MainActivity.song(pos: Int): String = getString(resources.getIdentifier("song_${pos + 1}", "string", packageName))

fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Taps the row at [pos] as a user would, scrolling to it first. */
fun MainActivity.tapRow(pos: Int) {
    rv_main.scrollToPosition(pos)
    rv_main.measure(0, 0)
    idle()
    rv_main.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
}

/** Clicks the repeat toggle until [mode] (0 off, 1 all, 2 one) is reached from off. */
fun MainActivity.setRepeat(mode: Int) = repeat(mode) { exo_repeat_mode.performClick() }

/** Lets ExoPlayer's own thread play until [done] holds, moving the main looper's clock along. */
fun waitFor(done: () -> Boolean) {
    repeat(1000) {
        if (done()) return
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }
    throw AssertionError("playback did not get there")
}
