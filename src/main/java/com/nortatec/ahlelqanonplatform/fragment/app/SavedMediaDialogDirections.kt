/*
 * Supplies the argument-free navigation action from the saved media bottom sheet to the media
 * viewer; the private constructor leaves the companion function as the only entry.
 */
package com.nortatec.ahlelqanonplatform.fragment.app

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.nortatec.ahlelqanonplatform.R

class SavedMediaDialogDirections private constructor() {
    companion object {
        fun actionSavedMediaDialogToViewMediaFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_savedMediaDialog_to_viewMediaFragment)
    }
}
