/*
 * Pairs an Int has_next with an optional MonitorInfo list that defaults to null.
 */
package cn.cyvoza.stockalert.bean

import cn.cyvoza.stockalert.webservice.modle.MonitorInfo

import java.util.ArrayList

data class NewMonitorInfo(val has_next:Int,
                          val items: ArrayList<MonitorInfo>?=null)
