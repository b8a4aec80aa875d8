/*
 * Clickable span for the agreement text. A tap runs protocolClick when the label contains the user
 * agreement title, and policyClick for any other label. The span is drawn in a color resource with
 * no underline.
 */
package cn.cyvoza.stockalert.util

import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import cn.cyvoza.stockalert.R

class AgreementClickableSpan
/**
 *
 * @param label       当前点击的 text_content
 * @param content     完整的 text_content
 * @param stringBuilder SpannableStringBuilder对象
 */
(private val label: String, private val content: String,
 private val stringBuilder: SpannableStringBuilder,
 private val protocolClick: () -> Unit,
 private val policyClick: () -> Unit,
 private val context: Activity) : ClickableSpan() {

  override fun onClick(widget: View) {
    // A label that lacks this text falls through to policyClick.
    if (label.contains("快涨用户协议")) {
      protocolClick()
    } else {
      policyClick()
    }
  }

  override fun updateDrawState(ds: TextPaint) {
    ds.color = context.resources.getColor(R.color._4983F)
    ds.isUnderlineText = false
  }


}
