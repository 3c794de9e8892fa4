// Stand-in for Firebase Realtime Database's listener interfaces, DatabaseError, DatabaseException and
// ServerValue (not served), as used with the in-process tree of FirebaseDatabase.
package com.google.firebase.database

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)

    fun onCancelled(error: DatabaseError)
}

interface ChildEventListener {
    fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?)

    fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?)

    fun onChildRemoved(snapshot: DataSnapshot)

    fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?)

    fun onCancelled(error: DatabaseError)
}

/** Why a listener was cancelled. The in-process tree has no permissions or network, so it never cancels one. */
class DatabaseError internal constructor(val message: String) {
    override fun toString(): String = "DatabaseError: $message"
}

/** Thrown for data that cannot be converted or parsed. */
class DatabaseException(message: String) : RuntimeException(message)

object ServerValue {
    /** Adds [delta] to the number stored where it is written (or stores [delta] when there is none). */
    @JvmStatic
    fun increment(delta: Long): Any = Increment(delta)

    internal class Increment(val delta: Long)
}
