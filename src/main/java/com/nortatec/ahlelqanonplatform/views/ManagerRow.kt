/*
 * Shows one manager's full name, bio and photo from a ManagerInformation it already holds, with no
 * database read. bind fills the three views of the manager_row layout directly.
 */
package com.nortatec.ahlelqanonplatform.views

import android.app.Activity
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.localAssets.LocalAssets
import com.nortatec.ahlelqanonplatform.models.ManagerInformation
import com.nortatec.ahlelqanonplatform.utils.groupie.Item
import com.nortatec.ahlelqanonplatform.utils.groupie.ViewHolder
import kotlinx.android.synthetic.main.manager_row.view.*

class ManagerRow(val manager: ManagerInformation, private val context: Activity) : Item<ViewHolder>() {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.adminUsername.text = manager.fullName

        viewHolder.itemView.bioText.text = manager.bio

        // The photo URI is passed as it is to LocalAssets.loadPicImg, which loads it into
        // managerImage.
        val userImg = manager.photoUri
        LocalAssets.loadPicImg(userImg,viewHolder.itemView.managerImage)

    }

    override fun getLayout(): Int {
        return R.layout.manager_row
    }


}
