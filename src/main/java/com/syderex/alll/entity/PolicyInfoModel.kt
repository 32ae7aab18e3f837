/*
 * Holds a code, a message and a nested policy object; toString prints all three.
 */
package com.syderex.alll.entity

class PolicyInfoModel {
    var code: Int = 0
    var msg: String = ""
    var obj = PolicyInfoObjModel()

    override fun toString(): String {
        return "PolicyInfoModel(code=$code, msg='$msg', obj=$obj)"
    }
}
