/*
 * Holds two Jackson mappers, one for XML and one for JSON, each created on first access with
 * Kotlin support and set to ignore unknown or ignored properties when reading.
 */
package ru.belmeren.test.hellper

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.dataformat.xml.XmlMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule

object JacksonMappers {
    val xmlKotlinMapper: ObjectMapper by lazy {
        XmlMapper().registerKotlinModule().also {
            it.disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES)
            it.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            // Only the XML mapper indents its output; the JSON mapper writes compact text.
            it.enable(SerializationFeature.INDENT_OUTPUT)
        }
    }

    val jsonKotlinMapper: ObjectMapper by lazy {
        ObjectMapper().registerKotlinModule().apply {
            disable(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES)
            disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
        }
    }
}
