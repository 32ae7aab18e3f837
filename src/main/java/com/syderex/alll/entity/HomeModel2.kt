/*
 * Plain mutable record with empty-string defaults, filled by Gson from home.json.
 */
package com.syderex.alll.entity

class HomeModel2 {
    var img: String = ""
    var type: String = ""
    var read: String = ""
    var content: String = ""
}
