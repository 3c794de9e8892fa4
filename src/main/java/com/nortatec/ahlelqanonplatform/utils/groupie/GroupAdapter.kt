package com.nortatec.ahlelqanonplatform.utils.groupie

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over a list of Items. Each item's layout is its view type, the adapter
 * inflates it and lets the item bind itself. A click on a row reports that row's item and view.
 */
class GroupAdapter<VH : ViewHolder> : RecyclerView.Adapter<VH>() {

    fun interface OnItemClickListener {
        fun onItemClick(item: Item<*>, view: View)
    }

    private val items = mutableListOf<Item<VH>>()
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Appends the item at the end and shows it.
     */
    fun add(item: Item<*>) {
        @Suppress("UNCHECKED_CAST")
        items.add(item as Item<VH>)
        notifyItemInserted(items.size - 1)
    }

    /**
     * Removes every item.
     */
    fun clear() {
        val count = items.size
        items.clear()
        if (count > 0) notifyItemRangeRemoved(0, count)
    }

    fun getItem(position: Int): Item<*> {
        return items[position]
    }

    /**
     * Replaces the previous listener. Rows already shown use the new one too.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].getLayout()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        @Suppress("UNCHECKED_CAST")
        return ViewHolder(view) as VH
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        // The listener is looked up at click time, so it may be set after the rows are bound.
        holder.itemView.setOnClickListener { view ->
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(items[at], view)
        }
        item.bind(holder, position)
    }
}
