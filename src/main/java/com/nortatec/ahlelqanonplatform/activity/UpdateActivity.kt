/*
 * Shows update details, read once from the info/update node of the Firebase Realtime Database,
 * next to the installed version code. It wires the store buttons to the links in that record. The
 * update-later button is wired before the read, so it can close the screen straight away. When the
 * record's force flag is true, update-later and both store buttons are hidden and only downNow is
 * shown; otherwise downNow is hidden.
 */
package com.nortatec.ahlelqanonplatform.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.pm.PackageInfoCompat

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.localAssets.LocalAssets
import com.nortatec.ahlelqanonplatform.models.UpdateInformation

class UpdateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)

        findViewById<Button>(R.id.updateLater).setOnClickListener {
            finish()
        }
        val manager = packageManager.getPackageInfo(packageName, 0)
        // getLongVersionCode folds versionCodeMajor into the upper 32 bits on platforms that have
        // it, so this is the full long version code shown to the user.
        val versionCode = PackageInfoCompat.getLongVersionCode(manager)

        FirebaseDatabase.getInstance().getReference("info").child("update")
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(p0: DataSnapshot) {
                    // data is null when the node is absent or can't be mapped onto
                    // UpdateInformation, so every field below is read through ?.
                    val data = p0.getValue(UpdateInformation::class.java)
                    findViewById<TextView>(R.id.textView31).text =
                        "${getString(R.string.updateText1)}${data?.lastUpdateDate}"
                    findViewById<TextView>(R.id.availableVersion).text =
                        "${getString(R.string.the_available_version_is)}${data?.verCode}"
                    findViewById<TextView>(R.id.currentVersion).text =
                        "${getString(R.string.the_current_version_is)}$versionCode"
                    // The label is set first and then the change text is appended after a colon
                    // and a line break, giving "label:\n text".
                    findViewById<TextView>(R.id.changes).text = getString(R.string.change_log)
                    findViewById<TextView>(R.id.changes).append(":\n ${data?.text}")

                    findViewById<Button>(R.id.googlePlayDownload).setOnClickListener {
                        LocalAssets.openUrl(
                            this@UpdateActivity,
                            data?.googlePlayLink.toString()
                        )
                    }
                    findViewById<Button>(R.id.appGalleryDownload).setOnClickListener {
                        LocalAssets.openUrl(
                            this@UpdateActivity,
                            data?.appGalleryLink.toString()
                        )
                    }

                    // Only an explicit true forces the update; false or a missing flag takes the
                    // else branch.
                    if (data?.force == true) {

                        findViewById<Button>(R.id.updateLater).visibility = View.GONE
                        findViewById<Button>(R.id.appGalleryDownload).visibility = View.GONE
                        findViewById<Button>(R.id.googlePlayDownload).visibility = View.GONE
                        findViewById<Button>(R.id.downNow).visibility = View.VISIBLE
                    } else {

                        findViewById<Button>(R.id.downNow).visibility = View.GONE
                    }

                    // forceLink goes to whatever app handles it, as the store links do; a missing
                    // link or one that no app handles is told in a toast.
                    findViewById<Button>(R.id.downNow).setOnClickListener {
                        LocalAssets.openUrl(this@UpdateActivity, data?.forceLink.toString())
                    }

                }

                override fun onCancelled(p0: DatabaseError) {

                }
            })
    }
}
