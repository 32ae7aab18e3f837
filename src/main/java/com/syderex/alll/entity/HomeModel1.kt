/*
 * Pairs an icon resource with a title for a home grid entry.
 */
package com.syderex.alll.entity

import com.syderex.alll.R

class HomeModel1(
    val icon: Int,
    val title: String
) {
    companion object {
        @JvmStatic
        fun getData(): ArrayList<HomeModel1> {
            // Each call builds a new list of the same eight entries, so a caller that changes the
            // list does not affect later calls.
            return ArrayList<HomeModel1>().apply {
                add(HomeModel1(R.mipmap.ic_tab1_fun01, "花卉识别"))
                add(HomeModel1(R.mipmap.ic_tab1_fun02, "植物识别"))
                add(HomeModel1(R.mipmap.ic_tab1_fun03, "鱼类识别"))
                add(HomeModel1(R.mipmap.ic_tab1_fun04, "水果识别"))
                add(HomeModel1(R.mipmap.ic_tab1_fun05, "蔬菜识别"))
                add(HomeModel1(R.mipmap.ic_tab1_fun06, "昆虫识别"))
                add(HomeModel1(R.mipmap.ic_tab1_fun07, "树木识别"))
                add(HomeModel1(R.mipmap.ic_tab1_fun08, "动物识别"))
            }
        }
    }
}
