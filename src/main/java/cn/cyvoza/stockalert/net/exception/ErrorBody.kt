/*
 * Holds the code, message and status parsed from an HTTP error response body.
 */
package cn.cyvoza.stockalert.net.exception

class ErrorBody {
    var code: Int = 0
    var errMsg: String = ""
    var status: String = ""
}
