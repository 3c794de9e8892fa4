/*
 * Lists the home screen's fourteen navigation actions as factory methods. Each method returns an
 * ActionOnlyNavDirections that carries only a generated action id and no arguments. Navigating
 * with one of these actions needs it to be defined from the current destination in the navigation
 * graph.
 */
package com.nortatec.ahlelqanonplatform.fragment.app

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.nortatec.ahlelqanonplatform.R

class HomeFragmentDirections private constructor() {
    companion object {
        /**
         * Each call builds a new object, and none of these methods can attach a bundle.
         */
        fun actionHomeFragmentToAboutPlatformFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_homeFragment_to_aboutPlatformFragment)
        fun actionHomeFragmentToMyIdFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_homeFragment_to_myIdFragment)
        fun actionHomeFragmentToOurTeamWorkFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_homeFragment_to_ourTeamWorkFragment)
        fun actionHomeFragmentToViewADFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_homeFragment_to_viewADFragment)
        fun actionHomeFragmentToCrashLogFragment2(): NavDirections = ActionOnlyNavDirections(R.id.action_homeFragment_to_crashLogFragment2)
        /**
         * Passes no arguments. ContactUsDialog's row click reads "myPhotoUrl" from its arguments
         * and falls back to an empty string when the key is absent.
         */
        fun actionHomeFragmentToContactUsDialog(): NavDirections = ActionOnlyNavDirections(R.id.action_homeFragment_to_contactUsDialog)
        /**
         * Opens the chat screen with no manager fields. ContactUsDialog instead reaches the same
         * screen by destination id, with a bundle holding uid, fullName, bio, admin, photoUri and
         * messageAble.
         */
        fun actionHomeFragmentToChatLogFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_homeFragment_to_chatLogFragment)
        fun actionHomeFragmentToViewPicDialog(): NavDirections = ActionOnlyNavDirections(R.id.action_homeFragment_to_ViewPicDialog)
        fun actionHomeFragmentToFirstChildFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_homeFragment_to_firstChildFragment)
        /**
         * Like the contact and crash log dialogs, the settings dialog is reached through an action
         * from home rather than by a bare destination id.
         */
        fun actionHomeFragmentToSettingsDialog(): NavDirections = ActionOnlyNavDirections(R.id.action_homeFragment_to_settingsDialog)
        fun actionHomeFragmentToBranchesFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_homeFragment_to_branchesFragment)
        fun actionHomeFragmentToMySubscriptionsFragment2(): NavDirections = ActionOnlyNavDirections(R.id.action_homeFragment_to_mySubscriptionsFragment2)
        fun actionHomeFragmentToSavedMediaDialog(): NavDirections = ActionOnlyNavDirections(R.id.action_homeFragment_to_savedMediaDialog)
        fun actionHomeFragmentToNotificationsFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_homeFragment_to_notificationsFragment)
    }
}
