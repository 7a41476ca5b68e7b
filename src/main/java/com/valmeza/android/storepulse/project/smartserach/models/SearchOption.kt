/*
 * Pairs an option id with display text, and string conversion returns only the text.
 */
package com.valmeza.android.storepulse.project.smartserach.models

class  SearchOption (optionId:Int, private var optionText:String) {
    var optionId: Int? = optionId
        private set

    override fun toString(): String {
       return optionText
    }
}
