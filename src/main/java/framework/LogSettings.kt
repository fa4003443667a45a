/*
 * Shared logger named common for code that imports it.
 */
package framework

import mu.KLogger
import mu.KotlinLogging

val log: KLogger = KotlinLogging.logger("common")
