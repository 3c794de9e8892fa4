// Stand-in for Firebase Realtime Database (not served): an in-process JSON tree with references, push keys,
// Task-returning writes and value/single/child listeners delivered on the main looper.
//
// Loading: the first FirebaseDatabase.getInstance() reads the tree from the JSON file named by the system
// property "firebase.database.file" (FirebaseDatabase.FILE_PROPERTY); when it is unset the tree starts empty.
// Tests and the start host can replace the whole database later with
//     FirebaseDatabase.getInstance().loadJson(jsonText)   or   FirebaseDatabase.getInstance().loadFile(path)
// which, like a fresh process, drops every registered listener (and events not yet delivered) as well.
//
// The tree holds String, Long (whole numbers), Double, Boolean and maps of them; arrays are stored as maps
// keyed "0", "1", ... and come back as Lists, as in Firebase. Empty maps and nulls are never stored.
package com.google.firebase.database

import java.io.File

class FirebaseDatabase private constructor() {

    /** The root of the database. */
    val reference: DatabaseReference
        get() = DatabaseReference(emptyList())

    /** A reference to [path] (segments separated by '/', leading or doubled slashes ignored). */
    fun getReference(path: String): DatabaseReference = DatabaseReference(Db.split(path))

    /** Replaces the whole database with the JSON object [json] and drops every listener. */
    fun loadJson(json: String) {
        Db.replace(Db.parseJson(json))
    }

    /** Replaces the whole database with the JSON file at [path] and drops every listener. */
    fun loadFile(path: String) {
        loadJson(File(path).readText())
    }

    companion object {
        /** System property naming the JSON file loaded at start. */
        const val FILE_PROPERTY = "firebase.database.file"

        private val shared: FirebaseDatabase by lazy {
            val file = System.getProperty(FILE_PROPERTY)
            if (!file.isNullOrEmpty()) {
                val f = File(file)
                if (!f.isFile) throw IllegalStateException("$FILE_PROPERTY names a missing file: ${f.absolutePath}")
                Db.replace(Db.parseJson(f.readText()))
            }
            FirebaseDatabase()
        }

        @JvmStatic
        fun getInstance(): FirebaseDatabase = shared
    }
}
