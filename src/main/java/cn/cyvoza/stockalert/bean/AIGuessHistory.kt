/*
 * Pairs an optional Data payload, defaulting to null, with a required integer ai_exist.
 */
package cn.cyvoza.stockalert.bean

data class AIGuessHistory(val data: Data?=null,
                          val ai_exist: Int)
