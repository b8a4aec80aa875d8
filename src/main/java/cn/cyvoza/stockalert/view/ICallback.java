/*
 * Generic callback; its type parameter is named Boolean and hides java.lang.Boolean.
 */
package cn.cyvoza.stockalert.view;

public interface ICallback<Boolean> {
    void callBack(Boolean flag);
}
