/*
 * Turns a javax.json object into a Jackson tree by writing it out as text and parsing that text
 * again.
 */
package ru.belmeren.test.hellper

import com.fasterxml.jackson.databind.JsonNode
import javax.json.JsonObject

object JsonParser {
    /**
     * The same document as a Jackson tree, read with [JacksonMappers.jsonKotlinMapper].
     */
    @JvmStatic
    fun json(jsonObject: JsonObject): JsonNode = JacksonMappers.jsonKotlinMapper.readTree(jsonObject.toString())
}
