/*
 * Wraps one MonitorInfo that defaults to null, so it can be built without arguments.
 */
package cn.cyvoza.stockalert.bean

import cn.cyvoza.stockalert.webservice.modle.MonitorInfo

data class NewDetailMonitorInfo(val item: MonitorInfo?=null)
