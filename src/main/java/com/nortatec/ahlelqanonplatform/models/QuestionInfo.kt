package com.nortatec.ahlelqanonplatform.models

import android.os.Parcel
import android.os.Parcelable

/**
 * One quiz question read from quizzes/<quizId>/content/<id>. Up to six answers; an empty answer is
 * hidden. correctAnswer is the number (1 to 6) of the right answer. comment is an optional note
 * shown after checking; empty means none.
 */
class QuestionInfo(val id: String, val text: String, val answer1: String, val answer2: String,
                   val answer3: String, val answer4: String, val answer5: String,
                   val answer6: String, val comment: String, val correctAnswer: Int) :
    Parcelable {
    /**
     * The no-argument form has empty strings and correctAnswer 0, which matches no answer.
     */
    constructor() : this("", "", "", "", "", "", "", "", "", 0)

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Nine strings, then the correct answer as an int.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            dest.writeString(id)
            dest.writeString(text)
            dest.writeString(answer1)
            dest.writeString(answer2)
            dest.writeString(answer3)
            dest.writeString(answer4)
            dest.writeString(answer5)
            dest.writeString(answer6)
            dest.writeString(comment)
            dest.writeInt(correctAnswer)
        }
    }

    companion object CREATOR : Parcelable.Creator<QuestionInfo> {
        override fun createFromParcel(source: Parcel): QuestionInfo {
            return QuestionInfo(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
            )
        }

        override fun newArray(size: Int): Array<QuestionInfo?> {
            return arrayOfNulls(size)
        }
    }
}
