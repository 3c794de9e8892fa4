// Stand-in for Firebase Realtime Database (not served): the in-process tree behind FirebaseDatabase, with
// writes, listener bookkeeping, push ids, JSON parsing and the value <-> object mapping.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import java.lang.reflect.Modifier
import java.util.Random
import java.util.TreeMap

internal object Db {

    /** Firebase's key order: keys that are 32-bit integers first, numerically, then the rest as strings. */
    val KEY_ORDER: Comparator<String> = Comparator { a, b ->
        val x = intKey(a)
        val y = intKey(b)
        when {
            x != null && y != null -> x.compareTo(y)
            x != null -> -1
            y != null -> 1
            else -> a.compareTo(b)
        }
    }

    /** Immutable once built: every write copies the maps along its path, so snapshots never change. */
    private var root: Any? = null

    /** Bumped by [replace]; events posted under an older generation are not delivered. */
    private var generation = 0
    private val registrations = ArrayList<Registration>()

    private class Registration(
        val path: List<String>,
        val value: ValueEventListener?,
        val child: ChildEventListener?,
        val generation: Int
    ) {
        var removed = false
    }

    fun split(path: String): List<String> = path.split('/').filter { it.isNotEmpty() }

    @Suppress("UNCHECKED_CAST")
    fun asMap(node: Any?): Map<String, Any>? = node as? Map<String, Any>

    fun nodeAt(node: Any?, path: List<String>): Any? {
        var n = node
        for (segment in path) n = asMap(n)?.get(segment) ?: return null
        return n
    }

    fun replace(tree: Any?) {
        root = asMap(toNode(tree, null))
        generation++
        registrations.clear()
    }

    // ---- writes and events -------------------------------------------------------------------------

    fun write(path: List<String>, value: Any?) {
        val old = root
        val newValue = toNode(value, nodeAt(old, path))
        root = replaceAt(old, path, 0, newValue)
        for (r in registrations.toList()) {
            val before = nodeAt(old, r.path)
            val after = nodeAt(root, r.path)
            if (before == after) continue
            val valueListener = r.value
            if (valueListener != null) {
                val snapshot = DataSnapshot(r.path, after)
                post(r) { valueListener.onDataChange(snapshot) }
            } else {
                childEvents(r, asMap(before), asMap(after))
            }
        }
    }

    private fun replaceAt(node: Any?, path: List<String>, i: Int, value: Any?): Any? {
        if (i == path.size) return value
        val map = TreeMap<String, Any>(KEY_ORDER)
        asMap(node)?.let { map.putAll(it) }
        val child = replaceAt(map[path[i]], path, i + 1, value)
        if (child == null) map.remove(path[i]) else map[path[i]] = child
        return if (map.isEmpty()) null else map
    }

    fun addValueListener(path: List<String>, listener: ValueEventListener, persistent: Boolean) {
        val r = Registration(path, listener, null, generation)
        if (persistent) registrations.add(r)
        val snapshot = DataSnapshot(path, nodeAt(root, path))
        post(r) { listener.onDataChange(snapshot) }
    }

    fun addChildListener(path: List<String>, listener: ChildEventListener) {
        val r = Registration(path, null, listener, generation)
        registrations.add(r)
        childEvents(r, null, asMap(nodeAt(root, path)))
    }

    fun removeListener(listener: Any) {
        registrations.removeAll { r -> (r.value === listener || r.child === listener).also { if (it) r.removed = true } }
    }

    /** Removed children first, then added and changed ones in key order with the key of the child before. */
    private fun childEvents(r: Registration, before: Map<String, Any>?, after: Map<String, Any>?) {
        val listener = r.child ?: return
        if (before != null) for ((key, v) in before) {
            if (after == null || !after.containsKey(key)) {
                val snapshot = DataSnapshot(r.path + key, v)
                post(r) { listener.onChildRemoved(snapshot) }
            }
        }
        var previous: String? = null
        if (after != null) for ((key, v) in after) {
            val prev = previous
            val old = before?.get(key)
            val snapshot = DataSnapshot(r.path + key, v)
            if (old == null) post(r) { listener.onChildAdded(snapshot, prev) }
            else if (old != v) post(r) { listener.onChildChanged(snapshot, prev) }
            previous = key
        }
    }

    /** Never synchronous: every event goes through the main looper, in the order it was raised. */
    private fun post(r: Registration, event: () -> Unit) {
        Handler(Looper.getMainLooper()).post { if (r.generation == generation && !r.removed) event() }
    }

    // ---- push ids ----------------------------------------------------------------------------------

    private const val PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"
    private val random = Random()
    private var lastPushTime = 0L
    private val lastRandom = IntArray(12)

    /** Firebase's 20-character push id: 8 characters of time, then 12 random ones bumped within one ms. */
    fun pushId(): String {
        var now = System.currentTimeMillis()
        if (now <= lastPushTime) {
            now = lastPushTime
            var i = 11
            while (i >= 0 && lastRandom[i] == 63) {
                lastRandom[i] = 0
                i--
            }
            if (i >= 0) lastRandom[i]++ else now++
        } else {
            for (i in 0 until 12) lastRandom[i] = random.nextInt(64)
        }
        lastPushTime = now
        val id = CharArray(20)
        var t = now
        for (i in 7 downTo 0) {
            id[i] = PUSH_CHARS[(t % 64).toInt()]
            t /= 64
        }
        for (i in 0 until 12) id[8 + i] = PUSH_CHARS[lastRandom[i]]
        return String(id)
    }

    // ---- values written -> tree nodes --------------------------------------------------------------

    /** Normalises a written value; [old] is the node it replaces (for ServerValue.increment). */
    private fun toNode(value: Any?, old: Any?): Any? = when (value) {
        null -> null
        is String, is Boolean -> value
        is Char -> value.toString()
        is ServerValue.Increment -> when (old) {
            is Long -> old + value.delta
            is Double -> wholeToLong(old + value.delta)
            else -> value.delta
        }
        is Number ->
            if (value is Double || value is Float) wholeToLong(value.toDouble()) else value.toLong()
        is Enum<*> -> value.name
        is Map<*, *> -> {
            val map = TreeMap<String, Any>(KEY_ORDER)
            for ((k, v) in value) {
                // Any key is turned into text here, whereas Firebase accepts only String keys in a
                // written map and throws a DatabaseException for any other key type.
                val key = k.toString()
                toNode(v, asMap(old)?.get(key))?.let { map[key] = it }
            }
            if (map.isEmpty()) null else map
        }
        is Collection<*> -> toNode(value.withIndex().associate { it.index.toString() to it.value }, old)
        is Array<*> -> toNode(value.toList(), old)
        else -> toNode(beanToMap(value), old)
    }

    private fun wholeToLong(d: Double): Any =
        if (d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15) d.toLong() else d

    /** Public getters getX / isX give key "x" (leading capitals lower-cased, as Firebase does); then public fields. */
    private fun beanToMap(o: Any): Map<String, Any?> {
        val result = LinkedHashMap<String, Any?>()
        // Annotations are not read here, so every public getter and field is written under its
        // derived name, whereas Firebase's own mapping honours @Exclude and @PropertyName when it
        // writes an object.
        for (m in o.javaClass.methods) {
            if (Modifier.isStatic(m.modifiers) || m.parameterTypes.isNotEmpty() || m.isBridge || m.isSynthetic) continue
            if (m.declaringClass == Any::class.java || m.returnType == Void.TYPE) continue
            val n = m.name
            val bare = when {
                n.startsWith("get") && n.length > 3 -> n.substring(3)
                n.startsWith("is") && n.length > 2 &&
                    (m.returnType == Boolean::class.javaPrimitiveType || m.returnType == Boolean::class.javaObjectType) ->
                    n.substring(2)
                else -> continue
            }
            val chars = bare.toCharArray()
            var i = 0
            while (i < chars.size && chars[i].isUpperCase()) {
                chars[i] = chars[i].lowercaseChar()
                i++
            }
            result[String(chars)] = m.invoke(o)
        }
        for (f in o.javaClass.fields) {
            if (!Modifier.isStatic(f.modifiers) && !Modifier.isTransient(f.modifiers) && f.name !in result) result[f.name] = f.get(o)
        }
        return result
    }

    // ---- tree nodes -> values read -----------------------------------------------------------------

    /** The raw value: leaves as stored, maps as HashMaps in key order, array-like maps as Lists. */
    fun plain(node: Any?): Any? {
        val tree = asMap(node) ?: return node
        val indexes = tree.keys.map { intKey(it) ?: -1 }
        if (tree.isNotEmpty() && indexes.all { it >= 0 }) {
            val max = indexes.maxOrNull() ?: 0
            if (max < 2 * tree.size) {
                val list = MutableList<Any?>(max + 1) { null }
                for ((k, v) in tree) list[k.toInt()] = plain(v)
                return list
            }
        }
        val map = LinkedHashMap<String, Any?>()
        for ((k, v) in tree) map[k] = plain(v)
        return map
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> convert(node: Any?, type: Class<T>): T? = if (node == null) null else convertNode(node, type) as T?

    private fun convertNode(node: Any, type: Class<*>): Any? = when {
        // Any node that is not a map, such as a Long or a Boolean, becomes its text here, whereas
        // Firebase throws a DatabaseException when a stored number or boolean is read as a String.
        type == String::class.java ->
            if (node is Map<*, *>) fail(node, type) else node.toString()
        isType(type, Boolean::class.javaObjectType, Boolean::class.javaPrimitiveType) -> node as? Boolean ?: fail(node, type)
        isType(type, Long::class.javaObjectType, Long::class.javaPrimitiveType) -> number(node, type).toLong()
        // A stored number outside the 32-bit range wraps silently through toInt() here, whereas
        // Firebase throws a DatabaseException for it.
        isType(type, Int::class.javaObjectType, Int::class.javaPrimitiveType) -> number(node, type).toInt()
        isType(type, Double::class.javaObjectType, Double::class.javaPrimitiveType) -> number(node, type).toDouble()
        isType(type, Float::class.javaObjectType, Float::class.javaPrimitiveType) -> number(node, type).toFloat()
        isType(type, Short::class.javaObjectType, Short::class.javaPrimitiveType) -> number(node, type).toShort()
        type == Any::class.java || type == Number::class.java && node is Number -> plain(node)
        Map::class.java.isAssignableFrom(type) -> if (node is Map<*, *>) plain(node) else fail(node, type)
        List::class.java.isAssignableFrom(type) || type == Collection::class.java ->
            plain(node) as? List<*> ?: fail(node, type)
        else -> toObject(asMap(node) ?: fail(node, type), type)
    }

    /** No-arg constructor, then every instance field whose name is a key; unknown keys are ignored. */
    private fun toObject(map: Map<String, Any>, type: Class<*>): Any {
        val constructor = try {
            type.getDeclaredConstructor()
        } catch (e: NoSuchMethodException) {
            throw DatabaseException("Class ${type.name} does not define a no-argument constructor.")
        }
        constructor.isAccessible = true
        val obj = constructor.newInstance()
        var c: Class<*>? = type
        while (c != null && c != Any::class.java) {
            // Fields are set directly, private ones included, and setters and @PropertyName are
            // never used, whereas Firebase uses a public setter when one exists and honours those
            // annotations.
            for (f in c.declaredFields) {
                if (Modifier.isStatic(f.modifiers) || f.isSynthetic) continue
                val node = map[f.name] ?: continue
                f.isAccessible = true
                f.set(obj, convertNode(node, f.type))
            }
            c = c.superclass
        }
        return obj
    }

    private fun isType(type: Class<*>, boxed: Class<*>, primitive: Class<*>?) = type == boxed || type == primitive

    private fun number(node: Any, type: Class<*>): Number = node as? Number ?: fail(node, type)

    private fun fail(node: Any, type: Class<*>): Nothing =
        throw DatabaseException("Failed to convert value of type ${node.javaClass.name} to ${type.name}")

    private fun intKey(key: String): Int? = key.toIntOrNull()?.takeIf { it.toString() == key }

    // ---- JSON --------------------------------------------------------------------------------------

    /** Parses JSON text (org.json): objects become maps, arrays lists; toNode then makes whole numbers Long. */
    fun parseJson(text: String): Any? = try {
        val tokener = JSONTokener(text)
        plainJson(tokener.nextValue()).also {
            if (tokener.nextClean() != 0.toChar()) throw DatabaseException("Unexpected text after JSON")
        }
    } catch (e: JSONException) {
        throw DatabaseException("Bad JSON: ${e.message}")
    }

    private fun plainJson(v: Any?): Any? = when (v) {
        is JSONObject -> v.keys().asSequence().associateWith { plainJson(v.get(it)) }
        is JSONArray -> (0 until v.length()).map { plainJson(v.get(it)) }
        JSONObject.NULL -> null
        else -> v
    }
}
