package com.nortatec.ahlelqanonplatform.models

import android.os.Parcel
import android.os.Parcelable

/**
 * A quiz's header read from quizzes/<quizId>/info. id must equal <quizId>, because the run reads its
 * questions from quizzes/<id>/content. time is the quiz duration in minutes; quick marks a quick
 * quiz (right answers celebrated, wrong ones corrected at once).
 */
class QuizInfo(val id: String, val name: String, val quick: Boolean, val time: Long) :
    Parcelable {
    /**
     * The no-argument form is a normal quiz with empty id and name and a time of 0 minutes.
     */
    constructor() : this("", "", false, 0)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            dest.writeString(id)
            dest.writeString(name)
            dest.writeInt(if (quick) 1 else 0)
            dest.writeLong(time)
        }
    }

    companion object CREATOR : Parcelable.Creator<QuizInfo> {
        override fun createFromParcel(source: Parcel): QuizInfo {
            return QuizInfo(
                source.readString()!!,
                source.readString()!!,
                source.readInt() == 1,
                source.readLong(),
            )
        }

        override fun newArray(size: Int): Array<QuizInfo?> {
            return arrayOfNulls(size)
        }
    }
}
