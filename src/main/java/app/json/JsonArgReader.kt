/*
 * Fetches typed values with opt and a checked cast, exposed to Java as static methods of
 * JsonArgReader.
 */
@file:JvmName("JsonArgReader")

package app.json

import org.json.JSONObject

// Reads one argument of a bridge call. A missing key, a JSON null or a value of another type
// gives null.

fun getString(json: JSONObject, key: String): String? = json.opt(key) as? String

/**
 * Any Number is accepted and truncated, so 2.9 gives 2, while a numeric string such as "5" gives
 * null.
 */
fun getInt(json: JSONObject, key: String): Int? = (json.opt(key) as? Number)?.toInt()

fun getBoolean(json: JSONObject, key: String): Boolean? = json.opt(key) as? Boolean

fun getJSONObject(json: JSONObject, key: String): JSONObject? = json.opt(key) as? JSONObject
