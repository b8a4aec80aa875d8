/*
 * Error handler for the effect-list request; it only prints the stack trace.
 */
package com.cyvoza.ui

object ThemeFragmentReqEffectListOnError : (Throwable) -> Unit {
    override operator fun invoke(t: Throwable) {
        t.printStackTrace()
    }
}
