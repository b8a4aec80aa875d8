/*
 * Holds one reply on top of DzhResp: a title plus a Data block with an id, an object count and a
 * list of RepDataQuoteDynaSingle entries. Each entry names an object and carries a ChildData with
 * an int time value and two floats. Callers go through getData(), then
 * getRepDataQuoteDynaSingle(), then each entry's getData(); the two getData methods return
 * different types.
 */
package cn.cyvoza.stockalert.bean;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.util.List;

public class DzhChengFen extends DzhResp {
    /**
     * Id : 52181
     * ObjCount : 2
     * RepDataQuoteDynaSingle : [{"name":"sh000001","Obj":"sh000001","Data":{"Id":607,"ShiJian":1568343600,"ZuiXinJia":2886.6379394531,"ZhangFu":0.31890249252319}},{"name":"sh600016","Obj":"sh600016","Data":{"Id":607,"ShiJian":1568343600,"ZuiXinJia":4.420000076293949,"ZhangFu":0}}]
     */
    String title;
    /**
     * The field is named Data like its own type. Java tells them apart by context, and the getter
     * and setter spell the type as DzhChengFen.Data to make that plain.
     */
    Data Data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public DzhChengFen.Data getData() {
        return Data;
    }

    public void setData(DzhChengFen.Data data) {
        Data = data;
    }

    public class Data {
        int Id;
        /**
         * The sample's ObjCount of 2 matches its two list entries, but nothing here checks that
         * the count and the list length agree.
         */
        int ObjCount;
        List<RepDataQuoteDynaSingle> RepDataQuoteDynaSingle;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public int getObjCount() {
            return ObjCount;
        }

        public void setObjCount(int objCount) {
            ObjCount = objCount;
        }

        public List<RepDataQuoteDynaSingle> getRepDataQuoteDynaSingle() {
            return RepDataQuoteDynaSingle;
        }

        public void setRepDataQuoteDynaSingle(List<RepDataQuoteDynaSingle> repDataQuoteDynaSingle) {
            RepDataQuoteDynaSingle = repDataQuoteDynaSingle;
        }
    }

    public class RepDataQuoteDynaSingle {
        /**
         * name : sh000001
         * Obj : sh000001
         * Data : {"Id":607,"ShiJian":1568343600,"ZuiXinJia":2886.6379394531,"ZhangFu":0.31890249252319}
         */
        String name;
        String Obj;
        /**
         * This Data is a ChildData, not the outer DzhChengFen.Data, though both are reached
         * through a method named getData().
         */
        ChildData Data;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getObj() {
            return Obj;
        }

        public void setObj(String obj) {
            Obj = obj;
        }

        public ChildData getData() {
            return Data;
        }

        public void setData(ChildData data) {
            Data = data;
        }
    }

    public class ChildData {
        /**
         * Id : 607
         * ShiJian : 1568343600
         * ZuiXinJia : 2886.6379394531
         * ZhangFu : 0.31890249252319
         */
        int Id;
        /**
         * An int: the sample 1568343600 fits below the int limit of 2147483647.
         */
        int ShiJian;
        /**
         * A float keeps about seven significant digits, so the sample 2886.6379394531 is held as
         * roughly 2886.638.
         */
        float ZuiXinJia;
        float ZhangFu;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public int getShiJian() {
            return ShiJian;
        }

        public void setShiJian(int shiJian) {
            ShiJian = shiJian;
        }

        public float getZuiXinJia() {
            return ZuiXinJia;
        }

        public void setZuiXinJia(float zuiXinJia) {
            ZuiXinJia = zuiXinJia;
        }

        public float getZhangFu() {
            return ZhangFu;
        }

        public void setZhangFu(float zhangFu) {
            ZhangFu = zhangFu;
        }
    }
}
