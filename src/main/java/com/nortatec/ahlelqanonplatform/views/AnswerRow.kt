/*
 * A list row that shows one answer as a radio button; its label and checked state are fixed when
 * the row is built.
 */
package com.nortatec.ahlelqanonplatform.views

import android.widget.RadioButton
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.utils.groupie.Item
import com.nortatec.ahlelqanonplatform.utils.groupie.ViewHolder

class AnswerRow(val mId: Long, private val answerText: String, private val selected: Boolean) : Item<ViewHolder>() {
    override fun bind(viewHolder: ViewHolder, position: Int) {

        viewHolder.itemView.findViewById<RadioButton>(R.id.rowRadioBtn).text = answerText
        // Each bind resets the checked state to the constructor value, whatever was tapped before.
        viewHolder.itemView.findViewById<RadioButton>(R.id.rowRadioBtn).isChecked = selected
    }

    override fun getLayout(): Int {
        return R.layout.answer_row
    }

}
