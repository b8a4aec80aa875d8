/*
 * Base for presenters whose subclasses start their loading through doRequest.
 */
package cn.cyvoza.stockalert.presenter

import android.content.Context

abstract class BasePresenter(context: Context) {

    abstract fun doRequest()
}
