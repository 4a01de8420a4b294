// Stand-in: ExoPlayer 2.14.2 no longer has ExoPlayerFactory, which MainActivity calls.
// It hands on to the real SimpleExoPlayer.Builder.
package com.google.android.exoplayer2

import android.content.Context

import com.google.android.exoplayer2.trackselection.TrackSelector

object ExoPlayerFactory {
    @JvmStatic
    fun newSimpleInstance(context: Context, trackSelector: TrackSelector): SimpleExoPlayer =
        SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build()
}
