// Stand-in for Firebase Realtime Database's DatabaseReference (not served): a path into the in-process tree.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DatabaseReference internal constructor(private val path: List<String>) {

    /** The last path segment, or null for the root. */
    val key: String?
        get() = path.lastOrNull()

    /** [pathString] may hold several segments ("a/b"); an empty string gives this same location. */
    fun child(pathString: String): DatabaseReference = DatabaseReference(path + Db.split(pathString))

    /** A new child with a unique, time-ordered 20-character key, made locally (nothing is written). */
    fun push(): DatabaseReference = DatabaseReference(path + Db.pushId())

    /**
     * Writes [value] here: null deletes; String, Boolean, numbers (whole ones kept as Long), Map, List,
     * ServerValue.increment and plain objects (through their getters) are accepted. The write is applied at
     * once; listeners hear of it on the main looper, and the returned task is already successful.
     */
    fun setValue(value: Any?): Task<Void> {
        Db.write(path, value)
        return Tasks.forResult(null)
    }

    fun removeValue(): Task<Void> = setValue(null)

    @Suppress("UNUSED_PARAMETER")
    fun keepSynced(keepSynced: Boolean) {
        // A no-op: the whole tree is held in the process, so every location is always synced.
    }

    /** Fires with the current data, then after every change to the data at this location. */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        Db.addValueListener(path, listener, persistent = true)
        return listener
    }

    /** Fires once, with the current data. */
    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        Db.addValueListener(path, listener, persistent = false)
    }

    /** onChildAdded for every existing child, then added/changed/removed events for later writes. */
    fun addChildEventListener(listener: ChildEventListener): ChildEventListener {
        Db.addChildListener(path, listener)
        return listener
    }

    /** Stops [listener]: it hears of no later change, nor of one not yet delivered. */
    fun removeEventListener(listener: ValueEventListener) {
        Db.removeListener(listener)
    }

    fun removeEventListener(listener: ChildEventListener) {
        Db.removeListener(listener)
    }

    override fun toString(): String = "/" + path.joinToString("/")
}
