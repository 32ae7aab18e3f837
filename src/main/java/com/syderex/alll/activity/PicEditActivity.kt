/*
 * Loads an image from the path passed in the launching intent and lets the user filter it, draw on
 * it, adjust its tones or crop it, then saves a JPEG and returns its details to the caller. Each
 * bottom tool button toggles its own panel, and opening a panel swaps the top bar from back/save
 * to cancel/apply. The current image is held in three views: magic_image for filters and
 * adjustments, crop_image for cropping and graffiti_view as a drawing layer on top. refreshImg
 * keeps these views in sync whenever a committed result replaces the image. Saving always writes
 * magic_image's bitmap.
 */
package com.syderex.alll.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.syderex.alll.R
import com.syderex.alll.ad.AdActivity
import com.syderex.alll.adapter.GraffitiColorAdapter
import com.syderex.alll.entity.Tab2Model
import com.syderex.alll.util.ImageUtils
import com.syderex.alll.util.MyPermissionsUtils
import com.zero.magicshow.adapter.CropAdapter
import com.zero.magicshow.adapter.FilterAdapter
import com.zero.magicshow.common.utils.Constants
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.core.widget.TwoLineSeekBar
import kotlinx.android.synthetic.main.activity_pic_edit.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread
import kotlin.math.roundToInt

/**
 * 图片编辑
 */
class PicEditActivity : AdActivity(){

    override fun getContentViewId(): Int {
       return R.layout.activity_pic_edit
    }


    /**
     * Without a non-empty "PicturePath" extra the screen closes, and the return skips initView so
     * no listeners or adapters are set up.
     */
    override fun init() {
        topBar.setTitle("图片编辑")
        backAndSave()
        val path = intent.getStringExtra("PicturePath")

        if (path.isNullOrEmpty()){
            finish()
            return
        }
        loadImageView(path)
        initView()

        showSecondPage_OneBanner(bannerView)
    }



    /**
     * Both sides of the bar are cleared first because this runs every time a panel closes; without
     * clearing, buttons would pile up. save() runs only from the permission listener's granted
     * callback.
     */
    fun backAndSave(){
        topBar.removeAllLeftViews()
        topBar.removeAllRightViews()
        topBar.addLeftBackImageButton().setOnClickListener { doOnBackPressed() }
        topBar.addRightImageButton(R.mipmap.ic_save,R.id.top_bar_right_image).setOnClickListener {
            MyPermissionsUtils.requestPermissionsTurn(this, "存储权限：保存图片", object :
                MyPermissionsUtils.HavePermissionListener {
                override fun havePermission() {

                    save()
                }
            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        }
    }

    /**
     * 取消 应用
     */
    private fun cancelAndApply(){
        // Cancel goes through doOnBackPressed, which clicks the open panel's toggle, so cancelling
        // takes the same discard path as closing the panel by hand.
        topBar.removeAllLeftViews()
        topBar.removeAllRightViews()
        topBar.addLeftTextButton("取消",R.id.top_bar_left_text).setOnClickListener { doOnBackPressed() }

        topBar.addRightTextButton("应用",R.id.top_bar_right_text).setOnClickListener {
            //滤镜
            if (recycler_filter.visibility == View.VISIBLE) {
                backAndSave()
                recycler_filter.visibility = View.GONE
                //判断是否选中了滤镜，如果有则保存
                if (magic_image.getFilterType() != MagicFilterType.NONE) {
                    showLoading("")
                    thread {
                        magic_image.commit()
                        Thread.sleep(1000)
                        runOnUiThread {
                            hideLoading()
                            crop_image.setImageBitmap(magic_image.getBitmap())
                            filterAdapter?.updateSelected(0)
                            recycler_filter.scrollToPosition(0);
                        }
                    }
                }
                //涂鸦
            } else if (ll_graffiti.visibility == View.VISIBLE) {
                // Clicking the toggle hides the graffiti panel and restores the save bar. The
                // drawn layer is then merged onto magic_image's bitmap, and refreshImg clears the
                // drawing view so strokes are not applied twice.
                qtv_graffiti.performClick()
                //合成两张图片
                var bitmap = magic_image.getBitmap()
                bitmap = ImageUtils.combineBitmap(bitmap, graffiti_view.getPaintBit())
                refreshImg(bitmap)

                //调色
            } else if (ll_adjust.visibility == View.VISIBLE) {
                // The panel is hidden directly rather than through qtv_adjust, whose close path
                // calls restore and would discard the adjustment before it is committed.
                // refreshAdjust then resets the stored slider values for the next session.
                backAndSave()
                ll_adjust.visibility = View.GONE
                showLoading("")
                thread {
                    magic_image.commit()
                    Thread.sleep(1000)
                    runOnUiThread {
                        hideLoading()
                        crop_image.setImageBitmap(magic_image.getBitmap())
                        refreshAdjust()
                    }
                }

                //裁剪
            } else if (recycker_crop.visibility == View.VISIBLE) {
                // The toggle hides both the crop list and crop_image. The cropped bitmap goes
                // through refreshImgAndLayou because its aspect ratio may differ from the previous
                // image.
                qtv_crop.performClick()
                refreshImgAndLayou(crop_image.croppedImage)
            }
        }

    }

    private fun loadImageView(path:String){
        magic_image.setZOrderOnTop(false)
        //图片
        showLoading("")

        // Loading is posted so it runs after layout, when fl_content has the real width and height
        // that refreshImgAndLayou divides by. If the load fails, only the loading indicator is
        // hidden and the image stays empty.
        fl_content.post {
            Glide.with(this).asBitmap().load(path).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                    hideLoading()
                    refreshImgAndLayou(resource)
                }
                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    hideLoading()
                }


            })
        }
    }

    /**
     * Sizes fl_img to fit inside fl_content while keeping the bitmap's aspect ratio, then sizes
     * the drawing layer to match. Example: a 2000x1000 bitmap (scale 2) in a 1080x1600 container
     * (ratio 0.675) gets 1080x540. A 1000x2000 bitmap (scale 0.5) in the same container gets
     * 800x1600.
     */
    fun refreshImgAndLayou(resource:Bitmap) {
        //调整比例
        val layoutParams = fl_img.layoutParams
        val scale:Float = resource.width.toFloat() / resource.height.toFloat()
        if (scale > (fl_content.width.toFloat() / fl_content.height.toFloat())) {
            layoutParams.width = fl_content.width
            layoutParams.height = (fl_content.width.toFloat() / scale).toInt()
        } else {
            layoutParams.width = (scale * fl_content.height.toFloat()).toInt()
            layoutParams.height = fl_content.height
        }
        fl_img.layoutParams = layoutParams
        //涂鸦设置位置
        graffiti_view.setGraffitiSize(layoutParams.width, layoutParams.height)

        refreshImg(resource)
    }

    /**
     * The same bitmap goes into both the filter view and the crop view, and the drawing layer is
     * reset so old strokes do not carry over onto the new image.
     */
    fun refreshImg(resource: Bitmap) {
        magic_image.setImageBitmap(resource)
        magic_image.refreshDisplay()
        crop_image.setImageBitmap(resource)
        graffiti_view.reset()

    }

    /**
     * Created in initView; the filter apply path uses it to move the selection back to the first
     * entry.
     */
    private var filterAdapter: FilterAdapter? = null
    private fun initView() {
        qtv_filter.setOnClickListener {
            // Closing the filter panel without applying calls restore, which drops the previewed
            // filter, and the list returns to its first entry.
            if (recycler_filter.visibility == View.VISIBLE) {
                backAndSave()
                recycler_filter.visibility = View.GONE
                //相当于重置滤镜
                magic_image.restore()
                filterAdapter?.updateSelected(0);
                recycler_filter.scrollToPosition(0);
            } else {
                cancelAndApply()
                recycler_filter.visibility = View.VISIBLE
            }
        }
        filterAdapter = FilterAdapter(this, Constants.FILTER_TYPES);
        filterAdapter?.setOnFilterChangeListener { position, type ->
            if (filterAdapter!!.updateSelected(position)) {
                magic_image.setFilter(type)
            }
        }
        recycler_filter.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycler_filter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_filter.adapter = filterAdapter


        //涂鸦
        qtv_graffiti.setOnClickListener {
            // The drawing layer is shown only while the graffiti panel is open.
            if (ll_graffiti.visibility == View.VISIBLE){
                backAndSave()
                ll_graffiti.visibility = View.GONE
                graffiti_view.visibility = View.GONE
            }else{
                cancelAndApply()
                ll_graffiti.visibility = View.VISIBLE
                graffiti_view.visibility = View.VISIBLE

            }
        }


        // The starting color is white, which is also the first entry in the palette from getColor.
        graffiti_view.setColor(Color.WHITE);
        val graffitiAdapter = GraffitiColorAdapter(getColor())
        graffitiAdapter.setOnItemClickListener { _, _, position ->
            if (graffitiAdapter.updateCheckPosition(position)) {

                graffiti_view.setColor((graffitiAdapter.getItem(position)))
            }
        }
        recycler_graffiti.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycler_graffiti.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_graffiti.adapter = graffitiAdapter


        // Toggles eraser mode and moves the seek bar to the width stored for the mode now active,
        // so the bar reflects the current tool.
        ib_graffiti_rubber.setOnClickListener {
            ib_graffiti_rubber.isSelected = !ib_graffiti_rubber.isSelected;
            //橡皮擦
            graffiti_view.setEraser(ib_graffiti_rubber.isSelected)
            seek_bar_graffiti.progress =  (if (ib_graffiti_rubber.isSelected) {
                ib_graffiti_rubber.setImageResource(R.mipmap.ic_edit_graffiti_rubber_select)
                graffiti_view.getEraserWidth()
            } else {
                ib_graffiti_rubber.setImageResource(R.mipmap.ic_edit_graffiti_rubber)
                graffiti_view.getGraffitiWidth()
            }).toInt()
        }
        // The label shows progress plus 5, so progress 0 reads as width 5. The width is applied
        // only when the drag stops, to the eraser or the pen depending on the mode at that moment.
        seek_bar_graffiti.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tv_graffiti_size.text="粗细：${(progress+5)}"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (graffiti_view.isEraser()) {
                    graffiti_view.setEraserWidth((seek_bar_graffiti.progress+5).toFloat())
                } else {
                    graffiti_view.setGraffitiWidth((seek_bar_graffiti.progress+5).toFloat())
                }
            }
        })

        //调色
        qtv_adjust.setOnClickListener {
            // Closing without applying restores the image and resets all adjustment values.
            // Opening switches magic_image to the combined adjust filter, which the sliders then
            // tune.
            if (ll_adjust.visibility == View.VISIBLE) {
                backAndSave()
                ll_adjust.visibility = View.GONE
                magic_image.restore()
                refreshAdjust()
            } else {
                cancelAndApply()
                ll_adjust.visibility = View.VISIBLE
                magic_image.setFilter(MagicFilterType.IMAGE_ADJUST)
            }
        }


        // While dragging, only the label changes. On release, the value is converted for the
        // checked adjustment and sent with the current type.
        two_line_seek_bar.setOnSeekChangeListener(object : TwoLineSeekBar.OnSeekChangeListener {
            override fun onSeekChanged(value: Float, step: Float) {
                tv_adjust.text = "$value"
            }
            override fun onSeekStopped(value: Float, step: Float) {
                magic_image.adjustFilter(convertToProgress(value), type)
            }
        })
        // Each option sets the filter type, the slider range and the slider position from that
        // option's stored value, so switching tabs keeps earlier settings. Hue uses 0..360; the
        // others use -100..100.
        rb_adjust.setOnCheckedChangeListener { _, checkedId ->

            when (checkedId) {
                R.id.rb_brightness -> {
                    iv_adjust.setImageResource(R.mipmap.ic_edit_brightness_select)
                    type = MagicFilterType.BRIGHTNESS
                    two_line_seek_bar.reset()
                    two_line_seek_bar.setSeekLength(-100, 100, 0, 1.0f)
                    two_line_seek_bar.setValue(brightness)
                    tv_adjust.text = "$brightness"
                }
                R.id.rb_contrast -> {
                    iv_adjust.setImageResource(R.mipmap.ic_edit_contrast_select)
                    type = MagicFilterType.CONTRAST
                    two_line_seek_bar.reset()
                    two_line_seek_bar.setSeekLength(-100, 100, -50, 1.0f)
                    two_line_seek_bar.setValue(contrast)
                    tv_adjust.text = "$contrast"
                }
                R.id.rb_exposure -> {
                    iv_adjust.setImageResource(R.mipmap.ic_edit_exposure_select)
                    type = MagicFilterType.EXPOSURE
                    two_line_seek_bar.reset()
                    two_line_seek_bar.setSeekLength(-100, 100, 0, 1.0f)
                    two_line_seek_bar.setValue(exposure)
                    tv_adjust.text = "$exposure"
                }
                R.id.rb_hue -> {
                    iv_adjust.setImageResource(R.mipmap.ic_edit_hue_select)
                    type = MagicFilterType.HUE
                    two_line_seek_bar.reset()
                    two_line_seek_bar.setSeekLength(0, 360, 0, 1.0f)
                    two_line_seek_bar.setValue(hue)
                    tv_adjust.text = "$hue"
                }
                R.id.rb_saturation -> {
                    iv_adjust.setImageResource(R.mipmap.ic_edit_saturation_select)
                    type = MagicFilterType.SATURATION
                    two_line_seek_bar.reset()
                    two_line_seek_bar.setSeekLength(-100, 100, 0, 1.0f)
                    two_line_seek_bar.setValue(saturation)
                    tv_adjust.text = "$saturation"
                }
                R.id.rb_sharpening -> {
                    iv_adjust.setImageResource(R.mipmap.ic_edit_sharpening_select)
                    type = MagicFilterType.SHARPEN
                    two_line_seek_bar.reset()
                    two_line_seek_bar.setSeekLength(-100, 100, 0, 1.0f)
                    two_line_seek_bar.setValue(sharpening)
                    tv_adjust.text = "$sharpening"
                }
            }
        }
        // Checking contrast fires the listener above, which initialises type and the slider before
        // the panel is first shown.
        rb_adjust.check(R.id.rb_contrast)


        //裁剪
        qtv_crop.setOnClickListener {
            // crop_image is visible only while the crop panel is open and otherwise stays hidden
            // behind the filter view.
            if (recycker_crop.visibility == View.VISIBLE) {
                backAndSave()
                recycker_crop.visibility = View.GONE
                crop_image.visibility = View.GONE
            } else {
                cancelAndApply()
                recycker_crop.visibility = View.VISIBLE
                crop_image.visibility = View.VISIBLE
            }
        }


        val cropAdapter = CropAdapter()
        // Fixed-ratio entries lock the crop frame to their X:Y ratio; other entries only unlock
        // it.
        cropAdapter.setListener { model ->
            crop_image.setFixedAspectRatio(model.isFixAspectRatio)
            if (model.isFixAspectRatio) {
                crop_image.setAspectRatio(model.aspectRatioX, model.aspectRatioY)
            }
        }
        recycker_crop.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        (recycker_crop.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycker_crop.adapter = cropAdapter
    }



    /**
     * These fields hold the last released slider value for each adjustment and are restored when
     * its tab is reselected. Contrast starts at -50, matching the reset in refreshAdjust.
     */
    private var brightness = 0f
    private var contrast = -50.0f
    private var exposure = 0f
    private var hue = 0f
    private var saturation = 0f
    private var sharpening = 0f
    private var type = MagicFilterType.NONE
    /**
     * Stores the raw slider value for the checked adjustment, maps it to a 0..100 percentage and
     * scales that into the filter's range. Example: brightness 40 gives (40+100)/2 = 70, and
     * range(70, -0.5, 0.5) = 0.2. Contrast -50 gives 25, which becomes 1.0. Hue 180 gives
     * 180*100/360 = 50, which becomes 180. With no option checked, it returns 0.
     */
    private fun convertToProgress(value: Float): Float {
        var value = value
        var result = 0f
        when (rb_adjust.checkedRadioButtonId) {
            R.id.rb_brightness -> {
                brightness = value
                value = (value + 100) / 2
                result = range(value.roundToInt(), -0.5f, 0.5f)
            }
            R.id.rb_contrast -> {
                contrast = value
                value = (value + 100) / 2
                result = range(value.roundToInt(), 0.0f, 4.0f)
            }
            R.id.rb_exposure -> {
                exposure = value
                value = (value + 100) / 2
                result = range(value.roundToInt(), -2.0f, 2.0f)
            }
            R.id.rb_hue -> {
                hue = value
                value = value * 100 / 360
                result = range(value.roundToInt(), 0.0f, 360.0f)
            }
            R.id.rb_saturation -> {
                saturation = value
                value = (value + 100) / 2
                result = range(value.roundToInt(), 0.0f, 2.0f)
            }
            R.id.rb_sharpening -> {
                sharpening = value
                value = (value + 100) / 2
                result = range(value.roundToInt(), -4.0f, 4.0f)
            }
        }
        return result
    }

    /**
     * Resets every stored value and the filter type. clearCheck comes first because checking an
     * already-checked RadioGroup button fires no change event; clearing makes the later check of
     * contrast re-run the listener and reload the slider. The panel is hidden here too.
     */
    fun refreshAdjust() {

        contrast = -50.0f
        exposure = 0f
        saturation = 0f
        sharpening = 0f
        brightness = 0f
        hue = 0f
        rb_adjust.clearCheck()
        type = MagicFilterType.NONE
        magic_image.setFilter(type)
        rb_adjust.check(R.id.rb_contrast)
        ll_adjust.visibility = View.GONE
    }

    /**
     * The JPEG is written on a worker thread. Its name and modification time are read back from
     * the written file, and the time is formatted as month.day.year. The UI thread returns the
     * model under "SaveData" with RESULT_OK and closes the screen.
     */
    fun save(){
        showLoading("保存中……")
        thread {
            val format = SimpleDateFormat("MM.dd.yyyy", Locale.CHINA)
            val model = Tab2Model()

            model.path = ImageUtils.saveBitmapJPG(this, magic_image.getBitmap())
            model.type = 1
            val file  = File(model.path)
            model.name = file.name
            model.timeLong = file.lastModified()
            model.time =  format.format(Date(model.timeLong))
            runOnUiThread {
                hideLoading()
                showToast("保存成功！")
                val intent = Intent()
                intent.putExtra("SaveData",model)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        }
    }

    /**
     * Back closes the first open panel, checked in this order: filter, graffiti, adjust, crop.
     * Each panel is closed through its own toggle, so unapplied changes are discarded. With no
     * panel open, normal back handling runs.
     */
    override fun doOnBackPressed() {
        when {
            recycler_filter.visibility == View.VISIBLE -> qtv_filter.performClick()
            ll_graffiti.visibility == View.VISIBLE -> qtv_graffiti.performClick()
            ll_adjust.visibility == View.VISIBLE -> qtv_adjust.performClick()
            recycker_crop.visibility == View.VISIBLE -> qtv_crop.performClick()
            else -> super.doOnBackPressed()
        }
    }

    /**
     * 提供涂鸦所需颜色
     */
    private fun getColor():ArrayList<Int>{
        // The palette is white and black followed by 19 parsed hex colors, 21 entries in all.
        // Position 0 matches the white default set on graffiti_view.
        val datas = ArrayList<Int>()
        datas.add(Color.WHITE)
        datas.add(Color.BLACK)
        arrayOf("#f44336", "#e91e63","#9c27b0","#673ab7","#3f51b5","#2196f3","#03a9f4","#00bcd4","#009688","#4caf50",
            "#8bc34a","#cddc39","#ffeb3b","#ffc107","#ff9800","#ff5722","#795548","#9e9e9e","#607d8b").forEach {
            datas.add(Color.parseColor(it))
        }
        return datas
    }

    /**
     * 将进度按范围转换成你需要的结果
     *
     * @param percentage 进度
     * @param start      开始值
     * @param end        结束值
     * @return 换算后结果
     */
    private fun range( percentage:Int, start:Float, end:Float):Float {
        // Linear mapping where percentage 0 gives start and 100 gives end. Example: percentage 25
        // with start 0 and end 4 gives 4*25/100 + 0 = 1.0.
        return (end - start) * percentage / 100.0f + start
    }
}
