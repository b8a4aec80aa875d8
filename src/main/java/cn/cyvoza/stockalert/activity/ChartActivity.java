/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package cn.cyvoza.stockalert.activity;

public class ChartActivity {}
