/*
 * Unchecked exception that requires both a message and the causing exception.
 */
package ru.belmeren.test.hellper.exceptions

class HttpExecutionException(message: String, cause: Exception) : RuntimeException(message, cause)
