/*
 * Pairs a nullable InstitutionSurveyData list with a sumCount string.
 */
package cn.cyvoza.stockalert.crunchies.bean

data class JgdyBean(
        var institutionSurveyData: List<InstitutionSurveyData>?,
        var sumCount: String?)
