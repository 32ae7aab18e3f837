/*
 * Shows a text passed in by show() under a top bar with a back button and one banner; show() puts
 * the text under the "Content" extra key, and init() reads it back.
 */
package com.syderex.alll.activity

import android.content.Context
import com.syderex.alll.R
import com.syderex.alll.ad.AdActivity
import kotlinx.android.synthetic.main.activity_baike.*
import org.jetbrains.anko.internals.AnkoInternals

class BaikeActivity : AdActivity() {
    companion object {
        private const val paramsContent = "Content"
        /**
         * A null context is ignored and no activity is started.
         */
        fun show(context: Context?, content: String?) {
            if (context != null) {
                AnkoInternals.internalStartActivity(
                    context,
                    BaikeActivity::class.java, arrayOf(paramsContent to content)
                )
            }
        }
    }

    override fun getContentViewId() = R.layout.activity_baike
    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        val content = intent.getStringExtra(paramsContent)
        // Null or empty content closes the screen before the banner is shown.
        if (content.isNullOrEmpty()) {
            finish()
            return
        }
        tv_content.text = content
        showSecondPage_OneBanner(bannerView)
    }
}
