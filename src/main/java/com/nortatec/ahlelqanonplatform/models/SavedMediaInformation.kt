package com.nortatec.ahlelqanonplatform.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Five ids carried as a Parcelable. writeToParcel and createFromParcel must list the fields in the
 * same order.
 */
class SavedMediaInformation(
    val sectionId: String,
    val branchId: String,
    val FirstChildId: String,
    val SecondChildId: String,
    val MediaId:String)
    :Parcelable{
    /**
     * The no-argument form gives an instance with every id empty.
     */
    constructor(): this("", "", "",
        "","")
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(sectionId)
            writeString(branchId)
            writeString(FirstChildId)
            writeString(SecondChildId)
            writeString(MediaId)
        }
    }
    companion object CREATOR : Parcelable.Creator<SavedMediaInformation> {
        override fun createFromParcel(source: Parcel): SavedMediaInformation {
            // Reads follow the write order. A string written as null makes !! throw here.
            return SavedMediaInformation(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
                )
        }

        override fun newArray(size: Int): Array<SavedMediaInformation?> {
            return arrayOfNulls(size)
        }
    }

}
