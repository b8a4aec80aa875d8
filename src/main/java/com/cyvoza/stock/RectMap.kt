/*
 * Lays out ZijinBean entries as a treemap. compute locks on this, clears rectList and sorts
 * srcList by magnitude. handle then splits the area recursively and appends one RectBean for each
 * entry. Each split cuts across the longer side, and each part's size is proportional to its share
 * of the absolute total. addView then places a view at a rectangle's position inside a
 * FrameLayout.
 */
package com.cyvoza.stock

import android.view.View
import android.widget.FrameLayout
import java.util.Collections

/**
 * 资金流向模块
 */
public class RectMap {
    val rectList: MutableList<RectBean> = ArrayList()

    val cmpZijin = CmpZijin()
    /**
     * compute sorts this list in place, so the caller's order changes.
     */
    var srcList: MutableList<ZijinBean> = ArrayList()

    var limit = 0.5//比例阈值

    internal var width: Double = 0.toDouble()
    internal var height: Double = 0.toDouble()

    public fun getFactor(item: RectBean): Double {
        var factor_w = (item.w.toFloat() * 3).toDouble() / width
        factor_w = if (factor_w > 1) 1.0 else factor_w

        var factor_h = (item.h.toFloat() * 4).toDouble() / width
        factor_h = if (factor_h > 1) 1.0 else factor_h

        return if (factor_w < factor_h) factor_w else factor_h
    }

    fun compute(w: Double, h: Double) {
        synchronized(this) {
            width = w
            height = h
            rectList.clear()
            Collections.sort(srcList, CmpZijin())
            handle(srcList, width, height, 0.0, 0.0)
        }


    }

    fun handle(srcList: List<ZijinBean>, w: Double, h: Double, x: Double, y: Double) {
        if (srcList.isEmpty()) {
            return
        } else if (srcList.size == 1) {
            var value = srcList[0]
            println(String.format("val:%s(%s*%s)(%s,%s)", value, w, h, x, y))
            var rect = RectBean(value, x, y, w, h)
            rectList.add(rect)
            return
        }

        // This is the absolute sum of the entries taken into the first part, and its share of
        // totalZijin sets where the cut falls.
        var top: Long = 0//首尾比例 low值
        var totalZijin: Long = 0//总资金
        //总资金
        for (zijin in srcList) {
            totalZijin += Math.abs(zijin.value)
        }


        var topList: MutableList<ZijinBean> = ArrayList()
        var bottomList: MutableList<ZijinBean> = ArrayList()

        var i = 0
        val max = srcList.size - 1
        //前一半 50%以上
        while (true) {
            val item = srcList[i]
            topList.add(item)
            top += Math.abs(item.value)
            if (top >= totalZijin * limit) {
                break
            }
            if (i == max) {
                break
            }
            i++
        }
        //后一半
        for (index in i + 1..max) {
            bottomList.add(srcList[index])
        }

        var w_ = 0.0
        var h_ = 0.0
        var h1 = 0.0
        var w1 = 0.0
        var nextX = x
        var nextY = y
        // A 200x100 area with that split gives the top part 120x100 at x, and the rest 80x100
        // starting at x+120.
        if (w > h) {//宽度大于高度
            h1 = h//前一半高度不变
            w1 = w * (top / (totalZijin).toDouble())//前一半宽度占当前区域的比例

            w_ = w - w1//后一半宽度减小
            nextX += w1//x点右移
            h_ = h

        } else {//宽度小于高度
            w1 = w//前一半宽度不变
            h1 = h * (top / (totalZijin).toDouble())//前一半高度占当前区域的比例

            h_ = h - h1//后一半高度减小
            nextY += h1//y点下移
            w_ = w
        }

        handle(topList, w1, h1, x, y)//前一半
        handle(bottomList, w_, h_, nextX, nextY)//后一半
    }

    /**
     * toInt truncates the sizes to whole pixels, and the margins position the view from the
     * frame's top-left corner.
     */
    fun addView(frame: FrameLayout, view: View, rect: RectBean) {
        val params = FrameLayout.LayoutParams(rect.w.toInt(), rect.h.toInt())
        params.width = rect.w.toInt()
        params.height = rect.h.toInt()
        params.leftMargin = rect.x.toInt()
        params.topMargin = rect.y.toInt()
        frame.addView(view, params)
    }

}
