/*
 * Sets up the main screen: a bottom tab bar and a pager of fragments, then, unless ads are
 * disabled, asks for permissions, loads a full-screen video ad and shows two banners. initTabs and
 * initPages build lists in the same order, and both add the fourth entry only when
 * AdConfig.isVivo() is true, so there are five tabs and five pages or four of each, paired by
 * position. initTabs runs before initPages because the last step of initPages links the filled tab
 * bar to the pager.
 */
package com.syderex.alll

import android.graphics.Typeface
import androidx.core.content.ContextCompat
import com.syderex.alll.ad.AdActivity
import com.syderex.alll.ad.AdConfig
import com.syderex.alll.ad.AdManager
import com.syderex.alll.ad.TTAdManagerHolder
import com.syderex.alll.adapter.FragmentAdapter
import com.syderex.alll.base.BaseFragment
import com.syderex.alll.fragment.RecordFragment
import com.syderex.alll.fragment.SettingFragment
import com.syderex.alll.fragment.Tab2Fragment
import com.syderex.alll.fragment.ZzFrament
import com.syderex.alll.fragment.ctbFrament
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AdActivity() {
    override fun getContentViewId() = R.layout.activity_main

    override fun init() {
        // 进入动画
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        initTabs()
        initPages()
        showDialogAd()
    }

    private fun showDialogAd() {
        // With ads disabled this returns before the permission request, so neither the video ad
        // nor the banners are loaded.
        if (AdConfig.adDisable) {
            return
        }
        //step1:初始化sdk
        val ttAdManager = TTAdManagerHolder.get()

        //step2:(可选，强烈建议在合适的时机调用):申请部分权限，如read_phone_state,防止获取不了imei时候，下载类广告没有填充的问题。
        ttAdManager.requestPermissionIfNecessary(this)

        AdManager.getInstance().setActivity(this).loadFullVideoAd(false)
        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView), findViewById(R.id.bannerView2))
    }

    private fun initTabs() {
        val builder = tabs.tabBuilder()
        // One builder is reused for every tab: the style set here carries over to each build call,
        // while each tab replaces the drawables and text before building.
        builder.setTypeface(Typeface.DEFAULT_BOLD, Typeface.DEFAULT_BOLD)
            .setSelectedIconScale(1.0f) // 选中后 icon 的缩放比例
            .setTextSize(
                QMUIDisplayHelper.sp2px(this, 13),
                QMUIDisplayHelper.sp2px(this, 13)
            )
            .setDynamicChangeIconColor(false)     // 修改文字和图标的颜色需要图标自身支持
            .skinChangeWithTintColor(false)

        val homeTab = builder
            .setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_nor))
            .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_sel))
            .setText("作业扫描")
            .build(this)

        val typeTab = builder
            .setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_nor))
            .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_sel))
            .setText("专注改作业")
            .build(this)

        val recordTab = builder
            .setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab3_nor))
            .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab3_sel))
            .setText("作业日历")
            .build(this)

        val collectionTab = builder
            .setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab5_nor))
            .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab5_sel))
            .setText("错题本")
            .build(this)

        val settingTab = builder
            .setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab4_nor))
            .setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab4_sel))
            .setText("我的")
            .build(this)
        // Tabs are added in the same order as the pages in initPages, since tabs and pages are
        // paired by position.
        tabs.addTab(homeTab)
        tabs.addTab(typeTab)
        tabs.addTab(recordTab)
        if (AdConfig.isVivo()) {
            tabs.addTab(collectionTab)
        }
        tabs.addTab(settingTab)
        // Refreshes the tab bar once all tabs have been added.
        tabs.notifyDataChanged()
    }

    private fun initPages() {
        val pageList = ArrayList<BaseFragment>()
        pageList.add(Tab2Fragment())
        pageList.add(ZzFrament())
        pageList.add(RecordFragment())
        if (AdConfig.isVivo()) {
            pageList.add(ctbFrament())
        }
        pageList.add(SettingFragment())
        // The adapter gets the list built above, so its size equals the number of tabs.
        pager.adapter = FragmentAdapter(supportFragmentManager, pageList)
        // Swiping is off, so pages change only through the tabs.
        pager.setSwipeable(false)
        // The false argument keeps the tabs built in initTabs rather than making new ones from
        // adapter titles.
        tabs.setupWithViewPager(pager, false)
    }
}
