/*
 * Holds the string keys the app uses for database paths and fields, gathered as compile-time
 * constants in one companion object so every caller spells a key the same way. In each constant
 * the value matches its name exactly. Callers join keys into paths: AboutPlatformFragment reads
 * "/" + info + "/" + platformInfo, which gives "/info/platformInfo". The comment headings group
 * the keys by feature, and nothing in the code enforces those groups.
 */
package com.nortatec.ahlelqanonplatform.database

/**
 * Only the companion object is used, so callers write Values.key and never create an instance.
 */
class Values {
    /**
     * A const val is inlined at each use site at compile time, so changing a value here changes
     * every path built from it once the app is rebuilt.
     */
    companion object{
        //general
        const val reacts = "reacts"
        const val normalText = "normalText"
        const val replayText = "replayText"
        const val deviceId = "deviceId"
        const val sectionId = "sectionId"
        const val sectionName = "sectionName"
        const val photoUri = "photoUri"
        const val photoUrl = "photoUrl"
        const val timeStamp = "timeStamp"
        const val messageAble = "messageAble"
        const val myPhotoUrl = "myPhotoUrl"
        const val time = "time"
        const val bio = "bio"
        const val gender = "gender"
        const val profileImageUrl = "profileImageUrl"
        const val phoneNumber = "phoneNumber"
        const val uid = "uid"
        const val update = "update"
        const val advertisement = "advertisement"
        const val platformInfo = "platformInfo"
        const val info = "info"
        const val admin = "admin"
        const val appOpenLog = "appOpenLog"
        const val platformTeam = "platformTeam"
        const val none = "none"
        /**
         * Keys are case-sensitive, so "content" here and "Content" under notifications name two
         * different keys.
         */
        const val content = "content"
        const val link = "link"
        const val online = "online"
        const val name = "name"
        //(branches/sections and courses/content)
        const val branches = "branches"
        const val sections = "sections"
        const val watchedByUsers = "watchedByUsers"
        const val openedByUsers = "openedByUsers"
        const val branchId = "branchId"
        const val branchName = "branchName"
        const val youtube = "youtube"
        const val dailymotion = "dailymotion"
        const val vimeo = "vimeo"
        //quizzes
        const val quizzes = "quizzes"
        const val quizId = "quizId"
        const val title = "title"
        const val totalQuestions = "totalQuestions"
        /**
         * These capitalised keys keep their exact casing as stored; lowercasing them would point
         * at different nodes.
         */
        const val AllItems = "AllItems"
        const val FirstChild = "FirstChild"
        const val FirstChildName = "FirstChildName"
        const val FirstChildId = "FirstChildId"
        const val SecondChild = "SecondChild"
        const val SecondChildName = "SecondChildName"
        const val SecondChildId = "SecondChildId"
        const val MediaName = "MediaName"
        const val MediaId = "MediaId"
        //notifications
        const val messages = "messages"
        const val latestMessage = "latestMessage"
        /**
         * Custom and Content are separate from the lowercase custom-less keys above and must not
         * be merged with them.
         */
        const val Custom = "Custom"
        const val Content = "Content"
        const val quick = "quick"
        //players notes
        const val savedMediaItems = "savedMediaItems"
        //registration
        const val AllCodes = "AllCodes"
        const val codes = "codes"
        const val activeCode = "activeCode"
        const val code = "code"
        const val subscriptions = "subscriptions"
        const val firstChildItemOne = "firstChildItemOne"
        const val firstChildItemTwo = "firstChildItemTwo"
        const val firstChildItemThree = "firstChildItemThree"
        const val firstChildItemFour = "firstChildItemFour"
        const val subject = "subject"
        const val subscriptionType = "subscriptionType"
        const val linkedToUser = "linkedToUser"
        const val fullName = "fullName"
        const val governorate = "governorate"
        const val chatLog = "chatLog"
        const val users = "users"
        const val managers = "managers"
        //result dialog
        const val result = "result"
        const val totalCorrect = "totalCorrect"
        const val totalAnswered = "totalAnswered"
    }
}
