/*
 * Shows a small dialog whose title and message come from the "title" and "content" arguments, over
 * a transparent window, with an OK view that dismisses it. Create it through newInstance so those
 * arguments are present.
 */
package com.cyvoza.ui

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.cyvoza.stockalert.R

class HelpDialog : DialogFragment() {
    internal var tvTitle: TextView? = null
    internal var tvMsg: TextView? = null
    internal var ok: TextView? = null

    internal var title: String?=null
    internal var content: String?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_TITLE removes the platform title bar because the layout supplies its own title
        // view; theme 0 keeps the default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE,0)
        setCancelable(true)
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart, after the dialog and its window exist; the transparent background
        // leaves only the inflated layout visible.
        dialog?.window!!.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sogu_dialog_help, null)
    }

    override fun onViewCreated(convertView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(convertView, savedInstanceState)

        // Missing arguments leave both values null, and the text views then show nothing.
        title = arguments?.getString("title")
        content = arguments?.getString("content")

        tvTitle = convertView.findViewById<View>(R.id.tv_title) as TextView
        tvMsg = convertView.findViewById<View>(R.id.tv_msg) as TextView
        ok = convertView.findViewById<View>(R.id.ok) as TextView

        tvTitle?.text = title
        tvMsg?.text = content

        ok?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

    }

    companion object {
        fun newInstance( title : String, content : String) : HelpDialog{
            val dialog = HelpDialog()
            val bundle  = Bundle()
            bundle.putString("title",title)
            bundle.putString("content",content)
            dialog.arguments = bundle
            return dialog
        }
    }
}
