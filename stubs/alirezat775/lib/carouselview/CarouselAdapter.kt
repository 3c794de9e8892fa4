// Stand-in for the alirezat775 carousel-view library (not served): adapter base class holding the carousel's models.
package alirezat775.lib.carouselview

import androidx.recyclerview.widget.RecyclerView

/**
 * Holds the models; subclasses implement onCreateViewHolder/onBindViewHolder and read the models
 * through [getItems].
 */
abstract class CarouselAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: MutableList<CarouselModel> = ArrayList()

    /** The models in display order (the live list). */
    fun getItems(): MutableList<CarouselModel> = items

    /** Appends [model] and tells the RecyclerView about the new row. */
    fun add(model: CarouselModel) {
        items.add(model)
        notifyItemInserted(items.size - 1)
    }

    override fun getItemCount(): Int = items.size
}
