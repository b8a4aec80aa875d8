package cn.cyvoza.stockalert.bean;

import cn.cyvoza.stockalert.net.callback.Payload;

/**
 * The answer to saving a stock's alert settings: its payload is the message to show.
 */
public class WarnResult extends Payload<String> {
}
