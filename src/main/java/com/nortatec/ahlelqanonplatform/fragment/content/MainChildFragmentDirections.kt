/*
 * Builds the navigation action from the main child screen to the first child screen; the private
 * constructor leaves only the companion function.
 */
package com.nortatec.ahlelqanonplatform.fragment.content

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.nortatec.ahlelqanonplatform.R

class MainChildFragmentDirections private constructor() {
    companion object {
        fun actionMainChildFragmentToFirstChildFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_mainChildFragment_to_firstChildFragment)
    }
}
