/*
 * Reads the bundled raw OMID script resource into one UTF-8 string, turning a read failure into an
 * UnsupportedOperationException.
 */
package com.dailymotion.android.player.sdk.iab

import android.content.Context
import com.dailymotion.android.R
import java.io.IOException

object OmidJsLoader {

    fun getOmidJs(context: Context): String {
        return try {
            // use closes the resource stream even when reading throws.
            context.resources.openRawResource(R.raw.omsdk_v1).use {
                it.readBytes().toString(Charsets.UTF_8)
            }
        } catch (e: IOException) {
            throw UnsupportedOperationException("Hum, omid resource not found", e)
        }
    }
}
