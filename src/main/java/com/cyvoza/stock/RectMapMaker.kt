/*
 * Generic form of the treemap layout, which writes each Node's size and offset in place and builds
 * their views in a FrameLayout. compute sorts items by magnitude, largest first. handle then
 * splits the area recursively and sets every leaf through Node.offset. drawItems, which must run
 * after compute, gets a view for each node from the ViewCreator, reusing the one cached at the
 * same index. It then adds that view to frame at the node's offsets.
 */
package com.cyvoza.stock

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.util.Collections
import java.util.Comparator

//资金流向模块
public class RectMapMaker<T>(val frame: FrameLayout, val creator: ViewCreator<T>) {
    /**
     * Views are keyed by item index, and the view at each index is passed back to the creator for
     * reuse on the next drawItems call.
     */
    internal val views: SparseArray<View> = SparseArray()

    val items = mutableListOf<Node<T>>()

    //比例阈值
    var limit: Float = 0.5F

    internal var width: Double = 0.0
    internal var height: Double = 0.0

    /**
     * Uses the same rule as RectMap.getFactor: width*3 and height*4, each divided by the layout
     * width and capped at 1, keeping the smaller value.
     */
    public fun getFactor(item: Node<T>): Double {
        var factor_w = item.width * 3 / width
        factor_w = if (factor_w > 1) 1.0 else factor_w

        var factor_h = item.height * 4 / width
        factor_h = if (factor_h > 1) 1.0 else factor_h

        return if (factor_w < factor_h) factor_w else factor_h
    }

    public fun compute(width: Double, height: Double, offsetX: Double, offsetY: Double) {
        synchronized(this) {
            // Returns before storing any size, so an empty list leaves width and height unchanged.
            if(items.isEmpty())return
            this.width = width
            this.height = height
            // Sorts items in place, so item indexes, and the view cached for each index, follow
            // value order after this call.
            Collections.sort(items, Node.comparatorByValueDesc)
            handle(items, width, height, offsetX, offsetY)
        }
    }

    fun drawItems() {
        for (index in 0 until items.size) {
            val node = items[index]
            val view = creator.getView(this, views.get(index), node, index)
            views.put(index, view)
            node.view = view
            // 先从原父布局移除，再重新添加
            view.parent?.let { (it as ViewGroup).removeView(view) }
            val params = FrameLayout.LayoutParams(node.width.toInt(), node.height.toInt())
            params.width = node.width.toInt()
            params.height = node.height.toInt()
            params.leftMargin = node.offsetX.toInt()
            params.topMargin = node.offsetY.toInt()
            frame.addView(view, params)
        }
        // Views cached for indexes past the current item count are removed from the frame but kept
        // in views, ready if the list grows again.
        for (k in 0 until views.size()) {
            if (views.keyAt(k) >= items.size) {
                frame.removeView(views.valueAt(k))
            }
        }
    }

    internal fun handle(srcList: List<Node<T>>, width: Double, height: Double, offsetX: Double, offsetY: Double) {
        if (srcList.isEmpty()) {
            return
        } else if (srcList.size == 1) {
            // Leaf case: the single node takes the whole remaining area.
            var node = srcList[0]
            node.offset(width, height, offsetX, offsetY)

            println(String.format("val:%s(%s*%s)(%s,%s)", node, width, height, offsetX, offsetY))
            return
        }

        var top = 0.0//首尾比例 low值
        var totalZijin:Double  = 0.0//总资金
        //总资金
        for (zijin in srcList) {
            totalZijin += Math.abs(zijin.value)
        }


        var topList: MutableList<Node<T>> = ArrayList()
        var bottomList: MutableList<Node<T>> = ArrayList()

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
        (i + 1..max).mapTo(bottomList){
            srcList[it]
        }

        var w_ = 0.0
        var h_ = 0.0
        var h1 = 0.0
        var w1 = 0.0
        var x=offsetX
        var y=offsetY
        // A 100x300 area with that split gives the top part 100x150 at y, and the rest 100x150
        // starting at y+150.
        if (width > height) {//宽度大于高度
            h1 = height//前一半高度不变
            w1 = width * (top / (totalZijin).toDouble())//前一半宽度占当前区域的比例

            w_ = width - w1//后一半宽度减小
            x += w1//x点右移
            h_ = height

        } else {//宽度小于高度
            w1 = width//前一半宽度不变
            h1 = height * (top / (totalZijin).toDouble())//前一半高度占当前区域的比例

            h_ = height- h1//后一半高度减小
            y += h1//y点下移
            w_ = width
        }

        handle(topList, w1, h1, offsetX, offsetY)//前一半
        handle(bottomList, w_, h_, x, y)//后一半
    }

    fun addView(view: View, data: Node<*>) {
        val params = FrameLayout.LayoutParams(data.width.toInt(), data.height.toInt())
        params.width = data.width.toInt()
        params.height = data.height.toInt()
        params.leftMargin = data.offsetX.toInt()
        params.topMargin = data.offsetY.toInt()
        frame.addView(view, params)
    }

    /**
     * itemView is the view cached at that index, or null the first time. drawItems caches the
     * returned view and stores it on the node.
     */
    interface ViewCreator<T> {
        fun getView(mapMaker: RectMapMaker<T>, itemView: View?, dataNode: Node<T>, index: Int): View
    }

    /**
     * value is a signed amount whose magnitude sets the area. handle writes the size and offsets,
     * and drawItems writes view.
     */
    class Node<T> constructor(var value: Double = 0.0) {
        var width = 0.0
        var height: Double = 0.toDouble()
        var offsetX: Double = 0.toDouble()
        var offsetY: Double = 0.toDouble()
        fun offset(width: Double, height: Double, offsetX: Double, offsetY: Double) {
            this.offsetX = offsetX
            this.offsetY = offsetY
            this.width = width
            this.height = height
        }
        var view: View? = null
        var data: T? = null
        var label = ""

        companion object {
            @JvmField
            val comparatorByValueAsc = object : Comparator<Node<*>> {
                override fun compare(o1: Node<*>, o2: Node<*>): Int {
                    return -1 * if (Math.abs(o1.value) > Math.abs(o2.value)) {
                        -1
                    } else if (Math.abs(o1.value) < Math.abs(o2.value)) {
                        1
                    } else {
                        0
                    }
                }

            }

            @JvmField
            val comparatorByValueDesc = object : Comparator<Node<*>> {
                override fun compare(o1: Node<*>, o2: Node<*>): Int {
                    return (if (Math.abs(o1.value) > Math.abs(o2.value)) {
                        -1
                    } else if (Math.abs(o1.value) < Math.abs(o2.value)) {
                        1
                    } else {
                        0
                    })
                }

            }
        }
    }
}
