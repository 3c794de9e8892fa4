package com.nortatec.ahlelqanonplatform.models

/**
 * One team member read from info/platformTeam/<id>. id must equal the node key, because the likes
 * are written under info/platformTeam/<id>/reacts. The numbers are stored without the "+2" prefix.
 */
class PlatformTeam(val id: String, val photoUri: String, val name: String, val text: String,
                   val facebookLink: String, val whatsappNumber: String,
                   val telegramLink: String, val phoneNumber: String) {
    /**
     * The no-argument form leaves every field empty.
     */
    constructor() : this("", "", "", "", "", "", "", "")
}
