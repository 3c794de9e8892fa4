// Stand-in for Firebase Auth (not served): e-mail/password accounts held in memory for the life of the process.
//
// FirebaseAuth.getInstance() is a process-wide singleton, so the signed-in user is the same for every caller
// until signOut(). Accounts are created only through createUserWithEmailAndPassword (the app registers its own
// users); nothing is persisted, so a new process starts with no accounts and nobody signed in.
// Every call returns a completed com.google.android.gms.tasks.Task: the real Task API delivers the listeners
// added to it on the main thread, and a failed task carries a FirebaseAuthException whose message is the text
// Firebase itself gives for that case.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.SecureRandom

class FirebaseAuth private constructor() {

    private class Account(val uid: String, val password: String)

    /** Accounts by lower-cased e-mail (Firebase treats addresses case-insensitively). */
    private val accounts = LinkedHashMap<String, Account>()
    private val random = SecureRandom()

    /** The signed-in user, or null when signed out. */
    var currentUser: FirebaseUser? = null
        private set

    /** The signed-in user's uid, or null when signed out. */
    val uid: String?
        get() = currentUser?.uid

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        requireNotEmpty(email, password)
        if (!isEmail(email)) return failed(MSG_INVALID_EMAIL)
        val account = accounts[email.lowercase()]
            ?: return failed(MSG_USER_NOT_FOUND)
        if (account.password != password) return failed(MSG_WRONG_PASSWORD)
        return signedIn(account)
    }

    /** Creates the account and signs it in, as Firebase does. */
    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        requireNotEmpty(email, password)
        if (!isEmail(email)) return failed(MSG_INVALID_EMAIL)
        if (password.length < 6) return failed(MSG_WEAK_PASSWORD)
        val key = email.lowercase()
        if (accounts.containsKey(key)) return failed(MSG_EMAIL_IN_USE)
        val account = Account(newUid(), password)
        accounts[key] = account
        return signedIn(account)
    }

    /** Succeeds for a registered address (no mail leaves the process); fails for an unknown one. */
    fun sendPasswordResetEmail(email: String): Task<Void> {
        requireNotEmpty(email)
        if (!isEmail(email)) return Tasks.forException(FirebaseAuthException(MSG_INVALID_EMAIL))
        if (!accounts.containsKey(email.lowercase())) {
            return Tasks.forException(FirebaseAuthException(MSG_USER_NOT_FOUND))
        }
        return Tasks.forResult(null)
    }

    fun signOut() {
        currentUser = null
    }

    private fun signedIn(account: Account): Task<AuthResult> {
        currentUser = FirebaseUser(account.uid)
        return Tasks.forResult(AuthResult())
    }

    private fun failed(message: String): Task<AuthResult> = Tasks.forException(FirebaseAuthException(message))

    /** Firebase throws at once (it does not fail the task) for an empty argument. */
    private fun requireNotEmpty(vararg values: String) {
        if (values.any { it.isEmpty() }) throw IllegalArgumentException("Given String is empty or null")
    }

    private fun isEmail(email: String): Boolean = EMAIL.matches(email)

    /** A 28-character alphanumeric id, the shape of Firebase uids. */
    private fun newUid(): String {
        var uid: String
        do {
            uid = String(CharArray(28) { UID_CHARS[random.nextInt(UID_CHARS.length)] })
        } while (accounts.values.any { it.uid == uid })
        return uid
    }

    companion object {
        private const val UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        private val EMAIL = Regex("^[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+$")

        private const val MSG_INVALID_EMAIL = "The email address is badly formatted."
        private const val MSG_WEAK_PASSWORD = "The given password is invalid. [ Password should be at least 6 characters ]"
        private const val MSG_EMAIL_IN_USE = "The email address is already in use by another account."
        private const val MSG_USER_NOT_FOUND =
            "There is no user record corresponding to this identifier. The user may have been deleted."
        private const val MSG_WRONG_PASSWORD = "The password is invalid or the user does not have a password."

        private val shared = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}
