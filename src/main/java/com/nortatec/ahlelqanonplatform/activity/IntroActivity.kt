/*
 * Runs a first-launch walkthrough in a ViewPager2 whose pages are plain inflated layouts from a
 * fixed list, with no fragments. The adapter, the page-change callback and the buttons share
 * termsAccepted and the pager's current item. Next moves one page at a time, but on the terms page
 * it only shows a toast until the checkbox sets termsAccepted. On the last page it stores the
 * intro flag and opens AuthActivity. Swiping is recomputed on each page change and on each
 * checkbox toggle.
 */
package com.nortatec.ahlelqanonplatform.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.database.VDatabase

/**
 * The onboarding shown on the first launch: a page per layout, then the terms, which must be
 * accepted before going on. Once done the intro is marked as shown and auth opens.
 */
class IntroActivity : AppCompatActivity() {

    private val pages = listOf(
        R.layout.fragment_intro_welcome,
        R.layout.fragment_intro_explain,
        R.layout.fragment_intro_books,
        R.layout.fragment_intro_videos,
        R.layout.fragment_intro_quiz,
        R.layout.fragment_intro_terms,
        R.layout.fragment_all_set
    )
    /**
     * Derived from the list, so reordering pages keeps the gate on the right page; with this list
     * it is 5, the sixth of seven.
     */
    private val termsPage = pages.indexOf(R.layout.fragment_intro_terms)
    /**
     * Written by the checkbox listener and read by goNext, updateSwiping and onBindViewHolder.
     */
    private var termsAccepted = false
    private lateinit var pager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)

        pager = findViewById(R.id.onBoardingViewPager)
        pager.adapter = PagesAdapter()
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // INVISIBLE rather than GONE keeps the button's space, so the other controls don't
                // shift on the first page.
                findViewById<View>(R.id.previousButton).visibility =
                    if (position == 0) View.INVISIBLE else View.VISIBLE
                updateSwiping()
            }
        })

        findViewById<View>(R.id.nextButton).setOnClickListener { goNext() }
        findViewById<View>(R.id.previousButton).setOnClickListener { goBack() }
    }

    override fun onBackPressed() {
        if (pager.currentItem > 0) goBack() else super.onBackPressed()
    }

    private fun goBack() {
        if (pager.currentItem > 0) pager.currentItem = pager.currentItem - 1
    }

    private fun goNext() {
        val position = pager.currentItem
        when {
            // The terms check comes before the last-page check, so Next is blocked until
            // acceptance; at index 6 of 7 it finishes instead of setting an out-of-range item.
            position == termsPage && !termsAccepted ->
                Toast.makeText(this, getString(R.string.mustAccept), Toast.LENGTH_SHORT).show()
            position == pages.size - 1 -> finishIntro()
            else -> pager.currentItem = position + 1
        }
    }

    /**
     * Swiping past the terms page is blocked until they are accepted; the buttons still work.
     */
    private fun updateSwiping() {
        pager.isUserInputEnabled = termsAccepted || pager.currentItem != termsPage
    }

    private fun finishIntro() {
        val database = VDatabase(this)
        // Splash reads this flag with default true: false means the intro was seen.
        database.set(database.appKEY, database.introShown, false)
        startActivity(Intent(this, AuthActivity::class.java))
        finish()
    }

    private inner class PagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = pages.size

        // Each page is its own view type: its layout id.
        override fun getItemViewType(position: Int): Int = pages[position]

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val page = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            return object : RecyclerView.ViewHolder(page) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (pages[position]) {
                R.layout.fragment_intro_terms -> {
                    val termsCheckBox = holder.itemView.findViewById<CheckBox>(R.id.termsCheckBox)
                    // A recycled holder still carries the old listener, so it is cleared first;
                    // otherwise setting isChecked would fire it and call updateSwiping during
                    // binding.
                    termsCheckBox.setOnCheckedChangeListener(null)
                    termsCheckBox.isChecked = termsAccepted
                    termsCheckBox.setOnCheckedChangeListener { _, isChecked ->
                        termsAccepted = isChecked
                        updateSwiping()
                    }
                }
                // Tapping this container on the last page finishes the intro, just as Next does
                // there.
                R.layout.fragment_all_set ->
                    holder.itemView.findViewById<View>(R.id.allSetLiner).setOnClickListener { finishIntro() }
            }
        }
    }
}
