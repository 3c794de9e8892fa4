package com.nortatec.ahlelqanonplatform.models

import android.os.Parcel
import android.os.Parcelable

class UserInformation(val deviceId: String, val fullName: String,val gender:Int,
                      val governorate: Int, val phoneNumber: String,
                      val profileImageUrl: String, val timeStamp: Long, val uid: String) :
    Parcelable {
    /**
     * The no-argument defaults differ by field: profileImageUrl is "0" rather than empty, and
     * timeStamp is -1.
     */
    constructor() : this("", "",0, 0,
        "", "0", -1, "")

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The layout is two strings, two ints, two strings, a long, then a string. A new field must go
     * at the same position here and in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            dest.writeString(deviceId)
            dest.writeString(fullName)
            dest.writeInt(gender)
            dest.writeInt(governorate)
            dest.writeString(phoneNumber)
            dest.writeString(profileImageUrl)
            dest.writeLong(timeStamp)
            dest.writeString(uid)
        }
    }

    companion object CREATOR : Parcelable.Creator<UserInformation> {
        override fun createFromParcel(source: Parcel): UserInformation {
            // Any string written as null makes !! throw, so every string field must be set before
            // parceling.
            return UserInformation(
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readLong(),
                source.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<UserInformation?> {
            return arrayOfNulls(size)
        }
    }
}
