/*
 * Declares a single getData method through which implementers supply a string.
 */
package cn.cyvoza.stockalert.util;

public interface IContext {
    String getData();
}
