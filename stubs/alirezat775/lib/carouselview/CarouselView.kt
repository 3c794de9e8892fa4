// Stand-in for the alirezat775 carousel-view library (not served): the RecyclerView that shows a carousel and auto-scrolls it.
package alirezat775.lib.carouselview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * A RecyclerView with an optional timer that moves to the next item every [autoScrollDelay] ms
 * (back to the first one at the end when looping). [Carousel] configures it.
 */
class CarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val timer = Handler(Looper.getMainLooper())
    internal var autoScrollEnabled = false
    internal var autoScrollDelay = 3000L
    internal var autoScrollLoop = true
    private var ticking = false

    private val tick = object : Runnable {
        override fun run() {
            val count = adapter?.itemCount ?: 0
            if (!autoScrollEnabled || count < 2 || !isAttachedToWindow) {
                // Stops here; resumeAutoScroll() (called again when items are added) restarts it.
                ticking = false
                return
            }
            if (isShown && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                val current = centerPosition()
                var next = if (current == RecyclerView.NO_POSITION) 0 else current + 1
                if (next >= count) next = if (autoScrollLoop) 0 else RecyclerView.NO_POSITION
                if (next == RecyclerView.NO_POSITION) {
                    ticking = false
                    return
                }
                smoothScrollToPosition(next)
            }
            timer.postDelayed(this, autoScrollDelay)
        }
    }

    /** Starts (or restarts) the auto-scroll timer if auto scrolling is enabled. */
    fun resumeAutoScroll() {
        timer.removeCallbacks(tick)
        ticking = false
        if (autoScrollEnabled) {
            ticking = true
            timer.postDelayed(tick, autoScrollDelay)
        }
    }

    internal fun pauseAutoScroll() {
        timer.removeCallbacks(tick)
        ticking = false
    }

    /** Adapter position of the child whose centre is nearest this view's centre, or NO_POSITION. */
    internal fun centerPosition(): Int {
        val lm = layoutManager ?: return RecyclerView.NO_POSITION
        val horizontal = lm.canScrollHorizontally()
        val center = if (horizontal) width / 2f else height / 2f
        var best = RecyclerView.NO_POSITION
        var bestDistance = Float.MAX_VALUE
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childCenter = if (horizontal) (child.left + child.right) / 2f else (child.top + child.bottom) / 2f
            val distance = abs(childCenter - center)
            val position = getChildAdapterPosition(child)
            if (position != RecyclerView.NO_POSITION && distance < bestDistance) {
                bestDistance = distance
                best = position
            }
        }
        return best
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoScrollEnabled && !ticking) resumeAutoScroll()
    }

    override fun onDetachedFromWindow() {
        pauseAutoScroll()
        super.onDetachedFromWindow()
    }
}
