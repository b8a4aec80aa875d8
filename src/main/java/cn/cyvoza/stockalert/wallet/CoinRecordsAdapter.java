/*
 * Renders one financial record row. The icon, label, signed amount and status text depend on the
 * record kind that CoinRecordsActivity sets through setType, and on the coin name set through
 * setName. type is read at bind time for every row, so changing it and notifying redraws all
 * visible rows as the new kind. Each kind takes its amount from a different string field: buy_num
 * for TYPE_CHONGZHI, value for TYPE_CHONGBI and token otherwise.
 */
package cn.cyvoza.stockalert.wallet;

import android.text.TextUtils;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.CoinRecordBean;
import cn.cyvoza.stockalert.util.DateUtil;
import cn.cyvoza.stockalert.util.ResUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Date;
import java.util.Locale;

public class CoinRecordsAdapter extends BaseQuickAdapter<CoinRecordBean, BaseViewHolder> {

    /**
     * Record kind. Any value other than TYPE_CHONGZHI or TYPE_CHONGBI renders as TYPE_TIBI.
     */
    private int type;
    /**
     * Coin name appended after each amount. For the first two kinds it is also upper-cased to
     * choose the number format.
     */
    private String name;
    public CoinRecordsAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CoinRecordBean item) {
        if (type == CoinRecordsActivity.TYPE_CHONGZHI) {
            helper.setImageResource(R.id.img_tag, R.drawable.ic_chongzhi);
            helper.setText(R.id.tv_name, "充值");
            if (!TextUtils.isEmpty(item.getBuy_num())) {
                try {
                    // The amount is a whole number by default, or three decimals when the name
                    // upper-cases to "ETH". For example buy_num "0.12345" with name "eth" gives
                    // "+0.123eth".
                    String s = "+%.0f";
                    if ("ETH".equals(name.toUpperCase())) {
                        s = "+%.3f";
                    }
                    // If the value does not parse, the catch skips setText and tv_num's text is
                    // not set, but the color below is still applied.
                    float v = Float.parseFloat(item.getBuy_num());
                    helper.setText(R.id.tv_num, String.format(Locale.CHINA, s + name, v));
                } catch (Exception e) {
                }
                helper.setTextColor(R.id.tv_num, ResUtil.getColor(R.color._f45d50));
            }
        } else if (type == CoinRecordsActivity.TYPE_CHONGBI) {
            helper.setImageResource(R.id.img_tag, R.drawable.ic_chongbi);
            helper.setText(R.id.tv_name, "充币");
            if (!TextUtils.isEmpty(item.getValue())) {
                try {
                    String s = "+%.0f";
                    if ("ETH".equals(name.toUpperCase())) {
                        s = "+%.3f";
                    }
                    float v = Float.parseFloat(item.getValue());
                    helper.setText(R.id.tv_num, String.format(Locale.CHINA, s + name, v));
                } catch (Exception E) {
                }
                helper.setTextColor(R.id.tv_num, ResUtil.getColor(R.color._f45d50));
            }
        } else {
            helper.setImageResource(R.id.img_tag, R.drawable.ic_tibi);
            helper.setText(R.id.tv_name, "提币");
            if (!TextUtils.isEmpty(item.getToken())) {
                try {
                    float v = Float.parseFloat(item.getToken());
                    // TYPE_TIBI amounts always use three decimals with the same + sign, and the
                    // _21BB7D color instead of _f45d50.
                    helper.setText(R.id.tv_num, String.format(Locale.CHINA, "+%.3f" + name, v));
                } catch (Exception E) {
                }
                helper.setTextColor(R.id.tv_num, ResUtil.getColor(R.color._21BB7D));
            }
        }

        // created_at is in seconds and is multiplied by 1000 to get milliseconds. A non-positive
        // value skips both the time and the status text.
        if (item.getCreated_at() > 0) {
            helper.setText(R.id.tv_time, DateUtil.date2Str(new Date(item.getCreated_at() * 1000), "yyyy-MM-dd HH:mm"));
            if (type == CoinRecordsActivity.TYPE_CHONGZHI) {
                // Statuses outside 1 to 5 leave tv_type unchanged.
                switch (item.getStatus()) {
                    case 1:
                        // 超过 15 分钟未支付视为超时
                        if (((System.currentTimeMillis() / 1000) - item.getCreated_at()) > 15 * 60) {
                            helper.setText(R.id.tv_type, "超时，订单取消");
                        } else {
                            helper.setText(R.id.tv_type, "等待支付");
                        }
                        break;
                    case 2:
                        helper.setText(R.id.tv_type, "支付成功，等待到账");
                        break;
                    case 3:
                        helper.setText(R.id.tv_type, "交易成功");
                        break;
                    case 4:
                        helper.setText(R.id.tv_type, "交易失败");
                        break;
                    case 5:
                        helper.setText(R.id.tv_type, "订单取消");
                        break;
                }
            } else {
                // For the other two kinds, an unknown status shows an empty string.
                String content = "";
                switch (item.getStatus()) {
                    case 1:
                        //交易中
                        content = "交易中";
                        break;
                    case 2:
                        //交易成功
                        content = "交易成功";
                        break;
                    case 3:
                        //交易失败
                        content = "交易失败";
                        break;
                }

                helper.setText(R.id.tv_type, content);
            }
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
