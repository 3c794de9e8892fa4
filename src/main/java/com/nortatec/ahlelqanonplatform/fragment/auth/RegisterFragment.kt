/*
 * Creates a FirebaseAuth account from an email, a password and its repeat, and on success moves to
 * MainActivity. onCreateView wires two controls: a link that sets the host AuthActivity's pager to
 * page 0, and a button that runs performRegister. performRegister validates the fields, shows a
 * progress dialog and calls createUserWithEmailAndPassword.
 */
package com.nortatec.ahlelqanonplatform.fragment.auth

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.activity.AuthActivity
import com.nortatec.ahlelqanonplatform.activity.MainActivity

class RegisterFragment: Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?{

        val view = inflater.inflate(R.layout.fragment_register, container, false)
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // AuthActivity.
        val parent = requireActivity() as AuthActivity



        view.findViewById<TextView>(R.id.goToLogin).setOnClickListener {
            parent.viewPager.currentItem = 0
        }



        view.findViewById<Button>(R.id.btnRegister).setOnClickListener {
            performRegister(view)
        }

        return view
    }

    /**
     * The checks run in a fixed order, and each failure marks one field and returns, so only the
     * first problem is shown per tap.
     */
    private fun performRegister(view: View) {
         val email: String

         val password1: String

        if (view.findViewById<TextInputEditText>(R.id.inputEmail).text.toString().trim() == "") {
            view.findViewById<TextInputEditText>(R.id.inputEmail).error = getString(R.string.enterEmail)
            return
        } else if (view.findViewById<TextInputEditText>(R.id.inputPassword).text.toString().trim() == "") {
            view.findViewById<TextInputEditText>(R.id.inputPassword).error = getString(R.string.enterPass)
            return
        } else if (view.findViewById<TextInputEditText>(R.id.inputPassword).text.toString().length < 6) {
            view.findViewById<TextInputEditText>(R.id.inputPassword).error = getString(R.string.enterPassMoreThan5)
            return
        } else if (view.findViewById<TextInputEditText>(R.id.inputPassword2).text.toString().trim() == "") {
            view.findViewById<TextInputEditText>(R.id.inputPassword2).error = getString(R.string.reEnterPassword)
            return
        } else if (view.findViewById<TextInputEditText>(R.id.inputPassword2).text.toString().trim() !=
            view.findViewById<TextInputEditText>(R.id.inputPassword).text.toString().trim()
        ) {
            // Reached when the trimmed repeat differs from the trimmed password, so "secret " and
            // "secret" count as equal.
            view.findViewById<TextInputEditText>(R.id.inputPassword2).error = getString(R.string.reEnterPasswordCorrectly)
            return
        }
        else{
            // email and password1 are vals assigned only here. Every other branch returns, which
            // lets Kotlin treat them as definitely assigned below.
            email = view.findViewById<TextInputEditText>(R.id.inputEmail).text.toString().trim()
            password1 = view.findViewById<TextInputEditText>(R.id.inputPassword).text.toString().trim()
        }

        val loadingDialog = SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
        loadingDialog.titleText = getString(R.string.pleaseWait)
        loadingDialog.contentText = getString(R.string.pleaseWaitWhileSigningUp)
        loadingDialog.show()

        // Register in Firebase
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password1)
            .addOnCompleteListener(requireActivity()) {
                    // Passing the activity scopes this listener to it, so the Task API drops the
                    // listener when the activity stops and the result is then not handled here.
                    task ->

                if (task.isSuccessful) {
                    loadingDialog.dismissWithAnimation()
                    val intent = Intent(context, MainActivity::class.java)
                    startActivity(intent)
                    // Finishing the auth activity keeps Back from returning to registration once
                    // the account exists.
                    requireActivity().finish()

                } else {
                    loadingDialog.dismissWithAnimation()
                    // The error text is Firebase's exception message, which is null when the task
                    // carries no exception.
                    SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.RegisterFailed))
                        .setContentText(task.exception?.message)
                        .show()

                }
            }



    }



}
