/*
 * Holds a single nullable list of InstitutionRecommendData records.
 */
package cn.cyvoza.stockalert.crunchies.bean

data class JgtjBean(
        var institutionRecommendData: List<InstitutionRecommendData>?
)
