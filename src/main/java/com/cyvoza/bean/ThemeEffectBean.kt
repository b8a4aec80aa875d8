/*
 * Data holder pairing a nullable obj with nullable, mutable EffectPayload items.
 */
package com.cyvoza.bean

import cn.cyvoza.stockalert.webservice.modle.EffectPayload

data class ThemeEffectBean(val obj:String?,val items:MutableList<EffectPayload>?)
