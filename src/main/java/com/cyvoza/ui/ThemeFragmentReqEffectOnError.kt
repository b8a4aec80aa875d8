/*
 * Error handler for the theme-effect request; it only prints the stack trace.
 */
package com.cyvoza.ui

object ThemeFragmentReqEffectOnError : (Throwable) -> Unit {
    override operator fun invoke(t: Throwable) {
        t.printStackTrace()
    }
}
