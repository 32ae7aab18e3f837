/*
 * Camera screen that takes or imports a photo and opens RecognitionActivity with the image path.
 * init wires the controls and asks for camera and storage permission. initCamera runs from the
 * grant callback, or again when the user returns from the system permission screen with both
 * granted. Until its posted block creates mCameraView2, the flash, switch, shutter and focus
 * actions do nothing. A captured bitmap is saved on a worker thread, and the UI thread then
 * re-enables the shutter and opens recognition.
 */
package com.syderex.alll.activity

import android.view.MotionEvent
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.hjq.permissions.XXPermissions
import com.syderex.alll.R
import com.syderex.alll.ad.AdActivity
import com.syderex.alll.adapter.PhotographAdapter
import com.syderex.alll.entity.PickerMediaParameter
import com.syderex.alll.util.ImageUtils
import com.syderex.alll.util.MyPermissionsUtils
import com.syderex.alll.view.PickerMediaContract
import com.zero.magicshow.core.camera.CameraEngine2
import com.zero.magicshow.core.widget.MagicCameraView2
import kotlinx.android.synthetic.main.activity_recognition_photograph.*
import kotlin.concurrent.thread

class RecognitionPhotographActivity : AdActivity() {

    override fun getContentViewId(): Int = R.layout.activity_recognition_photograph

    override fun init() {
        qib_flash.setOnClickListener {
            // The engine's switchFlash result becomes the selected state; with no camera view it
            // falls back to false, so the icon shows off.
            qib_flash.isSelected = mCameraView2?.cameraEngine2?.switchFlash(!qib_flash.isSelected) ?: false
            if (qib_flash.isSelected)
                qib_flash.setImageResource(R.mipmap.ic_photograph_flash)
            else
                qib_flash.setImageResource(R.mipmap.ic_photograph_flash_f)
        }
        qib_switch.setOnClickListener {
            // The flash indicator is reset to off without calling switchFlash, since the other
            // camera is treated as starting with flash off.
            qib_flash.isSelected = false
            qib_flash.setImageResource(R.mipmap.ic_photograph_flash_f)
            mCameraView2?.switchCamera()
        }
        qib_photograph.setOnClickListener {
            // Disabled until the take-photo listener has saved the bitmap, so repeated taps cannot
            // start overlapping captures; with no camera view yet nothing is taken and it stays on.
            qib_photograph.isClickable = mCameraView2 == null
            mCameraView2?.cameraEngine2?.takePicture()
        }
        qtv_exit.setOnClickListener { finish() }
        val launcher: ActivityResultLauncher<PickerMediaParameter> = registerForActivityResult(PickerMediaContract()) {
            if (it.isPicker) {
                // Only the first picked item is used; this relies on resultData holding at least
                // one entry whenever isPicker is true.
                val mediaData = it.resultData[0]
                RecognitionActivity.show(this, "拍照识别", mediaData.path)
            }
        }
        qtv_import.setOnClickListener {
            launcher.launch(PickerMediaParameter().picture())
        }
        val layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        //列表前后各有两个占位Item，不响应点击
        val photographAdapter = PhotographAdapter()
        // The callback ignores the two placeholder positions at each end of the list.
        photographAdapter.setOnItemClickListener { _, _, position ->
            if (position < 2 || position >= photographAdapter.itemCount - 2) return@setOnItemClickListener
            // The list scrolls only when updateCheckPosition reports true.
            val callCheckPosition = photographAdapter.updateCheckPosition(position)
            if (callCheckPosition) {
                val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
                // The clicked item is revealed together with two neighbours. With first visible 4
                // and a click on 5, newPosition 3 is below 4, so the list scrolls to 3; a click on
                // 8 scrolls to 10.
                val newPosition = position - 2
                if (newPosition < firstItemPosition) {
                    recycler_photograph.scrollToPosition(newPosition)
                } else {
                    recycler_photograph.scrollToPosition(position + 2)
                }
            }
        }
        recycler_photograph.layoutManager = layoutManager
        recycler_photograph.adapter = photographAdapter
        recycler_photograph.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The checked item sits two slots after the first visible one, matching the
                    // two leading placeholders; first visible 3 checks item 5.
                    val checkPosition = layoutManager.findFirstVisibleItemPosition() + 2
                    photographAdapter.updateCheckPosition(checkPosition)
                }
            }
        })
        val snapHelper: SnapHelper = LinearSnapHelper()
        // Snapping makes the list come to rest on whole items, so the idle-state calculation above
        // lands on one item.
        snapHelper.attachToRecyclerView(recycler_photograph)

        showSecondPage_OneBanner(bannerView)
        MyPermissionsUtils.requestPermissionsTurn(this,
            "相机和存储权限：用于拍照和文件保存",
            object : MyPermissionsUtils.HavePermissionListener{
                override fun havePermission() {
                    initCamera()
                }
            },
            "android.permission.CAMERA",
            "android.permission.MANAGE_EXTERNAL_STORAGE")
    }

    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        if (XXPermissions.isGranted(this, "android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            initCamera()
        }
    }

    private fun initCamera() {
        // Returning false leaves the touch unconsumed.
        fl_camera.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN && mCameraView2 != null) {
                camera_focus_view.setTouchFoucusRect(event.x, event.y)
                mCameraView2?.cameraEngine2?.clickFocus(event.x, event.y, object : CameraEngine2.OnFocusCompleteListener {
                    override fun OnFocusComplete() {
                        camera_focus_view.disDrawTouchFocusRect()
                    }
                })
            }
            false
        }
        // Posting waits until fl_camera is attached. Clearing it first means a second initCamera
        // call replaces the earlier camera view instead of stacking another.
        fl_camera.post {
            fl_camera.removeAllViews()
            mCameraView2 = MagicCameraView2(mContext)
            mCameraView2?.setZOrderOnTop(false)
            mCameraView2?.setRatio(4f / 3f)
            // After each shot the flash indicator resets to off. The JPEG is written off the main
            // thread, and only the UI hop re-enables the shutter.
            mCameraView2?.setTakePhotoListener {
                qib_flash.isSelected = false
                qib_flash.setImageResource(R.mipmap.ic_photograph_flash_f)
                thread {
                    val filePath = ImageUtils.saveBitmapJPG(mContext, it)
                    runOnUiThread {
                        qib_photograph.isClickable = true
                        RecognitionActivity.show(this, "拍照识别", filePath)
                    }
                }
            }
            fl_camera.addView(mCameraView2)
        }
    }

    /**
     * Stays null until the block posted in initCamera runs.
     */
    var mCameraView2: MagicCameraView2? = null
}
