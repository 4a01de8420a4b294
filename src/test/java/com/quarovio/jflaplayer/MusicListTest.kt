/*
 * Checks the song list and controller right after startup, what a tapped row changes, and how
 * audio focus changes drive the player. Each test starts its own MainActivity through setup(). The
 * assertions read the views, the "curMusic" preferences and the player through the helper
 * extensions. waitFor is used where ExoPlayer must reach a state on its own thread.
 */
package com.quarovio.jflaplayer

import android.content.Context
import android.media.AudioManager
import android.view.View

import com.google.android.exoplayer2.Player
import com.quarovio.jflaplayer.activity.MainActivity

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.custom_music_controller.*
import kotlinx.android.synthetic.main.item_music.view.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MusicListTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun startShowsTheListAndTheFirstSongLoadedAndPaused() {
        assertEquals(100, activity.rv_main.adapter!!.itemCount)
        // Adapter position 1 is the second row, and its view holder exists only because that row
        // is laid out on screen.
        val row = activity.rv_main.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Havana", row.item_music_tv_title.text.toString())
        assertEquals("Camila Cabello", row.item_music_tv_singer.text.toString())
        assertEquals("0:01", row.item_music_tv_time.text.toString())
        assertEquals("Alone / Sing Me To Sleep", activity.shownSong())
        assertEquals("Alan Walker", activity.custom_music_controller_tv_name.text.toString())
        for (control in listOf(activity.exo_rew, activity.exo_ffwd, activity.exo_shuffle_toggle, activity.exo_repeat_mode, activity.exo_progress)) {
            assertEquals(View.VISIBLE, control.visibility)
        }
        // Loaded and paused means the player reaches STATE_READY while playWhenReady stays false.
        waitFor { activity.player().playbackState == Player.STATE_READY }
        assertFalse(activity.player().playWhenReady)
    }

    @Test
    fun tappedRowPlaysAndIsSaved() {
        activity.tapRow(42)
        assertEquals(activity.song(42), activity.shownSong())
        // Row 42 maps to the resources numbered 43, because song() and the resource names count
        // from 1.
        assertEquals(activity.getString(R.string.singer_43), activity.custom_music_controller_tv_name.text.toString())
        assertEquals(42, activity.musicPos())
        waitFor { activity.player().isPlaying }
    }

    @Test
    fun audioFocusLossPausesAndGainPlays() {
        activity.tapRow(0)
        val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Tapping a row calls setAudioFocus through MusicAdapter's click listener, and the focus
        // listener is taken from the latest request the shadow AudioManager recorded.
        val focusListener = shadowOf(audioManager).lastAudioFocusRequest.listener
        assertTrue(activity.player().playWhenReady)
        focusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertFalse(activity.player().playWhenReady)
        focusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertTrue(activity.player().playWhenReady)
        focusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertFalse(activity.player().playWhenReady)
    }
}
