/*
 * Mutable policy record with zero and empty-string defaults; toString reports only pageUrl, so log
 * output leaves out every other field.
 */
package com.syderex.alll.entity

class PolicyInfoObjModel {
    var id: Int = 0
    var privUid: String = ""
    var privContent: String = ""
    var channelId: String = ""
    var channelName: String = ""
    var channelType: String = ""
    var pageUrl: String = ""
    var createDate: String = ""

    override fun toString(): String {
        return "PolicyInfoObjModel(pageUrl='$pageUrl')"
    }
}
