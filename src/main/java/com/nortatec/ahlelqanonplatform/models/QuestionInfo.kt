package com.nortatec.ahlelqanonplatform.models

/**
 * One quiz question read from quizzes/<quizId>/content/<id>. Up to six answers; an empty answer is
 * hidden. correctAnswer is the number (1 to 6) of the right answer. comment is an optional note
 * shown after checking; empty means none.
 */
class QuestionInfo(val id: String, val text: String, val answer1: String, val answer2: String,
                   val answer3: String, val answer4: String, val answer5: String,
                   val answer6: String, val comment: String, val correctAnswer: Int) {
    /**
     * The no-argument form has empty strings and correctAnswer 0, which matches no answer.
     */
    constructor() : this("", "", "", "", "", "", "", "", "", 0)
}
