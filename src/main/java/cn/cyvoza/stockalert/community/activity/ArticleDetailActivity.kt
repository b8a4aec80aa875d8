/*
 * Activity shell that only calls the superclass onCreate and sets no layout or views.
 */
package cn.cyvoza.stockalert.community.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

/**
 * 文章详情
 */
class ArticleDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
