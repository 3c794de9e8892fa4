package com.nortatec.ahlelqanonplatform.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.nortatec.ahlelqanonplatform.R
import kotlin.math.min

/**
 * A ring gauge. The track is an arc of gauge_maxValue degrees (270 by default) starting at
 * gauge_startAngle (135, i.e. lower left, by default, measured clockwise from 3 o'clock) in
 * gauge_backgroundColor; the filled part covers the first gauge_angles degrees of it in
 * gauge_fillColor. Both are gauge_strokeWidth thick.
 * setAngles moves the fill; setBackgroundColor recolours the fill, so the gauge itself changes
 * colour rather than the rectangle behind it.
 */
class GaugeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var angles = 0
    private var maxValue = 270
    private var startAngle = 135
    private var strokeWidth = dp(8f)

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val oval = RectF()

    init {
        var trackColor = Color.parseColor("#1F000000")
        var fillColor = ContextCompat.getColor(context, R.color.gaugeColor)
        val a = context.obtainStyledAttributes(attrs, R.styleable.GaugeView, defStyleAttr, 0)
        try {
            maxValue = a.getInt(R.styleable.GaugeView_gauge_maxValue, maxValue)
            angles = a.getInt(R.styleable.GaugeView_gauge_angles, angles)
            startAngle = a.getInt(R.styleable.GaugeView_gauge_startAngle, startAngle)
            strokeWidth = a.getDimension(R.styleable.GaugeView_gauge_strokeWidth, strokeWidth)
            trackColor = a.getColor(R.styleable.GaugeView_gauge_backgroundColor, trackColor)
            fillColor = a.getColor(R.styleable.GaugeView_gauge_fillColor, fillColor)
        } finally {
            a.recycle()
        }
        trackPaint.color = trackColor
        fillPaint.color = fillColor
        trackPaint.strokeWidth = strokeWidth
        fillPaint.strokeWidth = strokeWidth
    }

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    /**
     * Sets the filled sweep in degrees, kept between 0 and gauge_maxValue, and redraws.
     */
    fun setAngles(angles: Int) {
        this.angles = angles.coerceIn(0, maxValue)
        invalidate()
    }

    /**
     * Colours the filled part of the ring.
     */
    override fun setBackgroundColor(color: Int) {
        fillPaint.color = color
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val wanted = dp(100f).toInt()
        val width = resolveSize(wanted, widthMeasureSpec)
        val height = resolveSize(wanted, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val contentWidth = (width - paddingLeft - paddingRight).toFloat()
        val contentHeight = (height - paddingTop - paddingBottom).toFloat()
        val size = min(contentWidth, contentHeight) - strokeWidth
        if (size <= 0f) return
        val left = paddingLeft + (contentWidth - size) / 2f
        val top = paddingTop + (contentHeight - size) / 2f
        oval.set(left, top, left + size, top + size)
        canvas.drawArc(oval, startAngle.toFloat(), maxValue.toFloat(), false, trackPaint)
        if (angles > 0) {
            canvas.drawArc(oval, startAngle.toFloat(), angles.toFloat(), false, fillPaint)
        }
    }
}
