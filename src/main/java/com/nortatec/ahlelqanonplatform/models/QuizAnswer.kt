package com.nortatec.ahlelqanonplatform.models

import android.os.Parcel
import android.os.Parcelable

/**
 * One checked answer of a quiz run: the question id, the time it was checked (milliseconds since
 * the epoch) and the selected answer number (1 to 6, 0 when none matched).
 */
class QuizAnswer(val questionId: String, val time: Long, val selected: Int) : Parcelable {
    /**
     * The no-argument form has an empty question id, time -1 and no selection.
     */
    constructor() : this("", -1, 0)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            dest.writeString(questionId)
            dest.writeLong(time)
            dest.writeInt(selected)
        }
    }

    companion object CREATOR : Parcelable.Creator<QuizAnswer> {
        override fun createFromParcel(source: Parcel): QuizAnswer {
            // A string, a long, then an int, the order writeToParcel uses.
            return QuizAnswer(
                source.readString()!!,
                source.readLong(),
                source.readInt(),
            )
        }

        override fun newArray(size: Int): Array<QuizAnswer?> {
            return arrayOfNulls(size)
        }
    }
}
