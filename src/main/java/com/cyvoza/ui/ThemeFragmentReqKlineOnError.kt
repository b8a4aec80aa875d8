/*
 * Error handler for the K-line request; it only prints the stack trace.
 */
package com.cyvoza.ui

object ThemeFragmentReqKlineOnError : (Throwable) -> Unit {
    override operator fun invoke(t: Throwable) {
        t.printStackTrace()
    }
}
