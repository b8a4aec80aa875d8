/*
 * Handles the four buttons of the chart's drawing toolbar by opening pickers and writing the
 * choice back to NewKMALineFragment. A chosen color is stored in corlorId, shown on the
 * CusToolsCanvasView and applied to the focused drawing on the LineView. The chosen line style and
 * width positions are stored and passed to pathEffectChange or lineWidthChange. Every handler
 * needs the fragment's view or activity to exist and throws if it is null.
 */
package cn.cyvoza.stockalert.stock_detail.quote.kline

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.view.ColorDialog
import cn.cyvoza.stockalert.view.CusToolsCanvasView
import cn.cyvoza.stockalert.view.LineView
import cn.cyvoza.stockalert.view.PathEffectDialog

class ItemClickListener(val fragment:NewKMALineFragment) : CusToolsCanvasView.OnItemClick {
    override fun colorClick() {
        val dialog = ColorDialog(fragment.activity)
        dialog.setCallback(object : ColorDialog.Callback {
            override fun selectedColor(color:Int) {
                fragment.corlorId = color
                fragment.view!!.findViewById<CusToolsCanvasView>(R.id.cus_canvas)?.setSelectedColor(color)
                // The focused drawing is recolored and redrawn only when one exists; otherwise
                // only corlorId and the toolbar color change.
                if (fragment.view!!.findViewById<LineView>(R.id.line_view)?.focusDrawHolder != null) {
                    fragment.view!!.findViewById<LineView>(R.id.line_view)?.focusDrawHolder?.changeColor(color)
                    fragment.view!!.findViewById<LineView>(R.id.line_view)?.postInvalidate()
                }
            }
        })

        dialog.show()
    }

    override fun lineEffectClick() {
        val dialog = PathEffectDialog(
                fragment.activity ?: throw NullPointerException(),"选择线型",R.array.line_effects)
        dialog.setCallback(object : PathEffectDialog.Callback {
            override fun selected(position: Int) {
                fragment.pathEffectPosition = position
                fragment.pathEffectChange(position)
            }

        })
        dialog.show()
    }

    override fun lineWidthClick() {
        val dialog = PathEffectDialog(
                fragment.activity ?: throw NullPointerException(),"选择线粗",R.array.line_widths)
        dialog.setCallback(object : PathEffectDialog.Callback {
            override fun selected(position: Int) {
                fragment.pathWidthPosition = position
                fragment.lineWidthChange(position)
            }

        })
        dialog.show()
    }

    override fun deleteClick() {
        // Passes the request to clearFocusDraw on the line view, and the safe call skips it if
        // that view is missing.
        fragment.view!!.findViewById<LineView>(R.id.line_view)?.clearFocusDraw()
    }
}
