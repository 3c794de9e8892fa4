// Stand-in for the custom-qr-generator library (not served): the data a QR code encodes.
package com.github.bririria.customqrgenerator

/** Something that can be written into a QR code as text. */
interface QrData {
    /** The text to encode. */
    fun encode(): String

    /** Plain text (or a link) encoded as it is. */
    class Text(val value: String) : QrData {
        override fun encode(): String = value
    }
}
