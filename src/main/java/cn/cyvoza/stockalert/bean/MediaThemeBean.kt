/*
 * Holds a nullable, reassignable list of ThemeData entries.
 */
package cn.cyvoza.stockalert.bean

data class MediaThemeBean(var themeData: List<ThemeData>?)
