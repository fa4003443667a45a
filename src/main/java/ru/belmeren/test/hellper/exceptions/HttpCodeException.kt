/*
 * Unchecked exception that carries only a message, with no cause.
 */
package ru.belmeren.test.hellper.exceptions

class HttpCodeException(message: String) : RuntimeException(message)
