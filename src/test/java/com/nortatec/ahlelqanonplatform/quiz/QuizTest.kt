/*
 * Drives QuizActivity under Robolectric on the sample quiz1, from its intro to its results. open
 * resets the data and overrides the quiz's quick flag and time limit, then launches with a quizId
 * extra. The small helpers tap views and idle the main looper after each click. They also read the
 * latest SweetAlert dialog, the snackbar, the vibrator shadow and the result TextViews found by
 * tag. answer picks an answer and checks it, and answerAll steps through questions with the next
 * button between picks.
 */
package com.nortatec.ahlelqanonplatform.quiz

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.firebase.database.FirebaseDatabase
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.TestApp
import com.nortatec.ahlelqanonplatform.activity.QuizActivity
import nl.dionsegijn.konfetti.xml.KonfettiView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import cn.pedant.SweetAlert.R as SR
import com.google.android.material.R as MR

/** Job 13: the sample quiz1 (3 questions of 2, 6 and 3 answers, the last with a comment; 5 minutes). */
@RunWith(RobolectricTestRunner::class)
class QuizTest {
    private lateinit var screen: ActivityController<QuizActivity>
    private val quiz get() = screen.get()
    private val radios = listOf(R.id.RBAnswer1, R.id.RBAnswer2, R.id.RBAnswer3, R.id.RBAnswer4, R.id.RBAnswer5, R.id.RBAnswer6)

    private fun open(quick: Boolean, id: String = "quiz1", minutes: Int = 5) {
        TestApp.reset(TestApp.sampleData)
        // These overrides always go to quiz1, even when id names another quiz. They are written
        // before the activity is built, so it reads the changed values.
        FirebaseDatabase.getInstance().getReference("quizzes/quiz1/info/quick").setValue(quick)
        FirebaseDatabase.getInstance().getReference("quizzes/quiz1/info/time").setValue(minutes)
        val intent = Intent(RuntimeEnvironment.getApplication(), QuizActivity::class.java).putExtra("quizId", id)
        screen = Robolectric.buildActivity(QuizActivity::class.java, intent).setup()
        TestApp.idle()
    }

    private fun <T : View> v(id: Int): T = quiz.findViewById<T>(id)!!
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun tap(id: Int) = v<View>(id).performClick().also { TestApp.idle() }
    /**
     * n is 1-based: answer(2) taps radios[1], which is RBAnswer2.
     */
    private fun answer(n: Int) = tap(radios[n - 1]).also { tap(R.id.checkAnswer) }
    private fun answerAll(vararg picks: Int) = picks.forEachIndexed { i, n -> if (i > 0) tap(R.id.nextAnswer); answer(n) }
    private fun dialog() = ShadowDialog.getLatestDialog()
    private fun dialogText() = dialog().findViewById<TextView>(SR.id.content_text)!!.text.toString()
    private fun confirm() = dialog().findViewById<View>(SR.id.confirm_button)!!.performClick().also { TestApp.idle() }
    private fun snackbar() = quiz.findViewById<TextView>(MR.id.snackbar_text)?.text?.toString()
    /**
     * Only a GradientDrawable background can match; any other background gives null and so false.
     */
    private fun green(id: Int) = (v<View>(id).background as? GradientDrawable)?.color?.defaultColor == color(R.color.green_active)
    private fun color(id: Int) = ContextCompat.getColor(quiz, id)
    /**
     * The shadow reports the duration of the last vibration, or 0 when nothing vibrated.
     */
    private fun vibrated() = shadowOf(quiz.getSystemService(Vibrator::class.java)).milliseconds
    private fun konfetti() = v<KonfettiView>(R.id.konfettiView).isActive()
    private fun results() = listOf("totalCorrect", "totalAnswered", "totalQuestions")
        .map { quiz.window.decorView.findViewWithTag<TextView>(it).text.toString() }

    private fun fillColor(id: Int): Int {
        val canvas = Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888))
        v<View>(id).draw(canvas)
        // Draws the view into a 300×300 canvas and returns the paint colour of the second arc it
        // drew (index 1).
        return shadowOf(canvas).getDrawnArc(1).paint.color
    }

    @Test
    fun aQuizRunsFromItsIntroToItsResults() {
        open(quick = false)
        assertEquals(listOf("Offer and Acceptance Quiz", quiz.getString(R.string.normalquiz), "5 min"),
            listOf(text(R.id.quizTitle), text(R.id.quickText), text(R.id.timeText)))
        tap(R.id.btnStartQuiz)
        // Per question: answers shown, the comment icon, and whether an unpicked answer looks checked
        val shown = listOf(2, 1, 2).mapIndexed { i, n ->
            if (i > 0) tap(R.id.nextAnswer)
            val seen = listOf(radios.count { v<View>(it).visibility == View.VISIBLE }, v<View>(R.id.showCommentIcon).isShown)
            tap(radios[n - 1])
            (seen + (android.R.attr.state_checked in v<View>(radios[n % 2]).background.state)).also { tap(R.id.checkAnswer) }
        }
        // Each entry holds the visible answers, whether the comment icon is shown, and whether the
        // unpicked radio looks checked. Only the third question shows the icon.
        assertEquals(listOf(listOf(2, false, false), listOf(6, false, false), listOf(3, true, false)), shown)
        assertEquals(quiz.getString(R.string.finishQuiz), text(R.id.nextAnswer))
        tap(R.id.nextAnswer)
        confirm()
        // Results are correct, answered, total: the picks 2, 1, 2 scored 2 of 3 answered out of 3
        // questions.
        assertEquals(listOf("2", "3", "3"), results())
        tap(R.id.btnEndQuiz)
        assertTrue(quiz.isFinishing)
    }

    @Test
    fun aWrongAnswerShowsTheRightOneAndTheCommentInQuickModeOnly() {
        val comment = "Under the postal rule, acceptance is complete once the letter is posted."
        for (quick in listOf(false, true)) {
            open(quick)
            tap(R.id.btnStartQuiz)
            answerAll(2, 6, 1)
            // After the last pick, quick mode highlights RBAnswer2, starts confetti, shows the
            // comment in a snackbar and vibrates for 50 ms; normal mode does none of these. The
            // check button is hidden in both modes.
            assertEquals(listOf(quick, quick, if (quick) comment else null, if (quick) 50L else 0L, false),
                listOf(green(R.id.RBAnswer2), konfetti(), snackbar(), vibrated(), v<View>(R.id.checkAnswer).isShown))
        }
    }

    @Test
    fun quittingMidwayShowsWhatWasAnsweredThenClosingLeaves() {
        open(quick = false)
        quiz.onBackPressed()
        assertTrue(quiz.isFinishing)
        open(quick = false)
        v<View>(R.id.btnStartQuiz).performClick()
        quiz.supportFragmentManager.executePendingTransactions()
        // The activity is destroyed right after the start is clicked, before idling, so the
        // start's pending work runs against a destroyed screen.
        screen.pause().stop().destroy()
        TestApp.idle()
        open(quick = false)
        tap(R.id.btnStartQuiz)
        answer(2)
        tap(R.id.close)
        assertEquals(quiz.getString(R.string.DoyouwanttofinishQuiznow), dialogText())
        confirm()
        // Quitting after one answer reports 1 correct and 1 answered of 3.
        assertEquals(listOf("1", "1", "3"), results())
        tap(R.id.close)
        confirm()
        assertTrue(quiz.isFinishing)
    }

    @Test
    fun theTimeShowsItsHoursAndTheGaugeChangesColourAsItRunsDownThenTheQuizEnds() {
        open(quick = false, minutes = 90)
        tap(R.id.btnStartQuiz)
        // 90 minutes is shown as hours, minutes and seconds; the regex also accepts a few seconds
        // already elapsed.
        assertTrue(text(R.id.timeCutDownSeconds).matches(Regex("1:(30:00|29:5\\d)")))
        open(quick = false)
        tap(R.id.btnStartQuiz)
        answer(2)
        val looper = shadowOf(Looper.getMainLooper())
        for ((i, step) in listOf(R.color.green_active, SR.color.warning_stroke_color, R.color.loadingColor, R.color.red).withIndex()) {
            // The checks run at 0, 90, 180 and 270 seconds of the 5-minute limit. The gauge, its
            // alpha layer and the countdown text must all share one colour at each step.
            if (i > 0) looper.idleFor(Duration.ofSeconds(90))
            val c = color(step)
            assertEquals(listOf(c, c, c), listOf(fillColor(R.id.TimeGauge), fillColor(R.id.TimeGaugeAlpha),
                v<TextView>(R.id.timeCutDownSeconds).currentTextColor))
        }
        // 270 + 30 = 300 s reaches the limit, which ends the quiz with one answer recorded.
        looper.idleFor(Duration.ofSeconds(30))
        assertEquals(quiz.getString(R.string.timeEnded), snackbar())
        assertEquals(listOf("1", "1", "3"), results())
    }

    @Test
    fun aMissingQuizShowsADialogAndClosesAndMissingQuestionsDropTheLoadingOne() {
        open(quick = false, id = "noSuchQuiz")
        assertEquals(quiz.getString(R.string.ThisQuizDoesNotExistsYet), dialogText())
        confirm()
        assertTrue(quiz.isFinishing)
        open(quick = false)
        // The content is removed after the intro has loaded but before the start is clicked. After
        // one second, the latest dialog, which the test name calls the loading one, must be
        // dismissed.
        FirebaseDatabase.getInstance().getReference("quizzes/quiz1/content").removeValue()
        tap(R.id.btnStartQuiz)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(dialog().isShowing)
    }
}
