/*
 * Only Item can go into a Parcel, so one way to pay can be handed between Android components while
 * the order itself cannot. Item writes and reads its six fields in one fixed order: two ints, then
 * four strings.
 */
package cn.cyvoza.stockalert.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A recharge order: its code and time, and the ways to pay it (payment_type 1 Alipay, 2 bank card).
 */
public class WalletPayBean {
    private String code;
    private long time;
    private List<Item> pay;

    public String getCode() {
        return code;
    }

    public long getTime() {
        return time;
    }

    public List<Item> getPay() {
        return pay;
    }

    public static class Item implements Parcelable {
        private int id;
        private int payment_type;
        private String name;
        private String card_number;
        private String back;
        private String pay_address;

        /**
         * Reads in exactly the order writeToParcel writes; a Parcel keeps no field names, so
         * swapping any two reads mixes up the values.
         */
        protected Item(Parcel in) {
            id = in.readInt();
            payment_type = in.readInt();
            name = in.readString();
            card_number = in.readString();
            back = in.readString();
            pay_address = in.readString();
        }

        @Override
        public int describeContents() {
            // 0 means the parcel holds no special objects such as file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(payment_type);
            dest.writeString(name);
            dest.writeString(card_number);
            dest.writeString(back);
            dest.writeString(pay_address);
        }

        /**
         * Android looks up this public static final field by the name CREATOR to rebuild an Item
         * from a Parcel.
         */
        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                // Only allocates; each slot stays null until filled.
                return new Item[size];
            }
        };

        public int getId() {
            return id;
        }

        public int getPayment_type() {
            return payment_type;
        }

        public String getName() {
            return name;
        }

        public String getCard_number() {
            return card_number;
        }

        public String getBack() {
            return back;
        }

        public String getPay_address() {
            return pay_address;
        }
    }
}
