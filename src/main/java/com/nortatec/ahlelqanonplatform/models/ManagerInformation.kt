package com.nortatec.ahlelqanonplatform.models

import android.os.Parcel
import android.os.Parcelable

/**
 * A platform manager read from managers/<key>. Only managers with messageAble true can be chatted
 * with; admin is passed on to the chat screen as it is stored.
 */
class ManagerInformation(val uid: String, val messageAble: Boolean, val fullName: String,
                         val bio: String, val admin: String, val photoUri: String) : Parcelable {
    /**
     * The no-argument form gives a manager that cannot be messaged, with every string empty.
     */
    constructor() : this("", false, "", "", "", "")

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            dest.writeString(uid)
            dest.writeInt(if (messageAble) 1 else 0)
            dest.writeString(fullName)
            dest.writeString(bio)
            dest.writeString(admin)
            dest.writeString(photoUri)
        }
    }

    companion object CREATOR : Parcelable.Creator<ManagerInformation> {
        override fun createFromParcel(source: Parcel): ManagerInformation {
            // A string, the messageAble flag as an int, then four strings, as writeToParcel writes
            // them.
            return ManagerInformation(
                source.readString()!!,
                source.readInt() == 1,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<ManagerInformation?> {
            return arrayOfNulls(size)
        }
    }
}
