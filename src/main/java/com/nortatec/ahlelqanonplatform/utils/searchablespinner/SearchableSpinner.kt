package com.nortatec.ahlelqanonplatform.utils.searchablespinner

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.SearchView
import android.widget.Spinner
import com.nortatec.ahlelqanonplatform.R

/**
 * A Spinner whose tap opens a dialog (dialog_layout) listing the adapter's items with a search
 * box. Typing keeps the items that contain the text (case ignored); picking one selects it in the
 * spinner, which reports it through onItemSelected as usual. The dialog title comes from
 * dialogTitle and its close button from closeText.
 * Everything else is a plain Spinner, so the initial selection (position 0) is reported too.
 */
class SearchableSpinner(context: Context, attrs: AttributeSet?) : Spinner(context, attrs) {

    private val dialogTitle: String
    private val closeText: String
    private var dialog: AlertDialog? = null

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SearchableSpinner)
        dialogTitle = a.getString(R.styleable.SearchableSpinner_dialogTitle)
            ?: context.getString(R.string.search_dialog_title)
        closeText = a.getString(R.styleable.SearchableSpinner_closeText)
            ?: context.getString(R.string.close)
        a.recycle()
    }

    /**
     * A finished tap opens the search dialog; the spinner's own drop-down is never shown.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        if (event.action == MotionEvent.ACTION_UP) performClick()
        return true
    }

    override fun performClick(): Boolean {
        showSearchDialog()
        return true
    }

    private fun showSearchDialog() {
        val spinnerAdapter = adapter ?: return
        if (spinnerAdapter.count == 0 || dialog?.isShowing == true) return

        // Each entry keeps its position in the spinner's adapter, so a pick from a filtered list
        // still selects the right item.
        val entries = (0 until spinnerAdapter.count).map { it to spinnerAdapter.getItem(it).toString() }
        val shown = entries.toMutableList()

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null)
        val listView = view.findViewById<ListView>(R.id.listView)
        val searchView = view.findViewById<SearchView>(R.id.searchView)

        val listAdapter = ArrayAdapter(context, android.R.layout.simple_list_item_1,
            shown.map { it.second }.toMutableList())
        listView.adapter = listAdapter

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                searchView.clearFocus()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                val query = newText.orEmpty().trim()
                shown.clear()
                shown.addAll(entries.filter { query.isEmpty() || it.second.contains(query, ignoreCase = true) })
                listAdapter.clear()
                listAdapter.addAll(shown.map { it.second })
                return true
            }
        })

        val searchDialog = AlertDialog.Builder(context)
            .setTitle(dialogTitle)
            .setView(view)
            .setNegativeButton(closeText) { d, _ -> d.dismiss() }
            .create()

        listView.setOnItemClickListener { _, _, position, _ ->
            // Reported once laid out, so onItemSelected gets the view showing the pick.
            setSelection(shown[position].first, false)
            searchDialog.dismiss()
        }
        searchDialog.setOnDismissListener { dialog = null }
        dialog = searchDialog
        searchDialog.show()
    }

    override fun onDetachedFromWindow() {
        // A dialog left open would leak the window of an activity that is going away.
        dialog?.dismiss()
        dialog = null
        super.onDetachedFromWindow()
    }
}
