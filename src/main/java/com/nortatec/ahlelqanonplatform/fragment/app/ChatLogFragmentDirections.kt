/*
 * Gives the chat log screen one argument-free navigation action, to the picture viewer dialog,
 * built from its generated action id.
 */
package com.nortatec.ahlelqanonplatform.fragment.app

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.nortatec.ahlelqanonplatform.R

class ChatLogFragmentDirections private constructor() {
    companion object {
        fun actionChatLogFragmentToViewPicDialog(): NavDirections = ActionOnlyNavDirections(R.id.action_chatLogFragment_to_ViewPicDialog)
    }
}
