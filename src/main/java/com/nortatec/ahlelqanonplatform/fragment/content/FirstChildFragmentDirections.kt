/*
 * Gives a NavDirections factory for the first-child-to-second-child action; the private
 * constructor leaves only the companion usable.
 */
package com.nortatec.ahlelqanonplatform.fragment.content

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.nortatec.ahlelqanonplatform.R

class FirstChildFragmentDirections private constructor() {
  companion object {
    fun actionFirstChildFragmentToSecondChildFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_firstChildFragment_to_secondChildFragment)
  }
}
