package com.nortatec.ahlelqanonplatform.fragment.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.github.bririria.customqrgenerator.QrData
import com.github.bririria.customqrgenerator.vector.QrCodeDrawable
import com.github.bririria.customqrgenerator.vector.QrVectorOptions
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.firebase.auth.FirebaseAuth
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.localAssets.LocalAssets

/**
 * The user's ID (uid) as text and as a QR code, with a button that copies it.
 */
class MyIdDialog : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_my_id, container, false)
        val uid = FirebaseAuth.getInstance().currentUser!!.uid

        view.findViewById<TextView>(R.id.myId).text = uid
        view.findViewById<ImageView>(R.id.imageQRCode).setImageDrawable(
            QrCodeDrawable(requireContext(), QrData.Text(uid), QrVectorOptions())
        )

        view.findViewById<MaterialButton>(R.id.CopyUidButton).setOnClickListener {
            LocalAssets.setClipboard(requireContext(), uid)
            Toast.makeText(requireContext(), getString(R.string.copied), Toast.LENGTH_SHORT).show()
        }

        return view
    }
}
