/*
 * Event carrying a list of K-line data points together with an integer index; both fields can be
 * read and replaced through getters and setters after construction.
 */
package cn.cyvoza.stockalert.events;

import cn.cyvoza.stockalert.webservice.dzh_modle.KLine;

import java.util.List;

public class ArrowEvent {
    private int index;
    private List<KLine.KLineData> datas;

    public ArrowEvent(int index, List<KLine.KLineData> datas) {
        this.index = index;
        this.datas = datas;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<KLine.KLineData> getDatas() {
        return datas;
    }

    public void setDatas(List<KLine.KLineData> datas) {
        this.datas = datas;
    }
}
