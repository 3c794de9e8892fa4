/*
 * Shows the entries stored under one branch of a section as a list, and opens the chosen entry on
 * the next screen. onCreateView inflates the layout and hands it to loadMainChildData. That method
 * reads the section and branch from the fragment arguments, titles the toolbar, starts the shimmer
 * placeholder and attaches a live listener on the branch's FirstChild node in the Realtime
 * Database. Each data change rebuilds the adapter from that node's children. The reference and
 * listener are kept in fields so that onDestroyView can detach the listener once the view is gone.
 */
package com.nortatec.ahlelqanonplatform.fragment.content

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.navOptions
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.activity.MainActivity
import com.nortatec.ahlelqanonplatform.models.SectionInfo
import com.nortatec.ahlelqanonplatform.utils.groupie.GroupAdapter
import com.nortatec.ahlelqanonplatform.utils.groupie.ViewHolder
import com.nortatec.ahlelqanonplatform.views.SectionRow

class MainChildFragment : Fragment() {
    /**
     * Created once per fragment instance and kept when the view is recreated, so it is cleared
     * before each fill.
     */
    private val mainChildAdapter = GroupAdapter<ViewHolder>()
    /**
     * Set together with the listener in loadMainChildData and read only by onDestroyView; while
     * both are still null, removal is skipped.
     */
    private var firstChildRef: DatabaseReference? = null
    private var firstChildListener: ValueEventListener? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(
            R.layout.fragment_main_child, container, false
        )
        loadMainChildData(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the listener so later database updates no longer reach the shimmer and list of
        // a destroyed view, which the callbacks still hold.
        firstChildListener?.let { firstChildRef?.removeEventListener(it) }
    }

    private fun loadMainChildData(view: View) {
        // Missing arguments fall back to empty strings, so no null reaches the database path or
        // the toolbar title.
        val sectionId = requireArguments().getString("sectionId") ?: ""
        val sectionName = requireArguments().getString("sectionName") ?: ""
        val branchId = requireArguments().getString("branchId") ?: ""
        val branchName = requireArguments().getString("branchName") ?: ""

        (requireActivity() as MainActivity).supportActionBar!!.title =
            "${sectionName} / $branchName"
        // The placeholder stays visible until the first listener callback hides it, whether that
        // callback brings data, no data or a cancellation.
        view.findViewById<ShimmerFrameLayout>(R.id.Shimmer).visibility = View.VISIBLE
        view.findViewById<ShimmerFrameLayout>(R.id.Shimmer).startShimmer()
        view.findViewById<RecyclerView>(R.id.recyclerviewMainChild).adapter = mainChildAdapter

        // The handler captures sectionId and branchId from this call and adds the clicked row's id
        // and name, so the next screen receives the path down to one FirstChild entry. The cast
        // holds because onDataChange adds only SectionRow items.
        mainChildAdapter.setOnItemClickListener { item, _ ->
            val sectionRow = item as SectionRow
            val bundle = bundleOf(
                "sectionId" to sectionId, "branchId" to branchId,
                "FirstChildId" to sectionRow.sectionInfo.id,
                "FirstChildName" to sectionRow.sectionInfo.name
            )

            (requireActivity() as MainActivity).navController.navigate(
                R.id.firstChildFragment, bundle,
                navOptions {
                    // The same modal animations run on forward and back navigation.
                    anim {
                        enter = R.anim.modal_in
                        exit = R.anim.modal_out
                        popEnter = R.anim.modal_in
                        popExit = R.anim.modal_out
                    }
                }
            )
        }

        // Drops rows left from an earlier view of this fragment before the listener first fires.
        mainChildAdapter.clear()
        val databaseRef = FirebaseDatabase.getInstance().reference.child("sections")
            .child(sectionId).child("branches").child(branchId).child("FirstChild")
        firstChildRef = databaseRef
        // addValueEventListener returns the listener it was given, which is stored for removal;
        // the callback fires once with the current data and again on every change under
        // FirstChild.
        firstChildListener = databaseRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    // Each callback carries the whole node, so the list is rebuilt rather than
                    // patched; for example, three children under FirstChild yield exactly three
                    // rows.
                    mainChildAdapter.clear()
                    for (value in snapshot.children) {
                        if (value != null) {
                            // A row's data comes from the child's nested info node, not from the
                            // child itself.
                            val sectionInfo = value.child("info").getValue(SectionInfo::class.java)!!
                            // If building a row throws, for example when requireContext runs on a
                            // detached fragment, that child is logged and skipped and the loop
                            // goes on.
                            try {
                                mainChildAdapter.add(
                                    SectionRow(sectionInfo, requireContext())
                                )
                            } catch (e: Exception) {
                                Log.e("loadFirstChildItems", "${e.message}")
                            }
                        }
                    }
                    // Both outcomes end the loading state; an absent node just leaves the list
                    // empty.
                    view.findViewById<ShimmerFrameLayout>(R.id.Shimmer).visibility = View.GONE
                    view.findViewById<ShimmerFrameLayout>(R.id.Shimmer).stopShimmer()
                } else {
                    view.findViewById<ShimmerFrameLayout>(R.id.Shimmer).visibility = View.GONE
                    view.findViewById<ShimmerFrameLayout>(R.id.Shimmer).stopShimmer()
                }
            }

            // On a failed or denied read the placeholder is hidden and the list keeps whatever it
            // showed before.
            override fun onCancelled(error: DatabaseError) {
                view.findViewById<ShimmerFrameLayout>(R.id.Shimmer).visibility = View.GONE
                view.findViewById<ShimmerFrameLayout>(R.id.Shimmer).stopShimmer()
            }
        })
    }
}
