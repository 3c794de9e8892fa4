// Stand-in for Firebase Auth's FirebaseUser (not served): the signed-in account of the in-memory FirebaseAuth.
package com.google.firebase.auth

class FirebaseUser internal constructor(
    /** Stable id of the account, used by the app as its database key. */
    val uid: String
)
