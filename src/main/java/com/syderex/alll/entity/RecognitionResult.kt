/*
 * Holds a list of recognition items, which starts empty rather than null.
 */
package com.syderex.alll.entity

class RecognitionResult {
    var result = ArrayList<RecognitionResultItem>()
}
