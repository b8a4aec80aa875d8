package cn.cyvoza.stockalert.bean

import com.cyvoza.bean.EffectBean

/**
 * detail: 获取十誓师话语
 */
data class topInfoData(var topInfoData: List<EffectBean>)
