/*
 * Gives callers a constructor-like function that returns a QR code Drawable by passing its
 * arguments unchanged to QrCodeDrawableImpl.
 */
package com.github.bririria.customqrgenerator.vector

import android.content.Context
import android.graphics.drawable.Drawable
import com.github.bririria.customqrgenerator.QrData
import com.google.zxing.WriterException
import java.nio.charset.Charset

/**
 * Declares WriterException for Java callers.
 */
@Throws(WriterException::class)
fun QrCodeDrawable(
    context: Context,
    data: QrData,
    options: QrVectorOptions,
    charset: Charset? = null,
): Drawable {
    return QrCodeDrawableImpl(context, data, options, charset)
}
