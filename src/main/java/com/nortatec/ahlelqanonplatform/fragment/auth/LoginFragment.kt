/*
 * Lets a user sign in with email and password through FirebaseAuth, or request a password reset
 * email. A tap on the login button checks both fields in onCreateView and then calls performLogin.
 * performLogin shows a progress dialog and signs in; on success it opens MainActivity and finishes
 * the host activity. The reset link opens passwordReset, which fills a dialog with the login
 * email, checks it, and asks for confirmation in a warning dialog before it calls
 * sendPasswordResetEmail. Both flows read their values from the view fields at the moment of each
 * tap, so the fragment keeps no state of its own.
 */
package com.nortatec.ahlelqanonplatform.fragment.auth

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth
import com.nortatec.ahlelqanonplatform.R
import com.nortatec.ahlelqanonplatform.activity.MainActivity

class LoginFragment: Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?{

        val view = inflater.inflate(R.layout.fragment_login, container, false)


        // A blank email is checked before the password, so one tap flags at most one field; login
        // starts only when neither field is blank.
        view.findViewById<Button>(R.id.btnLogin).setOnClickListener {
            if (view.findViewById<TextInputEditText>(R.id.inputEmail).text.toString().isBlank()) {
                view.findViewById<TextInputEditText>(R.id.inputEmail).error = getString(R.string.enterEmail)
            } else if (view.findViewById<TextInputEditText>(R.id.inputPassword).text.toString().isBlank()) {
                view.findViewById<TextInputEditText>(R.id.inputPassword).error = getString(R.string.enterPass)
            }else{
                performLogin(view)
            }

        }
        // The current login email is passed as typed so the reset dialog opens with it filled in;
        // passwordReset trims it.
        view.findViewById<TextView>(R.id.PasswordResetText).setOnClickListener {
            passwordReset(view.findViewById<TextInputEditText>(R.id.inputEmail).text.toString())
        }


        return view
    }


    /**
     * Expects the caller to have already checked that both fields are not blank. Both values are
     * trimmed, so a password typed with surrounding spaces is sent without them.
     */
    private fun performLogin(view: View) {
        val email: String = view.findViewById<TextInputEditText>(R.id.inputEmail).text.toString().trim()
        val password: String = view.findViewById<TextInputEditText>(R.id.inputPassword).text.toString().trim()

        // The progress dialog stays up until one of the callbacks below dismisses it.
        val loadingDialog = SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
        loadingDialog.titleText = getString(R.string.pleaseWait)
        loadingDialog.contentText = getString(R.string.pleaseWaitWhileLoggingIn)
        loadingDialog.show()

        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).addOnCompleteListener {
            // Firebase callbacks can arrive after the fragment is detached; without this check
            // requireActivity and getString would throw IllegalStateException.
            if (!isAdded) return@addOnCompleteListener
            if (it.isSuccessful){
                loadingDialog.dismissWithAnimation()
                // Finishing the host activity after starting MainActivity removes the login screen
                // from the back stack, so Back does not return to it.
                val intent = Intent(requireActivity(), MainActivity::class.java)
                startActivity(intent)
                requireActivity().finish()}
        }.addOnFailureListener {
            // A failed sign-in reaches both listeners. The complete listener above ignores it, and
            // this one closes the progress dialog and shows Firebase's error message.
            if (!isAdded) return@addOnFailureListener
            loadingDialog.dismissWithAnimation()
            SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.LoginFailed))
                .setContentText(it.message)
                .show()
        }


    }

    /**
     * The AlertDialog is shown before its views are filled and wired. This works because
     * dialogView is the same inflated instance that the dialog displays.
     */
    private fun passwordReset(email: String){
        // The layout is inflated with a null root because the AlertDialog supplies the parent.
        val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.quick_password_reset, null)
        val dialog = AlertDialog.Builder(requireContext())
            .setView(dialogView).show()
        dialogView.findViewById<TextInputEditText>(R.id.resetDialogInputEmail).setText(email.trim())

        dialogView.findViewById<Button>(R.id.btnReset).setOnClickListener {
            // Rejects an empty address and any address without an "@", showing the same message in
            // both cases and keeping the dialog open; for example "user.example.com" fails the
            // second test.
            if (dialogView.findViewById<TextInputEditText>(R.id.resetDialogInputEmail).text.toString().isEmpty()) {
                dialogView.findViewById<TextInputEditText>(R.id.resetDialogInputEmail).error = getString(R.string.enterEmail)
            } else if (
                !dialogView.findViewById<TextInputEditText>(R.id.resetDialogInputEmail).text.toString().contains("@"))
                dialogView.findViewById<TextInputEditText>(R.id.resetDialogInputEmail).error = getString(R.string.enterEmail)

            else {
                val resetwarningDialog = SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                resetwarningDialog.titleText = getString(R.string.areYouSure)
                // The warning text ends with the trimmed address, so the user sees the exact
                // address the mail will go to.
                resetwarningDialog.contentText =  getString(R.string.recoveryPassText)+
                        dialogView.findViewById<TextInputEditText>(R.id.resetDialogInputEmail).text.toString().trim()
                resetwarningDialog.cancelText = getString(R.string.cancel)
                resetwarningDialog.confirmText = getString(R.string.yes)
                resetwarningDialog.showCancelButton(true)
                // Cancel closes only the warning dialog; the reset dialog behind it stays open for
                // editing.
                resetwarningDialog.setCancelClickListener {
                    it.cancel()
                }
                resetwarningDialog.setConfirmClickListener {
                    Toast.makeText(context, "mEmailInput:  "+dialogView.findViewById<TextInputEditText>(R.id.resetDialogInputEmail).text.toString().trim(), Toast.LENGTH_SHORT).show()
                    Log.d("Login", "Email sent. "+dialogView.findViewById<TextInputEditText>(R.id.resetDialogInputEmail).text.toString().trim())

                    // The completion lambda names its parameter task, so it still refers to the
                    // warning dialog, which both outcome branches dismiss with animation.
                    FirebaseAuth.getInstance().sendPasswordResetEmail(dialogView.findViewById<TextInputEditText>(R.id.resetDialogInputEmail).text.toString().trim())
                        .addOnCompleteListener{task ->
                            if(task.isSuccessful){
                                Log.d("Login", "Email sent. "+dialogView.findViewById<TextInputEditText>(R.id.resetDialogInputEmail).text.toString().trim())
                                Toast.makeText(
                                    context,
                                    getString(R.string.emailSent) + dialogView.findViewById<TextInputEditText>(R.id.resetDialogInputEmail).text.toString()
                                        .trim(), Toast.LENGTH_SHORT
                                ).show()
                                it.dismissWithAnimation()
                            }else{
                                it.dismissWithAnimation()
                                Toast.makeText(context, getString(R.string.Error), Toast.LENGTH_SHORT).show()
                            }
                        }
                        .addOnFailureListener {
                            // These two listeners only log; the user gets feedback from the
                            // complete listener above.
                            Log.d("Fail", "addOnFailureListener "+it.message)
                        }
                        .addOnSuccessListener {
                            Log.d("Success", "addOnSuccessListener "+it)
                        }


                }.show()

            }


        }

        // Clearing the window background leaves only the inflated layout drawn, without the
        // dialog's default frame behind it.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

}
