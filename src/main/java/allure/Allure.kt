/*
 * Kotlin wrappers over the Allure facade: a step takes a plain lambda, and an attachment takes raw
 * bytes with a MIME type guessed from its file name.
 */
package allure

import io.qameta.allure.Allure
import java.net.URLConnection

/**
 * Runs [block] as an Allure step named [name] and returns its result; a failure fails the step and
 * is thrown on.
 */
fun <T> step(name: String, block: () -> T): T = Allure.step(name, Allure.ThrowableRunnable { block() })

/**
 * Adds [content] as an attachment of the running test or step, as a file with [extension].
 */
fun addAttachment(name: String, extension: String = "png", content: ByteArray) {
    // For the default png this gives image/png; an extension the JDK does not know gives null.
    val type = URLConnection.guessContentTypeFromName("$name.$extension")
    Allure.addAttachment(name, type, content.inputStream(), extension)
}
