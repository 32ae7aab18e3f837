/*
 * Shows a fixed recognition grid and an article list parsed from home.json. Each tap stores a
 * pending action in clickType, clickTitle or clickModel and then calls showVideoAd.
 * fragmentAdClose reads that state to launch the image picker, the photograph screen or the
 * article screen, so the state must be set before the ad is shown. A picked image goes to
 * RecognitionActivity with the stored title.
 */
package com.syderex.alll.fragment

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syderex.alll.R
import com.syderex.alll.activity.BaikeActivity
import com.syderex.alll.activity.RecognitionActivity
import com.syderex.alll.activity.RecognitionPhotographActivity
import com.syderex.alll.ad.AdFragment
import com.syderex.alll.adapter.HomeAdapter1
import com.syderex.alll.adapter.HomeAdapter2
import com.syderex.alll.entity.HomeModel2
import com.syderex.alll.entity.PickerMediaParameter
import com.syderex.alll.util.AssetsUtils
import com.syderex.alll.view.PickerMediaContract
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlin.concurrent.thread
import org.jetbrains.anko.support.v4.startActivity

class HomeFragment : AdFragment() {

    /**
     * Registered in onAttach and null until then, which is why launch goes through a safe call.
     */
    private var pickerMeida: ActivityResultLauncher<PickerMediaParameter>? = null

    /**
     * A value of -1 means no action is pending; 0 opens the picker, 1 the photograph screen and 2
     * the article screen.
     */
    private var clickType = -1
    private var clickTitle: String? = null
    private var clickModel: HomeModel2? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration has to happen before the fragment is created, and onAttach meets that
        // requirement.
        pickerMeida = this.registerForActivityResult(PickerMediaContract()) {
            if (it.isPicker) {
                // Only the first picked item is used; the title set by the tapped button or grid
                // item is passed along and then cleared.
                val path = it.resultData[0].path
                RecognitionActivity.show(context, clickTitle, path)
                clickTitle = null
            }
        }
    }

    override fun initKotlinWidget() {
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("万物识别")
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_fun1).setOnClickListener {
            clickType = 0
            clickTitle = "图片识别"
            showVideoAd()
        }
        // Grid taps take the same picker path as the button above, using the tapped entry's title.
        val adapter1 = HomeAdapter1().apply {
            setOnItemClickListener { _, _, position ->
                clickType = 0
                clickTitle = getItem(position).title
                showVideoAd()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_home1).apply {
            layoutManager = GridLayoutManager(this@HomeFragment.context, 4)
            adapter = adapter1
        }
        // This action sets only clickType 1 and carries no title or model.
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_fun2).setOnClickListener {
            clickType = 1
            showVideoAd()
        }
        val adapter2 = HomeAdapter2().apply {
            setOnItemClickListener { _, _, position ->
                clickType = 2
                clickModel = this.getItem(position)
                showVideoAd()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_home2).apply {
            layoutManager = LinearLayoutManager(this@HomeFragment.context)
            adapter = adapter2
        }
        // Reads and parses the asset off the main thread, then hands the list to the adapter on
        // the UI thread.
        thread {
            val text = AssetsUtils.getText(context, "home.json")
            val data = Gson().fromJson<ArrayList<HomeModel2>>(
                text, object : TypeToken<ArrayList<HomeModel2>>() {}.type
            )
            // Nothing is shown if the fragment has detached before parsing finishes.
            activity?.runOnUiThread {
                adapter2.setNewInstance(data)
            }
        }
    }

    override fun fragmentAdClose() {
        super.fragmentAdClose()
        // Returns only when all three values are clear; a leftover title or model on its own still
        // posts, and clickType -1 then matches no branch.
        if (clickType == -1 && clickTitle == null && clickModel == null) return
        // Posting defers the dispatch on the main thread until the current callback has returned.
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).post {
            when (clickType) {
                0 -> pickerMeida?.launch(PickerMediaParameter().picture())
                1 -> this.startActivity<RecognitionPhotographActivity>()
                2 -> {
                    BaikeActivity.show(context, clickModel?.content)
                    clickModel = null
                }
            }
            // Cleared after dispatch so that a later ad close without a new tap selects nothing.
            clickType = -1
        }
    }
}
