/*
 * Shows the settings screen and keeps its switches and theme radio buttons in step with boolean
 * flags stored in VDatabase under database.appKEY. onCreateView inflates the layout, then
 * homeItems, appItems and appVersion fill their widgets. Each switch gets its stored flag before
 * its listener is attached, so the restore itself triggers no write. After that, every toggle
 * writes its flag immediately, and choosing a theme also applies the matching AppCompatDelegate
 * night mode. The reset button goes through a confirmation dialog, rewrites every flag to the
 * value its reader passes as the third argument, and then leaves the screen by navigating up.
 */
package com.nortatec.ahlelqanonplatform.fragment.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.android.material.button.MaterialButton
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.activity.MainActivity
import com.nortatec.ahlelqanonplatform.database.VDatabase

class SettingsFragment: Fragment()
{
    /**
     * Created on first use because requireContext() only works once the fragment is attached;
     * after that, the same instance serves every read and write this fragment makes.
     */
    private val database by lazy { VDatabase(requireContext()) }
    /**
     * Built lazily and then kept, so every reset request reconfigures and shows this one dialog
     * object instead of creating a new one.
     */
    private val mDialog: SweetAlertDialog by lazy {
        SweetAlertDialog(requireContext(), SweetAlertDialog.WARNING_TYPE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        val view: View
                = inflater.inflate(R.layout.fragment_settings, container, false)

        // The click only opens the confirmation dialog; nothing is written until the user confirms
        // there.
        view.findViewById<MaterialButton>(R.id.ResetSettingsButton).setOnClickListener {
            performResetAllSettings()
        }

        // Each helper looks up its widgets in this freshly inflated view, so all three must run
        // before the view is returned.
        homeItems(view = view)
        appItems(view = view)
        appVersion(view = view)

        return view
    }

    private fun homeItems(view: View)
    {
        // The flag is read and assigned before the listener is set, so restoring the saved state
        // does not write it back to the database.
        val hideMainHomeAds = database.get(database.appKEY, database.hideMainHomeAds, false)
        view.findViewById<SwitchCompat>(R.id.HideMainAds).isChecked = hideMainHomeAds
        // The listener stores the new state, then assigns isChecked the value it already has;
        // CompoundButton ignores an assignment equal to its current state, so this does not fire
        // the listener again.
        view.findViewById<SwitchCompat>(R.id.HideMainAds).setOnCheckedChangeListener {
                _, isChecked ->

            if (isChecked)
            {
                database.set(key = database.appKEY, variable = database.hideMainHomeAds, value = true)
                view.findViewById<SwitchCompat>(R.id.HideMainAds).isChecked = true
            }

            else
            {
                database.set(key = database.appKEY, variable = database.hideMainHomeAds, value = false)
                view.findViewById<SwitchCompat>(R.id.HideMainAds).isChecked = false
            }
        }

        // This uses the same read-then-listen pattern; false is the third argument here, which
        // matches what resetAllSettings writes for this flag.
        val showSingleRowForHomeItems = database.get(database.appKEY, database.showSingleRowForHomeItems, false)
        view.findViewById<SwitchCompat>(R.id.showSingleRowForHomeItems).isChecked = showSingleRowForHomeItems
        view.findViewById<SwitchCompat>(R.id.showSingleRowForHomeItems).setOnCheckedChangeListener {
                _, isChecked ->

            if (isChecked)
            {
                database.set(key = database.appKEY, variable = database.showSingleRowForHomeItems, value = true)
                view.findViewById<SwitchCompat>(R.id.showSingleRowForHomeItems).isChecked = true
            }

            else
            {
                database.set(key = database.appKEY, variable = database.showSingleRowForHomeItems, value = false)
                view.findViewById<SwitchCompat>(R.id.showSingleRowForHomeItems).isChecked = false
            }
        }

        // Unlike the two flags above, this one is read with true as its third argument, and the
        // reset writes true back.
        val hideSections = database.get(database.appKEY, database.hideSectionsHomeWhenSubscribed, true)
        view.findViewById<SwitchCompat>(R.id.hideSectionsHomeWhenSubscribed).isChecked = hideSections
        view.findViewById<SwitchCompat>(R.id.hideSectionsHomeWhenSubscribed).setOnCheckedChangeListener {
                _, isChecked ->

            if (isChecked)
            {
                database.set(key = database.appKEY, variable = database.hideSectionsHomeWhenSubscribed, value = true)
                view.findViewById<SwitchCompat>(R.id.hideSectionsHomeWhenSubscribed).isChecked = true
            }

            else
            {
                database.set(key = database.appKEY, variable = database.hideSectionsHomeWhenSubscribed, value = false)
                view.findViewById<SwitchCompat>(R.id.hideSectionsHomeWhenSubscribed).isChecked = false
            }
        }

        // show SubscriptionItems ONLY
        val showMySubscriptionItemsOnly = database.get(database.appKEY, database.showMySubscriptionItemsOnly, true)
        view.findViewById<SwitchCompat>(R.id.showMySubscriptionItemsOnly).isChecked = showMySubscriptionItemsOnly
        // Only turning this switch off gives feedback: it writes false and shows a short toast,
        // while turning it on writes true silently.
        view.findViewById<SwitchCompat>(R.id.showMySubscriptionItemsOnly).setOnCheckedChangeListener {
                _, isChecked ->

            if (isChecked)
            {
                database.set(key = database.appKEY, variable = database.showMySubscriptionItemsOnly, value = true)
                view.findViewById<SwitchCompat>(R.id.showMySubscriptionItemsOnly).isChecked = true
            }

            else
            {
                database.set(key = database.appKEY, variable = database.showMySubscriptionItemsOnly, value = false)
                view.findViewById<SwitchCompat>(R.id.showMySubscriptionItemsOnly).isChecked = false

                // inform the user that the app will show the first subchild item of the series ONLY
                Toast.makeText(context, requireContext().getString(R.string.firstChildItemsWillBeShown), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun appItems(view: View)
    {
        // The theme is stored as three separate flags rather than one value, and every branch of
        // the when block below writes one of them true and the other two false.
        val defaultTheme = database.get(database.appKEY, database.defaultTheme, true)
        val darkTheme = database.get(database.appKEY, database.darkTheme, false)
        val lightTheme = database.get(database.appKEY, database.lightTheme, false)

        // These assignments run before the group listener exists, so restoring the selection does
        // not reapply a night mode. Inside a RadioGroup, checking one button unchecks the others,
        // so if several stored flags were true, the last assignment here would win.
        view.findViewById<RadioButton>(R.id.rbSystemDefault).isChecked = defaultTheme
        view.findViewById<RadioButton>(R.id.rbDaylight).isChecked = lightTheme
        view.findViewById<RadioButton>(R.id.rbNightMode).isChecked = darkTheme

        // checkedId is the id of the newly selected button; any id other than the three handled
        // below does nothing.
        view.findViewById<RadioGroup>(R.id.ThemeRg).setOnCheckedChangeListener {
                _, checkedId ->

            when (checkedId)
            {
                R.id.rbSystemDefault ->
                {
                    // The night mode is applied only when set returns true, while the two clearing
                    // writes after it run either way. setDefaultNightMode can recreate started
                    // activities so that the new mode takes effect.
                    if (database.set(database.appKEY, database.defaultTheme, true)) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                    }

                    database.set(database.appKEY, database.lightTheme, false)
                    database.set(database.appKEY, database.darkTheme, false)
                }

                R.id.rbDaylight ->
                {
                    // The light option follows the same pattern and maps to MODE_NIGHT_NO.
                    if (database.set(database.appKEY, database.lightTheme, true)) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    }

                    database.set(database.appKEY, database.defaultTheme, false)
                    database.set(database.appKEY, database.darkTheme, false)
                }

                R.id.rbNightMode ->
                {
                    // The night option maps to MODE_NIGHT_YES, and the system-default and light
                    // flags are cleared afterwards.
                    if (database.set(database.appKEY, database.darkTheme, true)) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    }

                    database.set(database.appKEY, database.defaultTheme, false)
                    database.set(database.appKEY, database.lightTheme, false)
                }
            }
        }


        //stay awake
        val stayAwake = database.get(database.appKEY, database.stayAwake, true)
        // This flag is read with true as its third argument, matching the value the reset writes
        // for stayAwake.
        view.findViewById<SwitchCompat>(R.id.stayAwake).isChecked = stayAwake
        view.findViewById<SwitchCompat>(R.id.stayAwake).setOnCheckedChangeListener {
                _, isChecked ->

            if (isChecked)
            {
                database.set(key = database.appKEY, variable = database.stayAwake, value = true)
                view.findViewById<SwitchCompat>(R.id.stayAwake).isChecked = true
            }

            else
            {
                database.set(key = database.appKEY, variable = database.stayAwake, value = false)
                view.findViewById<SwitchCompat>(R.id.stayAwake).isChecked = false
            }
        }


        //enable Antialiasing
        val enableAntialiasing = database.get(database.appKEY, database.enableAntialiasing, false)
        // The flag is read with false, matching the reset value, and is restored before its
        // listener is attached.
        view.findViewById<SwitchCompat>(R.id.enableAntialiasing).isChecked = enableAntialiasing
        view.findViewById<SwitchCompat>(R.id.enableAntialiasing).setOnCheckedChangeListener {
                _, isChecked ->

            if (isChecked)
            {
                database.set(key = database.appKEY, variable = database.enableAntialiasing, value = true)
                view.findViewById<SwitchCompat>(R.id.enableAntialiasing).isChecked = true
            }

            else
            {
                database.set(key = database.appKEY, variable = database.enableAntialiasing, value = false)
                view.findViewById<SwitchCompat>(R.id.enableAntialiasing).isChecked = false
            }
        }


        //horizontal Pull
        val horizontalPull = database.get(database.appKEY, database.horizontalPull, false)
        // Same pattern with false as both the read's third argument and the reset value.
        view.findViewById<SwitchCompat>(R.id.horizontalPull).isChecked = horizontalPull
        view.findViewById<SwitchCompat>(R.id.horizontalPull).setOnCheckedChangeListener {
                _, isChecked ->

            if (isChecked)
            {
                database.set(key = database.appKEY, variable = database.horizontalPull, value = true)
                view.findViewById<SwitchCompat>(R.id.horizontalPull).isChecked = true
            }

            else
            {
                database.set(key = database.appKEY, variable = database.horizontalPull, value = false)
                view.findViewById<SwitchCompat>(R.id.horizontalPull).isChecked = false
            }
        }
    }

    /**
     * Each call sets the texts again and replaces both click listeners on the shared dialog before
     * showing it, so repeated taps all use one dialog object.
     */
    private fun performResetAllSettings()
    {
        mDialog.titleText = requireContext().getString(R.string.areYouSure)
        mDialog.contentText = requireContext().getString(R.string.resetText)
        mDialog.cancelText = requireContext().getString(R.string.cancel)
        mDialog.confirmText = requireContext().getString(R.string.Continue)
        mDialog.showCancelButton(true)

        mDialog.setCancelClickListener {
            // Cancelling only closes the dialog, and every stored flag stays as it was.
            it.cancel()
        }

        mDialog.setConfirmClickListener {
            // The dialog is dismissed first, then resetAllSettings runs; inside this lambda, this
            // refers to the fragment, not the dialog.
            it.dismissWithAnimation()

            this.resetAllSettings()
        }

        mDialog.show()
    }

    /**
     * Writes the values the readers use as third arguments: home flags false, false, true, true;
     * app flags true, false, false; and system-default theme on with light and dark off. The
     * widgets on screen are not touched here; after navigateUp they are rebuilt from storage the
     * next time the screen opens. The cast of requireContext() to MainActivity throws
     * ClassCastException if the fragment is hosted anywhere else.
     */
    private fun resetAllSettings()
    {
        //--------------------home--------------------
        database.set(key = database.appKEY, variable = database.hideMainHomeAds, value = false)
        database.set(key = database.appKEY, variable = database.showSingleRowForHomeItems, value = false)
        database.set(key = database.appKEY, variable = database.hideSectionsHomeWhenSubscribed, value = true)
        database.set(key = database.appKEY, variable = database.showMySubscriptionItemsOnly, value = true)



        //----------------------app----------------------
        database.set(key = database.appKEY, variable = database.stayAwake, value = true)
        database.set(key = database.appKEY, variable = database.enableAntialiasing, value = false)
        database.set(key = database.appKEY, variable = database.horizontalPull, value = false)


        //theme
        database.set(key = database.appKEY, variable = database.defaultTheme, value = true)
        database.set(key = database.appKEY, variable = database.lightTheme, value = false)
        database.set(key = database.appKEY, variable = database.darkTheme, value = false)


        //navigate up
        (requireContext() as MainActivity).navController.navigateUp()
    }

    private fun appVersion(view: View)
    {
        // A flags value of 0 asks only for basic package info; if versionName is null, the string
        // template prints "null".
        val pInfo = requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0)
        val version = pInfo.versionName

        // The result is the app name, the version label and versionName joined, for example "Name
        // - Version : 1.2".
        view.findViewById<TextView>(R.id.currentVersion).text =
            "${requireContext().getString(R.string.app_name)} - ${requireContext().getString(R.string.version)} : $version"
    }
}
