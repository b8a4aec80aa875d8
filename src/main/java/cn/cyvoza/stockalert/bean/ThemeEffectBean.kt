/*
 * Pairs an optional string with a nullable, mutable list of effect payloads.
 */
package cn.cyvoza.stockalert.bean

import cn.cyvoza.stockalert.webservice.modle.EffectPayload

data class ThemeEffectBean(val obj: String?, val items: MutableList<EffectPayload>?)
