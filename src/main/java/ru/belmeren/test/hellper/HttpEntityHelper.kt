/*
 * Extension functions read an HTTP entity's body fully, then return it as text or parse it into
 * JSON objects.
 */
@file:JvmName("HttpEntityHelper")

package ru.belmeren.test.hellper

import org.apache.http.HttpEntity
import org.apache.http.util.EntityUtils

fun HttpEntity.toJson() = JsonParser.json(
        ParseUtils.byteToJsonJavax(EntityUtils.toByteArray(this))
)

fun HttpEntity.toJavaxJsonArray() = ParseUtils.byteToJsonArrayJavax(EntityUtils.toByteArray(this))

fun HttpEntity.toJavaxJson() = ParseUtils.byteToJsonJavax(EntityUtils.toByteArray(this))

fun HttpEntity.toText() = EntityUtils.toString(this)

/**
 * Drains the entity and ignores any IOException that occurs while doing so.
 */
fun HttpEntity.consume() = EntityUtils.consumeQuietly(this)
