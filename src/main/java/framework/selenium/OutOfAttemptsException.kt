/*
 * Wraps any Throwable as the cause of a plain Exception, adding nothing else.
 */
package framework.selenium

class OutOfAttemptsException(e: Throwable) : Exception(e)
