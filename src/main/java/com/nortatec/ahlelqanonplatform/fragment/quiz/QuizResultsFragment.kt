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
import com.nortatec.ahlelqanonplatform.database.Values

/**
 * The last screen of a quiz: the correct, answered and total counts from the Float arguments
 * totalCorrect, totalAnswered and totalQuestions that QuizActivity puts, the score as
 * "correct / total", beside the layout's placeholder picture for the result animation.
 * Its button ends the quiz by finishing the activity.
 */
class QuizResultsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_quiz_results, container, false)

        val args = arguments ?: Bundle()
        val totalCorrect = args.getFloat(Values.totalCorrect).toInt()
        val totalQuestions = args.getFloat(Values.totalQuestions).toInt()
        val totalAnswered = args.getFloat(Values.totalAnswered).toInt()

        // With the results on screen the quiz is over: a later close or back press just closes
        // the activity instead of building the results again.
        (activity as? QuizActivity)?.quizEnded = true

        view.findViewById<TextView>(R.id.resultMain).text = "$totalCorrect / $totalQuestions"
        // The count views carry the argument key as their tag.
        view.findViewWithTag<TextView>(Values.totalCorrect).text = totalCorrect.toString()
        view.findViewWithTag<TextView>(Values.totalAnswered).text = totalAnswered.toString()
        view.findViewWithTag<TextView>(Values.totalQuestions).text = totalQuestions.toString()

        view.findViewById<MaterialButton>(R.id.btnEndQuiz).setOnClickListener {
            requireActivity().finish()
        }
        return view
    }
}
