package com.nortatec.ahlelqanonplatform.models

/**
 * The published release read from info/update. verCode is the version code of that release,
 * comparable with the installed app's long version code. force true means the update is required:
 * only forceLink is offered then.
 */
class UpdateInformation(val lastUpdateDate: String, val verCode: Long, val text: String,
                        val googlePlayLink: String, val appGalleryLink: String,
                        val forceLink: String, val force: Boolean) {
    /**
     * The no-argument form is an optional update with version code 0 and empty strings.
     */
    constructor() : this("", 0, "", "", "", "", false)
}
