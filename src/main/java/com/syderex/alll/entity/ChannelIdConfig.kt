/*
 * Maps the build's channel string resource to a numeric id; getValue returns null when the
 * resource names no entry in the table.
 */
package com.syderex.alll.entity

import com.syderex.alll.App
import com.syderex.alll.R

object ChannelIdConfig {
    private val values: HashMap<String, Int?> = hashMapOf(
        "huawei" to 8,
        "vivo" to 9,
        "xiaomi" to 11,
        "oppo" to 12,
        "tecent" to 13,
        "wandoujia" to 14,
        "three" to 15,
        "baidu" to 16,
        "meizu" to 17
    )

    @JvmStatic
    fun getValue() = values[App.getContext().getString(R.string.channel)]
}
