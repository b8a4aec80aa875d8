/*
 * Event carrying a single integer offset, readable as field or getter.
 */
package cn.cyvoza.stockalert.events;

public class OffsetEvent {
    public int offset;

    public OffsetEvent(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }
}
