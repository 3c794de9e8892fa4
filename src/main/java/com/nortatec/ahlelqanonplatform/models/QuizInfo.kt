package com.nortatec.ahlelqanonplatform.models

/**
 * A quiz's header read from quizzes/<quizId>/info. id must equal <quizId>, because the run reads its
 * questions from quizzes/<id>/content. time is the quiz duration in minutes; quick marks a quick
 * quiz (right answers celebrated, wrong ones corrected at once).
 */
class QuizInfo(val id: String, val name: String, val quick: Boolean, val time: Long) {
    /**
     * The no-argument form is a normal quiz with empty id and name and a time of 0 minutes.
     */
    constructor() : this("", "", false, 0)
}
