package com.nortatec.ahlelqanonplatform.utils.groupie

import androidx.annotation.LayoutRes

/**
 * One row of a GroupAdapter: it names its layout and fills the inflated view. Items of the same
 * layout share a view type, so a recycled view may carry an earlier item's state; bind must set
 * everything it shows.
 * Subclasses keep their own fields (context, info, ...), so this class declares no properties.
 */
abstract class Item<VH : ViewHolder> {

    abstract fun bind(viewHolder: VH, position: Int)

    @LayoutRes
    abstract fun getLayout(): Int
}
