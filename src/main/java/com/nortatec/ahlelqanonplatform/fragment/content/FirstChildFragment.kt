/*
 * Lists the SecondChild sections under one FirstChild section as VertRow rows, read live from
 * Firebase Realtime Database. onCreateView inflates the layout and hands the view to
 * getFirstChildSectionData. That method takes four ids and a name from the arguments, titles the
 * action bar, and wires the adapter and its click handler. It then registers a value listener on
 * the nested path, and onDestroyView removes that listener. A tapped row opens secondChildFragment
 * with every id carried forward plus the tapped row's own id and name.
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

class FirstChildFragment : Fragment() {
    /**
     * Created once per fragment, so it outlives any one view. Each getFirstChildSectionData call
     * attaches it to the current RecyclerView and clears it first, so rows from a previous view do
     * not remain.
     */
    private val adapter = GroupAdapter<ViewHolder>()
    /**
     * Both fields hold what was registered so the exact listener can be removed later; they are
     * null before the query starts.
     */
    private var secondChildRef: DatabaseReference? = null
    private var secondChildListener: ValueEventListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_first_child, container, false)
        //get section data from FB
        getFirstChildSectionData(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here stops callbacks after the view is gone; left attached, they would keep
        // touching views of the destroyed layout.
        secondChildListener?.let { secondChildRef?.removeEventListener(it) }
    }

    /**
     * Query the SecondChild sections of a FirstChild section from FirebaseRealtimeDatabase
     */
    private fun getFirstChildSectionData(view: View) {
        // The shimmer runs until a callback stops it, which happens in both branches of
        // onDataChange and in onCancelled.
        view.findViewById<ShimmerFrameLayout>(R.id.Shimmer).startShimmer()
        // requireArguments throws if no arguments were set; each missing key reads as an empty
        // string instead of null.
        val firstChildName: String = requireArguments().getString("FirstChildName").orEmpty()
        val sectionId: String = requireArguments().getString("sectionId").orEmpty()
        val branchId: String = requireArguments().getString("branchId").orEmpty()
        val firstChildId: String = requireArguments().getString("FirstChildId").orEmpty()

        //set action bar title according to clicked section
        (requireActivity() as MainActivity).supportActionBar!!.title = firstChildName

        //Show the SecondChild sections of the clicked FirstChild section
        val firstChildSectionRecyclerView =
            view.findViewById<RecyclerView>(R.id.firstChildContentRecyclerview)
        firstChildSectionRecyclerView.adapter = adapter
        adapter.setOnItemClickListener { item, _ ->
            val firstChild = item as VertRow
            val bundle = Bundle()
            bundle.putString("sectionId", sectionId)
            bundle.putString("branchId", branchId)
            bundle.putString("FirstChildId", firstChildId)
            bundle.putString("FirstChildName", firstChildName)
            bundle.putString("SecondChildId", firstChild.sectionInfo.id)
            bundle.putString("SecondChildName", firstChild.sectionInfo.name)

            (requireActivity() as MainActivity).navController.navigate(
                R.id.secondChildFragment, bundle, navOptions {
                    // Forward and back navigation share the same modal in and out animations.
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

        // The query path nests four levels deep:
        // sections/{sectionId}/branches/{branchId}/FirstChild/{firstChildId}/SecondChild. Each id
        // comes from the arguments.
        val ref = FirebaseDatabase.getInstance()
            .reference
            .child("sections")
            .child(sectionId)
            .child("branches")
            .child(branchId)
            .child("FirstChild")
            .child(firstChildId)
            .child("SecondChild")
        // This fires with the current data and again on each later change under that path until the
        // view goes. That is why every call clears the adapter before re-adding rows.
        secondChildRef = ref
        secondChildListener = ref.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    adapter.clear()
                    for (s in snapshot.children) {
                        if (s != null) {
                            // Each SecondChild entry must have an info node mapping to
                            // SectionInfo; a null read makes the !! throw.
                            val sect = s.child("info").getValue(
                                SectionInfo::class.java
                            )!!
                            // requireContext throws if the fragment is no longer attached; the
                            // catch logs the message and skips only that row.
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
