// Stand-in for Firebase Auth's AuthResult (not served): the result of a successful sign-in or sign-up.
package com.google.firebase.auth

class AuthResult internal constructor()
