package com.nortatec.ahlelqanonplatform.models

import android.os.Parcel
import android.os.Parcelable

/**
 * One chat message, stored under info/messages/<toId>/chatLog/<fromId>/<id> and copied to
 * latestMessage/<fromId>. It is written as an object, so its getters name the stored keys: id, text,
 * fromId, toId, timestamp, read, type and replayedToId.
 * type is "normalText" or "replayText"; for a reply, replayedToId is the id of the quoted message,
 * otherwise it is empty.
 */
class ChatMessage(val id: String, val text: String, val fromId: String, val toId: String,
                  val timestamp: Long, val read: Boolean, val type: String,
                  val replayedToId: String) : Parcelable {
    /**
     * The no-argument form is an unread "normalText" message with empty strings and timestamp -1.
     */
    constructor() : this("", "", "", "", -1, false, "normalText", "")

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Four strings, a long, the read flag as an int, then two strings. createFromParcel reads them
     * back in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            dest.writeString(id)
            dest.writeString(text)
            dest.writeString(fromId)
            dest.writeString(toId)
            dest.writeLong(timestamp)
            dest.writeInt(if (read) 1 else 0)
            dest.writeString(type)
            dest.writeString(replayedToId)
        }
    }

    companion object CREATOR : Parcelable.Creator<ChatMessage> {
        override fun createFromParcel(source: Parcel): ChatMessage {
            return ChatMessage(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readLong(),
                source.readInt() == 1,
                source.readString()!!,
                source.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<ChatMessage?> {
            return arrayOfNulls(size)
        }
    }
}
