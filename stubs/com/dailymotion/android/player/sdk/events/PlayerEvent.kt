// Stand-in for the Dailymotion Android player SDK (not served): player events and the factory that names them.
package com.dailymotion.android.player.sdk.events

/** An event reported by the player page: its [name] and its raw [payload] text, if any. */
open class PlayerEvent(val name: String, val payload: String?)

/** The player API is ready to take commands. */
class ApiReadyEvent(payload: String?) : PlayerEvent(PlayerEventFactory.API_READY, payload)

/** An ad started playing. */
class AdPlayEvent(payload: String?) : PlayerEvent(PlayerEventFactory.AD_PLAY, payload)

/** An ad ended. */
class AdEndEvent(payload: String?) : PlayerEvent(PlayerEventFactory.AD_END, payload)

/** Turns an event name from the page into its event class; other names stay plain [PlayerEvent]s. */
object PlayerEventFactory {
    const val API_READY = "apiready"
    const val AD_PLAY = "ad_play"
    const val AD_END = "ad_end"

    fun createEvent(name: String, payload: String?): PlayerEvent = when (name) {
        API_READY -> ApiReadyEvent(payload)
        AD_PLAY -> AdPlayEvent(payload)
        AD_END -> AdEndEvent(payload)
        else -> PlayerEvent(name, payload)
    }
}
