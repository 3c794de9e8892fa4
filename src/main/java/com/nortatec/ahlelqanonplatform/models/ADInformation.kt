package com.nortatec.ahlelqanonplatform.models

/**
 * One advertisement read from advertisement/<key>. text is the body shown under the title, photoUri
 * the picture and advLink the address the ad dialog opens.
 */
class ADInformation(val title: String, val text: String, val photoUri: String,
                    val advLink: String) {
    /**
     * The no-argument form gives an ad with every field empty.
     */
    constructor() : this("", "", "", "")
}
