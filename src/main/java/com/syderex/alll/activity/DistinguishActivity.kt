/*
 * Loads the image from the "PicturePath" extra, shows it and extracts its text: the file is read
 * and Base64-encoded on a background thread, then the recognition call fills the editable field.
 * The user can copy, share or save the text. Saving writes a txt file, wraps its details in a
 * Tab2Model and returns that to the caller before finishing.
 */
package com.syderex.alll.activity

import android.Manifest.permission
import android.content.Intent
import android.util.Log
import android.view.MotionEvent
import com.bumptech.glide.Glide
import com.syderex.alll.App
import com.syderex.alll.R
import com.syderex.alll.ad.AdActivity
import com.syderex.alll.entity.Tab2Model
import com.syderex.alll.util.FileUtils
import com.syderex.alll.util.MyPermissionsUtils
import com.syderex.alll.util.baidu.Base64Util
import com.syderex.alll.util.baidu.Callback
import com.syderex.alll.util.baidu.OcrUtils
import kotlinx.android.synthetic.main.activity_distinguish.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

class DistinguishActivity : AdActivity() {
    override fun getContentViewId() = R.layout.activity_distinguish

    override fun init() {
        topBar.setTitle("图片文字提取")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // The save button asks for the storage permission first; save() runs only from the granted
        // callback.
        topBar.addRightImageButton(R.mipmap.ic_save, R.id.top_bar_right_image)
            .setOnClickListener {
                // 存储
                MyPermissionsUtils.requestPermissionsTurn(
                    this,
                    "存储权限：用于文件保存",
                    MyPermissionsUtils.HavePermissionListener {
                        save()
                    },
                    permission.MANAGE_EXTERNAL_STORAGE
                )
            }
        val picPath = intent.getStringExtra("PicturePath")
        // With no path the screen closes before the banner, the image load or any recognition
        // starts.
        if (picPath.isNullOrEmpty()) {
            finish()
            return
        }
        showSecondPage_OneBanner(bannerView)
        //显示图片
        Glide.with(this)
            .load(picPath)
            .into(iv_distinguish)
        distinguish(picPath)
        // While the text can scroll, the parent is told not to intercept, so vertical drags scroll
        // the field; ACTION_UP hands touches back. Returning false lets the EditText still handle
        // every event.
        et_distinguish.setOnTouchListener { _, event ->
            if (canVerticalScroll()) {
                //这种写法可以使EditText可以上下滑动
                et_distinguish.parent.requestDisallowInterceptTouchEvent(true)
                if (event.action == MotionEvent.ACTION_UP) et_distinguish.parent.requestDisallowInterceptTouchEvent(
                    false
                )
            }
            false
        }
        qib_distinguish_copy.setOnClickListener {
            val content = et_distinguish.text.toString()
            if (content.isEmpty()) {
                showNormalTip(topBar, "无内容可复制")
                return@setOnClickListener
            }
            App.getContext().copyText(content)
        }
        qib_distinguish_share.setOnClickListener {
            val content = et_distinguish.text.toString()
            if (content.isEmpty()) {
                showNormalTip(topBar, "无内容可分享")
                return@setOnClickListener
            }
            FileUtils.shareString(this, content)
        }
    }

    private fun canVerticalScroll(): Boolean {
        //滚动的距离
        val scrollY = et_distinguish.scrollY
        //view的总高度
        val scrollRange = et_distinguish.layout.height
        //除去padding外的显示高度
        val scrollExtent: Int = et_distinguish.height - et_distinguish.compoundPaddingTop - et_distinguish.compoundPaddingBottom
        // Example: text laid out 800 high in a 500 visible area gives 300, and at scrollY 0 the
        // result is true because 0 < 299; text 400 high in the same area gives -100, and at
        // scrollY 0 both tests fail, so the result is false.
        val scrollDifference = scrollRange - scrollExtent
        return if (scrollDifference == 0) {
            false
        } else scrollY > 0 || scrollY < scrollDifference - 1
    }

    private fun distinguish(picPath: String) {
        showLoading("正在提取...")
        // Reading and encoding happen off the UI thread; every view update goes back through
        // runOnUiThread.
        thread {
            val picBytes = FileUtils.readFileByBytes(picPath)
            if (picBytes == null) {
                runOnUiThread {
                    hideLoading()
                    showErrorTip(topBar, "文件错误")
                }
                return@thread
            }
            val base64String = Base64Util.encode(picBytes)
            runOnUiThread {
                OcrUtils.accurateBasic(this, base64String, object : Callback {
                    override fun onSuccess(result: String) {
                        Log.i("8989", "onSuccess: $result")
                        hideLoading()
                        // An empty result leaves the field as it was and only shows a tip.
                        if (result.isEmpty()) {
                            showNormalTip(topBar, "未识别到内容")
                            return
                        }
                        et_distinguish.setText(result)
                    }

                    override fun onFail(msg: String) {
                        hideLoading()
                        showErrorTip(topBar, msg)
                    }

                })
            }
        }
    }

    /**
     * Empty text stops here, before any file is written, so no blank record is returned.
     */
    internal fun save() {
        val content = et_distinguish.text.toString()
        if (content.isEmpty()) {
            showNormalTip(topBar, "无内容可保存")
            return
        }
        showLoading("保存中……")
        thread {
            val sdf = SimpleDateFormat("MM.dd.yyyy", Locale.CHINA)
            val model = Tab2Model()
            val file = FileUtils.writeTxtFile(content)
            model.path = file.absolutePath
            model.name = file.name
            model.type = 2
            // Both timeLong and the month.day.year time string come from the last-modified time of
            // the file just written.
            model.timeLong = file.lastModified()
            val time = sdf.format(Date(model.timeLong))
            model.time = time
            runOnUiThread {
                hideLoading()
                showToast("保存成功！")
                val intent = Intent()
                // The caller gets the saved record as the SaveData extra with RESULT_OK, then this
                // screen closes.
                intent.putExtra("SaveData", model)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }
}
