/*
 * Error handler for the block-stat request; it only prints the stack trace.
 */
package com.cyvoza.ui

object ThemeFragmentReqBlockOnError : (Throwable) -> Unit {
    override operator fun invoke(t: Throwable) {
        t.printStackTrace()
    }
}
