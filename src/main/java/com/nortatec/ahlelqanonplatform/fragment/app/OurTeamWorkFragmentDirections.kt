/*
 * Supplies the argument-free navigation action from the team screen to the image viewer; the
 * private constructor leaves the companion function as the only entry.
 */
package com.nortatec.ahlelqanonplatform.fragment.app

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.nortatec.ahlelqanonplatform.R

class OurTeamWorkFragmentDirections private constructor() {
    companion object {
        fun actionOurTeamWorkFragmentToViewImgFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_ourTeamWorkFragment_to_ViewImgFragment)
    }
}
