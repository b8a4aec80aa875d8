package cn.cyvoza.stockalert.bean;

/**
 * The WeChat share held by WxShareBean. No caller reads its parts.
 */
public class WxShare {
}
