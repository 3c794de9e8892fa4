// Stand-in for Firebase Auth's FirebaseAuthException (not served): the failure a sign-in task carries.
package com.google.firebase.auth

/** The message is Firebase's human text. */
class FirebaseAuthException(message: String) : Exception(message)
