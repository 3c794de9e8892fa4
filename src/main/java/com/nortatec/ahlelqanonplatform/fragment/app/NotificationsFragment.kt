/*
 * Shows the signed-in user's message threads as a live list and opens a chat with the manager
 * behind a tapped row. onCreateView attaches an empty adapter and calls loadNotifications. That
 * method shows a shimmer and registers a value listener on users/<uid>/messages. Each data change
 * builds a fresh adapter of LatestMessageRow items and swaps it into the RecyclerView. Tapping a
 * row reads managers/<key> once and passes that record's fields to the chat screen in a Bundle,
 * and the listener and its reference are kept in fields so onDestroyView can remove them.
 */
package com.nortatec.ahlelqanonplatform.fragment.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.activity.navController
import com.nortatec.ahlelqanonplatform.models.ChatMessage
import com.nortatec.ahlelqanonplatform.models.ManagerInformation
import com.nortatec.ahlelqanonplatform.utils.groupie.GroupAdapter
import com.nortatec.ahlelqanonplatform.utils.groupie.ViewHolder
import com.nortatec.ahlelqanonplatform.views.LatestMessageRow
import kotlinx.android.synthetic.main.fragment_notifications.view.*

class NotificationsFragment : Fragment() {
    // Resolved on first use, which happens inside the row click handler after its isAdded check.
    private val navController by lazy { requireActivity().navController(R.id.nav_host_fragment) }

    // Only the starting adapter: the first data change puts a freshly built adapter on the
    // RecyclerView in its place.
    private val adapter = GroupAdapter<ViewHolder>()

    /**
     * The list's listener and its location, removed when the view goes.
     */
    private var messagesRef: DatabaseReference? = null
    private var messagesListener: ValueEventListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_notifications, container, false)

        view.recyclerviewNotifications.adapter = adapter

        loadNotifications(view)

        return view
    }

    // Writes to the shimmer, list and empty-text views of the passed view, and the listener keeps
    // using that same view for as long as it is registered.
    private fun loadNotifications(view: View) {
        ///////////////////////////////////////////// FETCHING ////////////

        view.notificationShimmer.visibility = View.VISIBLE
        view.notificationShimmer.startShimmer()

        view.recyclerviewNotifications.visibility = View.GONE

        // Needs a signed-in user; with no current user this throws before any listener is
        // registered.
        val uid = FirebaseAuth.getInstance().currentUser!!.uid

        val databaseReference = FirebaseDatabase.getInstance().reference
            .child("users").child(uid)
            .child("messages")

        // keepSynced keeps this path's local copy current, so the list can fill from the cache
        // when offline.
        databaseReference.keepSynced(true)

        messagesRef = databaseReference
        // Fires once with the current data and again on every later change until onDestroyView
        // detaches it through these two fields.
        messagesListener = databaseReference.addValueEventListener(object : ValueEventListener {
            // The shimmer stops, leaving the "no notifications" text.
            override fun onCancelled(error: DatabaseError) {
                view.notificationShimmer.visibility = View.GONE
                view.notificationShimmer.stopShimmer()
            }

            override fun onDataChange(p0: DataSnapshot) {
                // Each change rebuilds the whole list instead of patching the old one, so threads
                // removed in the database also drop off screen.
                val adapterTemp = GroupAdapter<ViewHolder>()

                for (i in p0.children) {
                    //info
                    val info = i.getValue(ChatMessage::class.java)!!
                    // A child's key is the manager key that the click handler uses to look up
                    // managers/<key>.
                    val managerKey = i.key!!
                    //adapting
                    adapterTemp.add(LatestMessageRow(info, managerKey))

                    if (adapterTemp.itemCount == 0) {
                        view.unAvailableText.visibility = View.VISIBLE
                    } else {
                        view.unAvailableText.visibility = View.GONE
                    }
                }
                // A click reads the manager record once; navigation happens only if that record
                // exists and this screen has not been closed, otherwise the click does nothing.
                adapterTemp.setOnItemClickListener { item, _ ->
                    val managerRef = FirebaseDatabase.getInstance().reference
                        .child("managers").child((item as LatestMessageRow).managerKey)
                    // A single read rather than a listener, so a later edit to the manager record
                    // does not trigger another navigation.
                    managerRef.addListenerForSingleValueEvent(object : ValueEventListener {
                        override fun onCancelled(error: DatabaseError) {
                        }

                        override fun onDataChange(managerSnapshot: DataSnapshot) {
                            // isAdded guards requireArguments and navController, both of which
                            // need the fragment attached to its activity.
                            if (managerSnapshot.exists() && isAdded) {
                                val myPhotoUrl = requireArguments().getString("myPhotoUrl") ?: ""
                                val manager = managerSnapshot.getValue(ManagerInformation::class.java)!!
                                // Built fresh for each click from the manager record, plus the
                                // user's own photo URL taken from this fragment's arguments.
                                val managerSelector = Bundle()
                                managerSelector.putString("uid", manager.uid)
                                managerSelector.putBoolean("messageAble", manager.messageAble)
                                managerSelector.putString("fullName", manager.fullName)
                                managerSelector.putString("bio", manager.bio)
                                managerSelector.putString("admin", manager.admin)
                                managerSelector.putString("photoUri", manager.photoUri)
                                managerSelector.putString("myPhotoUrl", myPhotoUrl)
                                navController.navigate(
                                    R.id.chatLogFragment,
                                    managerSelector
                                )
                            }
                        }
                    })
                }
                view.notificationShimmer.visibility = View.GONE
                view.notificationShimmer.stopShimmer()

                view.recyclerviewNotifications.visibility = View.VISIBLE

                view.recyclerviewNotifications.adapter = adapterTemp
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listener registered in loadNotifications, so no further data changes write
        // to the views of the destroyed layout.
        messagesListener?.let { messagesRef?.removeEventListener(it) }
    }
}
