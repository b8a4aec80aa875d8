/*
 * A dialog for choosing the default start page with two radio buttons, saving the choice as a
 * boolean under ENTER_STOCK in XmlDb. The constructor loads the layout, then initView finds the
 * views and preselects the button that matches the stored flag, then bindListener wires the
 * handlers; this order matters because the listeners use the fields that initView fills. The left
 * button saves the flag (false for the stock page, true for home) and closes the dialog. The right
 * button closes it without saving.
 */
package cn.cyvoza.stockalert.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.db.XmlDb;

public class SettingEnterDialog extends Dialog implements RadioGroup.OnCheckedChangeListener {
    private Context context;

    private RadioGroup rg_setting_enter;

    private RadioButton rb_enter_home;//进入首页单选按钮

    private RadioButton rb_enter_stock;//进入股市即刻单选按钮

    private Button btn_left;
    private Button btn_right;
    public static final String ENTER_STOCK = "enter_stock";//设置默认进入页面,默认值为false,进入股市即刻,值为true进入首页

    public SettingEnterDialog(Context context) {
        super(context, R.style.HomeNewsDialog);
        this.context = context;
        setContentView(R.layout.layout_setting_enter);
        initView();
        initData();
        bindListener();
    }

    public void showLoadding() {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = -1;
        params.y = -1;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        this.onWindowAttributesChanged(params);
        // Touching outside does not close this dialog, so it is left through one of its two
        // buttons.
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(-1, -2);
        this.show();
    }

    public void goneLoadding() {
        if (isShowing()) {
            dismiss();
        }
    }

    private void bindListener() {
        rg_setting_enter.setOnCheckedChangeListener(this);
        btn_left.setOnClickListener(v -> {
            // Only the checked button decides the saved value; if neither were checked, nothing
            // would be written.
            if (rb_enter_stock.isChecked()) {
                XmlDb.open(context).save(ENTER_STOCK, false);
            } else if (rb_enter_home.isChecked()) {
                XmlDb.open(context).save(ENTER_STOCK, true);
            }
            goneLoadding();
        });

        btn_right.setOnClickListener(v -> goneLoadding());
    }

    private void initView() {
        rg_setting_enter = (RadioGroup) findViewById(R.id.rg_setting_enter);
        rb_enter_home = (RadioButton) findViewById(R.id.rb_enter_home);
        rb_enter_stock = (RadioButton) findViewById(R.id.rb_enter_stock);
        // Both buttons are looked up with ids from the com.skateboard.zxinglib R class, so this
        // layout must contain views with those ids.
        btn_left = (Button) findViewById(com.skateboard.zxinglib.R.id.btn_left);
        btn_right = (Button) findViewById(com.skateboard.zxinglib.R.id.btn_right);

        // Preselecting from the saved flag makes a reopened dialog show the current choice.
        if (!XmlDb.open(context).getBoolean(ENTER_STOCK)) {
            rg_setting_enter.check(R.id.rb_enter_stock);
        } else {
            rg_setting_enter.check(R.id.rb_enter_home);
        }
    }

    private void initData() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Choosing either button explicitly clears the other, so only one appears checked.
        switch (checkedId){
            case R.id.rb_enter_home:
                rb_enter_stock.setChecked(false);
                rb_enter_home.setChecked(true);
                break;
            case R.id.rb_enter_stock:
                rb_enter_stock.setChecked(true);
                rb_enter_home.setChecked(false);
                break;
        }
    }
}
