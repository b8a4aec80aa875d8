/*
 * Singleton supplier that builds a new CommDialog on every invoke.
 */
package cn.cyvoza.stockalert.util

/**
 * CommDialog实例创建工厂
 */
object CommDialogInstanceFactory : () -> CommDialog {
  override fun invoke(): CommDialog = CommDialog()
}
