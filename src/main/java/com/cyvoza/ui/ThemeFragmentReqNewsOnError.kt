/*
 * Error handler for the news request; it only prints the stack trace.
 */
package com.cyvoza.ui

object ThemeFragmentReqNewsOnError : (Throwable) -> Unit {
    override operator fun invoke(t: Throwable) {
        t.printStackTrace()
    }
}
