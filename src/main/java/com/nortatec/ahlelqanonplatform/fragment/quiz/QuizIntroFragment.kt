package com.nortatec.ahlelqanonplatform.fragment.quiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.activity.QuizActivity

/**
 * The first screen of a quiz: its name, whether it is a quick or a normal quiz, and its time in
 * minutes, from the arguments QuizActivity puts (name: String, quick: Boolean, time: Long).
 * The start button hands over to QuizActivity.startQuizNow().
 */
class QuizIntroFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_quiz_intro, container, false)

        val args = arguments ?: Bundle()
        val name = args.getString("name") ?: ""
        val quick = args.getBoolean("quick")
        val time = args.getLong("time")

        view.findViewById<TextView>(R.id.quizTitle).text = name
        view.findViewById<TextView>(R.id.quickText).text =
            if (quick) requireContext().getString(R.string.quickQuiz)
            else requireContext().getString(R.string.normalquiz)
        view.findViewById<TextView>(R.id.timeText).text =
            time.toString() + " " + requireContext().getString(R.string.Min)

        view.findViewById<MaterialButton>(R.id.btnStartQuiz).setOnClickListener {
            // Only one start: the run fragment replaces this one.
            it.isEnabled = false
            (requireActivity() as QuizActivity).startQuizNow()
        }
        return view
    }
}
