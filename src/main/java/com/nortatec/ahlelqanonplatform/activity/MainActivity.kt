package com.nortatec.ahlelqanonplatform.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.database.VDatabase
import com.nortatec.ahlelqanonplatform.fragment.app.HomeFragmentDirections
import com.nortatec.ahlelqanonplatform.localAssets.LocalAssets
import com.nortatec.ahlelqanonplatform.models.UpdateInformation
import com.nortatec.ahlelqanonplatform.models.UserInformation
import com.nortatec.ahlelqanonplatform.services.MessagesService
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The app's shell: toolbar, drawer and the NavHostFragment of main_navigation. It also routes a
 * user without personal data to RegisterData and offers UpdateActivity when a newer version is
 * published.
 *
 * No field touches the context before onCreate: Splash builds a MainActivity only to read its
 * class.
 */
class MainActivity : AppCompatActivity() {

    /**
     * The controller of R.id.nav_host_fragment, used by the fragments through
     * `(requireActivity() as MainActivity).navController`.
     */
    val navController: NavController by lazy {
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
    }

    private val database by lazy { VDatabase(this) }
    private lateinit var appBarConfiguration: AppBarConfiguration

    /**
     * users/<uid>/info/profileImageUrl, handed to ContactUsDialog and NotificationsFragment, which
     * pass it on to the chat.
     */
    private var myPhotoUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        installCrashLogHandler()
        // Before super.onCreate, so the stored night mode applies without recreating this screen.
        applyStoredTheme()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setUpToolbarAndDrawer()

        val uid = FirebaseAuth.getInstance().currentUser?.uid
        if (uid != null) {
            loadUserInfo(uid)
            listenForNotificationsCount(uid)
            startService(Intent(this, MessagesService::class.java))
        }
        checkForUpdate()
        if (savedInstanceState == null) offerStoredCrashLog()
    }

    /**
     * Opens ViewADDialog with the ad's texts, photo and link.
     */
    fun viewAdDialog(title: String, subject: String, photoUrl: String, link: String) {
        val bundle = bundleOf(
            "title" to title,
            "subject" to subject,
            "photoUrl" to photoUrl,
            "link" to link
        )
        navController.navigate(R.id.viewADDialog, bundle)
    }

    override fun onSupportNavigateUp(): Boolean {
        return NavigationUI.navigateUp(navController, appBarConfiguration) || super.onSupportNavigateUp()
    }

    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) drawer.closeDrawer(GravityCompat.START)
        else super.onBackPressed()
    }

    /**
     * The same precedence as SettingsFragment's radio group: night mode, then daylight, then the
     * system default (defaultTheme, the stored default).
     */
    private fun applyStoredTheme() {
        val mode = when {
            database.get(database.appKEY, database.darkTheme, false) -> AppCompatDelegate.MODE_NIGHT_YES
            database.get(database.appKEY, database.lightTheme, false) -> AppCompatDelegate.MODE_NIGHT_NO
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
        if (AppCompatDelegate.getDefaultNightMode() != mode) AppCompatDelegate.setDefaultNightMode(mode)
    }

    /**
     * Any uncaught exception is stored in crashLog (CrashLogDialog shows it on the next start),
     * then handed to the handler that was there before. Replacing our own handler keeps one link.
     */
    private fun installCrashLogHandler() {
        val current = Thread.getDefaultUncaughtExceptionHandler()
        val previous = if (current is CrashLogHandler) current.previous else current
        Thread.setDefaultUncaughtExceptionHandler(CrashLogHandler(applicationContext, previous))
    }

    private fun offerStoredCrashLog() {
        if (database.get(database.appKEY, database.crashLog, "").isNotEmpty())
            navController.navigate(HomeFragmentDirections.actionHomeFragmentToCrashLogFragment2())
    }

    private fun setUpToolbarAndDrawer() {
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // Home is the top level: it shows the drawer toggle, every other screen the up arrow.
        appBarConfiguration = AppBarConfiguration.Builder(setOf(R.id.homeFragment))
            .setOpenableLayout(drawer)
            .build()
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)

        findViewById<NavigationView>(R.id.mainNavView).setNavigationItemSelectedListener { item ->
            drawer.closeDrawer(GravityCompat.START)
            onDrawerItemSelected(item.itemId)
        }

        // The chat partner's photo in the toolbar belongs to the chat only.
        val chatLogPhoto = findViewById<CircleImageView>(R.id.chatLogPhoto)
        navController.addOnDestinationChangedListener { _, destination, _ ->
            chatLogPhoto.visibility =
                if (destination.id == R.id.chatLogFragment) View.VISIBLE else View.GONE
        }
    }

    private fun onDrawerItemSelected(itemId: Int): Boolean {
        val myPhoto = bundleOf("myPhotoUrl" to myPhotoUrl)
        when (itemId) {
            R.id.homeFragment -> navController.popBackStack(R.id.homeFragment, false)
            R.id.aboutPlatform -> navigateFromHome(HomeFragmentDirections.actionHomeFragmentToAboutPlatformFragment())
            R.id.OurTeamWork -> navigateFromHome(HomeFragmentDirections.actionHomeFragmentToOurTeamWorkFragment())
            R.id.contactUs -> navigateFromHome(HomeFragmentDirections.actionHomeFragmentToContactUsDialog(), myPhoto)
            R.id.navNotifications -> navigateFromHome(HomeFragmentDirections.actionHomeFragmentToNotificationsFragment(), myPhoto)
            R.id.mySubscriptions -> navigateFromHome(HomeFragmentDirections.actionHomeFragmentToMySubscriptionsFragment2())
            R.id.mySavedMediaItems -> navigateFromHome(HomeFragmentDirections.actionHomeFragmentToSavedMediaDialog())
            R.id.myId -> navigateFromHome(HomeFragmentDirections.actionHomeFragmentToMyIdFragment())
            R.id.settings -> navigateFromHome(HomeFragmentDirections.actionHomeFragmentToSettingsDialog())
            R.id.crashInfo -> navigateFromHome(HomeFragmentDirections.actionHomeFragmentToCrashLogFragment2())
            R.id.logout -> performLogout()
            else -> return false
        }
        return true
    }

    /**
     * The drawer's actions start at homeFragment, so any other screen is popped back to home first.
     */
    private fun navigateFromHome(directions: NavDirections, arguments: Bundle = directions.arguments) {
        if (navController.currentDestination?.id != R.id.homeFragment)
            navController.popBackStack(R.id.homeFragment, false)
        navController.navigate(directions.actionId, arguments)
    }

    /**
     * Fills the drawer header from users/<uid>/info. A user with no info yet (a new account) is sent
     * to RegisterData, which opens main again once the data is saved.
     */
    private fun loadUserInfo(uid: String) {
        val userInfoRef = FirebaseDatabase.getInstance().getReference("/users/$uid").child("info")
        userInfoRef.keepSynced(true)
        userInfoRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (isFinishing || isDestroyed) return
                if (!snapshot.exists()) {
                    startActivity(Intent(this@MainActivity, RegisterData::class.java))
                    finish()
                    return
                }
                val info = snapshot.getValue(UserInformation::class.java) ?: return
                myPhotoUrl = info.profileImageUrl
                val header = findViewById<NavigationView>(R.id.mainNavView).getHeaderView(0)
                header.findViewById<TextView>(R.id.NavUserName).text = info.fullName
                header.findViewById<TextView>(R.id.navPhoneNumber).text = info.phoneNumber
                LocalAssets.loadPicImg(info.profileImageUrl, header.findViewById<CircleImageView>(R.id.userPicMain))
            }

            override fun onCancelled(error: DatabaseError) {
            }
        })
    }

    /**
     * The notifications item shows how many managers' messages wait in users/<uid>/messages.
     */
    private fun listenForNotificationsCount(uid: String) {
        val counter = findViewById<NavigationView>(R.id.mainNavView).menu
            .findItem(R.id.navNotifications)?.actionView?.findViewById<TextView>(R.id.mCounter) ?: return
        FirebaseDatabase.getInstance().reference.child("users").child(uid).child("messages")
            .addValueEventListener(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    val count = snapshot.childrenCount
                    counter.text = count.toString()
                    counter.visibility = if (count > 0) View.VISIBLE else View.GONE
                }

                override fun onCancelled(error: DatabaseError) {
                }
            })
    }

    /**
     * Opens UpdateActivity when info/update publishes a version code above the installed one.
     */
    private fun checkForUpdate() {
        FirebaseDatabase.getInstance().getReference("info").child("update")
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    if (!snapshot.exists() || isFinishing) return
                    val update = snapshot.getValue(UpdateInformation::class.java) ?: return
                    val installed = PackageInfoCompat.getLongVersionCode(
                        packageManager.getPackageInfo(packageName, 0)
                    )
                    if (update.verCode > installed)
                        startActivity(Intent(this@MainActivity, UpdateActivity::class.java))
                }

                override fun onCancelled(error: DatabaseError) {
                }
            })
    }

    private fun performLogout() {
        SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
            .setTitleText(getString(R.string.areYouSure))
            .setContentText(getString(R.string.logoutAlert))
            .setCancelText(getString(R.string.cancel))
            .setConfirmText(getString(R.string.logout))
            .showCancelButton(true)
            .setCancelClickListener { it.cancel() }
            .setConfirmClickListener {
                it.dismiss()
                // The next account starts behind the gate: clear what HomeFragment.clearSubscriptionInfo clears
                listOf("code", "subscriptionType", "sectionId", "branchId", "firstChildItemOne", "firstChildItemTwo",
                    "firstChildItemThree", "firstChildItemFour").forEach { key -> database.set(database.dataKEY, key, "") }
                FirebaseAuth.getInstance().signOut()
                startActivity(Intent(this, AuthActivity::class.java))
                finish()
            }
            .show()
    }
}

/**
 * Writes the stack trace to VDatabase appKEY/crashLog (committed at once, before the process
 * dies), then lets [previous] handle the crash as it would have.
 */
private class CrashLogHandler(
    private val context: Context,
    val previous: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            val database = VDatabase(context)
            database.set(database.appKEY, database.crashLog, throwable.stackTraceToString())
        } catch (e: Exception) {
            // Storing the log must never hide the crash itself.
        }
        previous?.uncaughtException(thread, throwable)
    }
}
