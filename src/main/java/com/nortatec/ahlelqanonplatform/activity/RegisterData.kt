/*
 * Collects a new user's full name, phone number, governorate and gender, checks them in a fixed
 * order, and writes them under the signed-in user's node in the Firebase Realtime Database. Two
 * spinners fill their lists from string arrays and record the chosen index in mGovernorate and
 * mGenderType, which the save step both checks and stores. A save shows a progress dialog and
 * writes the map once. On success it opens MainActivity and closes this screen; on failure it
 * shows a toast and stays, so the user can try again.
 */
package com.nortatec.ahlelqanonplatform.activity

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import cn.pedant.SweetAlert.SweetAlertDialog

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.android.material.textfield.TextInputEditText
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.localAssets.LocalAssets
import com.nortatec.ahlelqanonplatform.utils.searchablespinner.SearchableSpinner

class RegisterData : AppCompatActivity() {

    /**
     * Index of the selected gender row, set by the spinner listener. handleSave treats 0 as no
     * choice, so the first entry of genderTypes is never accepted, and the stored value is this
     * index, not the text.
     */
    private var mGenderType = 0
    /**
     * Index into the Governorates array, kept the same way as mGenderType, with 0 treated as
     * unselected.
     */
    private var mGovernorate = 0

    override fun onDestroy() {
        super.onDestroy()
        LocalAssets.unregisterNetworkChanges(this)
    }

    override fun onStart() {
        super.onStart()
        LocalAssets.internetV(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_data)

        findViewById<ImageView>(R.id.close).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btnSave).setOnClickListener {
            handleSave()
        }

        governoratesSpinner()
        genderSpinner()
    }

    /**
     * Only the first failing check shows an error and the later checks are skipped, so the user
     * fixes one field per press.
     */
    private fun handleSave() {
        val fullName = findViewById<TextInputEditText>(R.id.inputFullName).text.toString().trim()
        val phoneNumber =
            findViewById<TextInputEditText>(R.id.inputPhoneNumber).text.toString().trim()
        // The spinner's first child is the selected-row view built from simple_spinner_item, a
        // TextView, and it is used here only to show the error text.
        val governorate =
            findViewById<SearchableSpinner>(R.id.selectGovernorateSpinner).getChildAt(0) as TextView
        val genderType =
            findViewById<SearchableSpinner>(R.id.selectGenderTypeSpinner).getChildAt(0) as TextView
        // The trimmed name must be longer than 10 characters, so "Ali Hassan" (10) is rejected and
        // "Ali Hassanx" (11) passes. The phone must be exactly 11 characters, with no check that
        // they are digits.
        if (fullName.length <= 10) {
            findViewById<TextInputEditText>(R.id.inputFullName).error =
                getString(R.string.Please_enter_your_fullname)
        } else if (phoneNumber.length != 11) {
            findViewById<TextInputEditText>(R.id.inputPhoneNumber).error =
                getString(R.string.EnterValidPhoneNumber)
        } else if (mGovernorate == 0) {
            governorate.error = getString(R.string.pleaseSelectYourGovernorate)
        } else if (mGenderType == 0) {
            genderType.error = getString(R.string.pleaseSelectYourGender)
        } else {

            val pDialog = SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText(getString(R.string.pleaseWait))
            pDialog.show()
            val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            // A signed-in Firebase user is required at this point; with none, the !! throws.
            val uid = FirebaseAuth.getInstance().currentUser!!.uid

            // setValue replaces the whole info node, so any child of it that is not in this map is
            // removed.
            val userInfo =
                FirebaseDatabase.getInstance().getReference("/users/$uid").child("info")
            val userMap: HashMap<String, Any> = HashMap()
            userMap["fullName"] =
                findViewById<TextInputEditText>(R.id.inputFullName).text.toString().trim()
            userMap["profileImageUrl"] = ""
            userMap["phoneNumber"] =
                findViewById<TextInputEditText>(R.id.inputPhoneNumber).text.toString().trim()
            userMap["uid"] = uid
            // Gender and governorate are written as spinner positions, so reordering either string
            // array changes what the stored numbers mean.
            userMap["gender"] = mGenderType
            userMap["governorate"] = mGovernorate
            userMap["deviceId"] = deviceId
            userMap["timeStamp"] = System.currentTimeMillis()
            // The complete listener acts only on success and failures go to the failure listener
            // below, so each outcome dismisses the dialog once.
            userInfo.setValue(userMap).addOnCompleteListener {
                if (it.isSuccessful) {
                    pDialog.dismissWithAnimation()
                    startActivity(Intent(this@RegisterData, MainActivity::class.java))
                    // Finishing after starting MainActivity keeps Back from returning to this
                    // form.
                    finish()
                }
            }.addOnFailureListener {
                Toast.makeText(this, getString(R.string.somethingwrong), Toast.LENGTH_SHORT).show()
                pDialog.dismissWithAnimation()
            }
        }
    }

    /**
     * The adapter shows the array in the closed spinner with simple_spinner_item and in the open
     * list with spinner_row. The listener keeps mGovernorate in step with the selected position.
     */
    private fun governoratesSpinner() {
        val governoratesList = resources.getStringArray(R.array.Governorates)
        val governorateSpinner: Spinner = findViewById(R.id.selectGovernorateSpinner)
        if (null != governorateSpinner) {
            val governoratesAdapter: ArrayAdapter<String> = ArrayAdapter(
                this, android.R.layout.simple_spinner_item,
                governoratesList
            )
            governoratesAdapter.setDropDownViewResource(R.layout.spinner_row)
            governorateSpinner.adapter = governoratesAdapter
            governorateSpinner.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>, view: View?, position: Int, id: Long
                ) {
                    // This also fires for the initial selection of position 0 once the adapter is
                    // set, which leaves the field at 0.
                    mGovernorate = position
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                    Toast.makeText(this@RegisterData, getString(R.string.noItemSelected), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Works like governoratesSpinner, but reads the genderTypes array and feeds mGenderType.
     */
    private fun genderSpinner() {
        val genderTypesList = resources.getStringArray(R.array.genderTypes)
        val genderTypeSpinner: Spinner = findViewById(R.id.selectGenderTypeSpinner)
        if (null != genderTypeSpinner) {
            val genderTypesAdapter: ArrayAdapter<String> = ArrayAdapter(
                this, android.R.layout.simple_spinner_item,
                genderTypesList
            )
            genderTypesAdapter.setDropDownViewResource(R.layout.spinner_row)
            genderTypeSpinner.adapter = genderTypesAdapter
            genderTypeSpinner.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>, view: View?, position: Int, id: Long
                ) {
                    mGenderType = position
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                    Toast.makeText(this@RegisterData, getString(R.string.noItemSelected), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
