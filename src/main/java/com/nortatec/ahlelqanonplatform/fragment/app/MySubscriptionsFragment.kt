package com.nortatec.ahlelqanonplatform.fragment.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.activity.MainActivity
import com.nortatec.ahlelqanonplatform.utils.groupie.GroupAdapter
import com.nortatec.ahlelqanonplatform.utils.groupie.ViewHolder
import com.nortatec.ahlelqanonplatform.views.CodeRow

/**
 * The user's subscription codes (subscriptions/users/<uid>/codes) as CodeRows, where each code is
 * activated, deactivated or deleted. A tap on a row opens the code's details.
 */
class MySubscriptionsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_my_subscriptions, container, false)

        view.findViewById<View>(R.id.addNewCodeBtn).setOnClickListener {
            (requireActivity() as MainActivity).navController
                .navigate(R.id.action_mySubscriptionsFragment_to_addNewSubscriptionCodeDialog)
        }

        loadCodes(view)

        return view
    }

    private fun loadCodes(view: View) {
        val shimmer = view.findViewById<ShimmerFrameLayout>(R.id.MySubscriptionsShimmer)
        val recyclerView = view.findViewById<RecyclerView>(R.id.myCodesRecyclerView)
        shimmer.visibility = View.VISIBLE
        shimmer.startShimmer()
        recyclerView.visibility = View.GONE

        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val codesRef = FirebaseDatabase.getInstance().reference
            .child("subscriptions").child("users").child(uid).child("codes")
        codesRef.keepSynced(true)
        // Persistent: adding, activating (which rewrites the code's time) or deleting a code
        // rebuilds the list, so every row shows the current state.
        codesRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (!isAdded) return
                val adapter = GroupAdapter<ViewHolder>()
                // CodeRow keeps its code private, so the rows' codes are kept here for the tap.
                val codeOfRow = HashMap<Any, String>()
                for (child in snapshot.children) {
                    val codeKey = child.key ?: continue
                    val row = CodeRow(codeKey, requireContext())
                    codeOfRow[row] = codeKey
                    adapter.add(row)
                }
                adapter.setOnItemClickListener { item, _ ->
                    val code = codeOfRow[item] ?: return@setOnItemClickListener
                    (requireActivity() as MainActivity).navController.navigate(
                        R.id.action_mySubscriptionsFragment_to_viewCodeFragment,
                        bundleOf("code" to code)
                    )
                }

                shimmer.stopShimmer()
                shimmer.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                recyclerView.adapter = adapter
                view.findViewById<View>(R.id.unAvailableContainer).visibility =
                    if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }

            // On error the shimmer keeps running, as in the other lists.
            override fun onCancelled(error: DatabaseError) {
            }
        })
    }
}
