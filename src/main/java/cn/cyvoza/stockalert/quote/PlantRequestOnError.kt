/*
 * Error callback for the plate list; it only prints the stack trace.
 */
package cn.cyvoza.stockalert.quote

object PlantRequestOnError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }
}
