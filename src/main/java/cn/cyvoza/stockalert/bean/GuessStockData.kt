/*
 * Holds two lists of AiGuessData, one named down and one named up.
 */
package cn.cyvoza.stockalert.bean

data class GuessStockData(val down: List<AiGuessData>,
                          val up: List<AiGuessData>)
