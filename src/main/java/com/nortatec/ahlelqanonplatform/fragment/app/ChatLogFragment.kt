/*
 * Shows a one-to-one chat between the signed-in user and the user whose uid arrives in the
 * fragment arguments, using Firebase Realtime Database. onCreateView checks the arguments, fills
 * the header, wires the send and close-reply buttons, deletes this chat's entry under the user's
 * messages node, then starts the message listener and swipe handling. Messages under
 * info/messages/<toId>/chatLog/<myUid> fill one shared GroupAdapter as ChatToRow (own messages) or
 * ChatFromRow (others). Swiping a row left opens a reply bar that sets messageType and
 * replayedToId, which the next send stores and a successful send resets. The listener is kept in
 * fields so onDestroyView can detach it.
 */
package com.nortatec.ahlelqanonplatform.fragment.app

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.activity.MainActivity
import com.nortatec.ahlelqanonplatform.localAssets.LocalAssets
import com.nortatec.ahlelqanonplatform.models.ChatMessage
import com.nortatec.ahlelqanonplatform.utils.groupie.GroupAdapter
import com.nortatec.ahlelqanonplatform.utils.groupie.ViewHolder
import com.nortatec.ahlelqanonplatform.views.ChatFromRow
import com.nortatec.ahlelqanonplatform.views.ChatToRow

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Reads the arguments "uid", "messageAble", "fullName", "bio", "photoUri" and "myPhotoUrl"; "uid"
 * names the other user of the chat.
 */
class ChatLogFragment : Fragment() {

    /**
     * Created with the fragment, not the view, so rows outlive a view rebuild; listenForMessages
     * clears it before re-listening.
     */
    private val adapter = GroupAdapter<ViewHolder>()
    /**
     * Either "normalText" or "replayText"; replyNow sets the latter, clearReplayNow restores the
     * former, and performSendMessage copies the current value into each message.
     */
    private var messageType = "normalText"
    /**
     * Id of the message being replied to, or empty when no reply is pending; set and reset
     * together with messageType.
     */
    private var replayedToId = ""
    /**
     * Its CLEAR transfer mode, set in init, makes clearCanvas erase pixels rather than paint them.
     */
    private val mClearPaint: Paint = Paint()
    /**
     * The chat log's listener and its location, removed when the view goes.
     */
    private var messagesRef: DatabaseReference? = null
    /**
     * Null until listenForMessages runs, so a view that left early through the guard in
     * onCreateView has nothing to detach.
     */
    private var messagesListener: ChildEventListener? = null

    /**
     * Used inside the swipe callback to refresh all rows after a swipe.
     */
    fun getAdapter(): GroupAdapter<ViewHolder> {
        return adapter
    }

    init {
        mClearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    @SuppressLint("NewApi")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_chat_log, container, false)
        // A missing "uid" becomes an empty string, which the guard below treats as no chat
        // partner.
        val uid = requireArguments().getString("uid") ?: ""
        val messageAble = requireArguments().getBoolean("messageAble")
        val fullName = requireArguments().getString("fullName") ?: ""
        val bio = requireArguments().getString("bio") ?: ""
        val userPhotoUrl = requireArguments().getString("photoUri") ?: ""

        // Leaves for the home screen without wiring buttons, listener or swipes, so nothing here
        // needs tearing down later.
        if (uid == "" || !messageAble) {
            findNavController().navigate(R.id.homeFragment)
            return view
        }

        // Throws if the host activity is not an AppCompatActivity or has no support action bar.
        val actBar = (activity as AppCompatActivity).supportActionBar!!
        actBar.title = fullName

        view.findViewById<TextView>(R.id.chatBio).text = bio
        // The photo view is looked up in MainActivity's layout, not in this fragment's view.
        val photoView = (requireActivity() as MainActivity).findViewById<CircleImageView>(R.id.chatLogPhoto)
        LocalAssets.loadPicImg(userPhotoUrl, photoView)

        photoView.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(
                "link",
                userPhotoUrl
            )
            (requireActivity() as MainActivity).navController
                .navigate(R.id.ViewImgFragment, bundle)
        }

        // recyclerview

        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerviewChatLog)
        recyclerView.adapter = adapter

        view.findViewById<FloatingActionButton>(R.id.sendButton).setOnClickListener {
            val input = view.findViewById<TextInputEditText>(R.id.inputMessage).text.toString()
            // Only a completely empty field is rejected; text of spaces is sent as it is.
            if (input != "") performSendMessage(input, view)
            else view.findViewById<TextInputEditText>(R.id.inputMessage).error =
                getString(R.string.EnterYourMessage)
        }

        view.findViewById<ImageView>(R.id.closeReplyNow).setOnClickListener {
            clearReplayNow(view)
        }

        // Remove this chat's entry from my messages node
        clearFromUserMessages()

        // listenForMessages clears the adapter before attaching, so old rows are dropped before
        // the listener replays every message.
        listenForMessages(view)
        prepRecyclerViewItemsSwiping(view)
        return view
    }

    private fun prepRecyclerViewItemsSwiping(view: View) {

        // Using Items Touch Helper to swipe actions
        val itemTouchHelper =
            object :
                ItemTouchHelper.SimpleCallback(
                    0,
                    ItemTouchHelper.LEFT
                ) {
                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    // Returning false keeps rows from being reordered.
                    return false
                }

                @RequiresApi(Build.VERSION_CODES.O)
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) {
                    // open the reply bar for the swiped message
                    if (swipeDir == ItemTouchHelper.LEFT) {
                        // layoutPosition is the row's index in the adapter, which handleGetRowInfo
                        // uses to fetch the item.
                        handleGetRowInfo(viewHolder.layoutPosition, view)
                    }

                    LocalAssets.vibratePhone(requireContext(), 100)
                    // The swiped item is never removed from the adapter, so rebinding every row
                    // brings it back on screen.
                    getAdapter().notifyDataSetChanged()
                }

                override fun onChildDraw(
                    c: Canvas,
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    dX: Float,
                    dY: Float,
                    actionState: Int,
                    isCurrentlyActive: Boolean
                ) {
                    // This first call shifts the row by the full dX; the later call with dX / 4
                    // overrides that, since the last call sets the row's final position.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

                    // Style Swiping Actions

                    val swipeIcon: Drawable? = if (checkIfMyRow(viewHolder.layoutPosition))
                    // Menu icon
                        ContextCompat.getDrawable(requireContext(), R.drawable.menu_icon)
                    else
                        ContextCompat.getDrawable(requireContext(), R.drawable.reply_icon)
                    val itemView: View = viewHolder.itemView
                    val itemHeight: Int = itemView.height
                    // A swipe counts as cancelled once the row is back at zero offset and no
                    // finger is down.
                    val isCanceled: Boolean = dX == 0f && !isCurrentlyActive
                    if (isCanceled) {
                        // Erases the strip between the row's shifted and right edges; with dX of 0
                        // this strip has no width.
                        clearCanvas(
                            c,
                            itemView.right + dX,
                            itemView.top.toFloat(),
                            itemView.right.toFloat(),
                            itemView.bottom.toFloat()
                        )
                        super.onChildDraw(
                            c,
                            recyclerView,
                            viewHolder,
                            dX,
                            dY,
                            actionState,
                            isCurrentlyActive
                        )
                        return
                    }

                    val background = ColorDrawable()
                    background.color = Color.parseColor("#1D8F97FA")
                    background.setBounds(
                        itemView.right + dX.toInt(),
                        itemView.top,
                        itemView.right,
                        itemView.bottom
                    )
                    background.draw(c)
                    // Centres the icon vertically and uses the same gap from the right edge; with
                    // a row 120 px high and a 48 px icon, margin is 36, so the icon spans top+36
                    // to top+84 and ends 36 px left of the right edge. Throws if the drawable
                    // could not be loaded.
                    val iconTop: Int = itemView.top + (itemHeight - swipeIcon!!.intrinsicHeight) / 2
                    val margin: Int = (itemHeight - swipeIcon.intrinsicHeight) / 2
                    swipeIcon.setBounds(
                        itemView.right - margin - swipeIcon.intrinsicWidth,
                        iconTop,
                        itemView.right - margin,
                        iconTop + swipeIcon.intrinsicHeight
                    )
                    swipeIcon.draw(c)
                    // Moves the row only a quarter of the finger distance: at dX = -200 the row
                    // shifts 50 px while the tinted background covers the full 200 px.
                    super.onChildDraw(
                        c,
                        recyclerView,
                        viewHolder,
                        dX / 4,
                        dY,
                        actionState,
                        isCurrentlyActive
                    )

                }
            }


        // Attaches to the RecyclerView in the view being built, the same one listenForMessages
        // scrolls.
        ItemTouchHelper(itemTouchHelper).attachToRecyclerView(view.findViewById(R.id.recyclerviewChatLog))

    }

    private fun clearCanvas(
        c: Canvas,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ) {
        c.drawRect(left, top, right, bottom, mClearPaint)
    }

    /**
     * A failed cast to ChatToRow throws and falls through to the ChatFromRow attempt; a position
     * outside the adapter, or any other item type, gives false. listenForMessages builds ChatToRow
     * only for messages whose fromId is the signed-in uid, so rows built there give true as
     * ChatToRow and false as ChatFromRow.
     */
    private fun checkIfMyRow(layoutPosition: Int): Boolean {
        val uid = FirebaseAuth.getInstance().uid
        try {
            val item = adapter.getItem(layoutPosition) as ChatToRow
            return item.chatMessage.fromId == uid
        } catch (e: Exception) {
            try {
                val userItem = adapter.getItem(layoutPosition) as ChatFromRow
                return userItem.chatMessage.fromId == uid
            } catch (e: Exception) {}
        }
        return false
    }

    /**
     * Every successful path ends in replyNow with the row's sender, id and text; an exception
     * anywhere in the ChatToRow block, not only the cast, moves on to the ChatFromRow attempt.
     */
    private fun handleGetRowInfo(layoutPosition: Int, view: View){
        try {
            val item = adapter.getItem(layoutPosition) as ChatToRow
            showMoreOptions(item.chatMessage.fromId, item.chatMessage.id, item.chatMessage.text, view)
            if (checkIfMyRow(layoutPosition)) {
                // Show edit and delete options
                showMoreOptions(item.chatMessage.fromId, item.chatMessage.id, item.chatMessage.text, view)
            } else {
                // Reply
                handleReplyToMessage(
                    item.chatMessage.fromId,
                    item.chatMessage.id,
                    item.chatMessage.text, view
                )
            }
        } catch (e: Exception) {
            try {
                val userItem = adapter.getItem(layoutPosition) as ChatFromRow
                if (checkIfMyRow(layoutPosition)) {
                    // Show edit and delete options
                    showMoreOptions(userItem.chatMessage.fromId, userItem.chatMessage.id, userItem.chatMessage.text, view)
                } else {
                    // Reply
                    handleReplyToMessage(
                        userItem.chatMessage.fromId,
                        userItem.chatMessage.id,
                        userItem.chatMessage.text, view
                    )
                }
            } catch (e: Exception) {
                // Reached only when the item fits neither row type or the position is out of
                // range.
                Log.e("showItemMoreOptions", e.message.toString())
                Toast.makeText(
                    requireContext(),
                    getString(R.string.UnExpectedError),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Only forwards to replyNow, so it acts exactly like handleReplyToMessage.
     */
    private fun showMoreOptions(fromId: String, id: String, text: String, view: View) {
        replyNow(fromId, id, text, view)
    }

    private fun handleReplyToMessage(fromId: String, id: String, text: String, view: View) {
        replyNow(fromId, id, text, view)
    }

    /**
     * Shows the reply bar, fills its labels and arms the reply state; the sender's name is fetched
     * asynchronously from managers/<fromId>/fullName unless the sender is the signed-in user.
     */
    private fun replyNow(fromId: String, id: String, text: String, view: View) {
        view.findViewById<LinearLayout>(R.id.replayingContainer).visibility = View.VISIBLE
        if (fromId != FirebaseAuth.getInstance().uid){
            val getFullNameRef = FirebaseDatabase.getInstance().getReference("managers").child(
                fromId
            ).child("fullName")
            // keepSynced keeps this path cached locally, so the name can load while offline.
            getFullNameRef.keepSynced(true)
            getFullNameRef.addListenerForSingleValueEvent(object : ValueEventListener{
                override fun onDataChange(p0: DataSnapshot) {
                    // getString needs an attached fragment; when the name does not exist or the
                    // fragment is gone, the label keeps its previous text.
                    if (p0.exists() && isAdded) {
                        view.findViewById<TextView>(R.id.replayingToUserText).text = getString(R.string.replayingTo) + LocalAssets.getFiName(p0.value.toString())
                    }
                }

                override fun onCancelled(p0: DatabaseError) {
                }

            })
        } else {
            view.findViewById<TextView>(R.id.replayingToUserText).text = getString(R.string.replayingTo) + getString(R.string.yourSelf)
        }

        // The reply text and state are set at once, so a send before the name arrives still
        // carries the reply.
        view.findViewById<TextView>(R.id.replayingToMessageText).text = text
        messageType = "replayText"
        replayedToId = id
    }

    /**
     * Called by the close button and after each successful send; a failed send leaves the reply
     * pending.
     */
    private fun clearReplayNow(view: View) {
        view.findViewById<LinearLayout>(R.id.replayingContainer).visibility = View.GONE
        messageType = "normalText"
        replayedToId = ""
    }

    /**
     * Listens on info/messages/<toId>/chatLog/<myUid>, the same path performSendMessage pushes to,
     * so the user's sent messages show up here and not from the send call. Throws if no user is
     * signed in.
     */
    private fun listenForMessages(view: View) {
        val myUid = FirebaseAuth.getInstance().uid
        val toId = requireArguments().getString("uid") ?: ""
        val toPhotoUrl = requireArguments().getString("photoUri") ?: ""
        val meFromPhotoUrl = requireArguments().getString("myPhotoUrl") ?: ""

        val ref =
            FirebaseDatabase.getInstance().getReference("info").child("messages").child(toId).child("chatLog")
                .child(myUid!!)

        // keep Chats Synced Offline
        ref.keepSynced(true)

        // Show New Messages on ChatLog; the listener replays every message, so rows kept from an
        // earlier view are dropped first.
        adapter.clear()
        // Stored so onDestroyView can remove exactly this listener from this location.
        messagesRef = ref
        messagesListener = ref.addChildEventListener(object : ChildEventListener {
            override fun onCancelled(p0: DatabaseError) {

            }

            override fun onChildMoved(p0: DataSnapshot, p1: String?) {

            }

            override fun onChildChanged(p0: DataSnapshot, p1: String?) {

            }

            // Fires once for each stored message in order, then for each new one. A message that
            // cannot be read as ChatMessage fails the fromId check, then throws at the non-null
            // assertion, and is logged and skipped.
            override fun onChildAdded(p0: DataSnapshot, p1: String?) {
                val chatMessage = p0.getValue(ChatMessage::class.java)
                if (chatMessage?.fromId == myUid) {
                    try {
                        adapter.add(
                            ChatToRow(chatMessage, requireActivity(), meFromPhotoUrl)
                        )
                    } catch (e: Exception) {
                        Log.e("Error", "Error On Adding ChatToRow : ${e.message}")
                    }
                } else {
                    try {
                        adapter.add(
                            ChatFromRow(
                                chatMessage!!,
                                requireActivity().applicationContext,
                                toPhotoUrl
                            )
                        )
                    } catch (e: Exception) {
                        Log.e("Error", "Error On Adding ChatFromRow : ${e.message}")
                    }
                }

                // Keeps the newest message in view after each addition.
                view.findViewById<RecyclerView>(R.id.recyclerviewChatLog)
                    .scrollToPosition(adapter.itemCount - 1)

                // Runs only when a child arrives, so a chat with no messages never toggles the
                // empty view here.
                if (adapter.itemCount != 0) LocalAssets.hideItem(view.findViewById(R.id.emptyContent))
                else LocalAssets.showItem(view.findViewById(R.id.emptyContent))
            }

            override fun onChildRemoved(p0: DataSnapshot) {

            }

        })
    }

    /**
     * Writes the message to the chat log and, separately, to the latest-message entry; neither
     * write waits for the other, so one can succeed while the other fails.
     */
    private fun performSendMessage(input: String, view: View) {

        // Throws if no user is signed in.
        val currentMessageUser = FirebaseAuth.getInstance().currentUser!!
        val fromId = currentMessageUser.uid
        val toId = requireArguments().getString("uid") ?: ""

        val ref =
            FirebaseDatabase.getInstance().getReference("info").child("messages").child(toId).child("chatLog").child(fromId)
                .push()

        // The timestamp comes from the device clock, not the server.
        val timeStamp = System.currentTimeMillis()

        // Upload Text Message
        val messageId = ref.key!!

        // The reply state is captured now, so the bar's state at the moment of sending decides the
        // message type.
        val chatMessage =
            ChatMessage(messageId, input, fromId, toId, timeStamp, false, messageType, replayedToId)

        // send chat
        ref.setValue(chatMessage).addOnSuccessListener {
            // The message is stored; a chat left meanwhile has nothing more to show.
            if (!isAdded) return@addOnSuccessListener

            // make EditText empty
            view.findViewById<TextInputEditText>(R.id.inputMessage).text?.clear()

            // Releasing on completion frees the player once the sound ends.
            val mediaPlayer = MediaPlayer.create(requireContext(), R.raw.sent)
            mediaPlayer.setOnCompletionListener { it.release() }
            mediaPlayer.start()


            // scroll to recent chat
            view.findViewById<RecyclerView>(R.id.recyclerviewChatLog)
                .scrollToPosition(adapter.itemCount - 1)

            // Resetting only after the write succeeds keeps the reply in place if the send fails.
            clearReplayNow(view)

        }


        // store a copy as the latest message
        val latestMessagesRef = FirebaseDatabase.getInstance().getReference("info").child("messages").child(toId).child("latestMessage")
            .child(fromId)

        // Overwrites the single entry for this sender under the recipient, so it holds only the
        // most recent message.
        latestMessagesRef.setValue(chatMessage)
    }

    /**
     * The adapter is kept across views, so without this removal a later view would get a second
     * listener adding duplicate rows.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        messagesListener?.let { messagesRef?.removeEventListener(it) }
    }

    /**
     * Runs on every onCreateView that opens the chat and deletes users/<myUid>/messages/<toId>,
     * whether or not there were entries.
     */
    private fun clearFromUserMessages() {
        val toId = requireArguments().getString("uid") ?: ""
        // Throws if no user is signed in.
        val currentMessageUser = FirebaseAuth.getInstance().currentUser!!
        val myUid = currentMessageUser.uid

        // Get Info Ref
        val info =
            FirebaseDatabase.getInstance().reference.child("users").child(myUid).child("messages").child(toId)

        // Not awaited; a failed delete is not reported.
        info.removeValue()


    }

}
