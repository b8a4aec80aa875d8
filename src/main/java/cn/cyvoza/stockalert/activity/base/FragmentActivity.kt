/*
 * Hosts a single fragment named by the launching intent's FRAGMENT_NAME extra, created by
 * reflection and added to R.id.container with all the intent's extras as its arguments. The kept
 * reference lets onActivityResult forward results to that fragment.
 */
package cn.cyvoza.stockalert.activity.base

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction

import cn.cyvoza.stockalert.R

import com.framework.base.BaseActivity

open class FragmentActivity : BaseActivity() {
    companion object {
        const val FRAGMENT_NAME = "FragmentActivity.fragment_name"
        const val BUNDLE = "FragmentActivity.bundle"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)

        // On a first launch savedInstanceState is null, so a new fragment is opened; after
        // recreation the fragment manager already holds it, and it is reused rather than added
        // twice.
        fragment = savedInstanceState?.let { supportFragmentManager.findFragmentById(R.id.container) }
        if (fragment == null) openFragment()
    }

    private var fragment: Fragment? = null

    private fun openFragment() {
        val page = Class.forName(intent.getStringExtra(FRAGMENT_NAME)).newInstance() as Fragment
        fragment = page

        val bundle = intent.extras

        supportFragmentManager.inTransaction {
            page.arguments = bundle
            add(R.id.container, page)

        }
    }

    private inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
        val fragmentTransaction = beginTransaction()
        fragmentTransaction.func()
        // commitAllowingStateLoss still commits after state has been saved, though the change may
        // then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment?.onActivityResult(requestCode, resultCode, data)
    }
}
