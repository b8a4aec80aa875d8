/*
 * Error handler for the StkData subscription; it only prints the stack trace.
 */
package com.cyvoza.ui

object ThemeFragmentDoSubOnError : (Throwable) -> Unit {
    override operator fun invoke(t: Throwable) {
        t.printStackTrace()
    }
}
