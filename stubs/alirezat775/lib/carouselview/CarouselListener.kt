// Stand-in for the alirezat775 carousel-view library (not served): callbacks on position changes and scrolling.
package alirezat775.lib.carouselview

interface CarouselListener {
    /** The item nearest the centre after scrolling settled (the list is idle). */
    fun onPositionChange(position: Int)

    /** Every scroll step, in pixels. */
    fun onScroll(dx: Int, dy: Int)
}
