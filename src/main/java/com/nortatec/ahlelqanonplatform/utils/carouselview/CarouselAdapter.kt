/*
 * Turns each carousel item into one of two row kinds and reports taps on them. getItemViewType
 * chooses the kind from the model, onCreateViewHolder inflates the matching layout and holder for
 * that kind, and onBindViewHolder fills the holder and wires the tap. The only shared state is the
 * onClick listener, which is read when a row is tapped rather than when it is bound, so it can be
 * set at any time.
 */
package com.nortatec.ahlelqanonplatform.utils.carouselview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.localAssets.LocalAssets

/**
 * Shows the home advertisements. An ad with a photo uses item_carousel (photo, title and text); an
 * ad without one uses the text-only item_empty_carousel. A tap on either reports the ad's model.
 */
class CarouselAdapter : alirezat775.lib.carouselview.CarouselAdapter() {

    interface OnClick {
        fun click(model: SampleModel)
    }

    private var onClick: OnClick? = null

    fun setOnClickListener(listener: OnClick) {
        onClick = listener
    }

    /**
     * A photoUrl that is empty or only whitespace, such as "  ", gives EMPTY_ITEM.
     * onCreateViewHolder builds its holder from this value, so the two methods must agree on it.
     */
    override fun getItemViewType(position: Int): Int {
        val model = getItems()[position] as SampleModel
        return if (model.photoUrl.isBlank()) EMPTY_ITEM else NORMAL_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == NORMAL_ITEM) {
            AdViewHolder(inflater.inflate(R.layout.item_carousel, parent, false))
        } else {
            EmptyAdViewHolder(inflater.inflate(R.layout.item_empty_carousel, parent, false))
        }
    }

    /**
     * A text-only row shows just the title; its subject and photo are left out.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = getItems()[position] as SampleModel
        when (holder) {
            is AdViewHolder -> {
                holder.title.text = model.title
                holder.subject.text = model.subject
                LocalAssets.loadADImg(model.photoUrl, holder.photo)
            }
            is EmptyAdViewHolder -> {
                holder.title.text = model.title
            }
        }
        // The position is read again on tap because rows can shift after binding. It is
        // NO_POSITION while a row is being removed, and such a tap is ignored.
        holder.itemView.setOnClickListener {
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) onClick?.click(getItems()[at] as SampleModel)
        }
    }

    private class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.item_text)
        val subject: TextView = itemView.findViewById(R.id.AdSubject)
        val photo: ImageView = itemView.findViewById(R.id.AdPhoto)
    }

    private class EmptyAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.item_empty_text)
    }

    private companion object {
        const val EMPTY_ITEM = 0
        const val NORMAL_ITEM = 1
    }
}
