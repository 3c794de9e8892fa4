/*
 * Shows the crash log stored in VDatabase in a bottom sheet, lets the user copy it, and clears the
 * stored value so it is not shown again.
 */
package com.nortatec.ahlelqanonplatform.fragment.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.database.VDatabase
import com.nortatec.ahlelqanonplatform.localAssets.LocalAssets

class CrashLogDialog : BottomSheetDialogFragment() {

    /**
     * Clearing the stored log on destroy means each crash log is shown only once; a rotation keeps
     * it for the recreated dialog.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (requireActivity().isChangingConfigurations) return
        val database = VDatabase(requireContext())
        database.set(database.appKEY,database.crashLog,"")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_crash_log, container, false)

        val database = VDatabase(requireContext())
        // The empty-string default makes a missing log show as blank text.
        val crashLog = database.get(database.appKEY,database.crashLog,"")
        view.findViewById<TextView>(R.id.crashLog).text = crashLog

        view.findViewById<MaterialButton>(R.id.copyButton).setOnClickListener {
            // Copying clears the stored log first and copies only if that write reports success.
            // The text copied is the crashLog value read when the view was created.
            if (database.set(database.appKEY,database.crashLog,""))
                LocalAssets.setClipboard(requireContext(),crashLog)
        }

        view.findViewById<ImageView>(R.id.closeNavIcon).setOnClickListener {
            // If the clearing write fails, dismiss is not called and the sheet stays open.
            if (database.set(database.appKEY,database.crashLog,""))
                dismiss()
        }
        return view
    }

}
