/*
 * Lists the platform team from info/platformTeam in a RecyclerView and shows an empty-state layout
 * when that node has no data. onCreateView attaches the adapter, adds a recycler listener and runs
 * fetchData, which does a single read and adds one TeamPersonRow per child. Before the view goes,
 * onDestroyView detaches the adapter, so the recycler listener gets to run each row's stored
 * Runnable.
 */
package com.nortatec.ahlelqanonplatform.fragment.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.models.PlatformTeam
import com.nortatec.ahlelqanonplatform.utils.groupie.GroupAdapter
import com.nortatec.ahlelqanonplatform.utils.groupie.ViewHolder
import com.nortatec.ahlelqanonplatform.views.TeamPersonRow
import kotlinx.android.synthetic.main.fragment_our_team_work.view.*

class OurTeamWorkFragment : Fragment() {

    // Lives as long as the fragment, not its view; fetchData clears it before each load so a
    // recreated view does not get duplicate rows.
    internal val adapter = GroupAdapter<ViewHolder>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_our_team_work, container, false)

        view.ourTeamRecyclerView.adapter = adapter
        // A recycled row stops its like listener (TeamPersonRow keeps the stop in the row's tag).
        view.ourTeamRecyclerView.addRecyclerListener { (it.itemView.tag as? Runnable)?.run() }

        fetchData(view)

        return view
    }

    // Detaching the adapter recycles every row, which stops the rows' like listeners.
    override fun onDestroyView() {
        view!!.ourTeamRecyclerView.adapter = null
        super.onDestroyView()
    }

    private fun fetchData(view: View){

        adapter.clear()

        val databaseReference = FirebaseDatabase.getInstance().reference
            .child("info")
            .child("platformTeam")

        // keepSynced keeps this path's local copy current, so the read can be answered from the
        // cache.
        databaseReference.keepSynced(true)

        // Read once per created view, so later edits to the team show only when the view is
        // created again.
        databaseReference.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // The user may leave before the read returns.
                if (!isAdded) return
                // exists() is false when the node is missing or has no value, and that is the only
                // case that shows the empty layout.
                if (dataSnapshot.exists()){
                    for (i in dataSnapshot.children){
                        val info = i.getValue(PlatformTeam::class.java)!!

                        // Each row is handed the activity, which is why the isAdded check above
                        // must come first.
                        adapter.add(TeamPersonRow(info, requireActivity()))
                    }
                    view.emptyLayout.visibility = View.GONE
                } else{
                    view.emptyLayout.visibility = View.VISIBLE
                    this@OurTeamWorkFragment.view!!.emptyText.text = getString(R.string.noContentHere)
                }
            }
        })
    }
}
