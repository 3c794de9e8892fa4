/*
 * Runs one quiz session: it reads every question under quizzes/<quizId>/content in Firebase
 * Realtime Database, then loads each question again by id to show its text and up to six answer
 * options. The check button grades the chosen option against the question's correctAnswer, records
 * a QuizAnswer, and updates counters on the host QuizActivity. The next button then steps to the
 * following list entry or ends the quiz. A CountDownTimer started in onCreateView drives a time
 * gauge every second and forces the quiz to finish when it runs out. The fields list,
 * currentQuestion, currentQuestionId and currentStep are shared by navigation, grading and the
 * progress gauge, and the host must be a QuizActivity because many steps cast to it.
 */
package com.nortatec.ahlelqanonplatform.fragment.quiz

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import cn.pedant.SweetAlert.SweetAlertDialog
import com.github.ybq.android.spinkit.SpinKitView
import com.google.android.material.button.MaterialButton
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.activity.QuizActivity
import com.nortatec.ahlelqanonplatform.localAssets.LocalAssets
import com.nortatec.ahlelqanonplatform.models.QuestionInfo
import com.nortatec.ahlelqanonplatform.models.QuizAnswer
import com.nortatec.ahlelqanonplatform.utils.GaugeView

/**
 * Reads the arguments "name", "quick", "time" (minutes) and "quizId"; quick mode adds vibration,
 * confetti and a reveal of the right answer after a wrong pick.
 */
class QuizRunFragment : Fragment() {

    /**
     * Lazy, so the dialog is first built in getQuizInfo, once a context is attached.
     */
    private val loadingDialog by lazy { SweetAlertDialog(requireContext(), SweetAlertDialog.PROGRESS_TYPE) }
    /**
     * Kept so onDestroy can cancel it; otherwise ticks and onFinish would keep running after the
     * fragment is gone.
     */
    private var timer: CountDownTimer? = null
    /**
     * Set by the timer's onFinish; forceFinish reads it to choose which end call to make on the
     * activity.
     */
    var timeEnded = false
    /**
     * Index into list of the question on screen; only showNextQuestion advances it.
     */
    private var currentQuestion = 0
    /**
     * Set to true once a choice is graded and back to false when moving to the next question.
     */
    var answered = false
    /**
     * The root view, kept so Firebase callbacks and updateCurrentQuestionStatus can reach views
     * without a passed-in view.
     */
    private var mView: View? = null
    /**
     * One entry per child snapshot, in the order received; entries are nullable because getValue
     * can yield null.
     */
    private val list = mutableListOf<QuestionInfo?>()
    /**
     * Empty until the first question loads; getQuizInfo checks for the empty value, and other
     * methods compare it to the last entry's id to detect the final question.
     */
    private var currentQuestionId = ""
    /**
     * One-based step counter shown as "step/all" by the progress gauge.
     */
    private var currentStep = 1
    /**
     * One QuizAnswer per graded question; this same list instance is handed to the activity.
     */
    private val answeredItems: MutableList<QuizAnswer> = mutableListOf()

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog.dismiss()
        timer?.cancel()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_quiz_run, container, false)
        mView = view

        // "time" is in minutes; cutDownTime converts it to milliseconds.
        val myTitle = requireArguments().getString("name")
        val quick   = requireArguments().getBoolean("quick")
        val myTS    = requireArguments().getLong("time")

        view.findViewById<TextView>(R.id.wTitle).text = myTitle
        if (quick) view.findViewById<TextView>(R.id.quizType).text = requireContext().getString(R.string.quickQuiz)
        else if (!quick) view.findViewById<TextView>(R.id.quizType).text = requireContext().getString(R.string.normalquiz)
        // Timer start
        if (!timeEnded) cutDownTime(view, myTS)
        // The list is still empty here, so the text shows "1/0" until getQuizInfo fills the list
        // and calls this again.
        updateCurrentQuestionStatus()
        // Asynchronous; the first question is only requested from inside its callback.
        getQuizInfo(view)

        showConfirmButton(view)

        // If the question on screen is not the last entry, this loads the next one; on the last
        // entry it asks the activity to end the quiz.
        view.findViewById<MaterialButton>(R.id.nextAnswer).setOnClickListener {
            try {
                if (currentQuestionId != list[list.size - 1]?.id) {
                    showNextQuestion(view)
                } else {
                    val activity = requireActivity() as QuizActivity
                    activity.endThisQuiz()
                }
            } catch (e: Exception) { Log.e("Error", e.message.toString()) }
        }

        return view
    }

    private fun showConfirmButton(view: View) {
        // Fires on every change, including the change to -1 that clearCheck causes. This is why
        // showNextQuestion hides the check button again after resetStep.
        view.findViewById<RadioGroup>(R.id.AnswersRg).setOnCheckedChangeListener { _, _ ->
            view.findViewById<MaterialButton>(R.id.checkAnswer).visibility = View.VISIBLE
        }
    }

    /**
     * Makes a one-time read of the whole question set, stores it in list, and reports the count to
     * the activity as totalQuestions.
     */
    private fun getQuizInfo(view: View) {
        loadingDialog.progressHelper.barColor = Color.parseColor("#8f97fa")
        loadingDialog.titleText = getString(R.string.loading)
        // Not cancelable, so the user cannot close it before the read returns or fails.
        loadingDialog.setCancelable(false)
        loadingDialog.show()

        val quizId = requireArguments().getString("quizId").toString()
        val connector = FirebaseDatabase.getInstance().reference.child("quizzes").child(quizId)
            .child("content")
        connector.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                // On failure the dialog closes and the list stays empty, so no question is shown.
                loadingDialog.dismissWithAnimation()
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // The reply can arrive after the fragment is detached, and requireActivity below
                // would then throw.
                if (!isAdded) return
                if (dataSnapshot.exists()) {
                    loadingDialog.dismissWithAnimation()

                    // Firebase returns children in key order, and that order becomes the question
                    // order used for navigation.
                    for (item in dataSnapshot.children) {
                        // loop for all Questions
                        val question = item.getValue(QuestionInfo::class.java)
                        // Null results are added too, so list.size counts every child.
                        list.add(question)
                        (requireActivity() as QuizActivity).totalQuestions = list.size
                    }

                    // Refreshes the gauge with the real size. For example, step 1 of 10 gives 10%,
                    // so the angle is 270 - (90 * 270 / 100) = 27.
                    updateCurrentQuestionStatus()

                    // An empty id means no question is on screen yet, so the first entry is
                    // loaded.
                    if (currentQuestionId == "") {
                        val firstId = list[0]?.id!!
                        getQuestionInfo(firstId, view)
                    }
                } else loadingDialog.dismissWithAnimation()
            }
        })
    }

    /**
     * Reads a single question again from the server by id instead of reusing the entry in list. A
     * spinner replaces the quiz layout until the reply arrives.
     */
    private fun getQuestionInfo(questionId: String, view: View) {
        view.findViewById<SpinKitView>(R.id.spin_kit).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.quizLayout).visibility = View.GONE
        val quizId = requireArguments().getString("quizId").toString()
        val connector = FirebaseDatabase.getInstance().reference.child("quizzes").child(quizId)
            .child("content").child(questionId)
        connector.addListenerForSingleValueEvent(object : ValueEventListener {
            // If the read is cancelled, nothing runs, so the spinner stays visible and the quiz
            // layout stays hidden.
            override fun onCancelled(error: DatabaseError) {}
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.exists()) {
                    val myInfo = dataSnapshot.getValue(QuestionInfo::class.java)!!
                    // The id only changes when the snapshot exists, so a missing question leaves
                    // the previous id in place.
                    currentQuestionId = questionId
                    try {
                        // Rebinds the check button's listener so grading uses this question's
                        // correctAnswer.
                        handleAnswerButtons(myInfo, view)
                    } catch (e: Exception) { Log.e("Error", e.message.toString()) }

                    mView!!.findViewById<TextView>(R.id.QuestionText).text = myInfo.text
                    // An empty answer hides its button and clears its text. For example, a
                    // question with three answers shows RBAnswer1 to RBAnswer3 and hides RBAnswer4
                    // to RBAnswer6.
                    if (myInfo.answer1 == "") {
                        mView!!.findViewById<MaterialRadioButton>(R.id.RBAnswer1).visibility = View.GONE
                        mView!!.findViewById<MaterialRadioButton>(R.id.RBAnswer1).text = ""
                    } else {
                        mView!!.findViewById<MaterialRadioButton>(R.id.RBAnswer1).visibility = View.VISIBLE
                        mView!!.findViewById<MaterialRadioButton>(R.id.RBAnswer1).text = myInfo.answer1
                    }

                    if (myInfo.answer2 == "") {
                        mView!!.findViewById<MaterialRadioButton>(R.id.RBAnswer2).visibility = View.GONE
                        mView!!.findViewById<MaterialRadioButton>(R.id.RBAnswer2).text = ""
                    } else {
                        mView!!.findViewById<MaterialRadioButton>(R.id.RBAnswer2).visibility = View.VISIBLE
                        mView!!.findViewById<MaterialRadioButton>(R.id.RBAnswer2).text = myInfo.answer2
                    }

                    if (myInfo.answer3 == "") {
                        mView!!.findViewById<MaterialRadioButton>(R.id.RBAnswer3).visibility = View.GONE
                        mView!!.findViewById<MaterialRadioButton>(R.id.RBAnswer3).text = ""
                    } else {
                        mView!!.findViewById<MaterialRadioButton>(R.id.RBAnswer3).visibility = View.VISIBLE
                        mView!!.findViewById<MaterialRadioButton>(R.id.RBAnswer3).text = myInfo.answer3
                    }

                    if (myInfo.answer4 == "") {
                        mView!!.findViewById<MaterialRadioButton>(R.id.RBAnswer4).visibility = View.GONE
                        mView!!.findViewById<MaterialRadioButton>(R.id.RBAnswer4).text = ""
                    } else {
                        mView!!.findViewById<MaterialRadioButton>(R.id.RBAnswer4).visibility = View.VISIBLE
                        mView!!.findViewById<MaterialRadioButton>(R.id.RBAnswer4).text = myInfo.answer4
                    }

                    if (myInfo.answer5 == "") {
                        mView!!.findViewById<MaterialRadioButton>(R.id.RBAnswer5).visibility = View.GONE
                        mView!!.findViewById<MaterialRadioButton>(R.id.RBAnswer5).text = ""
                    } else {
                        mView!!.findViewById<MaterialRadioButton>(R.id.RBAnswer5).visibility = View.VISIBLE
                        mView!!.findViewById<MaterialRadioButton>(R.id.RBAnswer5).text = myInfo.answer5
                    }

                    if (myInfo.answer6 == "") {
                        mView!!.findViewById<MaterialRadioButton>(R.id.RBAnswer6).visibility = View.GONE
                        mView!!.findViewById<MaterialRadioButton>(R.id.RBAnswer6).text = ""
                    } else {
                        mView!!.findViewById<MaterialRadioButton>(R.id.RBAnswer6).visibility = View.VISIBLE
                        mView!!.findViewById<MaterialRadioButton>(R.id.RBAnswer6).text = myInfo.answer6
                    }

                    // Next stays hidden until a choice has been graded.
                    mView!!.findViewById<MaterialButton>(R.id.nextAnswer).visibility = View.GONE

                    // The comment icon is shown only when there is a comment; tapping it hides the
                    // icon and shows the comment as a snackbar. An empty comment leaves the icon
                    // as showNextQuestion set it, which is hidden.
                    if (myInfo.comment != "") {
                        mView!!.findViewById<ImageView>(R.id.showCommentIcon).visibility = View.VISIBLE
                        mView!!.findViewById<ImageView>(R.id.showCommentIcon).setOnClickListener {
                            try {
                                mView!!.findViewById<ImageView>(R.id.showCommentIcon).visibility = View.GONE
                                val activity = requireActivity() as QuizActivity
                                activity.snakeBar(myInfo.comment, true)
                            } catch (e: Exception) { Log.e("Error", e.message.toString()) }
                        }
                    }
                }
                // These run even when the snapshot is missing, so the layout then reappears with
                // the previous question's content.
                view.findViewById<SpinKitView>(R.id.spin_kit).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.quizLayout).visibility = View.VISIBLE
            }
        })
    }

    /**
     * Compares the checked button's id with the stored answer number. For example, RBAnswer3
     * checked with correctAnswer 3 goes to addToCorrect, while RBAnswer3 with correctAnswer 2
     * falls through every branch to addToWrong.
     */
    private fun handleAnswerButtons(info: QuestionInfo, view: View) {
        view.findViewById<MaterialButton>(R.id.checkAnswer).setOnClickListener{
            val checkedId =  view.findViewById<RadioGroup>(R.id.AnswersRg).checkedRadioButtonId
            // -1 means nothing is checked, and the click then does nothing.
            if (checkedId != -1) {
                if (checkedId == R.id.RBAnswer1 && info.correctAnswer == 1) {
                    addToCorrect(view, R.id.RBAnswer1)

                } else if (checkedId == R.id.RBAnswer2 && info.correctAnswer == 2) {
                    addToCorrect(view, R.id.RBAnswer2)
                } else if (checkedId == R.id.RBAnswer3 && info.correctAnswer == 3) {
                    addToCorrect(view, R.id.RBAnswer3)
                } else if (checkedId == R.id.RBAnswer4 && info.correctAnswer == 4) {
                    addToCorrect(view, R.id.RBAnswer4)
                } else if (checkedId == R.id.RBAnswer5 && info.correctAnswer == 5) {
                    addToCorrect(view, R.id.RBAnswer5)
                } else if (checkedId == R.id.RBAnswer6 && info.correctAnswer == 6) {
                    addToCorrect(view, R.id.RBAnswer6)
                } else addToWrong(view, info)

                // Records the chosen option number (1 to 6) whether it was right or wrong.
                addSelectedAnswerToList(info.id, whichSelected(checkedId))
                answered = true
            }
        }
    }

    /**
     * Called from addToWrong in quick mode only. It paints the correct option green and all five
     * others red, hidden buttons included, and sets every label to white.
     */
    private fun showCorrect(view: View, info: QuestionInfo) {
        val correct = info.correctAnswer

        val greenRadioButton = ContextCompat.getDrawable(requireContext(), R.drawable.radio_selected_right)
        val redRadioButton   = ContextCompat.getDrawable(requireContext(), R.drawable.radio_selected_wrong)

        val r1 = view.findViewById<MaterialRadioButton>(R.id.RBAnswer1)
        val r2 = view.findViewById<MaterialRadioButton>(R.id.RBAnswer2)
        val r3 = view.findViewById<MaterialRadioButton>(R.id.RBAnswer3)
        val r4 = view.findViewById<MaterialRadioButton>(R.id.RBAnswer4)
        val r5 = view.findViewById<MaterialRadioButton>(R.id.RBAnswer5)
        val r6 = view.findViewById<MaterialRadioButton>(R.id.RBAnswer6)

        if (correct == 1) r1.background = greenRadioButton else r1.background = redRadioButton
        if (correct == 2) r2.background = greenRadioButton else r2.background = redRadioButton
        if (correct == 3) r3.background = greenRadioButton else r3.background = redRadioButton
        if (correct == 4) r4.background = greenRadioButton else r4.background = redRadioButton
        if (correct == 5) r5.background = greenRadioButton else r5.background = redRadioButton
        if (correct == 6) r6.background = greenRadioButton else r6.background = redRadioButton

        setTextColor(r1, R.color.white)
        setTextColor(r2, R.color.white)
        setTextColor(r3, R.color.white)
        setTextColor(r4, R.color.white)
        setTextColor(r5, R.color.white)
        setTextColor(r6, R.color.white)

        // Both branches hide the icon; when a comment exists, it is shown at once as a snackbar
        // instead.
        if (info.comment == "") mView!!.findViewById<ImageView>(R.id.showCommentIcon).visibility = View.GONE
        else {
            mView!!.findViewById<ImageView>(R.id.showCommentIcon).visibility = View.GONE
            val activity = requireActivity() as QuizActivity
            activity.snakeBar(info.comment, true)
        }
    }

    /**
     * Undoes the green/red backgrounds and white labels before the next question is shown.
     */
    private fun resetAllRadioColors(view: View) {
        try {
            val textColor   = ContextCompat.getColorStateList(requireContext(), R.color.radio_text_color)
            // A state list keeps one state, so each button gets its own.
            val defaultRadio= { ContextCompat.getDrawable(requireContext(), R.drawable.radio_selector) }

            val r1 = view.findViewById<MaterialRadioButton>(R.id.RBAnswer1)
            val r2 = view.findViewById<MaterialRadioButton>(R.id.RBAnswer2)
            val r3 = view.findViewById<MaterialRadioButton>(R.id.RBAnswer3)
            val r4 = view.findViewById<MaterialRadioButton>(R.id.RBAnswer4)
            val r5 = view.findViewById<MaterialRadioButton>(R.id.RBAnswer5)
            val r6 = view.findViewById<MaterialRadioButton>(R.id.RBAnswer6)

            r1.setTextColor(textColor)
            r2.setTextColor(textColor)
            r3.setTextColor(textColor)
            r4.setTextColor(textColor)
            r5.setTextColor(textColor)
            r6.setTextColor(textColor)

            r1.background = defaultRadio()
            r2.background = defaultRadio()
            r3.background = defaultRadio()
            r4.background = defaultRadio()
            r5.background = defaultRadio()
            r6.background = defaultRadio()

        } catch (e: Exception) { Log.e("Error", e.message.toString()) }
    }

    /**
     * Hides the check button and locks the options so the same question cannot be graded twice,
     * then adds one to the activity's totalCorrect.
     */
    private fun addToCorrect(view: View, radio: Int) {
        view.findViewById<MaterialButton>(R.id.checkAnswer).visibility = View.GONE
        disableRadioButtons(view)
        (requireActivity() as QuizActivity).totalCorrect ++
        val myRadioButton = requireActivity().findViewById<RadioButton>(radio)
        // The button is looked up through the activity rather than the passed view, then painted
        // green with a white label.
        myRadioButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.radio_selected_right)
        setTextColor(myRadioButton, R.color.white)
        // Quick mode gives instant feedback: a 50 ms vibration plus the activity's confetti.
        if (requireArguments().getBoolean("quick")) {
            LocalAssets.vibratePhone(requireActivity(), 50L)
            (requireContext() as QuizActivity).konfettiShow()
        }
        // On the last question, the next button is relabelled as finish.
        handleButtonText(view)
        view.findViewById<MaterialButton>(R.id.nextAnswer).visibility = View.VISIBLE
    }

    /**
     * Locks the question like addToCorrect, but normal mode gives no color feedback; only quick
     * mode reveals the right answer.
     */
    private fun addToWrong(view: View, info: QuestionInfo) {
        view.findViewById<MaterialButton>(R.id.checkAnswer).visibility = View.GONE
        disableRadioButtons(view)
        if (requireArguments().getBoolean("quick")) {
            LocalAssets.vibratePhone(requireActivity(), 50L)
            showCorrect(view, info)
        }
        handleButtonText(view)
        view.findViewById<MaterialButton>(R.id.nextAnswer).visibility = View.VISIBLE
    }

    /**
     * Stamps the answer with the current time in milliseconds and hands the growing list to the
     * activity again each time.
     */
    private fun addSelectedAnswerToList(questionId: String, selectedValue: Int) {
        val now = System.currentTimeMillis()
        val myAnswer = QuizAnswer(questionId, now, selectedValue)
        answeredItems.add(myAnswer)
        (requireActivity() as QuizActivity).finalAnsweredItems = answeredItems
    }

    /**
     * Only changes the label on the last question; the last entry's id is compared with the
     * question on screen.
     */
    private fun handleButtonText(view: View) {
        if (currentQuestionId == list[list.size - 1]?.id!!)
            view.findViewById<MaterialButton>(R.id.nextAnswer).text = requireContext().getString(R.string.finishQuiz)
    }

    /**
     * Clears the colors and the selection first, then shows the question. After the last question
     * it finishes the quiz instead of loading another.
     */
    private fun showNextQuestion(view: View) {
        resetAllRadioColors(view)
        resetStep(view)
        view.findViewById<MaterialButton>(R.id.checkAnswer).visibility = View.VISIBLE
        view.findViewById<MaterialButton>(R.id.nextAnswer).visibility = View.GONE
        // Hidden again because clearCheck in resetStep made it visible. It reappears only when the
        // user picks an option.
        view.findViewById<MaterialButton>(R.id.checkAnswer).visibility = View.GONE
        view.findViewById<ImageView>(R.id.showCommentIcon).visibility = View.GONE
        answered = false
        // On the last entry the quiz ends through forceFinish, which also hands over the answers.
        if (currentQuestionId == list[list.size - 1]?.id!!) {
            forceFinish()
        } else {
            // Pre-increment, so with currentQuestion at 0, nextIndex is 1. currentStep goes from 1
            // to 2, and the gauge then shows 2/10 for a ten-question quiz.
            val nextIndex = ++currentQuestion
            currentStep ++
            val secondId = list[nextIndex]?.id
            getQuestionInfo(secondId!!, view)
        }
        // Runs after the step increment, so it shows the new step; the earlier call inside
        // resetStep still showed the old one.
        updateCurrentQuestionStatus()
    }

    /**
     * Clears the selection and unlocks the options that the grading step locked.
     */
    private fun resetStep(view: View) {
        view.findViewById<RadioGroup>(R.id.AnswersRg).clearCheck()
        enableRadioButtons(view)
        updateCurrentQuestionStatus()
    }

    /**
     * Walks every child of the group, hidden buttons included.
     */
    private fun enableRadioButtons(view: View) {
        for (i in 0 until view.findViewById<RadioGroup>(R.id.AnswersRg).childCount) {
            view.findViewById<RadioGroup>(R.id.AnswersRg).getChildAt(i).isEnabled = true
        }
    }

    private fun disableRadioButtons(view: View) {
        for (i in 0 until view.findViewById<RadioGroup>(R.id.AnswersRg).childCount) {
            view.findViewById<RadioGroup>(R.id.AnswersRg).getChildAt(i).isEnabled = false
        }
    }

    /**
     * Called when time runs out and after the last question. It passes the answers to the
     * activity, then takes the time-ended path or marks the quiz ended normally. The catch covers
     * calls made while no activity is attached.
     */
    internal fun forceFinish() {
        try {
            (requireActivity() as QuizActivity).finalAnsweredItems = answeredItems
            if (timeEnded) (requireActivity() as QuizActivity).forceEndThisQuizForTimeEnded()
            else {
                (requireActivity() as QuizActivity).quizEnded = true
                (requireActivity() as QuizActivity).endThisQuiz()
            }

        } catch (e: java.lang.Exception) { Log.e("Error :forceFinish", e.message.toString()) }
    }

    /**
     * Converts minutes to milliseconds (5 becomes 300000) and ticks once per second.
     */
    private fun cutDownTime(view: View, time: Long) {
        val timeInMs = time * 60000
        timer = object : CountDownTimer(timeInMs, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Above one minute it shows h:mm:ss or mm:ss; in the last minute it shows bare
                // seconds. For example, 3725000 ms shows as 1:02:05, 125000 ms as 02:05, and 45000
                // ms as 45.
                if (millisUntilFinished > (1 * 60 * 1000)) {
                    var seconds = millisUntilFinished / 1000
                    val hours = seconds / 3600
                    val minutes = seconds % 3600 / 60
                    seconds %= 60
                    val finalTime = if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, seconds)
                        else String.format("%02d:%02d", minutes, seconds)
                    view.findViewById<TextView>(R.id.timeCutDownSeconds).text = finalTime
                } else view.findViewById<TextView>(R.id.timeCutDownSeconds).text = (millisUntilFinished / 1000).toString()
                updateTimeStatus(view, timeInMs.toDouble(), millisUntilFinished.toDouble())
            }

            override fun onFinish() {
                // Set before forceFinish so that it takes the time-ended path.
                timeEnded = true
                try {
                    val activity = requireActivity() as QuizActivity
                    activity.snakeBar(requireContext().getString(R.string.timeEnded), false)
                } catch (e: Exception) { Log.e("Error", e.message.toString()) }
                forceFinish()
            }
        }.start()
    }

    /**
     * Maps the share of time left onto a 270-degree arc, which reduces to 270 * percent / 100. For
     * example, 150000 ms left of 300000 ms is 50%, which gives 135. The color band steps down from
     * green at 80% or more, to the warning color at 50%, loadingColor at 20%, and red below that.
     */
    internal fun updateTimeStatus(view: View, total: Double, now: Double) {
        val percent     = (now / total) * 100.0
        val totalAngle  = 270.0
        val fromPercent = 100.0
        val answerTime  = totalAngle - (((fromPercent - percent) * totalAngle) / fromPercent)
        view.findViewById<GaugeView>(R.id.TimeGauge).setAngles(answerTime.toInt())
        try {
            when {
                percent >= 80.0 -> {
                    // 80 ->
                    val colorI = ContextCompat.getColor(requireContext(), R.color.green_active)
                    setTextColor(view.findViewById<TextView>(R.id.timeCutDownSeconds), R.color.green_active)
                    view.findViewById<GaugeView>(R.id.TimeGauge).setBackgroundColor(colorI)
                    view.findViewById<GaugeView>(R.id.TimeGaugeAlpha).setBackgroundColor(colorI)
                }
                percent >= 50.0 -> {
                    // 50 ->
                    val colorI = ContextCompat.getColor(requireContext(), cn.pedant.SweetAlert.R.color.warning_stroke_color)
                    setTextColor(view.findViewById<TextView>(R.id.timeCutDownSeconds),
                        cn.pedant.SweetAlert.R.color.warning_stroke_color
                    )
                    view.findViewById<GaugeView>(R.id.TimeGauge).setBackgroundColor(colorI)
                    view.findViewById<GaugeView>(R.id.TimeGaugeAlpha).setBackgroundColor(colorI)
                }

                percent >= 20.0 -> {
                    // 20 ->
                    val colorI = ContextCompat.getColor(requireContext(), R.color.loadingColor)
                    setTextColor(view.findViewById<TextView>(R.id.timeCutDownSeconds), R.color.loadingColor)
                    view.findViewById<GaugeView>(R.id.TimeGauge).setBackgroundColor(colorI)
                    view.findViewById<GaugeView>(R.id.TimeGaugeAlpha).setBackgroundColor(colorI)
                }
                // Exactly 20% is already caught by the branch above, so this branch only sees
                // values below it.
                percent <= 20.0 -> {
                    // 20 <-
                    val colorI = ContextCompat.getColor(requireContext(), R.color.red)
                    setTextColor(view.findViewById<TextView>(R.id.timeCutDownSeconds), R.color.red)
                    view.findViewById<GaugeView>(R.id.TimeGauge).setBackgroundColor(colorI)
                    view.findViewById<GaugeView>(R.id.TimeGaugeAlpha).setBackgroundColor(colorI)
                }
            }
        } catch (e: Exception) { Log.e("Error", e.message.toString()) }
    }

    /**
     * Uses the same arc formula as the timer but for progress. For example, step 3 of 12 is 25%,
     * so 67.5 is truncated to 67, and the text reads "3/12".
     */
    private fun updateCurrentQuestionStatus() {
        val step = currentStep
        val all = list.size
        val percent     = (step.toDouble() / all) * 100
        val totalAngle  = 270.0
        val fromPercent = 100.0
        val answerTime  = totalAngle - (((fromPercent - percent) * totalAngle) / fromPercent)
        mView!!.findViewById<GaugeView>(R.id.remainingQuestionsGauge).setAngles(answerTime.toInt())
        mView!!.findViewById<TextView>(R.id.remainingQuestionsText).text = "$step/$all"
    }

    /**
     * Resolves a color resource id to a color; if no context is attached, the exception is only
     * logged.
     */
    private fun setTextColor(tv: TextView, mColor: Int) {
        try {
            tv.setTextColor(ContextCompat.getColor(requireContext(), mColor))
        } catch (e: Exception) { Log.e("Error", e.message.toString()) }
    }

    /**
     * Maps a radio id to the 1 to 6 numbering used by correctAnswer; any other id gives 0.
     */
    private fun whichSelected(checkedId: Int): Int {
        var selected = 0
        when (checkedId) {
            R.id.RBAnswer1 -> selected = 1
            R.id.RBAnswer2 -> selected = 2
            R.id.RBAnswer3 -> selected = 3
            R.id.RBAnswer4 -> selected = 4
            R.id.RBAnswer5 -> selected = 5
            R.id.RBAnswer6 -> selected = 6
        }
        return selected
    }
}
