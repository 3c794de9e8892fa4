package com.nortatec.ahlelqanonplatform.database

import android.content.Context
import android.content.SharedPreferences

/**
 * A small key-value store over SharedPreferences. Every value lives in a group (key), which is the
 * name of its SharedPreferences file, under a variable name: appKEY holds the app settings and
 * flags, dataKEY the cached subscription data.
 *
 * The context is only kept here and first used when a value is read or written, because activities
 * create this object in field initialisers, before their context is attached.
 */
class VDatabase(private val context: Context) {

    //groups (SharedPreferences file names)
    val appKEY = "vdatabase_app"
    val dataKEY = "vdatabase_data"

    //variables of appKEY
    val introShown = "introShown"
    val crashLog = "crashLog"
    //home
    val hideMainHomeAds = "hideMainHomeAds"
    val showSingleRowForHomeItems = "showSingleRowForHomeItems"
    val hideSectionsHomeWhenSubscribed = "hideSectionsHomeWhenSubscribed"
    val showMySubscriptionItemsOnly = "showMySubscriptionItemsOnly"
    //theme: at most one of the three is true
    val defaultTheme = "defaultTheme"
    val darkTheme = "darkTheme"
    val lightTheme = "lightTheme"
    //pdf reader
    val stayAwake = "stayAwake"
    val enableAntialiasing = "enableAntialiasing"
    val horizontalPull = "horizontalPull"

    private fun group(key: String): SharedPreferences {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE)
    }

    /**
     * Returns default when nothing is stored under the name.
     */
    fun get(key: String, variable: String, default: Boolean): Boolean {
        return group(key).getBoolean(variable, default)
    }

    fun get(key: String, variable: String, default: String): String {
        return group(key).getString(variable, default) ?: default
    }

    /**
     * The write is committed at once; the result says whether it reached storage.
     */
    fun set(key: String, variable: String, value: Boolean): Boolean {
        return group(key).edit().putBoolean(variable, value).commit()
    }

    fun set(key: String, variable: String, value: String): Boolean {
        return group(key).edit().putString(variable, value).commit()
    }
}
