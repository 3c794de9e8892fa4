package com.nortatec.ahlelqanonplatform.activity

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

/**
 * The NavController of the NavHostFragment that this activity hosts under [navHostId]
 * (MainActivity's R.id.nav_host_fragment). The host is looked up in the fragment manager, so this
 * works from onCreate on, even before the host's view is attached.
 */
fun FragmentActivity.navController(@IdRes navHostId: Int): NavController =
    (supportFragmentManager.findFragmentById(navHostId) as NavHostFragment).navController
