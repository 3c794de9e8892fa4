/*
 * Shows one media item from the realtime database, located by a section, branch, first child,
 * second child and media id passed in the fragment arguments. When the view is created, it fills
 * the path and title texts and attaches two live listeners: one for the user's saved-item entry
 * and one for the user's reaction. It also runs a one-time read of the media node behind a
 * blocking progress dialog. That read fills the thumbnail, PDF and play buttons, the quiz link,
 * the view count and the info texts, and sends the user back if the item is not free and the
 * locally stored subscription does not cover it. The live listeners are kept in listeners and
 * detached in onDestroyView, while each play adds to a per-user counter that the view count sums.
 */
package com.nortatec.ahlelqanonplatform.fragment.content

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.activity.DailymotionPlayer
import com.nortatec.ahlelqanonplatform.activity.ExoPlayer
import com.nortatec.ahlelqanonplatform.activity.MainActivity
import com.nortatec.ahlelqanonplatform.activity.PdfViewerActivity
import com.nortatec.ahlelqanonplatform.activity.QuizActivity
import com.nortatec.ahlelqanonplatform.activity.VimeoPlayerActivity
import com.nortatec.ahlelqanonplatform.activity.YoutubePlayerActivity
import com.nortatec.ahlelqanonplatform.database.VDatabase
import com.nortatec.ahlelqanonplatform.localAssets.LocalAssets
import com.nortatec.ahlelqanonplatform.models.MediaInformation
import kotlinx.android.synthetic.main.fragment_view_media.view.*

class ViewMediaFragment : Fragment() {

    // Lazy so requireContext is only called on first use in loadMediaData, when the fragment is
    // attached; the same dialog instance serves the whole read.
    private val pDialog: SweetAlertDialog by lazy {
        SweetAlertDialog(requireContext(), SweetAlertDialog.PROGRESS_TYPE)
    }
    // Each live listener is paired with the reference it was added to, so onDestroyView can remove
    // exactly those; the one-shot read in loadMediaData is not stored because a single-value
    // listener detaches itself after firing.
    private val listeners = ArrayList<Pair<DatabaseReference, ValueEventListener>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root= inflater.inflate(R.layout.fragment_view_media, container, false)
        // Everything below reads requireArguments, which throws if the fragment was created
        // without an arguments bundle.
        loadMediaInfo(root)

        handleInfoContainer(root)
        return root
    }

    // Removing the listeners here stops later database callbacks from writing into the discarded
    // root view; clearing the list keeps a recreated view from removing them a second time.
    override fun onDestroyView() {
        super.onDestroyView()
        for ((ref, listener) in listeners) ref.removeEventListener(listener)
        listeners.clear()
    }

    // Which arrow is showing tells the current state: layoutUp visible means the details are
    // expanded, so tapping the title collapses them, and otherwise expands them.
    private fun handleInfoContainer(root: View) {
        root.TitleContainer.setOnClickListener {
            if (root.layoutUp.visibility == View.VISIBLE){layoutUpFun(root)}else{
                layoutDownFun(root)}

        }
        root.layoutUp.setOnClickListener {
            layoutUpFun(root) }
        root.layoutDown.setOnClickListener {
            layoutDownFun(root) }

    }

    // Collapses the details and swaps the arrows, so exactly one of layoutUp and layoutDown stays
    // visible.
    private fun layoutUpFun(root: View) {
        root.moreInLayout.visibility = View.GONE
        root.layoutDown.visibility = View.VISIBLE
        root.layoutUp.visibility = View.GONE

    }

    private fun layoutDownFun(root: View) {
        root.moreInLayout.visibility = View.VISIBLE
        root.layoutDown.visibility = View.GONE
        root.layoutUp.visibility = View.VISIBLE
    }

    // A missing argument becomes an empty string rather than null; the keys mix lowercase and
    // capitalised names, so callers must use these exact spellings.
    private fun loadMediaInfo(root: View){
        val sectionId= requireArguments().getString("sectionId") ?: ""
        val branchId= requireArguments().getString("branchId") ?: ""
        val firstChildId= requireArguments().getString("FirstChildId") ?: ""
        val firstChildName= requireArguments().getString("FirstChildName") ?: ""
        val secondChildId= requireArguments().getString("SecondChildId") ?: ""
        val secondChildName= requireArguments().getString("SecondChildName") ?: ""
        val mediaId= requireArguments().getString("MediaId") ?: ""
        val mediaName= requireArguments().getString("MediaName") ?: ""

        // For first child "Unit 1", second child "Lesson 2" and media "Part A", the path reads
        // "Unit 1 / Lesson 2 / Part A".
        root.pathName.text="$firstChildName / $secondChildName / $mediaName"
        root.MediaTitle.text=mediaName

        // These three calls all start asynchronous database work, and none of them waits for
        // another.
        checkIfMediaSavedToFav(root,sectionId,branchId,firstChildId,secondChildId,mediaId)
        checkIfLikedOrNot(root,sectionId,branchId,firstChildId,secondChildId,mediaId)
        loadMediaData(root,sectionId,branchId,firstChildId,secondChildId,mediaId)
    }

    private fun loadMediaData(root: View,sectionId: String,
                              branchId: String,
                              firstChildId: String,
                              secondChildId: String,mediaId: String) {
        pDialog.progressHelper.barColor = Color.parseColor("#8f97fa")
        pDialog.titleText = activity?.getString(R.string.loading)
        // Not cancelable, so the user cannot act on the screen until one of the read callbacks
        // dismisses the dialog.
        pDialog.setCancelable(false)
        pDialog.show()
        // The same node path is built in handleAddNewView and checkIfLikedOrNot; a change to the
        // tree layout must be made in all three places.
        val ref= FirebaseDatabase.getInstance().getReference("sections").
        child(sectionId).child("branches").child(branchId).child(
            "FirstChild").child(firstChildId).child("SecondChild")
            .child(secondChildId).child("Content").child(mediaId)
        // Read once only, so later changes to views or the quiz are not shown until the view is
        // recreated.
        ref.addListenerForSingleValueEvent(object : ValueEventListener{
            override fun onDataChange(snapshot: DataSnapshot) {
                // The result can arrive after the fragment has left its activity, where
                // requireContext would throw, so the callback returns early.
                if (!isAdded) return
                if (snapshot.exists()){
                   val data= snapshot.getValue(MediaInformation::class.java)
                    if (data != null) {
                        setLoadedData(root,data)
                    }
                    val quiz= snapshot.child("quiz")
                    // The quiz child's value is used as the quiz id, and an empty string counts as
                    // no quiz.
                    if (quiz.exists() && quiz.value.toString() !=""){
                        root.quizContainer.visibility=View.VISIBLE
                        root.ViewQuiz.setOnClickListener {
                            val intent= Intent(requireContext(), QuizActivity::class.java)
                            intent.putExtra("quizId", quiz.value.toString())
                            startActivity(intent)
                        }
                    }else{
                        root.quizContainer.visibility=View.GONE
                    }
                    // watchedByUsers holds one counter per user id, written by handleAddNewView,
                    // and the shown total is their sum: {a: 2, b: 3} gives "5" followed by the
                    // views string; each value must parse as an Int.
                    val watchedInfo= snapshot.child("watchedByUsers")
                    if (watchedInfo.exists()){
                        var mediaCount=0
                        for (i in watchedInfo.children){
                            val newValue= i.value.toString().toInt()
                            mediaCount += newValue
                        }

                        root.viewsText.text="$mediaCount ${activity?.getString(R.string.views)}"
                    }else{
                        root.viewsText.text= activity?.getString(R.string.noViewsYet)
                    }
                    root.quickInfo.text= data!!.quickInfo
                    root.moreInfo.text= data.moreInfo



                    // The free flag is only checked when the stored subscription does not cover
                    // this path; a covered user can open any item, and an uncovered user is sent
                    // back from a non-free one with a toast.
                    if (!checkIfSubscribed()){
                        if (!data!!.free){
                            // The context is cast to MainActivity to reach its navController, so
                            // this fragment must be hosted in that activity.
                            requireContext().let {
                                (it as MainActivity).navController.navigateUp()
                            }
                            Toast.makeText(context,
                                requireContext().getString(R.string.notSubscribed)
                                , Toast.LENGTH_SHORT).show()
                        }
                    }
                    pDialog.dismissWithAnimation()


                }else{
                    // A missing media node is treated as an error: the user is told and returned
                    // to the previous screen.
                    pDialog.dismissWithAnimation()
                    Toast.makeText(
                        requireContext(),activity?.
                        getString(R.string.somethingwrong)

                        , Toast.LENGTH_SHORT).show()

                    (requireActivity() as MainActivity).navController.navigateUp()
                }
                pDialog.dismissWithAnimation()
            }

            // A failed or refused read gets the same handling as a missing node.
            override fun onCancelled(error: DatabaseError) {
                if (!isAdded) return
                pDialog.dismissWithAnimation()
                Toast.makeText(requireContext(), activity?.getString(R.string.somethingwrong), Toast.LENGTH_SHORT).show()
                (requireActivity() as MainActivity).navController.navigateUp()
            }

        })

    }

    private fun setLoadedData(root: View, data: MediaInformation) {
        // The timestamp is formatted by LocalAssets.getMessageDateTime; videoType then picks the
        // thumbnail source, and an unlisted type leaves the thumbnail unchanged.
        root.publishTime.text="${activity?.getString(R.string.PublishedAt)} ${LocalAssets.getMessageDateTime(data.timestamp)}"
        when(data.videoType){
            "online"->{
                // No image address is derived for "online" items, so a bundled drawable is shown.
                root.MediaThumbnail.setImageResource(R.drawable.getstarted_logo)
            }
            "youtube"->{
                // videoLink is used as a video id placed between a fixed prefix and suffix to form
                // the image address.
                val url="https://img.youtube.com/vi/"+data.videoLink+"/0.jpg"
                LocalAssets.loadADImg(url,root.MediaThumbnail)
            }
            "vimeo"->{
                val url="https://vumbnail.com/"+data.videoLink+".jpg"
                LocalAssets.loadADImg(url,root.MediaThumbnail)

            }
            "dailymotion"->{
                val url="https://www.dailymotion.com/video/"+data.videoLink
                LocalAssets.loadADImg(url,root.MediaThumbnail)
            }


        }
        // An empty pdfLink hides the button; the click listener below is attached in either case.
        if (data.pdfLink==""){
            root.viewPdf.visibility=View.GONE
        }else{
            root.viewPdf.visibility=View.VISIBLE
        }

        root.viewPdf.setOnClickListener {
            val intent= Intent(requireActivity(), PdfViewerActivity::class.java)
            intent.putExtra("link", data.pdfLink)
            intent.putExtra("name", data.name)
            startActivity(intent)
        }


        // Every player receives the raw videoLink under the "link" extra; an unlisted type only
        // shows the type string as a toast.
        root.playBtn.setOnClickListener {
            when(data.videoType){
                "online"->{
                    val intent= Intent(requireContext(), ExoPlayer::class.java)
                    intent.putExtra("link",data.videoLink)
                    startActivity(intent)
                }
                "youtube"->{
                    val intent= Intent(requireContext(), YoutubePlayerActivity::class.java)
                    intent.putExtra("link", data.videoLink)
                    startActivity(intent)
                }
                "vimeo"->{
                    val intent= Intent(requireContext(), VimeoPlayerActivity::class.java)
                    intent.putExtra("link", data.videoLink)
                    startActivity(intent)
                }
                "dailymotion"->{
                    val intent= Intent(requireContext(), DailymotionPlayer::class.java)
                    intent.putExtra("link", data.videoLink)
                    startActivity(intent)
                }
                else -> Toast.makeText(context,data.videoType,Toast.LENGTH_SHORT).show()
            }


            // One view is counted on every tap, after the start call and for unlisted types as
            // well.
            handleAddNewView()
        }
    }

    // Rebuilds the media path from the arguments rather than taking it as parameters;
    // currentUser!! throws if no one is signed in.
    private fun handleAddNewView() {
        val currentUser= FirebaseAuth.getInstance().currentUser!!
        val uid=currentUser.uid
        val sectionId= requireArguments().getString("sectionId") ?: ""
        val branchId= requireArguments().getString("branchId") ?: ""
        val firstChildId= requireArguments().getString("FirstChildId") ?: ""
        val secondChildId= requireArguments().getString("SecondChildId") ?: ""
        val mediaId= requireArguments().getString("MediaId") ?: ""


        val ref= FirebaseDatabase.getInstance().
        getReference("sections").child(sectionId).child("branches")
            .child(branchId).child("FirstChild").child(firstChildId)
            .child("SecondChild").child(secondChildId).child("Content").child(mediaId)
            .child("watchedByUsers").child(uid)



        // The increment is applied on the server, so taps from several devices are all counted; a
        // missing counter is treated as 0 and becomes 1.
        ref.setValue(ServerValue.increment(1L))

    }

    // Because the listener is live, the buttons swap whenever the entry is created or deleted,
    // including by saveMediaRow and removeSaveMediaRow from this same screen.
    private fun checkIfMediaSavedToFav(
        root: View, sectionId: String, branchId: String, firstChildId: String,
        secondChildId: String, mediaId: String
    ) {
        val currentUser= FirebaseAuth.getInstance().currentUser!!
        val uid=currentUser.uid

        val reference= FirebaseDatabase.getInstance().reference.child("users")
            .child(uid).child("savedMediaItems").child(mediaId)

        // addValueEventListener returns the listener it was given, which is paired with its
        // reference and kept for onDestroyView.
        listeners.add(reference to reference.addValueEventListener(object : ValueEventListener{
            override fun onDataChange(snapshot: DataSnapshot) {
                // Only the presence of the entry matters here, not its contents.
                if (snapshot.exists()){
                    root.unSaveMediaItem.visibility=View.VISIBLE
                    root.saveMediaItem.visibility=View.GONE
                    root.unSaveMediaItem.setOnClickListener {
                        removeSaveMediaRow(mediaId)
                    }
                }else{
                    root.saveMediaItem.visibility=View.VISIBLE
                    root.unSaveMediaItem.visibility=View.GONE
                    root.saveMediaItem.setOnClickListener {
                        saveMediaRow(sectionId,branchId,firstChildId,secondChildId,mediaId)
                    }
                }
            }

            override fun onCancelled(error: DatabaseError) {

            }

        }))

    }

    // Stores the item's full path under the user's savedMediaItems, keyed by media id and using
    // the same keys as this fragment's arguments; saving again overwrites the entry, and items in
    // different paths that share a media id share one entry.
    internal fun saveMediaRow(sectionId: String, branchId: String, firstChildId: String,
                              secondChildId: String, mediaId: String){
        val currentUser= FirebaseAuth.getInstance().currentUser!!
        val uid=currentUser.uid

        val reference= FirebaseDatabase.getInstance().reference.child("users")
            .child(uid).child("savedMediaItems").child(mediaId)

        val hashMap= HashMap<String,String>()
        hashMap["sectionId"]=sectionId
        hashMap["branchId"]=branchId
        hashMap["FirstChildId"]=firstChildId
        hashMap["SecondChildId"]=secondChildId
        hashMap["MediaId"]=mediaId
        reference.setValue(hashMap)

    }

    // Deleting the entry makes the live listener in checkIfMediaSavedToFav switch the buttons
    // back.
    internal fun removeSaveMediaRow(mediaId: String){
        val currentUser= FirebaseAuth.getInstance().currentUser!!
        val uid=currentUser.uid

        val reference= FirebaseDatabase.getInstance().reference.child("users")
            .child(uid).child("savedMediaItems").child(mediaId)


        reference.removeValue()
    }
    // The reaction is one value per user id: true for happy, false for sad, absent for none, so
    // each user holds at most one reaction per item.
    private fun checkIfLikedOrNot(
        root: View,
        sectionId: String,
        branchId: String,
        firstChildId: String,
        secondChildId: String,
        mediaId: String
    ) {
        val currentUser= FirebaseAuth.getInstance().currentUser!!
        val uid=currentUser.uid

        val reference= FirebaseDatabase.getInstance()
            .getReference("sections").child(sectionId).child("branches")
            .child(branchId).child("FirstChild").child(firstChildId)
            .child("SecondChild").child(secondChildId).child("Content")
            .child(mediaId).child("reacts").child(uid)

        listeners.add(reference to reference.addValueEventListener(object : ValueEventListener{
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()){
                    // Any existing value that is not the Boolean true, including false, shows the
                    // sad selection.
                    if (snapshot.value == true){
                        root.happySet.visibility=View.VISIBLE
                        root.happy.visibility=View.GONE

                        root.SadSet.visibility=View.GONE
                        root.Sad.visibility=View.VISIBLE
                    }else{
                        root.happySet.visibility=View.GONE
                        root.happy.visibility=View.VISIBLE

                        root.SadSet.visibility=View.VISIBLE
                        root.Sad.visibility=View.GONE
                    }
                }else{
                    root.happySet.visibility=View.GONE
                    root.happy.visibility=View.VISIBLE

                    root.SadSet.visibility=View.GONE
                    root.Sad.visibility=View.VISIBLE

                }

            }

            override fun onCancelled(error: DatabaseError) {

            }

        }))
        // The clicks only write to the database; the icons change when the live listener receives
        // the new value. Choosing the other icon overwrites the reaction, and tapping the selected
        // one clears it.
        root.happy.setOnClickListener {
            reference.setValue(true)
        }
        root.Sad.setOnClickListener {
            reference.setValue(false)
        }
        root.SadSet.setOnClickListener {
            reference.removeValue()

        }
        root.happySet.setOnClickListener {
            reference.removeValue()

        }
    }

    // Compares this media's path with the subscription stored locally for the user
    private fun checkIfSubscribed(): Boolean {
        // Stored values default to an empty string, so a user with no stored subscription type
        // fails the check below.
        val sectionId= requireArguments().getString("sectionId") ?: ""
        val branchId= requireArguments().getString("branchId") ?: ""
        val firstChildId= requireArguments().getString("FirstChildId") ?: ""
        val database= VDatabase(requireContext())
        val userSectionId= database.get(database.dataKEY,"sectionId","")
        val userBranchId= database.get(database.dataKEY,"branchId","")
        val userSubscriptionPath= database.get(database.dataKEY,"subscriptionType","")
        val firstChildItemOne= database.get(database.dataKEY,"firstChildItemOne","")
        val firstChildItemTwo= database.get(database.dataKEY,"firstChildItemTwo","")
        val firstChildItemThree= database.get(database.dataKEY,"firstChildItemThree","")
        val firstChildItemFour= database.get(database.dataKEY,"firstChildItemFour","")


        // Section and branch must both match; then "AllItems" covers every first child, while
        // "Custom" covers only the up to four stored first-child ids. For example, "Custom" with
        // firstChildItemOne = X gives true for first child X and false for Y.
        return sectionId == userSectionId && branchId== userBranchId && userSubscriptionPath!="" && (
                userSubscriptionPath=="AllItems" ||
                        (userSubscriptionPath== "Custom"&&(firstChildId== firstChildItemOne||
                                firstChildId== firstChildItemTwo||
                        firstChildId== firstChildItemThree||
                        firstChildId== firstChildItemFour)))


    }


}
