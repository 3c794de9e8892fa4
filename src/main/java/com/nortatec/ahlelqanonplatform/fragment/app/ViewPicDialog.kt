/*
 * Shows the image named by the "link" argument in a zoomable view, loaded through LocalAssets. The
 * fragment must be created with arguments, or requireArguments throws.
 */
package com.nortatec.ahlelqanonplatform.fragment.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.jsibbold.zoomage.ZoomageView
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.localAssets.LocalAssets

class ViewPicDialog: Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?{

        val view = inflater.inflate(R.layout.view_img_dialog, container, false)
        // A missing "link" becomes an empty string rather than null, so loadPicImg always receives
        // a String.
        val availableLocation = requireArguments().getString("link") ?: ""
        LocalAssets.loadPicImg(availableLocation, view.findViewById<ZoomageView>(R.id.userPic))

        return view
    }






}
