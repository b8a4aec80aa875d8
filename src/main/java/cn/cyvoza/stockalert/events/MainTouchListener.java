/*
 * Empty marker interface that declares no methods for implementers.
 */
package cn.cyvoza.stockalert.events;

public interface MainTouchListener {
}
