/*
 * Shows a text file's name and contents, taken from the Tab2Model passed as the "Data" extra. The
 * screen closes at once when that extra is missing.
 */
package com.syderex.alll.activity

import com.syderex.alll.R
import com.syderex.alll.ad.AdActivity
import com.syderex.alll.entity.Tab2Model
import com.syderex.alll.util.FileUtils
import kotlinx.android.synthetic.main.activity_txt.*

class TxtActivity : AdActivity() {

    override fun getContentViewId(): Int = R.layout.activity_txt

    override fun init() {
        val tab2Model = intent.getParcelableExtra<Tab2Model>("Data")
        if (tab2Model == null) {
            finish()
            return
        }
        topBar.setTitle(tab2Model.name)
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // The whole file is read on the main thread.
        tv_content.text = FileUtils.readTxtFile(tab2Model.path)
        showSecondPage_OneBanner(bannerView)
    }
}
