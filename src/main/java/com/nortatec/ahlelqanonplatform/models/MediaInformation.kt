package com.nortatec.ahlelqanonplatform.models

/**
 * One lesson read from .../SecondChild/<id>/Content/<mediaId>.
 * videoType is "online", "youtube", "vimeo" or "dailymotion". For the hosted types videoLink holds
 * the bare video id, for "online" the file address. pdfLink is empty when the lesson has no PDF.
 * The node's other children (quiz, watchedByUsers, reacts) are read as raw values, not mapped here.
 */
class MediaInformation(val id: String, val name: String, val free: Boolean, val active: Boolean,
                       val videoType: String, val videoLink: String, val timestamp: Long,
                       val pdfLink: String, val quickInfo: String, val moreInfo: String) {
    /**
     * The no-argument form is a prepaid, inactive lesson with empty strings and timestamp -1.
     */
    constructor() : this("", "", false, false, "", "", -1, "", "", "")
}
