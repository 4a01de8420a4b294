/*
 * Keeps one app-wide SharedPreferences file of string values. init must run before read or write,
 * because the lateinit field throws until it is set. write's apply() updates memory at once and
 * disk later.
 */
package com.quarovio.jflaplayer.util

import android.content.Context
import android.content.SharedPreferences

object SharedManager {
    // "off": remove-ads not bought, the ads show; "on": bought.
    val REMOVE_AD = "removeAd"
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences("jflaplayer", Context.MODE_PRIVATE)
    }

    fun read(key: String, defValue: String?): String? = preferences.getString(key, defValue)

    fun write(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }
}
