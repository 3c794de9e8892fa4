/*
 * Builds the navigation action from the second child screen to the media view screen; the private
 * constructor leaves only the companion function.
 */
package com.nortatec.ahlelqanonplatform.fragment.content

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.nortatec.ahlelqanonplatform.R

class SecondChildFragmentDirections private constructor() {
    companion object {
        fun actionSecondChildFragmentToViewMediaFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_secondChildFragment_to_viewMediaFragment)
    }
}
