/*
 * Wraps a plain Dialog in a chained builder for a small message box with an optional title,
 * message, and left and right buttons. Callers must invoke builder() first, since it inflates the
 * layout and creates the views and dialog that the setters write to. They then chain setTitle,
 * setMsg, setCancelable and the button setters, and finish with show(). The setters only record
 * text, listeners and a show flag; visibility is settled once, in setLayout, when show runs.
 */
package cn.cyvoza.stockalert.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

public class PayFCDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView tvTitle;
    private TextView tvContent;
    private Button btnLeft;
    private Button btnRight;
    /**
     * The default display, read once in the constructor and used to size the box.
     */
    private Display display;
    /**
     * Each flag is turned on by its matching setter; nothing turns these flags off.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showLeftBtn = false;
    private boolean showRightBtn = false;

    public PayFCDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public PayFCDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_fc,
                null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        // The title and button ids come from the zxing library's R class, while the rest use the
        // app's R; all four views start hidden.
        tvTitle = (TextView) view.findViewById(com.skateboard.zxinglib.R.id.tv_title);
        tvTitle.setVisibility(View.GONE);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvContent.setVisibility(View.GONE);
        btnLeft = (Button) view.findViewById(com.skateboard.zxinglib.R.id.btn_left);
        btnLeft.setVisibility(View.GONE);
        btnRight = (Button) view.findViewById(com.skateboard.zxinglib.R.id.btn_right);
        btnRight.setVisibility(View.GONE);


        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.6),
                FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public PayFCDialog setTitle(String title) {
        showTitle = true;
        // An empty string falls back to placeholder text; the same rule applies to the message and
        // to both buttons.
        if ("".equals(title)) {
            tvTitle.setText("标题");
        } else {
            tvTitle.setText(title);
        }
        return this;
    }

    public PayFCDialog setMsg(String msg) {
        showMsg = true;
        if ("".equals(msg)) {
            tvContent.setText("内容");
        } else {
            tvContent.setText(msg);
        }
        return this;
    }

    public PayFCDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public PayFCDialog setRightButton(String text, final View.OnClickListener click) {

        showRightBtn = true;

        if ("".equals(text)) {
            btnRight.setText("确定");
        } else {
            btnRight.setText(text);
        }
        // The caller's listener runs first, then the dialog closes; click must not be null, or the
        // tap throws.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public PayFCDialog setLeftButton(String text,
                                     final View.OnClickListener click) {

        showLeftBtn = true;

        if ("".equals(text)) {
            btnLeft.setText("取消");
        } else {
            btnLeft.setText(text);
        }
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.onClick(v);
                dialog.dismiss();
            }
        });

        return this;
    }

    private void setLayout() {
        if (showTitle) {
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        if (showMsg) {
            tvContent.setVisibility(View.VISIBLE);
        } else {
            tvContent.setVisibility(View.GONE);
        }

        // Buttons become visible only when both sides were set; if just one button setter was
        // called, that button keeps the GONE state from builder().
        if (showRightBtn && showLeftBtn) {
            btnRight.setVisibility(View.VISIBLE);
            btnLeft.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        setLayout();
        dialog.show();
    }

}
