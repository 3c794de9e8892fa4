package com.nortatec.ahlelqanonplatform.localAssets

import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter
import java.util.concurrent.TimeUnit

/**
 * Ready-made konfetti parties for KonfettiView.start.
 */
object KonfettiPresets {

    /**
     * One burst of 100 pieces thrown in every direction from a little above the middle of the
     * view, slowing down as they fall.
     */
    fun explode(): List<Party> {
        return listOf(
            Party(
                speed = 0f,
                maxSpeed = 30f,
                damping = 0.9f,
                spread = 360,
                colors = listOf(0xfce18a, 0xff726d, 0xf4306d, 0xb48def),
                emitter = Emitter(100, TimeUnit.MILLISECONDS).max(100),
                position = Position.Relative(0.5, 0.3)
            )
        )
    }
}
