/*
 * Pairs a private copy of a ZijinBean with a rectangle in pixels, as produced by RectMap's layout,
 * and scales that rectangle against a container size.
 */
package com.cyvoza.stock

import android.view.View

/**
 * 资金流向模块，矩形区域模块
 */
public class RectBean {
    public var view: View? = null
    public var value: ZijinBean = ZijinBean()
    public var x: Double = 0.toDouble()//矩形区域左上顶点的x坐标
    public var y: Double = 0.toDouble()//矩形区域左上顶点的y坐标
    public var w: Double = 0.toDouble()//矩形区域的宽度
    public var h: Double = 0.toDouble()//矩形区域的高度

    /**
     * Copies the four fields into this object's own ZijinBean, so later changes to the source bean
     * don't show here. A null argument keeps the defaults.
     */
    public constructor(value: ZijinBean?) {
        if (value != null) {
            this.value.value = value.value
            this.value.code = value.code
            this.value.name = value.name
            this.value.chg = value.chg
        }
    }

     public constructor(value: ZijinBean, x: Double, y: Double, w: Double, h: Double): this(value) {
        this.x = x
        this.y = y
        this.w = w
        this.h = h
    }

    /**
     * Each side is multiplied by 4, divided by width and capped at 1, and the smaller result is
     * returned. For example, w=50, h=300 and width=400 give 0.5 and 1, so the result is 0.5.
     */
    public fun getFactor(width: Int, height: Int): Float {
        var factor_w = w.toFloat() * 4 / width
        factor_w = if (factor_w > 1) 1F else factor_w

        var factor_h = h.toFloat() * 4 / width
        factor_h = if (factor_h > 1) 1F else factor_h

        return if (factor_w < factor_h) factor_w else factor_h
    }
}
