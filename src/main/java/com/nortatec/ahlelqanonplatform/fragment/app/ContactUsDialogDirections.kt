/*
 * Gives the contact dialog one argument-free navigation action, to the chat log screen, built from
 * its generated action id.
 */
package com.nortatec.ahlelqanonplatform.fragment.app

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.nortatec.ahlelqanonplatform.R

class ContactUsDialogDirections private constructor() {
    companion object {
        fun actionContactUsDialogToChatLogFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_contactUsDialog_to_chatLogFragment)
    }
}
