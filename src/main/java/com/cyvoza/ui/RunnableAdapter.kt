package com.cyvoza.ui

// Adapts a Kotlin function to a java.lang.Runnable.
internal class RunnableAdapter(private val function: () -> Any?) : Runnable {

    override public fun run() {
        // The function's return value is discarded, since run returns nothing.
        function.invoke()
    }
}
