/*
 * Groups FunctionBean entries into four lists, named first through fourth.
 */
package cn.cyvoza.stockalert.bean;

import java.util.List;

public class FuncListBean {
    /**
     * None of the four lists is initialized, so each getter returns null until its setter runs.
     * The setters keep the caller's list reference rather than copying it.
     */
    private List<FunctionBean> first;
    private List<FunctionBean> second;
    private List<FunctionBean> third;
    private List<FunctionBean> fourth;

    public List<FunctionBean> getFirst() {
        return first;
    }

    public void setFirst(List<FunctionBean> first) {
        this.first = first;
    }

    public List<FunctionBean> getSecond() {
        return second;
    }

    public void setSecond(List<FunctionBean> second) {
        this.second = second;
    }

    public List<FunctionBean> getThird() {
        return third;
    }

    public void setThird(List<FunctionBean> third) {
        this.third = third;
    }

    public List<FunctionBean> getFourth() {
        return fourth;
    }

    public void setFourth(List<FunctionBean> fourth) {
        this.fourth = fourth;
    }
}
