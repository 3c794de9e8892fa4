package com.nortatec.ahlelqanonplatform.models

/**
 * A subscription code read from subscriptions/AllCodes/<code>. subscriptionType is "AllItems" (the
 * whole branch) or "Custom" (only the four firstChildItem ids). linkedToUser is "none" until a user
 * activates the code, then that user's uid.
 */
class SubscriptionInformation(val code: String, val subscriptionType: String,
                              val sectionId: String, val branchId: String,
                              val firstChildItemOne: String, val firstChildItemTwo: String,
                              val firstChildItemThree: String, val firstChildItemFour: String,
                              val linkedToUser: String) {
    /**
     * The no-argument form is an unlinked code ("none") with every other field empty.
     */
    constructor() : this("", "", "", "", "", "", "", "", "none")
}
