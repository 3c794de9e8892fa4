/*
 * A list row that shows only a section's name in the vert_row layout. bind sets that one TextView
 * and does not use the stored context.
 */
package com.nortatec.ahlelqanonplatform.views

import android.content.Context
import android.widget.TextView
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.models.SectionInfo
import com.nortatec.ahlelqanonplatform.utils.groupie.Item
import com.nortatec.ahlelqanonplatform.utils.groupie.ViewHolder

class VertRow(val sectionInfo: SectionInfo, val context : Context) : Item<ViewHolder>(){
    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.vertRowName).text = sectionInfo.name
    }

    override fun getLayout(): Int {
        return R.layout.vert_row
    }
}
