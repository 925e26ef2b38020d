/*
 * Attaches one throwable to another as suppressed, skipping the case where both are the same
 * instance, and renders a stack trace into a string.
 */
package app.core

import app.platform.platformSupport
import java.io.PrintWriter
import java.io.StringWriter

fun Throwable.addSuppressedTo(exception: Throwable) {
    if (this !== exception) {
        platformSupport.addSuppressed(this, exception)
    }
}

internal fun Throwable.stackTraceString(): String {
    val sw = StringWriter()
    val pw = PrintWriter(sw)
    printStackTrace(pw)
    pw.flush()
    return sw.toString()
}
