package com.nortatec.ahlelqanonplatform.models

/**
 * One chat message, stored under info/messages/<toId>/chatLog/<fromId>/<id> and copied to
 * latestMessage/<fromId>. It is written as an object, so its getters name the stored keys: id, text,
 * fromId, toId, timestamp, read, type and replayedToId.
 * type is "normalText" or "replayText"; for a reply, replayedToId is the id of the quoted message,
 * otherwise it is empty.
 */
class ChatMessage(val id: String, val text: String, val fromId: String, val toId: String,
                  val timestamp: Long, val read: Boolean, val type: String,
                  val replayedToId: String) {
    /**
     * The no-argument form is an unread "normalText" message with empty strings and timestamp -1.
     */
    constructor() : this("", "", "", "", -1, false, "normalText", "")
}
