/*
 * Mutable record for one stock entry; only code and surveyCount are non-null, and all numeric
 * values are held as strings.
 */
package cn.cyvoza.stockalert.crunchies.bean

data class InstitutionSurveyData(
        var _id: String?,
        var code: String,
        var surveyCount: String,
        var surveyDate: String?,
        var curPrice: String?,
        var upDownNum: String?,
        var upDownRate: String?,
        var chineseName: String?
)
