/*
 * Message-only exception that handlers of IllegalStateException also catch.
 */
package ru.belmeren.test.hellper.exceptions

class HttpResponseProcessingException(message: String) : IllegalStateException(message)
