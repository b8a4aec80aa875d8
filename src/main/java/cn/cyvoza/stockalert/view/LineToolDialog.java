/*
 * Shows a centered dialog, sized to its content, from a fixed layout. It exposes a title and a
 * list to subclasses, and its close control dismisses it. Touches outside the dialog do not close
 * it.
 */
package cn.cyvoza.stockalert.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.R;

public class LineToolDialog extends Dialog {
    protected TextView tv_title;
    protected RecyclerView rv_canvas;

    public LineToolDialog(final Context context) {
        super(context, R.style.HomeNewsDialog);

        setContentView(R.layout.layout_canvas_dialog);

        Window p = this.getWindow();
        WindowManager.LayoutParams v = p.getAttributes();
        // Both dimensions wrap content, so the dialog is exactly as large as the inflated layout.
        v.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        v.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        p.setAttributes(v);
        p.setGravity(Gravity.CENTER);
        this.onWindowAttributesChanged(v);
        this.setCanceledOnTouchOutside(false);

        rv_canvas = (RecyclerView) findViewById(R.id.rv_canvas);
        // The title id comes from another module's resource class, not this app's R.
        tv_title = (TextView) findViewById(com.skateboard.zxinglib.R.id.tv_title);

        findViewById(R.id.tv_close).setOnClickListener(v1 -> dismiss());
    }

}
