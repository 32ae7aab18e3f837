/*
 * Opens a Tab2Model passed as the "Data" extra and shows the image at its path with Glide, titled
 * with its name, under one banner. A missing model closes the screen before anything is shown.
 */
package com.syderex.alll.activity

import com.bumptech.glide.Glide
import com.syderex.alll.R
import com.syderex.alll.ad.AdActivity
import com.syderex.alll.entity.Tab2Model
import kotlinx.android.synthetic.main.activity_pic.*

class PicActivity : AdActivity() {
    override fun getContentViewId() = R.layout.activity_pic

    override fun init() {
        val data = intent.getParcelableExtra<Tab2Model>("Data")
        if (data == null) {
            finish()
            return
        }
        topBar.setTitle(data.name)
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        Glide.with(this)
            .load(data.path)
            .into(photo_view)
        showSecondPage_OneBanner(bannerView)
    }
}
