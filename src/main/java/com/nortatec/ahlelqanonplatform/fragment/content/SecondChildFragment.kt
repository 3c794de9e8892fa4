/*
 * Lists the media items of one SecondChild entry and opens a chosen item only when the user may
 * see it. onCreateView inflates the layout and passes it to getSecondChildSectionData. That method
 * reads the path ids and names from the arguments, titles the toolbar and attaches a live listener
 * on the entry's Content node. On each click, checkIfSubscribed, which matches locally stored
 * subscription values against the current path, is combined with the item's free and active flags.
 * The listener and its reference are stored so that onDestroyView can detach them.
 */
package com.nortatec.ahlelqanonplatform.fragment.content

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.activity.MainActivity
import com.nortatec.ahlelqanonplatform.database.VDatabase
import com.nortatec.ahlelqanonplatform.models.MediaInformation
import com.nortatec.ahlelqanonplatform.utils.groupie.GroupAdapter
import com.nortatec.ahlelqanonplatform.utils.groupie.ViewHolder
import com.nortatec.ahlelqanonplatform.views.MediaRow

class SecondChildFragment : Fragment() {
    /**
     * Kept for the fragment's lifetime, so it is cleared before each fill.
     */
    private val adapter = GroupAdapter<ViewHolder>()
    /**
     * Set in getSecondChildSectionData and used only to remove the listener in onDestroyView.
     */
    private var contentRef: DatabaseReference? = null
    private var contentListener: ValueEventListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val v = inflater.inflate(R.layout.fragment_second_child, container, false)
        getSecondChildSectionData(v)
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops Content updates from reaching the destroyed view.
        contentListener?.let { contentRef?.removeEventListener(it) }
    }

    private fun getSecondChildSectionData(view: View) {
        view.findViewById<ShimmerFrameLayout>(R.id.Shimmer).startShimmer()

        // Absent arguments become empty strings. The ids form the database path, and together with
        // the names they are passed on to the media screen.
        val sectionId = requireArguments().getString("sectionId") ?: ""
        val branchId = requireArguments().getString("branchId") ?: ""
        val firstChildId = requireArguments().getString("FirstChildId") ?: ""
        val firstChildName = requireArguments().getString("FirstChildName") ?: ""
        val secondChildId = requireArguments().getString("SecondChildId") ?: ""
        val secondChildName = requireArguments().getString("SecondChildName") ?: ""

        (requireActivity() as MainActivity).supportActionBar!!.title =
            "$firstChildName / $secondChildName"

        view.findViewById<RecyclerView>(R.id.secondChildContentRecyclerview).adapter = adapter


        adapter.setOnItemClickListener { item, _ ->
            val mediaRow = item as MediaRow
            // A subscription or a free item grants access, but a deactivated item is refused
            // either way. For example, a free but inactive item shows the deactivated message, and
            // a paid, active item without a matching subscription shows the not-subscribed
            // message. The subscription check reads storage again on every click.
            if (checkIfSubscribed() || mediaRow.mediaInfo.free) {
                if (mediaRow.mediaInfo.active) {
                    // The media screen receives the full path plus the clicked item's id and name.
                    val bundle = bundleOf(
                        "sectionId" to sectionId,
                        "branchId" to branchId,
                        "FirstChildId" to firstChildId,
                        "FirstChildName" to firstChildName,
                        "SecondChildId" to secondChildId,
                        "SecondChildName" to secondChildName,
                        "MediaName" to mediaRow.mediaInfo.name,
                        "MediaId" to mediaRow.mediaInfo.id
                    )
                    (requireActivity() as MainActivity).navController.navigate(R.id.viewMediaFragment, bundle)
                } else {
                    Toast.makeText(
                        context,
                        getString(R.string.deActivatedByAdmin),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Toast.makeText(
                    context,
                    getString(R.string.notSubscribed),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }


        // Drops rows left from an earlier view before the listener's first callback.
        adapter.clear()

        // Each direct child of this Content node is read as one media item.
        val databaseRef = FirebaseDatabase.getInstance().reference.child("sections")
            .child(sectionId).child("branches").child(branchId).child("FirstChild").child(
                firstChildId
            )
            .child("SecondChild").child(secondChildId).child("Content")
        contentRef = databaseRef
        contentListener = databaseRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    // Rebuilt in full on every change, since each callback carries the whole
                    // Content node.
                    adapter.clear()

                    for (mediaInfoSnapshot in snapshot.children) {
                        // Each child maps straight to MediaInformation, with no nested node in
                        // between.
                        val mediaInfo = mediaInfoSnapshot.getValue(MediaInformation::class.java)!!
                        try {
                            // checkIfSubscribed runs once per row on each update, so every row
                            // reflects the stored subscription at that moment. A failure such as a
                            // detached fragment is logged and skips only that item.
                            adapter.add(
                                MediaRow(mediaInfo, requireContext(), checkIfSubscribed())
                            )
                        } catch (e: Exception) {
                            Log.e("SecondChild", "${e.message}")
                        }
                    }
                    // An existing Content node hides the unavailable message even if none of its
                    // items could be added.
                    view.findViewById<TextView>(R.id.unAvailableText).visibility = View.GONE
                    view.findViewById<ShimmerFrameLayout>(R.id.Shimmer).stopShimmer()
                } else {
                    // A missing Content node, like a cancelled read, shows the unavailable message
                    // instead of a list.
                    view.findViewById<TextView>(R.id.unAvailableText).visibility = View.VISIBLE
                    view.findViewById<ShimmerFrameLayout>(R.id.Shimmer).stopShimmer()
                }
            }

            override fun onCancelled(error: DatabaseError) {
                view.findViewById<TextView>(R.id.unAvailableText).visibility = View.VISIBLE
                view.findViewById<ShimmerFrameLayout>(R.id.Shimmer).stopShimmer()
            }
        })
    }

    // Compares the locally stored subscription with the current section, branch and first child
    private fun checkIfSubscribed(): Boolean {
        // Reads the same argument keys as the list setup, again defaulting missing ones to empty
        // strings.
        val sectionId = requireArguments().getString("sectionId") ?: ""
        val branchId = requireArguments().getString("branchId") ?: ""
        val firstChildId = requireArguments().getString("FirstChildId") ?: ""

        // The subscription values come from local storage, not from the database, and each
        // defaults to an empty string.
        val vDatabase = VDatabase(requireContext())

        val subSectionId = vDatabase.get(vDatabase.dataKEY, "sectionId", "")
        val subBranchId = vDatabase.get(vDatabase.dataKEY, "branchId", "")
        val subscriptionType = vDatabase.get(vDatabase.dataKEY, "subscriptionType", "")
        val firstChildItemOne = vDatabase.get(vDatabase.dataKEY, "firstChildItemOne", "")
        val firstChildItemTwo = vDatabase.get(vDatabase.dataKEY, "firstChildItemTwo", "")
        val firstChildItemThree = vDatabase.get(vDatabase.dataKEY, "firstChildItemThree", "")
        val firstChildItemFour = vDatabase.get(vDatabase.dataKEY, "firstChildItemFour", "")

        // Section and branch must match and the type must be set. AllItems then grants the whole
        // branch, while Custom grants only a first child named in one of the four item slots; for
        // example, firstChildId "b" passes if slot two holds "b". Any other type denies access.
        return sectionId == subSectionId && branchId == subBranchId && subscriptionType != "" &&
                (subscriptionType == "AllItems" || (subscriptionType == "Custom" &&
                        (firstChildId == firstChildItemOne || firstChildId == firstChildItemTwo
                                || firstChildId == firstChildItemThree || firstChildId == firstChildItemFour)))

    }

}
