/*
 * Shows a list of local pictures and download-folder files, newest first, and puts item taps and
 * the two image tools behind a video ad. A tap or menu choice only records clickType and, where
 * needed, clickItem, then calls showVideoAd. fragmentAdClose later reads those two fields to
 * share, delete, open or launch a picture picker, then resets clickType. Picker results are routed
 * by request code to a recognition or edit screen, and the Tab2Model that screen saves comes back
 * through a second launcher and is inserted at the top of the list. Loading needs the
 * manage-external-storage permission and scans files on a background thread before handing the
 * list to the adapter on the UI thread.
 */
package com.syderex.alll.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.syderex.alll.App
import com.syderex.alll.R
import com.syderex.alll.ad.AdFragment
import com.syderex.alll.activity.DistinguishActivity
import com.syderex.alll.activity.PicActivity
import com.syderex.alll.activity.PicEditActivity
import com.syderex.alll.activity.TxtActivity
import com.syderex.alll.adapter.Tab2Adapter
import com.syderex.alll.entity.MediaModel
import com.syderex.alll.entity.PickerMediaParameter
import com.syderex.alll.entity.Tab2Model
import com.syderex.alll.util.FileUtils
import com.syderex.alll.util.MediaUtils
import com.syderex.alll.util.MyPermissionsUtils
import com.syderex.alll.util.MyPermissionsUtils.HavePermissionListener
import com.syderex.alll.view.PickerMediaContract
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread
import org.jetbrains.anko.support.v4.startActivity

class Tab2Fragment : AdFragment() {

    private var isLoad = false

    var adapter: Tab2Adapter? = null;

    /**
     * Row chosen by a tap or by the long-press menu. It is held across the ad and cleared by the
     * share, open and delete branches once they are done with it.
     */
    var clickItem: Tab2Model? = null

    /**
     * The request code passed with each launch (1 to-text, 2 edit) decides which screen receives
     * the picked picture path.
     */
    var pickerMeida: ActivityResultLauncher<PickerMediaParameter>? = null

    // 点击类型  -1无  0分享  1删除  2查看  3图片编辑  4转文字
    var clickType = -1


    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Both launchers are registered in onAttach because registerForActivityResult must be
        // called before the fragment is created.
        val launcher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult())
            { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                    // The saved row goes to index 0 so it appears at the top, matching the
                    // newest-first order from loadFile.
                    val tab2Model: Tab2Model? = result.data?.getParcelableExtra("SaveData")
                    if (tab2Model != null) {
                        adapter?.addData(0, tab2Model)
                    }
                }
            }

        pickerMeida = registerForActivityResult(
            PickerMediaContract()
        ) { result ->
            if (result.isPicker) {
                val requestCode = result.requestCode
                // Only the first picked item is used. Code 1 comes from the to-text button and
                // code 2 from the edit button, via fragmentAdClose.
                if (requestCode == 1) {
                    val intent =
                        Intent(context, DistinguishActivity::class.java)
                    intent.putExtra(
                        "PicturePath",
                        result.resultData[0].path
                    )
                    launcher.launch(intent)
                } else if (requestCode == 2) {
                    val intent =
                        Intent(context, PicEditActivity::class.java)
                    intent.putExtra(
                        "PicturePath",
                        result.resultData[0].path
                    )
                    launcher.launch(intent)
                }
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tab2;
    }


    override fun initKotlinWidget() {
        showFeedAd(requireView().findViewById<FrameLayout>(R.id.fl))
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("作业扫描");

        // 图片转文字
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_to_text).setOnClickListener {
            // This only records the choice. The picker opens in fragmentAdClose after the ad
            // closes, with no row selected.
            clickType = 4
            showVideoAd()

        }

        // 图片编辑
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_pic_edit).setOnClickListener {
            clickType = 3
            showVideoAd()

        }

        // 刷新
        requireView().findViewById<QMUIAlphaTextView>(R.id.qtv_refresh).setOnClickListener {
            // Refresh skips the ad. It reloads at once when storage access is already granted;
            // otherwise it asks first and loads from the grant callback.
            if (XXPermissions.isGranted(
                    context,
                    Permission.MANAGE_EXTERNAL_STORAGE
                )
            ) {
                loadData()
            } else {
                requestPermission()
            }

        }


        adapter = Tab2Adapter(ArrayList())
        adapter?.setOnItemClickListener { adapter, view, position ->
            clickType = 2
            // this.adapter is needed because the lambda's own adapter parameter shadows the
            // field's name.
            clickItem = this.adapter!!.getItem(position)
            showVideoAd()
        }

        // 长按菜单：0分享 1删除
        adapter?.setOnItemLongClickListener { adapter, view, position ->
            QMUIDialog.MenuDialogBuilder(requireContext())
                .addItems(
                    arrayOf("分享", "删除")
                ) { dialog, i ->
                    dialog.dismiss()
                    // The menu index doubles as the click type, so the items must stay in the
                    // order share then delete to match types 0 and 1.
                    clickType = i
                    clickItem = this.adapter!!.getItem(position)
                    showVideoAd()
                }
                .show()
            // Returning true marks the long press as handled.
            true
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_tab2).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_tab2).adapter =
            adapter

    }

    private fun requestPermission() {
        MyPermissionsUtils.requestPermissionsTurn(
            mActivity,
            "存储权限：显示本地文件",
            object : HavePermissionListener {
                override fun havePermission() {
                    loadData()
                }
            },
            Permission.MANAGE_EXTERNAL_STORAGE
        )
    }

    /**
     * Called on return from the system permission screen. The grant is checked again because the
     * user may come back without enabling access.
     */
    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        if (XXPermissions.isGranted(context, Permission.MANAGE_EXTERNAL_STORAGE)) {
            loadData()
        }
    }

    private fun loadData() {
        loadFile()
    }

    private fun loadFile() {
        showLoading("")
        // Results are gathered into this local list on the worker thread and reach the adapter
        // only on the UI thread.
        val data = ArrayList<Tab2Model>()
        val simpleDateFormat =
            SimpleDateFormat("MM.dd.yyyy", Locale.CHINA)

        MediaUtils
            .loadPictures(requireActivity(), object : MediaUtils.LoadMediaCallback {
                override fun callback(list: ArrayList<MediaModel>) {
                    thread {
                        for (i in list) {
                            var filePath = i.path
                            var file = File(filePath)
                            // Entries whose path no longer exists on disk are skipped.
                            if (file.exists()) {
                                val model = Tab2Model()
                                model.path = i.path
                                model.name = file.name
                                // Type 1 marks a picture, which fragmentAdClose opens in
                                // PicActivity; type 2 entries open in TxtActivity.
                                model.type = 1
                                model.timeLong = file.lastModified()
                                model.time = simpleDateFormat.format(Date(file.lastModified()))
                                data.add(model)
                            }
                        }

                        val downloadDir = File(App.getContext().downloadPath)
                        if (downloadDir.exists()) {
                            // Every name listed, directories included, is added as type 2 whatever
                            // its extension. A missing folder or a null listing adds nothing.
                            val fileNames = downloadDir.list()
                            if (fileNames != null) {
                                for (i in fileNames) {
                                    val file = File(App.getContext().downloadPath, i)
                                    if (file.exists()) {
                                        val model = Tab2Model()
                                        model.path = file.absolutePath
                                        model.name = file.name
                                        model.type = 2
                                        model.timeLong = file.lastModified()
                                        model.time = simpleDateFormat.format(Date(file.lastModified()))
                                        data.add(model)
                                    }
                                }
                            }
                        }

                        // 按修改时间倒序
                        data.sortWith(object : Comparator<Tab2Model> {
                            override fun compare(o1: Tab2Model?, o2: Tab2Model?): Int {
                                // Negating the ascending comparison sorts in descending order.
                                // With timeLong 200 and 100, compareTo gives 1, which is negated
                                // to -1, so the 200 file comes first.
                                val de = o1!!.timeLong.compareTo(o2!!.timeLong)
                                return -de
                            }
                        })

                        // Nothing is shown if the fragment has detached before this background
                        // thread finishes.
                        activity?.runOnUiThread {
                            hideLoading()
                            // An empty result leaves the views' visibility unchanged; the adapter
                            // drops the rows of files that are gone.
                            if (!data.isEmpty()) {
                                requireView().findViewById<RecyclerView>(R.id.recycler_tab2)
                                    .visibility = View.VISIBLE
                                requireView().findViewById<QMUIAlphaTextView>(R.id.qtv_refresh)
                                    .visibility = View.VISIBLE
                            }
                            // setNewInstance replaces the whole list, so rows inserted earlier by
                            // the result launcher give way to this scan.
                            adapter?.setNewInstance(data)
                        }
                    }
                }
            })

    }

    override fun fragmentAdClose() {
        super.fragmentAdClose()
        // Types 3 and 4 get past this check with a null clickItem, since they only need clickType.
        if (clickItem == null && clickType == -1) {
            return
        }
        // The action is posted to run after the ad close finishes. clickType is reset inside the
        // posted block, after the branch has read it.
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).post {
            when (clickType) {
                0 -> {
                    FileUtils.shareFile(requireContext(), clickItem?.path)
                    clickItem = null
                }
                1 -> {
                    // clickItem stays set until a button is pressed, because the dialog outlives
                    // this posted block.
                    QMUIDialog.MessageDialogBuilder(context)
                        .setMessage("确定删除")
                        .addAction(
                            "取消"
                        ) { dialog, i ->
                            dialog.dismiss()
                            clickItem = null
                        }.addAction(
                            "确定"
                        ) { dialog, i ->
                            dialog.dismiss()
                            // The file is removed first, then the same path is passed to
                            // MediaUtils.deletePicture, then the row is dropped from the adapter.
                            FileUtils.delFile(clickItem?.path)
                            MediaUtils.deletePicture(requireContext(), clickItem?.path)
                            adapter?.remove(clickItem)
                            clickItem = null
                        }
                        .show()
                }
                2 -> {
                    if (clickItem?.type == 1) {
                        startActivity<PicActivity>("Data" to clickItem)
                    } else {
                        startActivity<TxtActivity>("Data" to clickItem)
                    }
                    clickItem = null
                }
                3 -> {
                    // Request code 2 makes the picker result open PicEditActivity; code 1 below
                    // opens DistinguishActivity.
                    pickerMeida?.launch(PickerMediaParameter().picture().requestCode(2))
                }
                4 -> {
                    pickerMeida?.launch(PickerMediaParameter().picture().requestCode(1))
                }
            }
            clickType = -1
        }
    }


}
