/*
 * Shows a bottom sheet that lists the managers stored under the "managers" database path and opens
 * a chat with the one the user taps. onCreateView inflates the layout and passes the view straight
 * to fetchUsers, which shows a shimmer placeholder while a single read runs. When the data
 * arrives, only managers flagged messageAble become rows in a new adapter. A click handler packs
 * the chosen manager's fields, plus this dialog's own "myPhotoUrl" argument, into a bundle for the
 * chat screen. If the read fails, the placeholder gives way to the unavailable text.
 */
package com.nortatec.ahlelqanonplatform.fragment.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.activity.navController
import com.nortatec.ahlelqanonplatform.models.ManagerInformation
import com.nortatec.ahlelqanonplatform.utils.groupie.GroupAdapter
import com.nortatec.ahlelqanonplatform.utils.groupie.ViewHolder
import com.nortatec.ahlelqanonplatform.views.ManagerRow

class ContactUsDialog : BottomSheetDialogFragment(){

    /**
     * Lazy, so the activity is only looked up on first use, which happens inside the row click
     * handler while the fragment is attached.
     */
    private val navController: NavController by lazy { requireActivity().navController(R.id.nav_host_fragment) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_contact_us,container,false)

        fetchUsers(view)

        return view
    }

    private fun fetchUsers(view:View) {
        val ref : DatabaseReference
        = FirebaseDatabase.getInstance().getReference("managers")

        view.findViewById<ShimmerFrameLayout>(R.id.subjectShimmer).visibility = View.VISIBLE
        view.findViewById<RecyclerView>(R.id.recyclerviewContactUs).visibility = View.GONE
        view.findViewById<ShimmerFrameLayout>(R.id.subjectShimmer).startShimmer()
        // Asks the Firebase client to keep this path synced in its local cache, so single reads
        // like the one below can be answered from it.
        ref.keepSynced(true)
        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(p0: DataSnapshot) {
                // The dialog may be closed before the read returns.
                if (!isAdded) return
                val adapter = GroupAdapter<ViewHolder>()
                p0.children.forEach {
                    // The !! throws if a child has no value, which ends the whole callback before
                    // any list is shown.
                    val manager = it.getValue(ManagerInformation::class.java)!!
                    if (manager.messageAble) adapter.add(
                        ManagerRow(
                            manager,
                            requireActivity()
                        )
                    )
                    // This check runs once per child, so the text's final visibility follows the
                    // count after the last child. With no children the loop never runs, and the
                    // text keeps the visibility the layout gave it.
                    if (adapter.itemCount == 0) view.findViewById<TextView>(R.id.unAvailableText).visibility = View.VISIBLE
                    else
                        view.findViewById<TextView>(R.id.unAvailableText).visibility = View.GONE
                }

                // Arguments are read at click time, and a missing "myPhotoUrl" becomes an empty
                // string.
                adapter.setOnItemClickListener { item, _ ->
                    val myPhotoUrl: String = requireArguments().getString("myPhotoUrl") ?: ""
                    // The adapter only ever receives ManagerRow items, so this cast holds for
                    // every click.
                    item as ManagerRow
                    val bundle = bundleOf(
                        "uid" to item.manager.uid,
                        "messageAble" to item.manager.messageAble,
                        "fullName" to item.manager.fullName,
                        "bio" to item.manager.bio,
                        "admin" to item.manager.admin,
                        "photoUri" to item.manager.photoUri,
                        "myPhotoUrl" to myPhotoUrl
                    )
                    // Navigates by destination id rather than an action id, and the bundle becomes
                    // the chat screen's arguments.
                    navController.navigate(R.id.chatLogFragment, bundle)
                }

                // The placeholder is hidden and the list shown only after all rows are built; the
                // adapter is attached last.
                view.findViewById<ShimmerFrameLayout>(R.id.subjectShimmer).visibility = View.GONE
                view.findViewById<ShimmerFrameLayout>(R.id.subjectShimmer).stopShimmer()
                view.findViewById<RecyclerView>(R.id.recyclerviewContactUs).visibility = View.VISIBLE
                view.findViewById<RecyclerView>(R.id.recyclerviewContactUs).adapter = adapter
            }

            // On error the shimmer stops and the unavailable text shows; the list stays hidden.
            override fun onCancelled(p0: DatabaseError) {
                view.findViewById<ShimmerFrameLayout>(R.id.subjectShimmer).visibility = View.GONE
                view.findViewById<ShimmerFrameLayout>(R.id.subjectShimmer).stopShimmer()
                view.findViewById<TextView>(R.id.unAvailableText).visibility = View.VISIBLE
            }

        })
    }

}
