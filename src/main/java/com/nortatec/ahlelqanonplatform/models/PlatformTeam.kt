package com.nortatec.ahlelqanonplatform.models

import android.os.Parcel
import android.os.Parcelable

/**
 * One team member read from info/platformTeam/<id>. id must equal the node key, because the likes
 * are written under info/platformTeam/<id>/reacts. The numbers are stored without the "+2" prefix.
 */
class PlatformTeam(val id: String, val photoUri: String, val name: String, val text: String,
                   val facebookLink: String, val whatsappNumber: String,
                   val telegramLink: String, val phoneNumber: String) : Parcelable {
    /**
     * The no-argument form leaves every field empty.
     */
    constructor() : this("", "", "", "", "", "", "", "")

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            dest.writeString(id)
            dest.writeString(photoUri)
            dest.writeString(name)
            dest.writeString(text)
            dest.writeString(facebookLink)
            dest.writeString(whatsappNumber)
            dest.writeString(telegramLink)
            dest.writeString(phoneNumber)
        }
    }

    companion object CREATOR : Parcelable.Creator<PlatformTeam> {
        override fun createFromParcel(source: Parcel): PlatformTeam {
            // Eight strings in the order writeToParcel uses. A null string throws at !!.
            return PlatformTeam(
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

        override fun newArray(size: Int): Array<PlatformTeam?> {
            return arrayOfNulls(size)
        }
    }
}
