/*
 * A list row for one team member: it shows the photo, name and text, opens contact links, and
 * keeps a like heart and like count in step with Firebase Realtime Database under
 * info/platformTeam/<id>/reacts. bind fills the views and wires the buttons, then hands off to
 * handleLikeDisLike. That method keeps a live listener on the signed-in user's own entry,
 * reacts/<uid>. Each change of that entry switches the heart between addToFollowers and
 * removeFromFollowers and calls updateTotalLikes for a one-off count. The view's tag holds a
 * Runnable that detaches the previous bind's listener and closes its dialog, so each view keeps
 * only one listener.
 */
package com.nortatec.ahlelqanonplatform.views

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.activity.MainActivity
import com.nortatec.ahlelqanonplatform.localAssets.LocalAssets
import com.nortatec.ahlelqanonplatform.models.PlatformTeam
import com.nortatec.ahlelqanonplatform.utils.groupie.Item
import com.nortatec.ahlelqanonplatform.utils.groupie.ViewHolder
import de.hdodenhof.circleimageview.CircleImageView

/**
 * context must be a MainActivity when the row is tapped, because the row's click handler casts it
 * to reach navController; any other Activity makes the cast throw ClassCastException.
 */
class TeamPersonRow(private val platformTeam: PlatformTeam, internal val  context: Activity): Item<ViewHolder>() {
    override fun bind(viewHolder: ViewHolder, position: Int) {
        LocalAssets.loadPicImg(platformTeam.photoUri, viewHolder.itemView.findViewById<CircleImageView>(R.id.TeacherImage))

        // A tap anywhere on the row outside the buttons opens ViewImgFragment, passing the photo
        // URI in the bundle under the key "link".
        viewHolder.itemView.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("link", platformTeam.photoUri);
            (context as MainActivity).navController.navigate(R.id.ViewImgFragment, bundle)
        }

        viewHolder.itemView.findViewById<TextView>(R.id.userName).setText(platformTeam.name)
        viewHolder.itemView.findViewById<TextView>(R.id.userText).setText(platformTeam.text)

        viewHolder.itemView.findViewById<ImageView>(R.id.facebookButton).setOnClickListener {
            LocalAssets.openUrl(context,platformTeam.facebookLink)
        }

        viewHolder.itemView.findViewById<ImageView>(R.id.whatsappButton).setOnClickListener {
            LocalAssets.openUrl(context,"https://wa.me/+2"+platformTeam.whatsappNumber)
        }

        viewHolder.itemView.findViewById<ImageView>(R.id.telegramButton).setOnClickListener {
            LocalAssets.openUrl(context,platformTeam.telegramLink)
        }

        viewHolder.itemView.findViewById<ImageView>(R.id.phoneButton).setOnClickListener {
            // The dialer gets the same "+2" prefix that the WhatsApp link uses.
            LocalAssets.openPhone(context,"+2"+platformTeam.phoneNumber)
        }

        // Runs on every bind, so each bind shows a new dialog and attaches a new listener.
        handleLikeDisLike(viewHolder)
    }

    /**
     * Each bind shows a blocking progress dialog until the first read of this user's reacts/<uid>
     * node. The listener stays attached until the row is bound again or recycled, so every later
     * change re-renders the heart and recounts the total.
     */
    private fun handleLikeDisLike(viewHolder : ViewHolder){
        val sweetAlertDialog = SweetAlertDialog(
            context,
            SweetAlertDialog.PROGRESS_TYPE
        )
        sweetAlertDialog.progressHelper.setBarColor(Color.parseColor("#A5DC86"))
        sweetAlertDialog.titleText = context.getString(R.string.loading)
        sweetAlertDialog.setCancelable(false)
        sweetAlertDialog.show()

        val mAuth = FirebaseAuth.getInstance()
        // The !! throws NullPointerException when nobody is signed in, so the row can only be
        // bound in a signed-in session.
        val userUid = mAuth.currentUser!!.uid

        val reference: DatabaseReference = FirebaseDatabase.getInstance()
            .reference.child("info").child("platformTeam").child(platformTeam.id).child("reacts")

        // The listener of this row's earlier bind, maybe for another member, stops first.
        (viewHolder.itemView.tag as? Runnable)?.run()
        // The listener watches only this user's child, so other users' likes never trigger it.
        val listener = reference.child(userUid).addValueEventListener(object: ValueEventListener{
            override fun onDataChange(p0: DataSnapshot) {
                // Only the presence of the child counts as a like; its stored value is never read.
                if(p0.exists()){
                    viewHolder.itemView.findViewById<ImageView>(R.id.likeButton).setImageResource(R.drawable.heart_filled_icon)
                    viewHolder.itemView.findViewById<ImageView>(R.id.likeButton).setColorFilter(ContextCompat.getColor(context, R.color.red), android.graphics.PorterDuff.Mode.MULTIPLY);
                    // The tap handler is replaced on every change, and the write it makes fires
                    // this listener again, which flips the heart back.
                    viewHolder.itemView.findViewById<ImageView>(R.id.likeButton).setOnClickListener{removeFromFollowers()}
                }else{
                    viewHolder.itemView.findViewById<ImageView>(R.id.likeButton).setImageResource(R.drawable.heart_icon)
                    viewHolder.itemView.findViewById<ImageView>(R.id.likeButton).setColorFilter(ContextCompat.getColor(context, R.color.gray), android.graphics.PorterDuff.Mode.MULTIPLY);
                    viewHolder.itemView.findViewById<ImageView>(R.id.likeButton).setOnClickListener{addToFollowers()}
                }
                // The total comes from a separate single read, so it is refreshed only when this
                // user's own react changes.
                updateTotalLikes(viewHolder)
                sweetAlertDialog.dismissWithAnimation()
            }
            override fun onCancelled(p0: DatabaseError) {
                // On a cancelled read the heart stays as it was, but the dialog still closes so
                // the screen is not left blocked.
                sweetAlertDialog.dismissWithAnimation()
            }
        })
        // The Runnable captures this bind's reference, listener and dialog, so the next bind on
        // the same view detaches exactly these.
        viewHolder.itemView.tag = Runnable {
            reference.child(userUid).removeEventListener(listener)
            sweetAlertDialog.dismiss()
        }
    }

    internal fun updateTotalLikes(viewHolder : ViewHolder){
        val reference: DatabaseReference = FirebaseDatabase.getInstance().reference
            .child("info").child("platformTeam").child(platformTeam.id).child("reacts")

        reference.addListenerForSingleValueEvent(object: ValueEventListener{
            override fun onDataChange(p0: DataSnapshot) {
                // childrenCount is the number of users who reacted, so three uid children show
                // "3".
                if(p0.exists()){
                    viewHolder.itemView.findViewById<TextView>(R.id.totalLikes).visibility = View.VISIBLE
                    viewHolder.itemView.findViewById<TextView>(R.id.totalLikes).text = p0.childrenCount.toString()
                }else{
                    // With no reacts at all the count is hidden rather than shown as 0.
                    viewHolder.itemView.findViewById<TextView>(R.id.totalLikes).visibility = View.GONE
                }
            }
            // Errors are ignored, so the count keeps whatever it showed before.
            override fun onCancelled(p0: DatabaseError) {
            }
        })
    }

    internal fun removeFromFollowers(){
        val mAuth : FirebaseAuth = FirebaseAuth.getInstance()
        val userUid : String = mAuth.currentUser!!.uid

        val reference: DatabaseReference = FirebaseDatabase.getInstance().reference
            .child("info").child("platformTeam").child(platformTeam.id).child("reacts").child(userUid)
        // Deleting the child makes exists() false in the live listener, which turns the heart
        // grey.
        reference.removeValue()
    }

    internal fun addToFollowers(){
        val mAuth: FirebaseAuth = FirebaseAuth.getInstance()
        val userUid = mAuth.currentUser!!.uid

        val reference: DatabaseReference = FirebaseDatabase.getInstance().reference
            .child("info").child("platformTeam").child(platformTeam.id)
            .child("reacts").child(userUid)

        // The value true only marks presence, and presence is the only thing the listener and the
        // count check.
        reference.setValue(true)
    }

    override fun getLayout(): Int {
        return R.layout.team_person_row
    }
}
