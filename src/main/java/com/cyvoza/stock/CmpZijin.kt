/*
 * Orders ZijinBean items by absolute value, largest first. The sign is ignored, and equal
 * magnitudes compare as 0.
 */
package com.cyvoza.stock

import java.util.Comparator

public class CmpZijin : Comparator<ZijinBean> {
    override fun compare(o1: ZijinBean, o2: ZijinBean): Int {
        return if (Math.abs(o1.value) > Math.abs(o2.value)) {
            -1
        } else if (Math.abs(o1.value) < Math.abs(o2.value)) {
            1
        } else {
            0
        }
    }
}
