package cn.cyvoza.stockalert.events;

/**
 * Posted while a chart is drawn on: state 1 while drawing, 0 when done.
 */
public class DrawEvent {
    private int state;

    public DrawEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
