/*
 * Lists the branches of one section as VertRow rows, read live from Firebase Realtime Database.
 * onCreateView inflates the layout and passes the view to getBranchData. That method reads the
 * section id and name from the arguments, wires the adapter and its click handler, and registers a
 * value listener. The reference and the listener are kept in fields so that onDestroyView can
 * detach the same listener. Tapping a row opens mainChildFragment with the section and the tapped
 * branch.
 */
package com.nortatec.ahlelqanonplatform.fragment.content

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import com.nortatec.ahlelqanonplatform.views.VertRow

class BranchesFragment : Fragment() {
    /**
     * The adapter lives as long as the fragment, not the view. When the view is recreated, it is
     * attached to the new RecyclerView, and the clear before the query drops rows left from the
     * earlier view.
     */
    private val adapter = GroupAdapter<ViewHolder>()
    /**
     * Kept so onDestroyView can detach exactly the listener it registered; both fields stay null
     * until getBranchData runs.
     */
    private var branchesRef: DatabaseReference? = null
    private var branchesListener: ValueEventListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ):View {
        val view = inflater.inflate(R.layout.fragment_branches, container, false)
        //get section data from FB
        getBranchData(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, the listener would keep firing after the view is destroyed and would write
        // into views of a layout no longer on screen.
        branchesListener?.let { branchesRef?.removeEventListener(it) }
    }

    /**
     * Query App Branches data from FirebaseRealtimeDatabase
     */
    private fun getBranchData(view: View) {
        view.findViewById<ShimmerFrameLayout>(R.id.Shimmer).startShimmer()
        // requireArguments throws when the fragment has no arguments bundle; a missing key becomes
        // an empty string rather than null.
        val sectionId: String = requireArguments().getString("sectionId").orEmpty()
        val sectionName: String = requireArguments().getString("sectionName").orEmpty()

        //set action bar title according to clicked section
        (requireActivity() as MainActivity).supportActionBar!!.title = sectionName
        val branches = view.findViewById<RecyclerView>(R.id.branchesContentRecyclerview)
        branches.adapter = adapter
        adapter.setOnItemClickListener { item, _ ->
            val branch = item as VertRow
            val bundle = Bundle()
            bundle.putString("sectionId", sectionId)
            bundle.putString("sectionName", sectionName)
            bundle.putString("branchId", branch.sectionInfo.id)
            bundle.putString("branchName", branch.sectionInfo.name)

            (requireActivity() as MainActivity).navController.navigate(
                R.id.mainChildFragment, bundle, navOptions {
                    // The same modal animations apply both going forward and popping back.
                    anim {
                        enter = R.anim.modal_in
                        exit = R.anim.modal_out
                        popEnter = R.anim.modal_in
                        popExit = R.anim.modal_out
                    }
                }
            )
        }
        adapter.clear()

        val ref = FirebaseDatabase.getInstance()
            .reference
            .child("sections")
            .child(sectionId)
            .child("branches")
        // This fires once with the current data and again on every later change under
        // sections/{sectionId}/branches until the view goes. Each call therefore rebuilds the list
        // from a cleared adapter.
        branchesRef = ref
        branchesListener = ref.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    adapter.clear()
                    for (s in snapshot.children) {
                        if (s != null) {
                            // Each child must hold an info node that maps to SectionInfo; the !!
                            // throws if it reads as null.
                            val sect = s.child("info").getValue(
                                SectionInfo::class.java
                            )!!
                            // requireContext throws if the fragment is detached when the callback
                            // runs; the catch logs that and skips the row instead of ending the
                            // loop.
                            try {
                                adapter.add(VertRow(sect, requireContext()))
                            } catch (f: Exception) {
                                Log.e("FirstChild", f.message.toString())
                            }
                        }
                    }
                    view.findViewById<TextView>(R.id.unAvailableText).visibility = View.GONE
                    view.findViewById<ShimmerFrameLayout>(R.id.Shimmer).stopShimmer()
                } else {
                    view.findViewById<TextView>(R.id.unAvailableText).visibility = View.VISIBLE
                    view.findViewById<ShimmerFrameLayout>(R.id.Shimmer).stopShimmer()
                }
            }

            // A cancelled read stops the shimmer and shows the unavailable text.
            override fun onCancelled(error: DatabaseError) {
                view.findViewById<TextView>(R.id.unAvailableText).visibility = View.VISIBLE
                view.findViewById<ShimmerFrameLayout>(R.id.Shimmer).stopShimmer()
            }
        })
    }
}
