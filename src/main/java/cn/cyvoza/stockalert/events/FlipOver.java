package cn.cyvoza.stockalert.events;

/**
 * 翻转事件
 */

public class FlipOver {}
