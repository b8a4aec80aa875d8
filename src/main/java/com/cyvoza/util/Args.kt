/*
 * Argument checks that throw on bad input. notNull throws NullPointerException, with an optional
 * message, when given null. notEmpty throws IllegalArgumentException naming the argument when the
 * string is null or empty.
 */
package com.cyvoza.util

import android.text.TextUtils

object Args {

    fun notNull(`object`: Any?) {
        if (`object` == null)
            throw NullPointerException()
    }

    fun notNull(`object`: Any?, msg: String) {
        if (`object` == null)
            throw NullPointerException(msg)
    }

    @Throws(IllegalArgumentException::class)
    fun notEmpty(sequence: String?, name: String) {
        if (sequence == null)
            throw IllegalArgumentException(name + " may not be null")
        if (TextUtils.isEmpty(sequence))
            throw IllegalArgumentException(name + " may not be empty")
    }
}
