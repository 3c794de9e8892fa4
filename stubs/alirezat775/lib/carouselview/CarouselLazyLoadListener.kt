// Stand-in for the alirezat775 carousel-view library (not served): "load more" callback near the list's end.
package alirezat775.lib.carouselview

interface CarouselLazyLoadListener {
    /** Called once per page when the last item comes into view; [page] starts at 1. */
    fun onLoadMore(page: Int, totalItemsCount: Int, recyclerView: CarouselView)
}
