/*
 * Builds Apache HttpUriRequest objects from an HttpMethod and a lambda that configures a
 * RequestBuilder. The JSON and XML variants first turn a data object into a UTF-8 string body with
 * the matching Jackson mapper and set Content-Type. Only then do they run the lambda, so the
 * lambda can replace that header or body.
 */
@file:JvmName("HttpRequestUtils")

package ru.belmeren.test.hellper

import org.apache.http.HttpHeaders
import org.apache.http.client.methods.HttpUriRequest
import org.apache.http.client.methods.RequestBuilder
import org.apache.http.entity.ContentType
import org.apache.http.entity.StringEntity

import kotlin.text.Charsets

/**
 * The enum constant's name becomes the verb, so HttpMethod.PATCH sends "PATCH".
 */
inline fun request(method: HttpMethod, init: (RequestBuilder.() -> Unit)): HttpUriRequest
{
    return RequestBuilder.create(method.name)
            .apply(init)
            .build()
}

inline fun <reified A : Any> jsonRequest(method: HttpMethod,
                                         dataClass: A,
                                         init: (RequestBuilder.() -> Unit)): HttpUriRequest
{
    // If the mapper cannot serialize dataClass, its exception propagates before any request is
    // built.
    return RequestBuilder.create(method.name)
            .setHeader(HttpHeaders.CONTENT_TYPE, ContentType.APPLICATION_JSON.mimeType)
            .setEntity(
                    StringEntity(
                            JacksonMappers.jsonKotlinMapper.writeValueAsString(dataClass),
                            Charsets.UTF_8
                    )
            )
            .apply(init)
            .build()
}

inline fun <reified A : Any> xmlRequest(method: HttpMethod,
                                        dataClass: A,
                                        init: (RequestBuilder.() -> Unit)): HttpUriRequest
{
    // Same steps as jsonRequest, but with the XML mapper and the application/xml type.
    return RequestBuilder.create(method.name)
            .setHeader(HttpHeaders.CONTENT_TYPE, ContentType.APPLICATION_XML.mimeType)
            .setEntity(
                    StringEntity(
                            JacksonMappers.xmlKotlinMapper.writeValueAsString(dataClass),
                            Charsets.UTF_8
                    )
            )
            .apply(init)
            .build()
}
