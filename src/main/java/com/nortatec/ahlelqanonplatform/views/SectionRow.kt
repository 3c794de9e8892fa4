/*
 * Shows a section's name in the section_row layout. bind sets only the sectionName view from
 * SectionInfo, and getLayout names the layout that the list inflates for this item.
 */
package com.nortatec.ahlelqanonplatform.views

import android.content.Context
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.models.SectionInfo
import com.nortatec.ahlelqanonplatform.utils.groupie.Item
import com.nortatec.ahlelqanonplatform.utils.groupie.ViewHolder
import kotlinx.android.synthetic.main.section_row.view.*

class SectionRow(val sectionInfo: SectionInfo,private val context: Context) : Item<ViewHolder>() {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.sectionName.text = sectionInfo.name
    }

    override fun getLayout(): Int {
        return R.layout.section_row
    }
}
