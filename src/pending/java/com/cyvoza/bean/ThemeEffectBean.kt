package com.cyvoza.bean

/**
 * Both fields are nullable, so a response may omit either.
 */
data class ThemeEffectBean(val obj:String?,val items:MutableList<EffectPayload>?)
