/*
 * Shows a picture given by file path, sends it in Base64 to an image-recognition call, and lists
 * the matches that come back. show() puts the title and path into intent extras, and init() reads
 * them back, closing the screen if either is missing. File reading and encoding run on a
 * background thread. The request is then started from the UI thread, and its success callback
 * passes the JSON reply to analysis(), which fills the adapter. Tapping a match that has a
 * non-empty description opens BaikeActivity with that text.
 */
package com.syderex.alll.activity

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.syderex.alll.R
import com.syderex.alll.ad.AdActivity
import com.syderex.alll.ad.AdConfig
import com.syderex.alll.adapter.RecognitionResultAdapter
import com.syderex.alll.entity.RecognitionResult
import com.syderex.alll.util.FileUtils
import com.syderex.alll.util.baidu.Base64Util
import com.syderex.alll.util.baidu.Callback
import com.syderex.alll.util.baidu.OcrUtils
import kotlinx.android.synthetic.main.activity_recognition.*
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

class RecognitionActivity : AdActivity() {

    companion object {

        /**
         * show() writes and init() reads these extra keys, so renaming one without the other makes
         * init() find null and finish.
         */
        private const val paramsPath = "PicturePath"
        private const val paramsTitle = "Title"
        fun show(context: Context?, title: String?, path: String?) {
            context?.startActivity<RecognitionActivity>(
                paramsTitle to title,
                paramsPath to path
            )
        }
    }

    private lateinit var adapter: RecognitionResultAdapter

    override fun getContentViewId() = R.layout.activity_recognition

    override fun init() {

        //标题
        val title = intent.getStringExtra(paramsTitle)

        val picturePath = intent.getStringExtra(paramsPath)

        // Both extras are required; an absent or empty value ends the activity before any view is
        // set up.
        if (picturePath.isNullOrEmpty() || title.isNullOrEmpty()) {
            finish()
            return
        }

        topBar.setTitle(title)
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }

        Glide.with(this)
            .load(picturePath)
            .into(iv_recognition)

        adapter = RecognitionResultAdapter()
        // A tapped item with no baike_info, or with an empty description, does nothing.
        adapter.setOnItemClickListener { _, _, i ->
            val result = adapter.getItem(i)
            val baikeInfo = result.baike_info
            if (baikeInfo != null) {
                if (!baikeInfo.description.isNullOrEmpty()) {
                    BaikeActivity.show(this, baikeInfo.description)
                }
            }
        }

        recycler_recognition.layoutManager = LinearLayoutManager(this)
        recycler_recognition.adapter = adapter

        showSecondPage_OneBanner(bannerView)


        // Unless the ad app id equals "1" or ads are disabled, recognition is skipped and only the
        // no-result tip is shown.
        if ("1" != AdConfig.getAdAppId() && !AdConfig.adDisable) {
            showNormalTip(topBar, "未识别到相关结果")
            return
        }

        showLoading("正在识别...")

        // Reading and encoding happen off the UI thread, and each later view change goes back
        // through runOnUiThread.
        thread {
            val bytes = FileUtils.readFileByBytes(picturePath)
            // A null from readFileByBytes hides the spinner and shows an error instead of calling
            // the service.
            if (bytes == null) {
                runOnUiThread {
                    hideLoading()
                    showErrorTip(topBar, "文件错误")
                }
                return@thread
            }
            val imgBase64 = Base64Util.encode(bytes)

            runOnUiThread {
                //主进程调用百度接口
                OcrUtils.advancedGeneral(this@RecognitionActivity,
                    imgBase64,
                    object : Callback {
                        override fun onSuccess(result: String) {
                            hideLoading()
                            analysis(result)
                        }

                        override fun onFail(msg: String) {
                            hideLoading()
                            showErrorTip(topBar, msg)
                        }

                    }
                )
            }
        }
    }

    /**
     * A null or empty result list shows the no-result tip and leaves the list as it was. A parse
     * exception is only printed, so no tip appears and the list stays empty.
     */
    fun analysis(result: String) {

        try {
            val recognitionResult = Gson().fromJson(result, RecognitionResult::class.java)
            if (recognitionResult.result == null || recognitionResult.result.isEmpty()) {
                showNormalTip(topBar, "未识别到相关结果")
                return
            }
            adapter.setNewInstance(recognitionResult.result)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
