// Stand-in for the alirezat775 carousel-view library (not served): wires a CarouselView to its adapter, layout, snapping, scaling, lazy loading and auto scroll.
package alirezat775.lib.carouselview

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

class Carousel(
    private val activity: AppCompatActivity,
    private val carouselView: CarouselView,
    private val adapter: CarouselAdapter
) {
    private val listeners = ArrayList<CarouselListener>()
    private var snapHelper: PagerSnapHelper? = null
    private var scaleEnabled = false
    private var lazyLoadListener: CarouselLazyLoadListener? = null
    private var lazyLoadPage = 0
    private var lazyLoadWaiting = false
    private var lastCount = 0
    private var lastPosition = RecyclerView.NO_POSITION

    init {
        carouselView.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        carouselView.adapter = adapter
        carouselView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (scaleEnabled) applyScale()
                checkLazyLoad()
                for (l in ArrayList(listeners)) l.onScroll(dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val position = carouselView.centerPosition()
                    if (position != RecyclerView.NO_POSITION && position != lastPosition) {
                        lastPosition = position
                        for (l in ArrayList(listeners)) l.onPositionChange(position)
                    }
                }
            }
        })
    }

    /** RecyclerView.HORIZONTAL or RecyclerView.VERTICAL; [reverseLayout] lays items out from the end. */
    fun setOrientation(orientation: Int, reverseLayout: Boolean) {
        carouselView.layoutManager = LinearLayoutManager(activity, orientation, reverseLayout)
    }

    /** Moves to the next item every [delayMillis] ms; with [loop] it goes back to the first after the last. */
    fun autoScroll(enable: Boolean, delayMillis: Long, loop: Boolean) {
        carouselView.autoScrollEnabled = enable
        carouselView.autoScrollDelay = if (delayMillis > 0) delayMillis else 3000L
        carouselView.autoScrollLoop = loop
        if (enable) carouselView.resumeAutoScroll() else carouselView.pauseAutoScroll()
    }

    /** Side items shrink with their distance from the centre. */
    fun scaleView(enable: Boolean) {
        scaleEnabled = enable
        if (enable) carouselView.post { applyScale() } else resetScale()
    }

    /** Calls [listener] once per page when the last item is reached, until more items arrive. */
    fun lazyLoad(enable: Boolean, listener: CarouselLazyLoadListener?) {
        lazyLoadListener = if (enable) listener else null
        lazyLoadPage = 0
        lazyLoadWaiting = false
        lastCount = adapter.itemCount
    }

    /** Snaps one item at a time (a PagerSnapHelper), like a slider. */
    fun enableSlider(enable: Boolean) {
        if (enable) {
            if (snapHelper == null) {
                val helper = PagerSnapHelper()
                carouselView.onFlingListener = null
                helper.attachToRecyclerView(carouselView)
                snapHelper = helper
            }
        } else {
            snapHelper?.attachToRecyclerView(null)
            snapHelper = null
        }
    }

    fun addCarouselListener(listener: CarouselListener) {
        listeners.add(listener)
    }

    fun add(model: CarouselModel) {
        adapter.add(model)
        if (scaleEnabled) carouselView.post { applyScale() }
        if (carouselView.autoScrollEnabled) carouselView.resumeAutoScroll()
    }

    fun resumeAutoScroll() {
        carouselView.resumeAutoScroll()
    }

    private fun checkLazyLoad() {
        val listener = lazyLoadListener ?: return
        val lm = carouselView.layoutManager as? LinearLayoutManager ?: return
        val count = adapter.itemCount
        if (count > lastCount) {
            lazyLoadWaiting = false
            lastCount = count
        }
        if (!lazyLoadWaiting && count > 0 && lm.findLastVisibleItemPosition() >= count - 1) {
            lazyLoadWaiting = true
            lazyLoadPage++
            listener.onLoadMore(lazyLoadPage, count, carouselView)
        }
    }

    private fun applyScale() {
        val lm = carouselView.layoutManager ?: return
        val horizontal = lm.canScrollHorizontally()
        val size = if (horizontal) carouselView.width else carouselView.height
        if (size <= 0) return
        val center = size / 2f
        for (i in 0 until carouselView.childCount) {
            val child = carouselView.getChildAt(i)
            val childCenter = if (horizontal) (child.left + child.right) / 2f else (child.top + child.bottom) / 2f
            val fraction = min(1f, abs(childCenter - center) / size)
            val scale = 1f - MAX_SHRINK * fraction
            child.scaleX = scale
            child.scaleY = scale
        }
    }

    private fun resetScale() {
        for (i in 0 until carouselView.childCount) {
            val child = carouselView.getChildAt(i)
            child.scaleX = 1f
            child.scaleY = 1f
        }
    }

    private companion object {
        const val MAX_SHRINK = 0.2f
    }
}
