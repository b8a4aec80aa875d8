/*
 * Adapts a Kotlin lambda to Runnable, discarding whatever the lambda returns.
 */
package com.cyvoza.ui

class ChartEffectRunnable(private val function: () -> Any) : Runnable {
    override fun run() {
        function()
    }
}
