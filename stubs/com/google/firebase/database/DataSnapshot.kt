// Stand-in for Firebase Realtime Database's DataSnapshot (not served): an immutable view of one node of the tree.
package com.google.firebase.database

class DataSnapshot internal constructor(private val path: List<String>, private val node: Any?) {

    /** The last path segment, or null for the root. */
    val key: String?
        get() = path.lastOrNull()

    /** Long for whole numbers, Double, Boolean, String, a Map for an object, a List for an array; null if absent. */
    val value: Any?
        get() = Db.plain(node)

    /** The children in Firebase key order. */
    val children: Iterable<DataSnapshot>
        get() = Db.asMap(node)?.map { (k, v) -> DataSnapshot(path + k, v) } ?: emptyList()

    val childrenCount: Long
        get() = (Db.asMap(node)?.size ?: 0).toLong()

    fun exists(): Boolean = node != null

    /** [path] may hold several segments; a missing child gives a snapshot that does not exist. */
    fun child(path: String): DataSnapshot {
        val segments = Db.split(path)
        return DataSnapshot(this.path + segments, Db.nodeAt(node, segments))
    }

    /**
     * Scalars, Map and List directly; any other class is built with its no-arg constructor and gets each field
     * whose name is a key (numbers converted to the field's type, unknown keys ignored). Null if absent;
     * a DatabaseException when the data cannot take that type.
     */
    fun <T> getValue(valueType: Class<T>): T? = Db.convert(node, valueType)

    override fun toString(): String = "DataSnapshot { key = $key, value = $value }"
}
