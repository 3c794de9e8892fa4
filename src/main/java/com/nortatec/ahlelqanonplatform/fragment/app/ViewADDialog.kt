/*
 * Shows one advertisement in a bottom sheet built from four string arguments: title, subject,
 * photoUrl and link. Any missing argument becomes an empty string, and an empty value decides what
 * is shown: a fallback title, a hidden subject text or a hidden link button. Tapping the photo
 * opens ViewImgFragment with the photo URL, and the link button opens the link only when it starts
 * with "https".
 */
package com.nortatec.ahlelqanonplatform.fragment.app

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.makeramen.roundedimageview.RoundedImageView
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.activity.MainActivity
import com.nortatec.ahlelqanonplatform.localAssets.LocalAssets

class ViewADDialog:

    BottomSheetDialogFragment()
{
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View?
    {
        val view = inflater.inflate(R.layout.dialog_view_ad, container, false)

        // requireArguments() throws IllegalStateException when the dialog was created without a
        // Bundle; a key that is absent from the Bundle falls back to "".
        val Title = this.requireArguments().getString("title") ?: ""
        val Subject = this.requireArguments().getString("subject") ?: ""
        val PhotoUrl = this.requireArguments().getString("photoUrl") ?: ""
        val Link = this.requireArguments().getString("link") ?: ""

        Log.e("Title2", Title)
        Log.e("Subject2", Subject)
        Log.e("PhotoUrl2", PhotoUrl)
        Log.e("Link2", Link)


        //--------text--------
        if (Title == "")
        {
            view.findViewById<TextView>(R.id.adTitle).text = getString(R.string.ViewAdvertisement)
        }

        else
        {
            view.findViewById<TextView>(R.id.adTitle).text = Title
        }

        if (Subject == "")
        {
            view.findViewById<TextView>(R.id.contentText).visibility = View.GONE
        }

        else
        {
            view.findViewById<TextView>(R.id.contentText).text = Subject
        }

        if (Link == "")
        {
            view.findViewById<MaterialButton>(R.id.OpenLinkButton).visibility = View.GONE
        }




        //--------photo--------
        val TargetImage = view.findViewById<RoundedImageView>(R.id.AdPhoto)
        LocalAssets.loadADImg(PhotoUrl, TargetImage)

        // The photo URL is passed under the key "link", so the receiving screen reads it by that
        // name.
        view.findViewById<RoundedImageView>(R.id.AdPhoto).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("link", PhotoUrl)
            (requireActivity() as MainActivity).navController.navigate(R.id.ViewImgFragment, bundle)
        }


        view.findViewById<MaterialButton>(R.id.OpenLinkButton).setOnClickListener {
            if (Link.startsWith("https"))
            {
                LocalAssets.openUrl(requireContext(), Link)
            }

            else
            {
                Toast.makeText(requireContext(), getString(R.string.UnExpectedError), Toast.LENGTH_SHORT).show()
            }
        }

        return view
    }
}
