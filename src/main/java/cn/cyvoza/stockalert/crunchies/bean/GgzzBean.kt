/*
 * Holds one record as a Kotlin data class; every field is a nullable String except the nested
 * codeInfo, and equality, copy and toString come from all of them.
 */
package cn.cyvoza.stockalert.crunchies.bean

/**
 * Every property is a var with no default value, so each must be passed when constructing, even as
 * null.
 */
data class GgzzBean(
    var _id: String?,
    var changeNum: String?,
    var changePerson: String?,
    var updateTime: String?,
    var stockBrief: String?,
    var changeLeft: String?,
    var avgDealPrice: String?,
    var changeReason: String?,
    var changeDate: String?,
    var mrBigDuty: String?,
    var changeRate: String?,
    var code: String?,
    var mrBigSalary: String?,
    var mrBigRelation: String?,
    var mrBig: String?,
    var changeAmount: String?,
    var id: String?,
    var createdAt: String?,
    var updatedAt: String?,
    var curPruce: String?,
    var upDownRate: String?,
    var unDownNum: String?,
    var codeInfo: CodeInfo?
)
