// Stand-in for the custom-qr-generator library (not served): how a QR drawable is coloured and padded.
package com.github.bririria.customqrgenerator.vector

import android.graphics.Color

/**
 * [darkColor] fills the set modules, [lightColor] the background; [padding] is the quiet zone on
 * each side as a fraction (0 to 0.5) of the drawable's smaller side.
 */
class QrVectorOptions(
    val darkColor: Int = Color.BLACK,
    val lightColor: Int = Color.WHITE,
    val padding: Float = 0.1f
)
