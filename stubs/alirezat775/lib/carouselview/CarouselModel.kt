// Stand-in for the alirezat775 carousel-view library (not served): base type of the items a carousel holds.
package alirezat775.lib.carouselview

/** Base class of every item added to a [Carousel]; subclasses carry their own fields. */
abstract class CarouselModel
