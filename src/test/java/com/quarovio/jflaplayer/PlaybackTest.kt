/*
 * Drives the transport controls, the repeat and shuffle toggles, song endings, the noisy-audio
 * broadcast and the back button of a real MainActivity. Each check reads the saved position, the
 * shown title and playWhenReady. The activity controller is kept as a field so that tests can
 * pause, resume, stop and destroy it. Repeat starts at off in a fresh activity, and setRepeat's
 * click counts rely on that.
 */
package com.quarovio.jflaplayer

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.media.AudioManager

import com.google.android.exoplayer2.Player
import com.quarovio.jflaplayer.activity.MainActivity

import kotlinx.android.synthetic.main.custom_music_controller.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()

    /**
     * A song counts as playing when the saved position, the shown title and playWhenReady all
     * agree on it.
     */
    private fun assertPlays(pos: Int) {
        assertEquals(pos, activity.musicPos())
        assertEquals(activity.song(pos), activity.shownSong())
        assertTrue(activity.player().playWhenReady)
    }

    @Test
    fun nextAndPreviousInTheMiddle() {
        activity.tapRow(4)
        activity.exo_ffwd.performClick()
        assertPlays(5)
        activity.exo_rew.performClick()
        activity.exo_rew.performClick()
        assertPlays(3)
    }

    @Test
    fun nextAfterARelaunchFollowsTheFirstSongThatIsLoaded() {
        activity.tapRow(5)
        controller.pause().stop().destroy()
        val relaunched = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        relaunched.exo_ffwd.performClick()
        // Position 1 rather than 6 shows that next follows the song loaded at startup, not the one
        // tapped before the relaunch.
        assertEquals(1, relaunched.musicPos())
        assertEquals(relaunched.song(1), relaunched.shownSong())
    }

    @Test
    fun nextAtTheLastSongInEachRepeatMode() {
        activity.tapRow(99)
        activity.exo_ffwd.performClick()
        assertEquals("This is the end of the song.", lastToast())
        assertPlays(99)
        activity.setRepeat(1)
        // One click from off sets repeat all, so next wraps from 99 to 0.
        activity.exo_ffwd.performClick()
        assertPlays(0)
        activity.tapRow(99)
        // Repeat is already all here, so this click moves it on to repeat one, and next stays at
        // 99.
        activity.setRepeat(1)
        activity.exo_ffwd.performClick()
        assertPlays(99)
    }

    @Test
    fun previousAtTheFirstSongInEachRepeatMode() {
        activity.tapRow(0)
        activity.exo_rew.performClick()
        assertEquals("This is the beginning of the song.", lastToast())
        assertPlays(0)
        activity.setRepeat(1)
        // With repeat all, previous wraps from 0 to 99.
        activity.exo_rew.performClick()
        assertPlays(99)
        activity.tapRow(0)
        // A second click gives repeat one, so previous stays at 0.
        activity.setRepeat(1)
        activity.exo_rew.performClick()
        assertPlays(0)
    }

    @Test
    fun shuffleToggleAndRandomNext() {
        activity.exo_shuffle_toggle.performClick()
        assertEquals("Shuffle On", lastToast())
        assertEquals(PorterDuffColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP), activity.exo_shuffle_toggle.colorFilter)
        activity.exo_ffwd.performClick()
        // The shuffled pick is random, so only its range is checked and that the position, title
        // and player agree.
        assertTrue(activity.musicPos() in 0..99)
        assertPlays(activity.musicPos())
        activity.exo_shuffle_toggle.performClick()
        assertEquals("Shuffle Off", lastToast())
        assertEquals(PorterDuffColorFilter(Color.parseColor("#686868"), PorterDuff.Mode.SRC_ATOP), activity.exo_shuffle_toggle.colorFilter)
    }

    @Test
    fun repeatToggleCycles() {
        // Each click from off moves one step, to all, then one, then back to off, with a matching
        // icon and toast.
        val steps = listOf(R.drawable.repeat to "Total circulation", R.drawable.repeat_only_one to "repeat of a song", R.drawable.repeat_off to "mode off")
        for ((icon, toast) in steps) {
            activity.exo_repeat_mode.performClick()
            assertEquals(toast, lastToast())
            assertEquals(icon, shadowOf(activity.exo_repeat_mode.drawable).createdFromResId)
        }
    }

    @Test
    fun songThatEndsPlaysTheNextOneOrItselfOnRepeatOne() {
        // songs end quickly here, so the next one is the last one, where playback stays
        activity.tapRow(98)
        waitFor { activity.musicPos() == 99 }
        assertPlays(99)
        // Two clicks from off give repeat one.
        activity.setRepeat(2)
        activity.tapRow(7)
        val ended = MainActivity.adCnt
        // adCnt rises when a song ends, so waiting on it catches the end of song 7 without knowing
        // its length.
        waitFor { MainActivity.adCnt > ended }
        assertPlays(7)
    }

    @Test
    fun repeatOneReplaysASongStartedWithThePlayButton() {
        activity.setRepeat(2)
        activity.exo_play.performClick()
        val ended = MainActivity.adCnt
        // Song 0 is loaded at start, so the play button plays it without a tap.
        waitFor { MainActivity.adCnt > ended }
        assertPlays(0)
    }

    @Test
    fun unpluggedHeadphonesPauseOnlyWhileResumed() {
        // the last song, repeat off: its end changes nothing, so only the receiver can pause
        activity.tapRow(99)
        controller.pause()
        activity.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        // idle() runs the main looper, so the broadcast is delivered before the check.
        idle()
        assertTrue(activity.player().playWhenReady)
        controller.resume()
        activity.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        idle()
        assertFalse(activity.player().playWhenReady)
    }

    @Test
    fun backTwiceWithinTheWindowCloses() {
        activity.onBackPressed()
        assertEquals("뒤로 버튼을 한번 더 누르시면 종료 됩니다.", lastToast())
        // The first press only warns, and a second press right after it, within the window,
        // finishes the activity.
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
