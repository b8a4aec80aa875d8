package cn.cyvoza.stockalert.webservice;

/**
 * What the quote socket clients post on the bus: a state (DzhClient.CONNECTED, MESSAGE, ...,
 * HSClient.HS_MESSAGE) and, for a message, the frame's text.
 */
public class WsEvent {
    int state;
    String data;

    public WsEvent(int state) {
        this.state = state;
    }

    public WsEvent(int state, String data) {
        this.state = state;
        this.data = data;
    }

    public int getState() {
        return state;
    }

    public String getData() {
        return data;
    }
}
