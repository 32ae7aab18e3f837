/*
 * One recognition entry whose fields are nullable; baike_info starts as null.
 */
package com.syderex.alll.entity

class RecognitionResultItem {
    var keyword: String? = ""
    var root: String? = ""
    var baike_info: BaikeInfo? = null
}
