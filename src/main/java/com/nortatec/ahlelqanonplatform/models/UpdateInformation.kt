package com.nortatec.ahlelqanonplatform.models

import android.os.Parcel
import android.os.Parcelable

/**
 * The published release read from info/update. verCode is the version code of that release,
 * comparable with the installed app's long version code. force true means the update is required:
 * only forceLink is offered then.
 */
class UpdateInformation(val lastUpdateDate: String, val verCode: Long, val text: String,
                        val googlePlayLink: String, val appGalleryLink: String,
                        val forceLink: String, val force: Boolean) : Parcelable {
    /**
     * The no-argument form is an optional update with version code 0 and empty strings.
     */
    constructor() : this("", 0, "", "", "", "", false)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            dest.writeString(lastUpdateDate)
            dest.writeLong(verCode)
            dest.writeString(text)
            dest.writeString(googlePlayLink)
            dest.writeString(appGalleryLink)
            dest.writeString(forceLink)
            dest.writeInt(if (force) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<UpdateInformation> {
        override fun createFromParcel(source: Parcel): UpdateInformation {
            // A string, a long, four strings, then the force flag as an int.
            return UpdateInformation(
                source.readString()!!,
                source.readLong(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readInt() == 1,
            )
        }

        override fun newArray(size: Int): Array<UpdateInformation?> {
            return arrayOfNulls(size)
        }
    }
}
