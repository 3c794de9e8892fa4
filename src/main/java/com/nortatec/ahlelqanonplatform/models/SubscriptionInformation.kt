package com.nortatec.ahlelqanonplatform.models

import android.os.Parcel
import android.os.Parcelable

/**
 * A subscription code read from subscriptions/AllCodes/<code>. subscriptionType is "AllItems" (the
 * whole branch) or "Custom" (only the four firstChildItem ids). linkedToUser is "none" until a user
 * activates the code, then that user's uid.
 */
class SubscriptionInformation(val code: String, val subscriptionType: String,
                              val sectionId: String, val branchId: String,
                              val firstChildItemOne: String, val firstChildItemTwo: String,
                              val firstChildItemThree: String, val firstChildItemFour: String,
                              val linkedToUser: String) : Parcelable {
    /**
     * The no-argument form is an unlinked code ("none") with every other field empty.
     */
    constructor() : this("", "", "", "", "", "", "", "", "none")

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            dest.writeString(code)
            dest.writeString(subscriptionType)
            dest.writeString(sectionId)
            dest.writeString(branchId)
            dest.writeString(firstChildItemOne)
            dest.writeString(firstChildItemTwo)
            dest.writeString(firstChildItemThree)
            dest.writeString(firstChildItemFour)
            dest.writeString(linkedToUser)
        }
    }

    companion object CREATOR : Parcelable.Creator<SubscriptionInformation> {
        override fun createFromParcel(source: Parcel): SubscriptionInformation {
            // Nine strings in the order writeToParcel uses. A null string throws at !!.
            return SubscriptionInformation(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<SubscriptionInformation?> {
            return arrayOfNulls(size)
        }
    }
}
