/*
 * Empty class with no state; only its type carries any meaning.
 */
package cn.cyvoza.stockalert.bean.eventbus;

public class DialogBean {
}
