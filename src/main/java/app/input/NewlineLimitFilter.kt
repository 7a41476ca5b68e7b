package app.input

import android.text.InputFilter
import android.text.Spanned

class NewlineLimitFilter(
    private val maxLines: Int,
    private val maxLineLength: Int,
    private val prefixLength: Int) : InputFilter{
    private var enabled = false

    fun setEnabled(enabled: Boolean) : NewlineLimitFilter{
        this.enabled = enabled
        return this
    }

    /**
     * Uses source to construct the resulting text to know
     * whether its a newline input or not. When enabled, a newline is rejected
     * once the line count or the length of the last line has reached its limit.
     * */
    override fun filter(source: CharSequence, start:Int, end:Int, dest: Spanned, dstart:Int, dend:Int): CharSequence? {

        //dest is the text existed before additional input here source is current input
        val orgText = dest.toString()
        // The text after this input, used to count lines, with a replaced selection taken out. The
        // input is counted at the end, so the checks below see the lines before a typed newline.
        val newHudListText : String = orgText.substring(0, dstart) + orgText.substring(dend) +
            source.subSequence(start, end).toString()
        // Trailing empty lines are dropped: "ab\n\n" splits to ["ab", "", ""] and keeps ["ab"].
        // Text with no non-empty line gives an empty list.
        val hudList = newHudListText.split("\n").run{
            take(indexOfLast { it.isNotEmpty() }+1)
        }

        // Checked before enabled, so it rejects input even when the filter is disabled.
        val isOverflow = orgText.length == hudList.size - 1 + prefixLength
        if(isOverflow) return ""

        // Returning null accepts the input unchanged, while "" discards it.
        if(!enabled) return null

        if (hudList.size == maxLines && source == "\n") {
            return ""
        }else if (hudList.isNotEmpty() &&
            hudList[hudList.size-1].length == maxLineLength &&
            source == "\n"){
            return ""
        }
        return null
    }
}
