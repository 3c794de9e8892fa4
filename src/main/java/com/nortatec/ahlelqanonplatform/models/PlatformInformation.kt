package com.nortatec.ahlelqanonplatform.models

/**
 * The about-page data read from /info/platformInfo. whatsappNumber holds a whole link (e.g.
 * https://wa.me/+20...), which the about page opens as it is; phoneNumber is stored without "+2".
 */
class PlatformInformation(val aboutText: String, val facebookLink: String,
                          val whatsappNumber: String, val telegramLink: String,
                          val phoneNumber: String) {
    /**
     * The no-argument form leaves every field empty.
     */
    constructor() : this("", "", "", "", "")
}
