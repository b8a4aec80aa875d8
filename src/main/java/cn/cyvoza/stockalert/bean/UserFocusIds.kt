/*
 * Holds a nullable list of focused user ids, which stays null until assigned.
 */
package cn.cyvoza.stockalert.bean

import java.util.ArrayList

class UserFocusIds {
    var focusUserId : ArrayList<String>? = null
}
