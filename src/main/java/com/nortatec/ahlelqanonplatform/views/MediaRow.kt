/*
 * Shows one media entry as a row: its name, a thumbnail chosen by video host, and a free or
 * prepaid label. bind sets the name, then calls loadImageThump, then setMediaState. Both helpers
 * read only mediaInfo, subscribed and context, so their order does not matter.
 */
package com.nortatec.ahlelqanonplatform.views

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.localAssets.LocalAssets
import com.nortatec.ahlelqanonplatform.models.MediaInformation
import com.nortatec.ahlelqanonplatform.utils.groupie.Item
import com.nortatec.ahlelqanonplatform.utils.groupie.ViewHolder
import kotlinx.android.synthetic.main.media_row.view.*

class MediaRow(val mediaInfo: MediaInformation, val context : Context, private val subscribed : Boolean ) : Item<ViewHolder>() {

    @SuppressLint("SetTextI18n")
    override fun bind(viewHolder: ViewHolder, position: Int) {

        viewHolder.itemView.vertRowName.text = mediaInfo.name
        loadImageThump(viewHolder)
        setMediaState(viewHolder)
    }

    // Text and colour depend on free, and visibility depends on subscribed, each on its own.
    // Example: free=false with subscribed=false shows "prepaid" in textColor. Any case with
    // subscribed=true hides the label whatever the value of free.
    private fun setMediaState(viewHolder: ViewHolder) {
        val textView = viewHolder.itemView.subText
        if (mediaInfo.free){
            textView.text = context.getString(R.string.free)
            textView.setTextColor(ContextCompat.getColor(context,R.color.primary))
        }else{
            textView.text = context.getString(R.string.prepaid)
            textView.setTextColor(ContextCompat.getColor(context,R.color.textColor))
        }
        if (subscribed){
            textView.visibility = View.GONE
        }else{
            textView.visibility = View.VISIBLE
        }
    }

    private fun loadImageThump(viewHolder: ViewHolder) {

        // "online" shows the launcher icon. "youtube" and "vimeo" build a thumbnail image address
        // with videoLink as the video id. "dailymotion" passes the video page address built from
        // videoLink. Any other videoType sets no image, so the view keeps whatever it showed
        // before.
        when(mediaInfo.videoType){
            "online" ->{
                viewHolder.itemView.image_MediaRow.setImageResource(R.mipmap.ic_launcher)

            }"youtube" ->{

                val youtubeImgThump = "https://img.youtube.com/vi/${mediaInfo.videoLink}/0.jpg"

                LocalAssets.loadADImg(youtubeImgThump ,viewHolder.itemView.image_MediaRow)
            }"vimeo" ->{

                val vimeoImgThump = "https://vumbnail.com/${mediaInfo.videoLink}.jpg"

                LocalAssets.loadADImg(vimeoImgThump,viewHolder.itemView.image_MediaRow)

            }"dailymotion" ->{

                val dailymotionImgThump = "https://www.dailymotion.com/video/${mediaInfo.videoLink}"

                LocalAssets.loadADImg(dailymotionImgThump ,viewHolder.itemView.image_MediaRow)
            }
        }

    }


    override fun getLayout(): Int {
        return R.layout.media_row
    }


}
