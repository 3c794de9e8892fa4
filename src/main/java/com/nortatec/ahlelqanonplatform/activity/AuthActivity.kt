/*
 * Hosts the sign-in screen: a two-page ViewPager2 swipes between login and registration fragments,
 * while a tab strip and a header title follow the selected page. The back key and the exit icon
 * lead to one confirmation dialog that closes the task. onCreate must run before onBackPressed,
 * because it sets the lateinit pager.
 */
package com.nortatec.ahlelqanonplatform.activity

import android.app.Activity
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.android.material.tabs.TabLayoutMediator
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.fragment.auth.LoginFragment
import com.nortatec.ahlelqanonplatform.fragment.auth.RegisterFragment
import com.nortatec.ahlelqanonplatform.utils.viewpagertransformer.ZoomOutPageTransformer

class AuthActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
        setStatusBarGradiant(this)
        findViewById<ImageView>(R.id.exitApp).setOnClickListener {
            performExit()
        }

        // Must be assigned here because onBackPressed reads the lateinit pager and would throw if
        // it were still unset.
        viewPager = findViewById(R.id.pager)
        val pagerAdapter = ScreenSlidePagerAdapter(this)
        viewPager.adapter = pagerAdapter
        findViewById<ViewPager2>(R.id.pager).setPageTransformer(ZoomOutPageTransformer())

        // Keeps the header text in step with the page: position 0 shows the login title and every
        // other position shows the register title.
        val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val titleTextView = findViewById<TextView>(R.id.LoginHeaderText)
                if (position == 0) {
                    titleTextView.text = getString(R.string.Login)
                } else {
                    titleTextView.text = getString(R.string.Register)
                }
            }
        }
        findViewById<ViewPager2>(R.id.pager).registerOnPageChangeCallback(pageChangeCallback)

        // Labels each tab from its pager position, so tab 0 reads Login and tab 1 Register; any
        // later position gets a one-based label, for example position 2 becomes "OBJECT 3".
        TabLayoutMediator(
            findViewById(R.id.main_tab_layout), findViewById(R.id.pager)
        ) { tab, position ->
            when (position) {
                0 -> tab.text = getString(R.string.Login)
                1 -> tab.text = getString(R.string.Register)
                else -> {
                    tab.text = "OBJECT ${(position + 1)}"
                }
            }
        }.attach()
    }

    /**
     * From the register page, back steps to the login page, for example 1 becomes 0; only on page
     * 0 does it ask to exit.
     */
    override fun onBackPressed() {
        if (viewPager.currentItem == 0) {
            performExit()
        } else {
            viewPager.currentItem = viewPager.currentItem - 1
        }
    }

    /**
     * Cancel closes only the dialog and leaves the activity running; confirm dismisses the dialog
     * and then finishes the activity and removes its task.
     */
    private fun performExit() {
        SweetAlertDialog(
            this@AuthActivity, SweetAlertDialog.WARNING_TYPE
        ).setTitleText(getString(R.string.areYouSure)).setContentText(getString(R.string.exitText))
            .setCancelText(getString(R.string.cancel)).setConfirmText(getString(R.string.close))
            .showCancelButton(true).setCancelClickListener { dialog ->
                dialog.cancel()
            }.setConfirmClickListener { sweetAlertDialog ->
                sweetAlertDialog.dismissWithAnimation()
                finishAndRemoveTask()
                finish()
            }.show()
    }

    lateinit var viewPager: ViewPager2

    /**
     * The flag lets the window draw the system bar backgrounds, which the status and navigation
     * bar color setters need in order to take effect.
     */
    private fun setStatusBarGradiant(activity: Activity) {
        val window: Window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.primaryDark)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.primaryDark)
    }

    /**
     * Supplies exactly two pages: login at position 0 and registration at position 1, with login
     * as the fallback for any other position.
     */
    private inner class ScreenSlidePagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> LoginFragment()
                1 -> RegisterFragment()
                else -> LoginFragment()
            }
        }
    }
}
