package com.nortatec.ahlelqanonplatform.models

/**
 * One checked answer of a quiz run: the question id, the time it was checked (milliseconds since
 * the epoch) and the selected answer number (1 to 6, 0 when none matched).
 */
class QuizAnswer(val questionId: String, val time: Long, val selected: Int)
