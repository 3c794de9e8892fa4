package com.nortatec.ahlelqanonplatform.models

import android.os.Parcel
import android.os.Parcelable

/**
 * One advertisement read from advertisement/<key>. text is the body shown under the title, photoUri
 * the picture and advLink the address the ad dialog opens.
 */
class ADInformation(val title: String, val text: String, val photoUri: String,
                    val advLink: String) : Parcelable {
    /**
     * The no-argument form gives an ad with every field empty.
     */
    constructor() : this("", "", "", "")

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            dest.writeString(title)
            dest.writeString(text)
            dest.writeString(photoUri)
            dest.writeString(advLink)
        }
    }

    companion object CREATOR : Parcelable.Creator<ADInformation> {
        override fun createFromParcel(source: Parcel): ADInformation {
            // Four strings in the order writeToParcel uses. A null string throws at !!.
            return ADInformation(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<ADInformation?> {
            return arrayOfNulls(size)
        }
    }
}
