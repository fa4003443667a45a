/*
 * Reads a whole byte array as one javax.json object or array, and closes the reader once the value
 * is read.
 */
package ru.belmeren.test.hellper

import javax.json.Json
import javax.json.JsonArray
import javax.json.JsonObject

object ParseUtils {
    @JvmStatic
    fun byteToJsonJavax(bytes: ByteArray): JsonObject = Json.createReader(bytes.inputStream()).use { it.readObject() }

    @JvmStatic
    fun byteToJsonArrayJavax(bytes: ByteArray): JsonArray = Json.createReader(bytes.inputStream()).use { it.readArray() }
}
