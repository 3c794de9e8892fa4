package com.nortatec.ahlelqanonplatform.models

import android.os.Parcel
import android.os.Parcelable

/**
 * One lesson read from .../SecondChild/<id>/Content/<mediaId>.
 * videoType is "online", "youtube", "vimeo" or "dailymotion". For the hosted types videoLink holds
 * the bare video id, for "online" the file address. pdfLink is empty when the lesson has no PDF.
 * The node's other children (quiz, watchedByUsers, reacts) are read as raw values, not mapped here.
 */
class MediaInformation(val id: String, val name: String, val free: Boolean, val active: Boolean,
                       val videoType: String, val videoLink: String, val timestamp: Long,
                       val pdfLink: String, val quickInfo: String, val moreInfo: String) :
    Parcelable {
    /**
     * The no-argument form is a prepaid, inactive lesson with empty strings and timestamp -1.
     */
    constructor() : this("", "", false, false, "", "", -1, "", "", "")

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two strings, the two flags as ints, two strings, a long, then three strings.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            dest.writeString(id)
            dest.writeString(name)
            dest.writeInt(if (free) 1 else 0)
            dest.writeInt(if (active) 1 else 0)
            dest.writeString(videoType)
            dest.writeString(videoLink)
            dest.writeLong(timestamp)
            dest.writeString(pdfLink)
            dest.writeString(quickInfo)
            dest.writeString(moreInfo)
        }
    }

    companion object CREATOR : Parcelable.Creator<MediaInformation> {
        override fun createFromParcel(source: Parcel): MediaInformation {
            return MediaInformation(
                source.readString()!!,
                source.readString()!!,
                source.readInt() == 1,
                source.readInt() == 1,
                source.readString()!!,
                source.readString()!!,
                source.readLong(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<MediaInformation?> {
            return arrayOfNulls(size)
        }
    }
}
