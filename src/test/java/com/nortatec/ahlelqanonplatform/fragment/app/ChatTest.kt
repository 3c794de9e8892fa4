/*
 * Robolectric tests for the contact-us screen, the chat log, the notifications list, the messages
 * service and the push-message service. Each test starts from the reset sample data in `signedIn`,
 * with `me` set to the id that `TestApp.signInWithInfo` returns and `m1` as the manager being
 * chatted with. The tests write to FirebaseDatabase directly to act as the manager. `say` puts a
 * message in the chat log and, when someone else sends it, also in my inbox; `read` and `notified`
 * then check what the app stored and posted. Most actions are followed by `TestApp.idle()` so that
 * database listeners and navigation finish before the assertions run.
 */
package com.nortatec.ahlelqanonplatform.fragment.app

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.messaging.RemoteMessage
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.TestApp
import com.nortatec.ahlelqanonplatform.activity.MainActivity
import com.nortatec.ahlelqanonplatform.models.ChatMessage
import com.nortatec.ahlelqanonplatform.services.FirebaseMessagingService
import com.nortatec.ahlelqanonplatform.services.MessagesService
import com.nortatec.ahlelqanonplatform.utils.groupie.GroupAdapter
import com.nortatec.ahlelqanonplatform.utils.groupie.ViewHolder
import com.nortatec.ahlelqanonplatform.views.ChatFromRow
import com.nortatec.ahlelqanonplatform.views.LatestMessageRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** Jobs 15 and 16: contact us, the chat, the notifications list and the two services. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1500dp")
class ChatTest {
    /**
     * Default FirebaseDatabase instance. The helpers write to it to act as the manager and read
     * from it to check what the app stored.
     */
    private val db = FirebaseDatabase.getInstance()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Manager whose chat is used throughout, under info/messages/$m1/... and as the inbox key
     * users/$me/messages/$m1.
     */
    private val m1 = "managerUid01"
    /**
     * Assigned in `signedIn`, so helpers that build paths with it only work inside a test.
     */
    private lateinit var me: String

    @Before
    fun signedIn() {
        TestApp.reset(TestApp.sampleData)
        // The path is built from i, so the loop clears the photoUri of managerUid01 through
        // managerUid03. The format only holds for single-digit i.
        for (i in 1..3) db.getReference("managers/managerUid0$i/photoUri").removeValue()
        me = TestApp.signInWithInfo()
        // Gives ShadowMediaPlayer a default MediaInfo for every data source, so any player the app
        // creates can be prepared and started. The send test checks that those players reach
        // STARTED.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
    }

    /**
     * The last fragment in the nav host's child manager is the screen on top. The `!!` throws if
     * the activity has no nav host.
     */
    private fun shown(main: MainActivity) =
        main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.last()

    /** The rows of [list] on the screen that the drawer's [item] opens. */
    private fun drawer(main: MainActivity, item: Int, list: Int): List<View> {
        // Runs the menu item as if the user selected it. `idle` then lets the navigation and the
        // list's data load happen before the rows are read.
        main.findViewById<NavigationView>(R.id.mainNavView).menu.performIdentifierAction(item, 0)
        TestApp.idle()
        return rows(shown(main).requireView(), list)
    }

    /**
     * Returns only children the RecyclerView has laid out, so a row below the screen would be
     * missing. The class-level h1500dp height gives the five-item chat log room.
     */
    private fun rows(view: View, list: Int): List<View> =
        view.findViewById<RecyclerView>(list).let { rv -> (0 until rv.childCount).map(rv::getChildAt) }

    /**
     * Returns performClick's result, but only after idling so the click's effects are visible to
     * the caller.
     */
    private fun tap(view: View) = view.performClick().also { TestApp.idle() }

    /** A message in my chat with m1, written as either app writes it; a manager's also lands in my inbox. */
    private fun say(from: String, text: String, replyTo: String = "", read: Boolean = false): String {
        // push() makes a new child key, and Firebase push keys sort by creation time. Children
        // therefore come back in write order, which lets later checks use `.last()` and positional
        // lists.
        val ref = db.getReference("info/messages/$m1/chatLog/$me").push()
        // The receiver is the other party. For example, say(me, "Q") goes to m1 as "normalText",
        // and say(m1, "re", key) goes to me as "replayText" carrying that key.
        val message = ChatMessage(ref.key!!, text, from, if (from == me) m1 else me, System.currentTimeMillis(), read,
            if (replyTo == "") "normalText" else "replayText", replyTo)
        ref.setValue(message)
        // The inbox entry is keyed by the sender, so a second message from the same manager
        // replaces the first rather than adding a row.
        if (from != me) inbox(from, message)
        return ref.key!!
    }

    /**
     * Idles after the write so that a running MessagesService or an open notifications list has
     * reacted before the caller continues.
     */
    private fun inbox(key: String, message: ChatMessage) =
        db.getReference("users/$me/messages/$key").setValue(message).also { TestApp.idle() }

    /**
     * Single-value read. The listener fills `got` while `idle` runs the looper; onCancelled leaves
     * it null, and `got!!` then throws.
     */
    private fun read(path: String): DataSnapshot {
        var got: DataSnapshot? = null
        db.getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(p0: DataSnapshot) { got = p0 }
            override fun onCancelled(p0: DatabaseError) {}
        })
        return TestApp.idle().let { got!! }
    }

    /** A finger drawn across [row] from its right edge to the left. */
    private fun swipe(row: View) {
        // top and bottom are relative to the parent, which is also where the events are
        // dispatched, so y is the row's vertical middle in the parent's coordinates.
        val y = (row.top + row.bottom) / 2f
        val t = SystemClock.uptimeMillis()
        // x runs 300, 270, … 0, which is 11 points. The first is ACTION_DOWN, the last (x = 0) is
        // ACTION_UP and the rest are ACTION_MOVE; event times step 10 ms, so the gesture spans 100
        // ms.
        for ((i, x) in (300 downTo 0 step 30).withIndex()) {
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (x > 0) MotionEvent.ACTION_MOVE else MotionEvent.ACTION_UP
            (row.parent as View).dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x.toFloat(), y, 0))
        }
        // Advances the main looper's clock by two seconds so that swipe animations and delayed
        // callbacks complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    private fun notified(): List<Notification> =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * One title per posted notification, in the shadow's order.
     */
    private fun titles() = notified().map { it.extras.getString(Notification.EXTRA_TITLE) }

    @Test
    fun contactUsOpensAChatToSendAndReplyIn() {
        val main = TestApp.launchMain().get()
        // The drawer's contact-us item lists the managers; this test expects exactly two rows.
        val managers = drawer(main, R.id.contactUs, R.id.recyclerviewContactUs)
        assertEquals(2, managers.size)
        tap(managers[0])
        val chat = shown(main) as ChatLogFragment
        val view = chat.requireView()
        assertEquals("Ahmed Hassan", main.supportActionBar!!.title)
        assertEquals("Civil law lecturer", text(view, R.id.chatBio))
        val input = view.findViewById<TextInputEditText>(R.id.inputMessage)
        val sounds = mutableListOf<ShadowMediaPlayer>()
        // Records every MediaPlayer created from here on, so the sends below can be counted by the
        // sounds they play.
        ShadowMediaPlayer.setCreateListener { _, player -> sounds += player }
        // Sets the text and then taps send, idling afterwards through `tap`.
        fun send(message: String) = tap(view.findViewById<View>(R.id.sendButton).also { input.setText(message) })
        // The third, empty send must be refused: nothing is written and the input shows its error.
        for (message in listOf("Hello", "Are you there?", "")) send(message)
        assertEquals(app.getString(R.string.EnterYourMessage), input.error)
        // Only the two non-empty texts are stored, in push order.
        assertEquals(listOf("Hello", "Are you there?"), read("info/messages/$m1/chatLog/$me").children.map { it.child("text").value })
        assertEquals("Are you there?", read("info/messages/$m1/latestMessage/$me/text").value)
        // One started player per stored message; the empty send plays nothing.
        assertEquals("[STARTED, STARTED]", sounds.map { it.state }.toString())

        // The key of the manager's answer, checked later as the reply's replayedToId.
        val answer = say(m1, "Yes, how can I help?")
        val log = rows(view, R.id.recyclerviewChatLog)
        // Row 2 follows my two messages, so the answer is the third row.
        assertEquals("Yes, how can I help?", text(log[2], R.id.messageText))
        assertTrue(chat.getAdapter().getItem(2) is ChatFromRow)
        // Swiping my own row, then the manager's row, changes the reply banner from "yourself" to
        // the manager's first name.
        swipe(log[0])
        assertEquals(app.getString(R.string.replayingTo) + app.getString(R.string.yourSelf), text(view, R.id.replayingToUserText))
        swipe(log[2])
        assertEquals(app.getString(R.string.replayingTo) + "Ahmed", text(view, R.id.replayingToUserText))
        send("My code, please")
        // The newest message, because push keys keep write order.
        val reply = read("info/messages/$m1/chatLog/$me").children.last()
        assertEquals(listOf("replayText", answer), listOf(reply.child("type").value, reply.child("replayedToId").value))
        // The reply is row 3 and shows the text it quotes.
        assertEquals("Yes, how can I help?", text(rows(view, R.id.recyclerviewChatLog)[3], R.id.repliedText))
        assertEquals(View.GONE, view.findViewById<View>(R.id.replayingContainer).visibility)
        tap(main.findViewById(R.id.chatLogPhoto))
        assertEquals(R.id.ViewImgFragment, main.navController.currentDestination!!.id)
        // Returns to the chat. The next manager message must still reach the adapter: 2 sent +
        // answer + reply + "Thanks" = 5.
        main.navController.popBackStack()
        say(m1, "Thanks")
        assertEquals(5, (shown(main) as ChatLogFragment).getAdapter().itemCount)
    }

    @Test
    fun closingContactUsBeforeTheManagersLoadIsSafe() {
        val main = TestApp.launchMain().get()
        val pages = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
        main.findViewById<NavigationView>(R.id.mainNavView).menu.performIdentifierAction(R.id.contactUs, 0)
        // Commits the fragment change without running looper tasks, so the managers' data has not
        // arrived when the screen is popped. The final `idle` lets it arrive after the screen is
        // gone.
        pages.executePendingTransactions()
        main.navController.popBackStack()
        pages.executePendingTransactions()
        TestApp.idle()
        assertEquals(R.id.homeFragment, main.navController.currentDestination!!.id)
    }

    @Test
    fun repliesSayWhoRepliedToWhomAndMyReadMessagesShowSeen() {
        // `mine` is already read and `theirs` is unread. The four replies below cover each sender
        // replying to each message.
        val mine = say(me, "Q", read = true)
        val theirs = say(m1, "A")
        for ((from, to) in listOf(me to mine, me to theirs, m1 to mine, m1 to theirs)) say(from, "re", to)
        val main = TestApp.launchMain().get()
        tap(drawer(main, R.id.contactUs, R.id.recyclerviewContactUs)[0])
        val list = rows(shown(main).requireView(), R.id.recyclerviewChatLog)
        assertEquals(
            listOf(R.string.You_replied_to_yourself, R.string.Replied_to_counterparty, R.string.The_counterparty_has_Replied,
                R.string.The_counterparty_has_replied_to_his_message).map { app.getString(it) },
            list.drop(2).map { text(it, R.id.repliedByText) })
        // Row 0 is my read message; row 2 is my unread reply to myself.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(list[0], list[2]).map { it.findViewById<View>(R.id.seenImg).visibility })
    }

    @Test
    fun aManagersMessageIsNotifiedListedAndOpensTheChat() {
        val main = TestApp.launchMain().get()
        // The service must be started before the message arrives to post a notification for it.
        Robolectric.buildService(MessagesService::class.java).create().startCommand(0, 1)
        say(m1, "Your code is active")
        assertEquals(listOf("Ahmed Hassan"), titles())
        val row = drawer(main, R.id.navNotifications, R.id.recyclerviewNotifications).single()
        assertEquals(listOf("Ahmed Hassan", "Your code is active"), TestApp.texts(row))
        tap(row)
        assertTrue(shown(main) is ChatLogFragment)
        // Opening the chat from the list removes my whole inbox node, since it held only this
        // entry.
        assertFalse(read("users/$me/messages").exists())
    }

    @Test
    fun onlyUnreadMessagesFromAKnownManagerBySomeoneElseNotify() {
        Robolectric.buildService(MessagesService::class.java).create().startCommand(0, 1)
        // A local overload of `inbox` with a fixed id and time, varying only the sender and the
        // read flag.
        fun inbox(key: String, from: String, read: Boolean) = inbox(key, ChatMessage("id", "hi", from, me, 1L, read, "normalText", ""))
        inbox(m1, m1, true)
        inbox("stranger", "stranger", false)
        // Stored under a known manager's key, but the sender is me.
        inbox("managerUid02", me, false)
        assertTrue(notified().isEmpty())
        inbox(m1, m1, false)
        assertEquals(listOf("Ahmed Hassan"), titles())
    }

    @Test
    fun aChatWithAManagerWhoTakesNoMessagesGoesHome() {
        inbox("managerUid03", ChatMessage("id", "hi", "managerUid03", me, 1L, false, "normalText", ""))
        val main = TestApp.launchMain().get()
        tap(drawer(main, R.id.navNotifications, R.id.recyclerviewNotifications).single())
        assertEquals(R.id.homeFragment, main.navController.currentDestination!!.id)
    }

    @Test
    fun leavingTheChatRightAfterSendingKeepsTheMessage() {
        val main = TestApp.launchMain().get()
        tap(drawer(main, R.id.contactUs, R.id.recyclerviewContactUs)[0])
        val view = shown(main).requireView()
        view.findViewById<TextInputEditText>(R.id.inputMessage).setText("Bye")
        // The click is not followed by `idle`, so the screen is popped before any queued work
        // runs. The latest message must still be written.
        view.findViewById<View>(R.id.sendButton).performClick()
        main.navController.popBackStack()
        main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.executePendingTransactions()
        TestApp.idle()
        assertEquals("Bye", read("info/messages/$m1/latestMessage/$me/text").value)
    }

    @Test
    fun leavingTheNotificationsRightAfterATapStaysHome() {
        say(m1, "Hello")
        val main = TestApp.launchMain().get()
        // Taps without idling and pops right away; home must remain the current destination after
        // the queued work runs.
        drawer(main, R.id.navNotifications, R.id.recyclerviewNotifications).single().performClick()
        main.navController.popBackStack()
        main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.executePendingTransactions()
        TestApp.idle()
        assertEquals(R.id.homeFragment, main.navController.currentDestination!!.id)
    }

    @Test
    fun aChatWithAManagerWithoutUidGoesHomeAndKeepsMyOtherMessages() {
        // managerUid03 loses its uid before its message is put in the inbox.
        db.getReference("managers/managerUid03/uid").removeValue()
        inbox("managerUid03", ChatMessage("id", "hi", "managerUid03", me, 1L, false, "normalText", ""))
        say(m1, "Hello")
        val main = TestApp.launchMain().get()
        // Tapping the second row must leave home current and keep m1's inbox entry.
        tap(drawer(main, R.id.navNotifications, R.id.recyclerviewNotifications)[1])
        assertEquals(R.id.homeFragment, main.navController.currentDestination!!.id)
        assertTrue(read("users/$me/messages/$m1").exists())
    }

    @Test
    fun aRecycledNotificationRowShowsOnlyItsOwnManager() {
        inbox("stranger", ChatMessage("id", "hi", "stranger", me, 1L, false, "normalText", ""))
        say(m1, "Hello")
        val row = drawer(TestApp.launchMain().get(), R.id.navNotifications, R.id.recyclerviewNotifications)[0]
        val list = row.parent as RecyclerView
        val holder = list.getChildViewHolder(row) as ViewHolder
        // Binds item 0 and then item 1 to the same holder, as recycling would. After `idle` the
        // row must show only the second item's text, with nothing left over from the first bind.
        for (i in 0..1) ((list.adapter as GroupAdapter<*>).getItem(i) as LatestMessageRow).bind(holder, i)
        TestApp.idle()
        assertEquals(listOf("hi"), TestApp.texts(row))
    }

    @Test
    fun aDestroyedMessagesServiceNotifiesNoMore() {
        // Destroyed straight after starting, so the message that follows must post nothing.
        Robolectric.buildService(MessagesService::class.java).create().startCommand(0, 1).destroy()
        say(m1, "Hello")
        assertTrue(notified().isEmpty())
    }

    @Test
    fun aPushMessageWithANotificationPartIsShown() {
        val service = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
        // A data-only message carries no notification part and posts nothing.
        service.onMessageReceived(RemoteMessage.Builder("to").setData(mapOf("k" to "v")).build())
        assertTrue(notified().isEmpty())
        // This message carries the notification keys that RemoteMessage reads as a title and body.
        service.onMessageReceived(RemoteMessage.Builder("to").setData(mapOf("gcm.n.e" to "1",
            "gcm.notification.title" to "New lesson", "gcm.notification.body" to "Civil law 3 is up")).build())
        assertEquals(listOf("New lesson"), titles())
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(notified()[0].contentIntent).savedIntent.component!!.className)
    }
}
