package com.nortatec.ahlelqanonplatform.models

/**
 * A platform manager read from managers/<key>. Only managers with messageAble true can be chatted
 * with; admin is passed on to the chat screen as it is stored.
 */
class ManagerInformation(val uid: String, val messageAble: Boolean, val fullName: String,
                         val bio: String, val admin: String, val photoUri: String) {
    /**
     * The no-argument form gives a manager that cannot be messaged, with every string empty.
     */
    constructor() : this("", false, "", "", "", "")
}
