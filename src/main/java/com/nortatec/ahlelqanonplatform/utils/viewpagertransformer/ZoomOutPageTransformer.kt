package com.nortatec.ahlelqanonplatform.utils.viewpagertransformer

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.max

/**
 * While a page is swiped, it and its neighbour shrink (down to MIN_SCALE) and fade (down to
 * MIN_ALPHA) with their distance from the centre, then grow back as they settle.
 */
class ZoomOutPageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(view: View, position: Float) {
        view.apply {
            val pageWidth = width
            val pageHeight = height
            when {
                position < -1 -> {
                    // [-Infinity,-1): the page is off-screen to the left.
                    alpha = 0f
                }
                position <= 1 -> {
                    // [-1,1]: shrink towards MIN_SCALE as the page leaves the centre.
                    val scaleFactor = max(MIN_SCALE, 1 - abs(position))
                    val vertMargin = pageHeight * (1 - scaleFactor) / 2
                    val horzMargin = pageWidth * (1 - scaleFactor) / 2
                    translationX = if (position < 0) {
                        horzMargin - vertMargin / 2
                    } else {
                        horzMargin + vertMargin / 2
                    }

                    scaleX = scaleFactor
                    scaleY = scaleFactor

                    // Fade in step with the size.
                    alpha = (MIN_ALPHA +
                            (((scaleFactor - MIN_SCALE) / (1 - MIN_SCALE)) * (1 - MIN_ALPHA)))
                }
                else -> {
                    // (1,+Infinity]: the page is off-screen to the right.
                    alpha = 0f
                }
            }
        }
    }

    private companion object {
        const val MIN_SCALE = 0.85f
        const val MIN_ALPHA = 0.5f
    }
}
