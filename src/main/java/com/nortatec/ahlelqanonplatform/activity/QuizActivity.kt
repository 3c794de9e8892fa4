/*
 * Runs one quiz screen. It reads the quiz's info node from Firebase Realtime Database using the id
 * passed in the intent, then moves through an intro fragment, a running fragment and a results
 * fragment in one container. The flags quizStarted and quizEnded record the phase and decide what
 * closing or going back does. Running totals are kept in public fields and packed as floats into
 * the results fragment's arguments. Public methods such as startQuizNow, konfettiShow, snakeBar
 * and forceEndThisQuizForTimeEnded let other code move the flow along.
 */
package com.nortatec.ahlelqanonplatform.activity

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import cn.pedant.SweetAlert.SweetAlertDialog

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.fragment.quiz.QuizIntroFragment
import com.nortatec.ahlelqanonplatform.fragment.quiz.QuizResultsFragment
import com.nortatec.ahlelqanonplatform.fragment.quiz.QuizRunFragment
import com.nortatec.ahlelqanonplatform.localAssets.KonfettiPresets
import com.nortatec.ahlelqanonplatform.models.QuizAnswer
import com.nortatec.ahlelqanonplatform.models.QuizInfo

import java.util.ArrayList

import nl.dionsegijn.konfetti.xml.KonfettiView

class QuizActivity : AppCompatActivity() {

    /**
     * Created lazily on first access; onDestroy dismisses it, which creates it there if it was
     * never shown.
     */
    private val loadingDialog: SweetAlertDialog by lazy { SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE) }


    /**
     * This class only reads these totals and the size of the answered list, turning them into
     * floats for QuizResultsFragment, so other code has to keep them current before either results
     * method runs.
     */
    var totalCorrect = 0
    var totalQuestions = 0
    var finalAnsweredItems: MutableList<QuizAnswer> = ArrayList()

    /**
     * Set by startQuizNow; it gates the intro, the back button and whether confirming exit shows
     * results.
     */
    private var quizStarted = false
    /**
     * Both results paths set this to true, so a later exit confirmation closes the screen instead
     * of building results again.
     */
    var quizEnded = false

    /**
     * Holds the intent extra "quizId", which names the child under "quizzes" that
     * getQuizInformation reads.
     */
    private var mQuizId: String = ""
    /**
     * Null until the info snapshot arrives; startQuizNow dereferences it with !!, so that method
     * must run only after loading succeeds.
     */
    private var mQuizData: QuizInfo? = null

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz)

        this.mQuizId = intent.getStringExtra("quizId").toString()
        if (mQuizId == "") {
            Toast.makeText(this, getString(R.string.UnExpectedError), Toast.LENGTH_SHORT).show()
            finish()
        }


        // Once a quiz has started, the close icon leads to the same confirmation dialog as the
        // back button.
        findViewById<ImageView>(R.id.close).setOnClickListener {
            endThisQuiz()
        }
        getQuizInformation()
    }

    /**
     * Shows a blocking progress dialog, then reads quizzes/<id>/info once. A value opens the
     * intro, a missing node shows a warning whose confirm closes the screen, and a cancelled read
     * shows a toast and closes.
     */
    private fun getQuizInformation() {
        loadingDialog.progressHelper.barColor = Color.parseColor("#8f97fa")
        loadingDialog.titleText = getString(R.string.loading)
        loadingDialog.setCancelable(false)
        loadingDialog.show()

        //listen quiz
        val reference = FirebaseDatabase.getInstance().getReference("quizzes").child(mQuizId).child("info")
        // keepSynced makes the client hold this path in its local cache, so the one-shot read
        // below can be answered from that cache.
        reference.keepSynced(true)
        // A single-value listener fires once and then detaches, so later edits to the quiz info do
        // not call initQuizData again.
        reference.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    loadingDialog.dismissWithAnimation()
                    mQuizData = snapshot.getValue(QuizInfo::class.java)!!
                    initQuizData(mQuizData!!)
                } else {
                    loadingDialog.dismissWithAnimation()
                    val dialogs = SweetAlertDialog(this@QuizActivity, SweetAlertDialog.WARNING_TYPE)
                    dialogs.setTitleText(getString(R.string.sorry))
                    dialogs.setContentText(getString(R.string.ThisQuizDoesNotExistsYet))
                    dialogs.setConfirmText(getString(R.string.yes))
                    // Back presses and outside taps can't dismiss the warning; the confirm button
                    // is the only way out, and it finishes the activity.
                    dialogs.setCancelable(false)
                    dialogs.showCancelButton(false)
                    dialogs.setCancelClickListener { sweetAlertDialog -> sweetAlertDialog.cancel() }
                    dialogs.setConfirmClickListener { sweetAlertDialog ->
                        sweetAlertDialog.dismissWithAnimation()
                        finishThisActivity()
                    }
                    dialogs.show()
                }
            }

            override fun onCancelled(error: DatabaseError) {
                loadingDialog.dismissWithAnimation()
                Toast.makeText(this@QuizActivity, getString(R.string.UnExpectedError), Toast.LENGTH_SHORT).show()
                finishThisActivity()
            }
        })
    }

    /**
     * Adds the intro only while no quiz has started, passing the name, quick flag and time as its
     * arguments.
     */
    private fun initQuizData(quizData: QuizInfo) {
        if (!quizStarted) {
            val bundle = Bundle()
            val fragment = QuizIntroFragment()
            bundle.putString("name", quizData.name)
            bundle.putBoolean("quick", quizData.quick)
            bundle.putLong("time", quizData.time)
            fragment.arguments = bundle
            addFragment(fragment)
        }
    }


    /**
     * Marks the quiz as started before swapping the intro for the run fragment, which gets the
     * quiz id plus the same three values the intro got.
     */
    fun startQuizNow() {
        quizStarted = true
        val fragment = QuizRunFragment()
        val bundle = Bundle()
        bundle.putString("quizId", this.mQuizData!!.id)
        bundle.putString("name", this.mQuizData!!.name)
        bundle.putBoolean("quick", this.mQuizData!!.quick)
        bundle.putLong("time", this.mQuizData!!.time)
        fragment.arguments = bundle
        replaceFragment(fragment)
    }

    private fun removeYourFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.remove(fragment)
        transaction.commit()
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
    }

    /**
     * A replace made here is not added to the back stack, so popping the back stack does not bring
     * back the run or results fragments.
     */
    private fun replaceFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.side_slide, R.anim.exit)
        transaction.replace(R.id.quizFragmentContainer, fragment).commit()
    }

    /**
     * Only the intro goes through here; it is pushed onto the back stack under the name
     * "Fragment", which finishThisActivity later pops.
     */
    private fun addFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction
            .add(R.id.quizFragmentContainer, fragment)
            .addToBackStack("Fragment")
            .commit()
    }

    /**
     * Plays the explode preset on the layout's konfetti view; activity_quiz must contain a view
     * with that id.
     */
    fun konfettiShow() {
        val konfettiView = findViewById<KonfettiView>(R.id.konfettiView)
        konfettiView.start(KonfettiPresets.explode())
    }

    fun endThisQuiz() {
        SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
            .setTitleText(getString(R.string.areYouSure))
            .setContentText(getString(R.string.DoyouwanttofinishQuiznow))
            .setCancelText(getString(R.string.cancel))
            .setConfirmText(getString(R.string.QuitNow))
            .showCancelButton(true)
            .setCancelClickListener { sweetAlertDialog -> sweetAlertDialog.cancel() }
            .setConfirmClickListener { sweetAlertDialog ->
                sweetAlertDialog.dismissWithAnimation()
                // Results appear only for a quiz that is running and not yet ended; before the
                // start, after time-out or once the results are shown, confirming just closes the
                // screen.
                if (!quizEnded && quizStarted) {
                    showResults()
                } else finishThisActivity()
            }.show()
    }

    /**
     * Time-out path that builds the same results bundle as showResults: for example, 7 correct of
     * 10 questions with 8 answered gives 7.0f, 10.0f and 8.0f.
     */
    fun forceEndThisQuizForTimeEnded() {
        quizEnded = true
        val bundle = Bundle()
        val fragment = QuizResultsFragment()
        bundle.putFloat("totalCorrect", totalCorrect.toFloat())
        bundle.putFloat("totalQuestions", totalQuestions.toFloat())
        bundle.putFloat("totalAnswered", finalAnsweredItems.size.toFloat())
        fragment.arguments = bundle
        replaceFragment(fragment)
    }

    /**
     * Manual-exit path; it sets quizEnded first, so the close dialog shown afterwards just
     * finishes the screen.
     */
    private fun showResults() {
        quizEnded = true
        val bundle = Bundle()
        val fragment = QuizResultsFragment()
        bundle.putFloat("totalCorrect", totalCorrect.toFloat())
        bundle.putFloat("totalQuestions", totalQuestions.toFloat())
        bundle.putFloat("totalAnswered", finalAnsweredItems.size.toFloat())
        fragment.arguments = bundle
        replaceFragment(fragment)

        removeYourFragment(QuizIntroFragment())
        removeYourFragment(QuizRunFragment())
    }


    //Snake bar
    fun snakeBar(text: String, showCommentIcon: Boolean) {
        // Shows a long snackbar with white text. When showCommentIcon is set, on dismissal it
        // treats the manager's first fragment as QuizRunFragment and shows that fragment's comment
        // icon only if its answered flag is true, hiding it otherwise.
        val contentView = findViewById<View>(android.R.id.content)
        Snackbar.make(contentView, text, Snackbar.LENGTH_LONG)
            .setTextColor(ContextCompat.getColor(this, R.color.white))
            .addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                override fun onShown(sb: Snackbar) {
                    super.onShown(sb)
                }

                override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
                    super.onDismissed(transientBottomBar, event)
                    if (showCommentIcon) {
                        try {
                            // If the first fragment is not a QuizRunFragment or has no view, the
                            // exception is caught and only logged, and the icon is left as it was.
                            val fragment =
                                this@QuizActivity.supportFragmentManager.fragments[0] as QuizRunFragment
                            fragment.let {
                                if (fragment.answered) {
                                    fragment.view!!.findViewById<ImageView>(R.id.showCommentIcon).visibility =
                                        View.VISIBLE
                                } else {
                                    fragment.view!!.findViewById<ImageView>(R.id.showCommentIcon).visibility =
                                        View.GONE
                                }
                            }

                        } catch (e: Exception) {
                            Log.e("snakeBar", e.message.toString())
                        }
                    }
                }
            })
            .show()
    }

    override fun onBackPressed() {
        if (5000L > System.currentTimeMillis()) {
            super.onBackPressed()
            return
        } else {
            // Before the quiz starts, back closes the screen outright; once it has started, back
            // asks for confirmation through endThisQuiz.
            if (!quizStarted) {
                finishThisActivity()
            } else {
                endThisQuiz()
            }
        }

    }

    /**
     * Removes each attached fragment in its own transaction, then pops every back-stack entry (a
     * null name with POP_BACK_STACK_INCLUSIVE) before finishing.
     */
    private fun finishThisActivity() {
        val fm: FragmentManager = supportFragmentManager
        for (fragment in fm.fragments) {
            fm.beginTransaction().remove(fragment).commit()
        }
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        finish()
    }
}
