/*
 * Error handler for the rank request; it only prints the stack trace.
 */
package com.cyvoza.ui

object ThemeFragmentReqRankOnError : (Throwable) -> Unit {
    override operator fun invoke(t: Throwable) {
        t.printStackTrace()
    }
}
