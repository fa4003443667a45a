/*
 * Chooses the driver file suffix by substring match on the JVM's os.name property, lowercased
 * first.
 */
package helpers

/**
 * The suffix of the driver files under drivers/: exe on Windows, mac on macOS, linux elsewhere.
 */
fun osDependentResolution(): String {
    val os = System.getProperty("os.name").lowercase()
    return when {
        os.contains("mac") -> "mac"
        os.contains("win") -> "exe"
        else -> "linux"
    }
}
