// Stand-in for Firebase Auth's FirebaseAuthException (not served): the failure a sign-in task carries.
package com.google.firebase.auth

/** [errorCode] is Firebase's code (e.g. ERROR_WRONG_PASSWORD); the message is Firebase's human text. */
class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)
