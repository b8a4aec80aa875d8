package cn.cyvoza.stockalert.bean

//是否隐藏模型
data class ItemQuoteHiddenBean(val hidden:Boolean)
