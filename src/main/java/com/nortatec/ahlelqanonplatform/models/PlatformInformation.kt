package com.nortatec.ahlelqanonplatform.models

import android.os.Parcel
import android.os.Parcelable

/**
 * The about-page data read from /info/platformInfo. whatsappNumber holds a whole link (e.g.
 * https://wa.me/+20...), which the about page opens as it is; phoneNumber is stored without "+2".
 */
class PlatformInformation(val aboutText: String, val facebookLink: String,
                          val whatsappNumber: String, val telegramLink: String,
                          val phoneNumber: String) : Parcelable {
    /**
     * The no-argument form leaves every field empty.
     */
    constructor() : this("", "", "", "", "")

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            dest.writeString(aboutText)
            dest.writeString(facebookLink)
            dest.writeString(whatsappNumber)
            dest.writeString(telegramLink)
            dest.writeString(phoneNumber)
        }
    }

    companion object CREATOR : Parcelable.Creator<PlatformInformation> {
        override fun createFromParcel(source: Parcel): PlatformInformation {
            // Five strings in the order writeToParcel uses. A null string throws at !!.
            return PlatformInformation(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<PlatformInformation?> {
            return arrayOfNulls(size)
        }
    }
}
