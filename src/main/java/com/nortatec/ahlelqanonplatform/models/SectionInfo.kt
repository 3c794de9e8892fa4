package com.nortatec.ahlelqanonplatform.models

import android.os.Parcel
import android.os.Parcelable

class SectionInfo(val byUser: String, val id:String, val name: String
                  , val timestamp:Long) :Parcelable{
    /**
     * The no-argument form leaves the strings empty and the timestamp at -1.
     */
    constructor() : this( "","", "",-1)
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            dest.writeString(byUser)
            dest.writeString(id)
            dest.writeString(name)
            dest.writeLong(timestamp)
        }
    }

    companion object CREATOR : Parcelable.Creator<SectionInfo> {
        override fun createFromParcel(source: Parcel): SectionInfo {
            // Three strings then one long, the same order writeToParcel uses. A null string throws
            // at !!.
            return SectionInfo(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readLong(),
                )
        }
        override fun newArray(size: Int): Array<SectionInfo?> {
            return arrayOfNulls(size)
        }
    }
}
