/*
 * Wraps a list of a user's alert entries, each Items row holding string ids for the entry, the
 * user and the method, plus the stock code and name. The list and every Items field are public, so
 * they can be read directly as well as through the accessors.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class intro :我的预警整体基
 */

public class MineAllWarnBean implements Serializable {

    public ArrayList<Items> items;

    public class Items implements Serializable{

        public String _id;
        public String user_id;
        public String stock_code;
        public String stock_name;
        public String method_id;

        /**
         * The setter is named setId while the getter is get_id; both use the _id field.
         */
        public void setId(String id){
            this._id=id;
        }

        public String get_id(){
            return this._id;
        }

        public String getUser_id(){
            return user_id;
        }

        public void setUser_id(String uid){
            this.user_id=uid;
        }

        public void setStock_code(String code){
            this.stock_code=code;
        }

        public String getStock_code(){
            return stock_code;
        }

        public void setStock_name(String name){
            this.stock_name=name;
        }

        public String getStock_name(){
            return stock_name;
        }

        public void setMethod_id(String mid){
            this.method_id=mid;
        }

        public String getMethod_id(){
            return method_id;
        }
    }
}
