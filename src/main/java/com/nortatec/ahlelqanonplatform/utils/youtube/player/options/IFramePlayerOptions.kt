package com.nortatec.ahlelqanonplatform.utils.youtube.player.options

import org.json.JSONObject

/**
 * The playerVars handed to the IFrame player (see the IFrame API's player parameters). toString()
 * gives them as the JSON object that the player page injects.
 */
class IFramePlayerOptions private constructor(private val playerVars: JSONObject) {

    override fun toString(): String {
        return playerVars.toString()
    }

    class Builder {
        private val vars = JSONObject()

        init {
            vars.put("autoplay", 0)
            vars.put("controls", 1)
            vars.put("enablejsapi", 1)
            vars.put("fs", 0)
            vars.put("origin", ORIGIN)
            vars.put("rel", 0)
            vars.put("iv_load_policy", 3)
            vars.put("cc_load_policy", 0)
            vars.put("playsinline", 1)
            vars.put("modestbranding", 1)
        }

        /**
         * 0 hides YouTube's own controls, 1 shows them.
         */
        fun controls(controls: Int): Builder {
            vars.put("controls", controls)
            return this
        }

        /**
         * 0 limits related videos at the end to the same channel.
         */
        fun rel(rel: Int): Builder {
            vars.put("rel", rel)
            return this
        }

        /**
         * 1 shows video annotations, 3 hides them.
         */
        fun ivLoadPolicy(ivLoadPolicy: Int): Builder {
            vars.put("iv_load_policy", ivLoadPolicy)
            return this
        }

        /**
         * 1 shows captions by default.
         */
        fun ccLoadPolicy(ccLoadPolicy: Int): Builder {
            vars.put("cc_load_policy", ccLoadPolicy)
            return this
        }

        fun build(): IFramePlayerOptions {
            return IFramePlayerOptions(JSONObject(vars.toString()))
        }
    }

    companion object {
        /**
         * The page is loaded with this base URL, and the player must be told the same origin.
         */
        const val ORIGIN = "https://www.youtube.com"
    }
}
