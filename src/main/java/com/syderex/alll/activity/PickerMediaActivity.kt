/*
 * Lets the user pick pictures, videos or audio from device storage and hands the checked items
 * back to the caller. init reads the picker options and any preselected items from the intent, and
 * builds a four-column grid adapter. It then asks for the all-files storage permission, and only a
 * grant leads to loadData. loadData picks a loader by type, and each loader's callback replaces
 * the adapter data and updates the empty view. The confirm button runs nextStep, which checks the
 * selection count and finishes with result code 1000.
 */
package com.syderex.alll.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.hjq.permissions.XXPermissions
import com.syderex.alll.R
import com.syderex.alll.ad.AdActivity
import com.syderex.alll.adapter.PickerMediaAdapter
import com.syderex.alll.entity.MediaModel
import com.syderex.alll.entity.PickerMediaParameter
import com.syderex.alll.util.MediaUtils
import com.syderex.alll.util.MyPermissionsUtils
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import java.io.Serializable

class PickerMediaActivity : AdActivity() {

    private lateinit var pickerMediaParameter: PickerMediaParameter
    private lateinit var adapter: PickerMediaAdapter
    private lateinit var title: String

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton()
            .setOnClickListener { finish() }
        findViewById<QMUITopBarLayout>(R.id.topBar).addRightTextButton("确定", R.id.top_bar_right_text).setOnClickListener { nextStep() }

        showSecondPage_OneBanner(findViewById(R.id.bannerView))

        // Without the extra, a default PickerMediaParameter supplies type, max and min.
        pickerMediaParameter = intent.getParcelableExtra("PickerMediaOptions")?:PickerMediaParameter()
        // Type 1 means pictures and 2 means videos; any other value falls to audio. loadData uses
        // the same mapping, so title always matches what is loaded.
        title = when(pickerMediaParameter.type){
            1->"图片"
            2->"视频"
            else->"音频"
        }
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("选择$title")
        val mData = intent.getParcelableArrayListExtra<MediaModel>("PickerMedia")
        // Items passed under "PickerMedia" reach the adapter only when the list is non-empty. A
        // null or empty list uses the two-argument constructor.
        adapter = if (mData.isNullOrEmpty()){
            PickerMediaAdapter(arrayListOf(),pickerMediaParameter.max)
        }else{
            PickerMediaAdapter(arrayListOf(),pickerMediaParameter.max, mData)
        }
        adapter.setListener(object :PickerMediaAdapter.Listener{
            // The adapter invokes this. The tip joins max, a unit word (张 for pictures, 个
            // otherwise) and the title, so type 1 with max 9 shows 最多9张图片.
            override fun maxPickerPrompt() {
                val danwei=if(pickerMediaParameter.type==1) "张" else "个"
                showNormalTip(findViewById(R.id.topBar),"最多${pickerMediaParameter.max}$danwei$title")
            }
        })
        findViewById<RecyclerView>(R.id.recycler_picker_media).layoutManager= GridLayoutManager(this,4)
        findViewById<RecyclerView>(R.id.recycler_picker_media).adapter=adapter
        (findViewById<RecyclerView>(R.id.recycler_picker_media).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.recycler_picker_media).setHasFixedSize(true)

        // Data is loaded only from this grant callback. If the grant is refused, nothing loads
        // until turnSystemPermissionBack finds the permission granted.
        MyPermissionsUtils.requestPermissionsTurn(
            mActivity,
            "存储权限：显示本地文件",
            object : MyPermissionsUtils.HavePermissionListener {
                override fun havePermission() { loadData() }},
            "android.permission.MANAGE_EXTERNAL_STORAGE")
    }

    override fun getContentViewId(): Int = R.layout.activity_picker_media

    /**
     * Shows a not-authorised message with a button that requests the same permission and loads on
     * grant.
     */
    private fun noPermission(){
        findViewById<QMUIEmptyView>(R.id.empty_picker_media).show(false, "未授予访问存储权限，无法访问本地$title！", "", "去授权",
            View.OnClickListener {
                MyPermissionsUtils.requestPermissionsTurn(mActivity,
                    "存储权限：显示本地文件",
                    object :MyPermissionsUtils.HavePermissionListener{
                        override fun havePermission() { loadData() }}, "android.permission.MANAGE_EXTERNAL_STORAGE") })
    }

    /**
     * After returning from the system permission screen, a loading state is shown first, so the
     * old empty message is not left up while the query runs.
     */
    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        if (XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            findViewById<QMUIEmptyView>(R.id.empty_picker_media).show(true, "正在加载...", null, null, null)
            loadData()
        }
    }

    /**
     * Each loader swaps the whole list with setNewInstance, so a second call replaces the items
     * rather than appending to them.
     */
    internal fun loadData(){
        when(pickerMediaParameter.type){
            1->loadPic()
            2->loadVideo()
            else->loadAudio()
        }
    }

    private fun loadPic(){
        MediaUtils.loadPictures(this, object : MediaUtils.LoadMediaCallback {
            override fun callback(data: ArrayList<MediaModel>) {
                adapter.setNewInstance(data)
                isEmpty() } })
    }

    private fun loadVideo(){
        MediaUtils.loadVideos(this,object : MediaUtils.LoadMediaCallback {
            override fun callback(data: ArrayList<MediaModel>) {
                adapter.setNewInstance(data)
                isEmpty() } })
    }

    private fun loadAudio(){
        MediaUtils.loadAudios(this, object : MediaUtils.LoadMediaCallback {
            override fun callback(data: ArrayList<MediaModel>) {
                adapter.setNewInstance(data)
                isEmpty() } })
    }

    /**
     * The recycler is made visible only in the non-empty branch. The empty branch shows 暂无 plus
     * the title and leaves the recycler's visibility as it was.
     */
    private fun isEmpty(){
        if (adapter.itemCount>0){
            findViewById<QMUIEmptyView>(R.id.empty_picker_media).hide()
            findViewById<RecyclerView>(R.id.recycler_picker_media).visibility = View.VISIBLE
        }else{
            findViewById<QMUIEmptyView>(R.id.empty_picker_media).show(false, "暂无$title", null,null,null)
        }
    }



    private fun nextStep() {
        // An empty selection is refused before the minimum check, so even with min 0 the user must
        // pick at least one item.
        if (adapter.getCheckModels().isEmpty()){
            showNormalTip(findViewById(R.id.topBar),"请选择$title")
            return
        }
        // For example, min 3 with two videos checked shows 最少3个视频.
        if (adapter.getCheckModels().size<pickerMediaParameter.min){
            val danwei=if(pickerMediaParameter.type==1) "张" else "个"
            showNormalTip(findViewById(R.id.topBar),"最少${pickerMediaParameter.min}$danwei${title}")
            return
        }
        val intent = Intent()
        // The checked models go back under the same key that carried the input options, so the
        // caller reads them as a Serializable extra with result code 1000.
        intent.putExtra("PickerMediaOptions", adapter.getCheckModels() as Serializable)
        setResult(1000,intent)//有结果返回
        finish()
    }

}
