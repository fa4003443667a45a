/*
 * Lists the HTTP verbs that request builders pass on by constant name.
 */
package ru.belmeren.test.hellper

enum class HttpMethod
{
    OPTIONS,
    GET,
    HEAD,
    POST,
    PUT,
    DELETE,
    TRACE,
    PATCH
}
