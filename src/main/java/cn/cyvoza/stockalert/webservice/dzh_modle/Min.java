/*
 * A Serializable model of one Obj's series for a RiQi: header values plus a list of MinData
 * points. The boxed header fields may be null. getZhangFu and getChengJiaoLiang return 0 in place
 * of null, and the other getters return fields as they are.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import com.github.mikephil.charting.data.StaringTag;

import java.io.Serializable;
import java.util.List;

public class Min implements Serializable{

    String Obj;
    /**
     * Boxed, so each stays null until set, unlike the primitive fields.
     */
    Long RiQi;
    Integer ShiQu;
    int JiHeJingJiaDianShu = 0;
    Float ZuoShou;
    Integer QingPan;
    Float ZhangFu;

    /**
     * Null until setData; there is no default list.
     */
    List<MinData> Data;
    Long ChengJiaoLiang;

    /**
     * Plain ints outside the boxed header set; they are 0 until set.
     */
    private int kaiShiShiJian;
    private int jieShuShiJian;

    public String getObj() {
        return Obj;
    }

    public void setObj(String obj) {
        Obj = obj;
    }

    public List<MinData> getData() {
        return Data;
    }

    public void setData(List<MinData> data) {
        Data = data;
    }

    public Long getRiQi() {
        return RiQi;
    }

    public void setRiQi(Long riQi) {
        RiQi = riQi;
    }

    public Integer getShiQu() {
        return ShiQu;
    }

    public void setShiQu(Integer shiQu) {
        ShiQu = shiQu;
    }

    public int getJiHeJingJiaDianShu() {
        return JiHeJingJiaDianShu;
    }

    public void setJiHeJingJiaDianShu(int jiHeJingJiaDianShu) {
        JiHeJingJiaDianShu = jiHeJingJiaDianShu;
    }

    public Float getZuoShou() {
        return ZuoShou;
    }

    public void setZuoShou(Float zuoShou) {
        ZuoShou = zuoShou;
    }

    public Integer getQingPan() {
        return QingPan;
    }

    public void setQingPan(Integer qingPan) {
        QingPan = qingPan;
    }

    public Float getZhangFu() {
        // A null field gives 0.0f without storing anything.
        return ZhangFu == null ? 0 : ZhangFu;
    }

    public void setZhangFu(Float zhangFu) {
        ZhangFu = zhangFu;
    }

    public Long getChengJiaoLiang() {
        // Unlike getZhangFu, this writes 0 into the field on the first null read, so later reads
        // and serialization see 0 rather than null.
        if (ChengJiaoLiang == null) {
            ChengJiaoLiang = 0l;
        }
        return ChengJiaoLiang;
    }

    public void setChengJiaoLiang(Long chengJiaoLiang) {
        ChengJiaoLiang = chengJiaoLiang;
    }

    /**
     * One point: ShiJian, ChengJiaoJia, ChengJiaoLiang, ChengJiaoE and JunJia, plus an optional
     * StaringTag.
     */
    public static class MinData implements Serializable{

        long ShiJian;
        float ChengJiaoJia;
        long ChengJiaoLiang;
        long ChengJiaoE;
        float JunJia;
        /**
         * The only reference field in MinData; it stays null unless setStaringTag is called.
         */
        StaringTag staringTag;

        public StaringTag getStaringTag() {
            return staringTag;
        }

        public void setStaringTag(StaringTag staringTag) {
            this.staringTag = staringTag;
        }

        public long getShiJian() {
            return ShiJian;
        }

        public void setShiJian(long ShiJian) {
            this.ShiJian = ShiJian;
        }

        public float getChengJiaoJia() {
            return ChengJiaoJia;
        }

        public void setChengJiaoJia(float ChengJiaoJia) {
            this.ChengJiaoJia = ChengJiaoJia;
        }

        public long getChengJiaoLiang() {
            return ChengJiaoLiang;
        }

        public void setChengJiaoLiang(long ChengJiaoLiang) {
            this.ChengJiaoLiang = ChengJiaoLiang;
        }

        public long getChengJiaoE() {
            return ChengJiaoE;
        }

        public void setChengJiaoE(long ChengJiaoE) {
            this.ChengJiaoE = ChengJiaoE;
        }

        public float getJunJia() {
            return JunJia;
        }

        public void setJunJia(float junJia) {
            JunJia = junJia;
        }
    }

    public int getKaiShiShiJian() {
        return kaiShiShiJian;
    }

    public void setKaiShiShiJian(int kaiShiShiJian) {
        this.kaiShiShiJian = kaiShiShiJian;
    }

    public int getJieShuShiJian() {
        return jieShuShiJian;
    }

    public void setJieShuShiJian(int jieShuShiJian) {
        this.jieShuShiJian = jieShuShiJian;
    }
}
