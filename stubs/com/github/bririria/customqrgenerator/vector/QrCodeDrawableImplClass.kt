// Stand-in for the custom-qr-generator library (not served): a Drawable that draws a QR code encoded with zxing.
package com.github.bririria.customqrgenerator.vector

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.github.bririria.customqrgenerator.QrData
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import java.nio.charset.Charset

/**
 * Encodes [data] once, in the constructor (a WriterException comes out of it), then draws the
 * modules scaled to fit the bounds, centred, with the options' padding around them.
 */
class QrCodeDrawableImpl @Throws(WriterException::class) constructor(
    @Suppress("UNUSED_PARAMETER") context: Context,
    data: QrData,
    private val options: QrVectorOptions,
    charset: Charset?
) : Drawable() {

    private val matrix: BitMatrix
    private val paint = Paint().apply { style = Paint.Style.FILL; isAntiAlias = false }
    private var drawAlpha = 255
    private var filter: ColorFilter? = null

    init {
        val hints = HashMap<EncodeHintType, Any>()
        hints[EncodeHintType.MARGIN] = 0
        if (charset != null) hints[EncodeHintType.CHARACTER_SET] = charset.name()
        // Size 0 asks zxing for one pixel per module.
        matrix = QRCodeWriter().encode(data.encode(), BarcodeFormat.QR_CODE, 0, 0, hints)
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        val side = minOf(b.width(), b.height()).toFloat()
        if (side <= 0f) return
        paint.colorFilter = filter

        paint.color = options.lightColor
        paint.alpha = Color.alpha(options.lightColor) * drawAlpha / 255
        canvas.drawRect(b.left.toFloat(), b.top.toFloat(), b.right.toFloat(), b.bottom.toFloat(), paint)

        val pad = side * options.padding.coerceIn(0f, 0.49f)
        val cell = (side - 2 * pad) / matrix.width
        val left = b.left + (b.width() - side) / 2f + pad
        val top = b.top + (b.height() - side) / 2f + pad
        paint.color = options.darkColor
        paint.alpha = Color.alpha(options.darkColor) * drawAlpha / 255
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                if (matrix.get(x, y)) {
                    val l = left + x * cell
                    val t = top + y * cell
                    canvas.drawRect(l, t, l + cell, t + cell, paint)
                }
            }
        }
    }

    override fun setAlpha(alpha: Int) {
        drawAlpha = alpha.coerceIn(0, 255)
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        filter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int =
        if (drawAlpha == 255 && Color.alpha(options.lightColor) == 255 && filter == null) PixelFormat.OPAQUE
        else PixelFormat.TRANSLUCENT
}
