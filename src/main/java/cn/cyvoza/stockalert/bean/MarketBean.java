package cn.cyvoza.stockalert.bean;

/**
 * One bar of the market breadth chart: its label and height in pixels.
 */
public class MarketBean {
    private String name;
    private int height;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
