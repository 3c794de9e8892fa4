/*
 * Builds a home screen with a time-of-day greeting, an ad carousel, a grid of first-child items
 * for the stored section and branch, and a grid of all sections. Subscription fields are kept in
 * VDatabase under dataKEY, and the two grid loaders read them at the start of each run.
 * getUserSubscription watches the user's activeCode and resolves it under subscriptions/AllCodes.
 * It then writes or clears those fields and reruns both loaders, so each grid reflects the latest
 * subscription. Persistent listeners are held as reference/listener pairs: each rerun swaps in a
 * new pair, and onDestroy detaches them.
 */
package com.nortatec.ahlelqanonplatform.fragment.app

import alirezat775.lib.carouselview.Carousel
import alirezat775.lib.carouselview.CarouselLazyLoadListener
import alirezat775.lib.carouselview.CarouselListener
import alirezat775.lib.carouselview.CarouselView
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.navOptions
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.activity.MainActivity
import com.nortatec.ahlelqanonplatform.database.VDatabase
import com.nortatec.ahlelqanonplatform.localAssets.LocalAssets
import com.nortatec.ahlelqanonplatform.models.ADInformation
import com.nortatec.ahlelqanonplatform.models.SectionInfo
import com.nortatec.ahlelqanonplatform.models.SubscriptionInformation
import com.nortatec.ahlelqanonplatform.models.UserInformation
import com.nortatec.ahlelqanonplatform.utils.carouselview.CarouselAdapter
import com.nortatec.ahlelqanonplatform.utils.carouselview.SampleModel
import com.nortatec.ahlelqanonplatform.utils.groupie.GroupAdapter
import com.nortatec.ahlelqanonplatform.utils.groupie.ViewHolder
import com.nortatec.ahlelqanonplatform.views.SectionRow
import java.util.Calendar

/**
 * The host activity must be a MainActivity, because ad clicks and row clicks cast
 * requireActivity() to it and navigate through its navController; any other host makes those casts
 * throw ClassCastException.
 */
class HomeFragment : Fragment() {
    /**
     * Root view set in onCreateView; welcomeUser dereferences it with !!, so a greeting before
     * onCreateView would throw.
     */
    private var thisFragment: View? = null
    /**
     * Starts true; the carousel's lazy-load callback sets it to false on its first call, after
     * which the callback does nothing.
     */
    private var hasNextPage = true
    /**
     * Held as a field so every rerun of loadFirstChildItems refills the same adapter, clearing it
     * first instead of creating a new one.
     */
    private val firstChildAdapter = GroupAdapter<ViewHolder>()
    /**
     * Same reuse as firstChildAdapter, filled by loadSectionsItems.
     */
    private val sectionAdapter = GroupAdapter<ViewHolder>()

    /**
     * The persistent listeners and their locations. Each is removed before it is added again, and
     * all of them when the fragment is destroyed.
     */
    private var fcRef: DatabaseReference? = null
    private var fcListener: ValueEventListener? = null
    private var sectionsRef: DatabaseReference? = null
    private var sectionsListener: ValueEventListener? = null
    private var activeCodeRef: DatabaseReference? = null
    private var activeCodeListener: ValueEventListener? = null
    private var codeRef: DatabaseReference? = null
    private var codeListener: ValueEventListener? = null

    /**
     * Lazy because requireContext() only works once the fragment is attached; the first access
     * happens in onCreateView.
     */
    private val database by lazy { VDatabase(requireContext()) }

    /**
     * Reloads the greeting on every resume, so a changed name or a new part of the day shows up
     * without recreating the view.
     */
    override fun onResume() {
        super.onResume()
        loadUserInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each pair that was never set leaves its listener null, so the let block is skipped; for
        // example, codeRef stays unset while the user has no active code.
        fcListener?.let { fcRef?.removeEventListener(it) }
        sectionsListener?.let { sectionsRef?.removeEventListener(it) }
        activeCodeListener?.let { activeCodeRef?.removeEventListener(it) }
        codeListener?.let { codeRef?.removeEventListener(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        thisFragment = view

        // These first runs use whatever subscription values are already stored locally;
        // getUserSubscription reruns both grid loaders once the remote subscription is known.
        loadFirstChildItems(view)
        handleLoadSections(view)
        loadSharedPreferencesData(view)
        loadAds(view)
        getUserSubscription(view)

        return view
    }

    /**
     * Sets the same column count on both grids: the stored flag (default false) gives 1 column
     * when true and 2 otherwise.
     */
    private fun loadSharedPreferencesData(view: View) {
        val showSingleRowForItems = database.get(
            database.appKEY,
            database.showSingleRowForHomeItems,
            false
        )
        view.findViewById<RecyclerView>(R.id.recyclerviewSubjects).layoutManager =
            when (showSingleRowForItems) {
                true -> GridLayoutManager(context, 1)
                else -> GridLayoutManager(context, 2)
            }

        view.findViewById<RecyclerView>(R.id.recyclerviewSections).layoutManager =
            when (showSingleRowForItems) {
                true -> GridLayoutManager(context, 1)
                else -> GridLayoutManager(context, 2)
            }

    }

    private fun loadAds(view: View) {
        // Defaults to false, so the carousel is shown unless the flag was stored as true.
        val hideAds = database.get(database.appKEY, database.hideMainHomeAds, false)
        if (hideAds) {
            view.findViewById<CarouselView>(R.id.carousel_view).stopScroll()
            view.findViewById<CarouselView>(R.id.carousel_view).visibility = View.GONE
        } else {
            view.findViewById<CarouselView>(R.id.carousel_view).visibility = View.VISIBLE
            view.findViewById<CarouselView>(R.id.carousel_view).resumeAutoScroll()
        }

        // The carousel is configured and filled even when hidden; only its visibility and
        // scrolling depend on hideAds.
        val carouselAdapter = CarouselAdapter()
        val carousel = Carousel(
            requireContext() as AppCompatActivity,
            view.findViewById<CarouselView>(R.id.carousel_view),
            carouselAdapter
        )

        carousel.setOrientation(RecyclerView.HORIZONTAL, false)
        carousel.autoScroll(true, 3000, true)
        carousel.scaleView(true)
        carousel.lazyLoad(true, object : CarouselLazyLoadListener {
            override fun onLoadMore(page: Int, totalItemsCount: Int, recyclerView: CarouselView) {
                // The flag only flips once; no further pages are requested here.
                if (hasNextPage) {
                    hasNextPage = false
                }
            }
        })
        // A tapped ad opens MainActivity's ad dialog with the title, subject, photo URL and link
        // copied from the model.
        carouselAdapter.setOnClickListener(object : CarouselAdapter.OnClick {
            override fun click(model: SampleModel) {
                (requireActivity() as MainActivity)
                    .viewAdDialog(
                        model.title,
                        model.subject,
                        model.photoUrl,
                        model.link
                    )
            }
        })
        carousel.enableSlider(true)
        carousel.addCarouselListener(object : CarouselListener {
            override fun onPositionChange(position: Int) {
            }

            override fun onScroll(dx: Int, dy: Int) {
            }
        })

        val databaseADReference =
            FirebaseDatabase.getInstance().getReference("advertisement")
        // Keeps the local copy of advertisement synced, so the single read below can be answered
        // from the cache when offline.
        databaseADReference.keepSynced(true)
        // A single-value read, so ads are fetched once per view creation and later remote changes
        // appear only when the view is rebuilt.
        databaseADReference.addListenerForSingleValueEvent(object :
            ValueEventListener {
            override fun onDataChange(snapshotADInfo: DataSnapshot) {
                if (snapshotADInfo.exists()) {
                    for (children_ADInfo in snapshotADInfo.children) {
                        val adInfo =
                            children_ADInfo.getValue(ADInformation::class.java)
                        // Children that do not map to ADInformation give null and are skipped.
                        if (adInfo != null) {
                            carousel.add(
                                SampleModel(
                                    adInfo.title,
                                    adInfo.text,
                                    adInfo.photoUri,
                                    adInfo.advLink
                                )
                            )
                        }
                        // Called once for every child inside the loop, including children that
                        // were skipped.
                        carousel.resumeAutoScroll()
                    }
                } else {
                    // No advertisement node hides the carousel even when hideAds is false.
                    view.findViewById<CarouselView>(R.id.carousel_view).visibility = View.GONE
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {

            }
        })
    }

    private fun loadUserInfo() {
        val auth = FirebaseAuth.getInstance()
        // A signed-out user gives null, so no read happens and the title keeps its layout text.
        val uid = if (auth.currentUser != null) auth.currentUser!!.uid else null
        if (uid != null) {
            val databaseUserInfo =
                FirebaseDatabase.getInstance().getReference("/users/$uid").child("info")
            databaseUserInfo.keepSynced(true)
            databaseUserInfo.addListenerForSingleValueEvent(object :
                ValueEventListener {
                override fun onDataChange(usersInfoDataSnapshot: DataSnapshot) {
                    // The callback can arrive after the fragment is detached; welcomeUser calls
                    // requireContext(), which would then throw.
                    if (!isAdded) return
                    if (usersInfoDataSnapshot.exists()) {
                        val userInfo = usersInfoDataSnapshot.getValue(UserInformation::class.java)
                        if (userInfo != null) {
                            // A node that does not map to UserInformation leaves the title
                            // unchanged.
                            welcomeUser(userInfo.fullName)
                        }
                    } else
                        welcomeUser("")
                }

                override fun onCancelled(databaseError: DatabaseError) {
                }
            })
        }
    }

    /**
     * Builds the title as greeting string, then LocalAssets.getFiName(username), then the emoji
     * string, with no separators added here. Hours 0–11 give morning, 12–15 afternoon, 16–20
     * evening and 21–23 night; for example, 15:59 is hour 15 (afternoon) and 16:00 is evening.
     */
    private fun welcomeUser(username: String) {
        val c = Calendar.getInstance()
        // HOUR_OF_DAY ranges over 0..23 in the calendar's default time zone, so exactly one of the
        // four branches matches.
        val timeOfDay = c[Calendar.HOUR_OF_DAY]
        if (timeOfDay >= 0 && timeOfDay < 12) {
            thisFragment!!.findViewById<TextView>(R.id.wTitle).text =
                "${requireContext().getString(R.string.GoodMorning)}${
                    LocalAssets.getFiName(
                        username
                    )
                }${requireContext().getString(R.string.emoji)}"
        } else if (timeOfDay >= 12 && timeOfDay < 16) {
            thisFragment!!.findViewById<TextView>(R.id.wTitle).text =
                "${requireContext().getString(R.string.GoodAfternoon)}${
                    LocalAssets.getFiName(
                        username
                    )
                }${requireContext().getString(R.string.emoji)}"
        } else if (timeOfDay >= 16 && timeOfDay < 21) {
            thisFragment!!.findViewById<TextView>(R.id.wTitle).text =
                "${requireContext().getString(R.string.GoodEvening)}${
                    LocalAssets.getFiName(
                        username
                    )
                }${requireContext().getString(R.string.emoji)}"
        } else if (timeOfDay >= 21 && timeOfDay < 24) {
            thisFragment!!.findViewById<TextView>(R.id.wTitle).text =
                "${requireContext().getString(R.string.GoodNight)}${
                    LocalAssets.getFiName(
                        username
                    )
                }${requireContext().getString(R.string.emoji)}"
        }
    }

    /**
     * Reads the subscription fields once at the start; the click handler and the snapshot listener
     * below capture these values, so a later subscription change needs a rerun to take effect. The
     * showMySubscriptionItemsOnly flag defaults to true.
     */
    fun loadFirstChildItems(view: View) {
        val showMySubscriptionItemsOnly = database.get(
            database.appKEY,
            database.showMySubscriptionItemsOnly,
            true
        )
        val sectionId = database.get(database.dataKEY, "sectionId", "")
        val branchId = database.get(database.dataKEY, "branchId", "")
        val subscriptionType = database.get(database.dataKEY, "subscriptionType", "")
        val fcOne = database.get(database.dataKEY, "firstChildItemOne", "")
        val fcTwo = database.get(database.dataKEY, "firstChildItemTwo", "")
        val fcThree = database.get(database.dataKEY, "firstChildItemThree", "")
        val fcFour = database.get(database.dataKEY, "firstChildItemFour", "")

        // The subjects block is visible only when sectionId, branchId and subscriptionType are all
        // non-empty; the listener below is attached either way.
        if (sectionId != "" && branchId != "" && subscriptionType != "") {
            view.findViewById<LinearLayout>(R.id.subjectsLayout)
                .visibility = View.VISIBLE
        } else {
            view.findViewById<LinearLayout>(R.id.subjectsLayout)
                .visibility = View.GONE
        }
        // The shimmer is stopped only inside the exists branch of the listener, so a missing node
        // leaves it running.
        view.findViewById<ShimmerFrameLayout>(
            R.id.HomeSectionsShimmer
        ).visibility = View.VISIBLE
        view.findViewById<ShimmerFrameLayout>(
            R.id.HomeSectionsShimmer
        ).startShimmer()

        view.findViewById<RecyclerView>(R.id.recyclerviewSubjects).adapter =
            firstChildAdapter
        // Navigation passes the section and branch captured at this run together with the tapped
        // row's id and name.
        firstChildAdapter.setOnItemClickListener { item, _ ->
            val row = item as SectionRow
            val bundle = bundleOf(
                "sectionId" to sectionId,
                "branchId" to branchId,
                "FirstChildId" to row.sectionInfo.id,
                "FirstChildName" to row.sectionInfo.name
            )
            (requireActivity() as MainActivity).navController.navigate(
                R.id.firstChildFragment, bundle,
                navOptions {
                    anim {
                        enter = R.anim.modal_in
                        exit = R.anim.modal_out
                        popEnter = R.anim.modal_in
                        popExit = R.anim.modal_out
                    }
                })
        }

        // This method runs again after every subscription change. Each run removes the listener of
        // the previous run before attaching its own.
        firstChildAdapter.clear()
        // Path: sections/{sectionId}/branches/{branchId}/FirstChild.
        val fcReference =
            FirebaseDatabase.getInstance().reference.child("sections").child(sectionId)
                .child("branches").child(branchId).child("FirstChild")

        // Detaches the listener from the previous run, so two runs never fill the adapter at the
        // same time.
        fcListener?.let { fcRef?.removeEventListener(it) }
        fcRef = fcReference
        fcListener = fcReference.addValueEventListener(
            object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    if (snapshot.exists()) {
                        // Clears on every update so that repeated snapshots rebuild the list
                        // instead of appending duplicates.
                        firstChildAdapter.clear()
                        for (sc in snapshot.children) {
                            if (sc != null) {
                                // Each child must have an info node that maps to SectionInfo;
                                // otherwise !! throws inside the callback.
                                val sectionInfo =
                                    sc.child("info").getValue(SectionInfo::class.java)!!
                                // Filter: with the flag off, every child is added. With it on,
                                // AllItems adds every child, and Custom adds only ids equal to one
                                // of the four stored slots. Any other type, including none, adds
                                // nothing. For example, Custom with stored slots "a" and "c" keeps
                                // children "a" and "c" and drops "b".
                                if (showMySubscriptionItemsOnly) {
                                    if (subscriptionType == "AllItems") {
                                        // requireContext() throws when the fragment is detached;
                                        // the row is then logged and skipped.
                                        try {
                                            firstChildAdapter.add(
                                                SectionRow(
                                                    sectionInfo = sectionInfo,
                                                    context = requireContext()
                                                )
                                            )
                                        } catch (e: Exception) {
                                            Log.e("loadFirstChildItems", e.message.toString())
                                        }
                                    } else if (subscriptionType == "Custom") {
                                        if (sectionInfo.id == fcOne || sectionInfo.id == fcTwo || sectionInfo.id == fcThree || sectionInfo.id == fcFour) {
                                            try {
                                                firstChildAdapter.add(
                                                    SectionRow(
                                                        sectionInfo = sectionInfo,
                                                        context = requireContext()
                                                    )
                                                )
                                            } catch (e: Exception) {
                                                Log.e("loadFirstChildItems", e.message.toString())
                                            }
                                        }
                                    }
                                } else {
                                    try {
                                        firstChildAdapter.add(
                                            SectionRow(
                                                sectionInfo = sectionInfo,
                                                context = requireContext()
                                            )
                                        )
                                    } catch (e: Exception) {
                                        Log.e("loadFirstChildItems", e.message.toString())
                                    }
                                }
                            }
                        }
                        // Hidden after the first snapshot that exists, whether or not any rows
                        // passed the filter.
                        view.findViewById<ShimmerFrameLayout>(
                            R.id.HomeSectionsShimmer
                        ).visibility = View.GONE
                        view.findViewById<ShimmerFrameLayout>(
                            R.id.HomeSectionsShimmer
                        ).stopShimmer()
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                }
            })
    }

    /**
     * Hides the sections block when the user has a stored section and branch and the flag (default
     * true) is set; otherwise it shows the block and loads it. Hiding does not detach a sections
     * listener attached by an earlier run.
     */
    fun handleLoadSections(view: View) {
        val sectionId = database.get(database.dataKEY, "sectionId", "")
        val branchId = database.get(database.dataKEY, "branchId", "")
        val hideSectionsItemsForSubscribeUsers = database.get(
            database.appKEY,
            database.hideSectionsHomeWhenSubscribed,
            true
        )
        if (sectionId != "" && branchId != "" && hideSectionsItemsForSubscribeUsers) {
            view.findViewById<LinearLayout>(R.id.sectionsLayout)
                .visibility = View.GONE
        } else {
            view.findViewById<LinearLayout>(R.id.sectionsLayout)
                .visibility = View.VISIBLE
            loadSectionsItems(view)
        }
    }

    /**
     * Listens on the whole sections node; each child's info becomes a row. A tap opens
     * branchesFragment with that section's id and name.
     */
    private fun loadSectionsItems(view: View) {
        view.findViewById<LinearLayout>(R.id.sectionsLayout)
            .visibility = View.VISIBLE
        view.findViewById<RecyclerView>(R.id.recyclerviewSections).adapter =
            sectionAdapter
        sectionAdapter.setOnItemClickListener { item, _ ->
            val row = item as SectionRow
            val bundle = bundleOf(
                "sectionId" to row.sectionInfo.id,
                "sectionName" to row.sectionInfo.name
            )
            (requireActivity() as MainActivity).navController.navigate(
                R.id.branchesFragment, bundle,
                navOptions {
                    anim {
                        enter = R.anim.modal_in
                        exit = R.anim.modal_out
                        popEnter = R.anim.modal_in
                        popExit = R.anim.modal_out
                    }
                })
        }
        // Emptied before the new listener's first snapshot arrives, so stale rows are not shown
        // while it loads.
        sectionAdapter.clear()
        val sectionsReference =
            FirebaseDatabase.getInstance().reference.child("sections")

        // Detaches the previous run's listener, since handleLoadSections is called again after
        // every subscription change.
        sectionsListener?.let { sectionsRef?.removeEventListener(it) }
        sectionsRef = sectionsReference
        sectionsListener = sectionsReference.addValueEventListener(
            object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    if (snapshot.exists()) {
                        // Rebuilt from scratch on every update, so removed sections disappear and
                        // repeated snapshots do not duplicate rows.
                        sectionAdapter.clear()
                        for (sc in snapshot.children) {
                            if (sc != null) {
                                val sectionInfo =
                                    sc.child("info").getValue(SectionInfo::class.java)!!
                                try {
                                    sectionAdapter.add(
                                        SectionRow(
                                            sectionInfo = sectionInfo,
                                            context = requireContext()
                                        )
                                    )
                                } catch (e: Exception) {
                                    Log.e("loadFirstChildItems", e.message.toString())
                                }
                            }
                        }

                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                }
            })
    }


    /**
     * A signed-out user returns early, leaving the stored subscription fields as they are.
     */
    private fun getUserSubscription(view: View) {
        if (FirebaseAuth.getInstance().currentUser == null) return
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val databaseReferenceRef =
            FirebaseDatabase.getInstance().reference
                .child("subscriptions")
                .child("users")
                .child(uid)
                .child("activeCode")
        // Keeps the activeCode node synced locally, so the user's code is available from the cache
        // while offline.
        databaseReferenceRef.keepSynced(true)
        // Persistent, so a change to the user's activeCode repeats the whole lookup, replacing the
        // previous one. The stored value is used as the key under AllCodes; an empty one is no code.
        activeCodeListener?.let { activeCodeRef?.removeEventListener(it) }
        activeCodeRef = databaseReferenceRef
        activeCodeListener = databaseReferenceRef.addValueEventListener(object :
            ValueEventListener {
            override fun onDataChange(dataSnapshot1: DataSnapshot) {
                // Detaches the old code's listener before looking at the new value, so clearing
                // activeCode also stops watching the previous code.
                codeListener?.let { codeRef?.removeEventListener(it) }
                // For example, an activeCode value "X" attaches a listener at
                // subscriptions/AllCodes/X.
                if (dataSnapshot1.exists() && dataSnapshot1.value.toString() != "") {

                    val databaseReferenceLoadSubscription =
                        FirebaseDatabase.getInstance().reference
                            .child("subscriptions")
                            .child("AllCodes")
                            .child(dataSnapshot1.value.toString())
                    codeRef = databaseReferenceLoadSubscription
                    codeListener = databaseReferenceLoadSubscription.addValueEventListener(object :
                        ValueEventListener {
                        override fun onDataChange(dataSnapshot2: DataSnapshot) {
                            if (dataSnapshot2.exists()) {
                                // The code node must map to SubscriptionInformation, or !! throws.
                                val info =
                                    dataSnapshot2.getValue(SubscriptionInformation::class.java)!!

                                // A code linked to another user is dropped locally and remotely
                                if (info.linkedToUser != "none" && info.linkedToUser != uid) {
                                    clearSubscriptionInfo()
                                    // Writing an empty activeCode fires the outer listener again;
                                    // it detaches this code listener and, seeing the empty value,
                                    // attaches none.
                                    databaseReferenceRef.setValue("")
                                    // Reruns with the cleared fields: the subjects block is hidden
                                    // and the sections block becomes visible.
                                    loadFirstChildItems(view)
                                    handleLoadSections(view)
                                } else {
                                    // Saved before the reruns because both loaders read the stored
                                    // fields synchronously at their start.
                                    saveSubscriptionInfo(info)

                                    loadFirstChildItems(view)
                                    handleLoadSections(view)
                                }
                            } else {
                                // A code that no longer exists is handled the same way as a code
                                // linked to another user.
                                clearSubscriptionInfo()
                                databaseReferenceRef.setValue("")
                                loadFirstChildItems(view)
                                handleLoadSections(view)
                            }
                        }

                        override fun onCancelled(databaseError: DatabaseError) {
                        }
                    })

                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
            }

        })
    }

    /**
     * Writes the subscription fields for the two known types. AllItems leaves the four first-child
     * slots untouched, and loadFirstChildItems does not read them for that type. Any other type
     * writes nothing, so the previously stored fields remain.
     */
    fun saveSubscriptionInfo(info: SubscriptionInformation) {
        if (info.subscriptionType == "AllItems") {
            database.set(
                database.dataKEY,
                "code",
                info.code
            )
            database.set(
                database.dataKEY,
                "subscriptionType",
                "AllItems"
            )
            database.set(
                database.dataKEY,
                "sectionId",
                info.sectionId
            )
            database.set(
                database.dataKEY,
                "branchId",
                info.branchId
            )
        } else if (info.subscriptionType == "Custom") {
            database.set(
                database.dataKEY,
                "code",
                info.code
            )
            database.set(
                database.dataKEY,
                "subscriptionType",
                "Custom"
            )
            database.set(
                database.dataKEY,
                "sectionId",
                info.sectionId
            )
            database.set(
                database.dataKEY,
                "branchId",
                info.branchId
            )
            database.set(
                database.dataKEY,
                "firstChildItemOne",
                info.firstChildItemOne
            )
            database.set(
                database.dataKEY,
                "firstChildItemTwo",
                info.firstChildItemTwo
            )
            database.set(
                database.dataKEY,
                "firstChildItemThree",
                info.firstChildItemThree
            )
            database.set(
                database.dataKEY,
                "firstChildItemFour",
                info.firstChildItemFour
            )
        }
    }

    /**
     * Resets all eight fields to empty. loadFirstChildItems then hides the subjects block, and
     * with the subscription-only flag on it adds no rows.
     */
    fun clearSubscriptionInfo() {
        database.set(
            database.dataKEY,
            "code",
            ""
        )
        database.set(
            database.dataKEY,
            "subscriptionType",
            ""
        )
        database.set(
            database.dataKEY,
            "sectionId",
            ""
        )
        database.set(
            database.dataKEY,
            "branchId",
            ""
        )
        database.set(
            database.dataKEY,
            "firstChildItemOne",
            ""
        )
        database.set(
            database.dataKEY,
            "firstChildItemTwo",
            ""
        )
        database.set(
            database.dataKEY,
            "firstChildItemThree",
            ""
        )
        database.set(
            database.dataKEY,
            "firstChildItemFour",
            ""
        )
    }
}
