/*
 * Declares no fields or methods, so instances hold no data.
 */
package cn.cyvoza.stockalert.bean;

public class MineAlertBean {
}
