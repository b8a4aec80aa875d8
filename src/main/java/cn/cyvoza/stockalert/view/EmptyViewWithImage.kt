/*
 * Shows an empty-state layout with an image and a message. The constructor inflates the layout
 * into this LinearLayout and keeps the message TextView, which setEmptyMessage updates.
 */
package cn.cyvoza.stockalert.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.cyvoza.stockalert.R

class EmptyViewWithImage @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyleRes) {
    private var tvEmptyMessage: TextView? = null;

    init {
        LayoutInflater.from(context).inflate(R.layout.view_empty_with_image, this);
        tvEmptyMessage = findViewById<View>(R.id.tvEmptyMessage) as TextView;
    }

    /**
     * Can be called at any time after construction and replaces the current message text.
     */
    fun setEmptyMessage(message: String) {
        tvEmptyMessage?.text = message;
    }
}
