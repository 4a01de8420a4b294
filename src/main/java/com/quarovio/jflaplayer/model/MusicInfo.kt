package com.quarovio.jflaplayer.model

// saveData hands in values read back from SharedPreferences, which may be null.
data class MusicInfo(val title: String?, val singer: String?, val time: String?, val musicPath: Int)
