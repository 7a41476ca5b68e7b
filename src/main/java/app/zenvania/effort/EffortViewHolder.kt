/*
 * Binds the effort input for a ZenvaNia item: two edit fields for hours and minutes whose values
 * live in the shared ZenvaNiaDraft singleton. bind first detaches the watchers from a previous
 * bind, then fills the fields from the draft or, when no effort is stored yet, from the item's
 * Hour and Min extra fields. After that it attaches focus listeners and watchers that clamp typed
 * values to the field's min and max and write the result into the draft.
 */
package app.zenvania.effort

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaDraft
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaItem
import com.valmeza.android.utils.views.RSPEditText

/**
 * Task Effort Input Holder Object
 */
class EffortViewHolder(view: View?):EffortBaseViewHolder(view)  {
    private var hoursView: RSPEditText? =   view?.findViewById(R.id.hoursEffort)
    private var minsView: RSPEditText? =  view?.findViewById(R.id.minsEffort)
    private var hoursWatcher: TextWatcher? = null
    private var minsWatcher: TextWatcher? = null
    /**
     * Edits are written into the ZenvaNiaDraft from getInstance(), not into item.
     */
    private  val workDataModel = ZenvaNiaDraft.getInstance()


    /**
     * Views may be bound again for another item, so the old watchers are removed first; otherwise
     * each bind would add another watcher writing to the draft.
     */
    override fun bind(item: ZenvaNiaItem?) {
        super.bind(item)
        hoursWatcher?.let { hoursView?.removeTextChangedListener(it) }
        minsWatcher?.let { minsView?.removeTextChangedListener(it) }
        val zenvaNiaDefinition = item?.definition
        val extraFields = zenvaNiaDefinition?.extraFields

        val hourField = extraFields?.get("Hour")
        val minField = extraFields?.get("Min")

        // A stored effort takes precedence over the definition's defaults
        if(workDataModel.hours >= 0){
            hoursView?.setText("${workDataModel.hours}")
            minsView?.setText("${workDataModel.minutes}")
        }else {

            if(hourField != null) {
                hoursView?.setText("${hourField.value}")
                // The watcher is not attached yet, so these setText calls are not clamped against
                // minValue or maxValue.
                workDataModel.hours = hoursView?.text.toString().toLong()
                hoursView?.isEnabled = !hourField.isReadOnly
                hoursView?.isFocusable = !hourField.isReadOnly
            }
            if(minField != null){
                minsView?.setText("${minField.value}")
                workDataModel.minutes = minsView?.text.toString().toLong()
                minsView?.isEnabled = !minField.isReadOnly
                minsView?.isFocusable = !minField.isReadOnly
            }
        }


        hoursView?.onFocusChangeListener = object:View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Leaving a field empty turns it into "0"; that setText fires the watcher, which
                // stores 0 or raises it to the field's minValue when that is higher.
                if(!hasFocus) {
                    if (TextUtils.isEmpty(hoursView?.text))
                        hoursView?.setText("0")
                }
            }
        }


        hoursWatcher = object:TextWatcher{
            override fun afterTextChanged(ed: Editable?) {
                // Empty text is skipped, so the draft keeps its last value while the user clears
                // the field.
                if (!TextUtils.isEmpty(ed.toString())){
                    // Clamp the entered value to the field's range
                    val hourMax = hourField?.maxValue
                    // setText inside afterTextChanged re-enters this watcher, which then sees an
                    // in-range value; with maxValue 23, typing 30 becomes "23" and 23 is stored.
                    if(hourMax != null && hoursView?.text.toString().toInt() > hourMax) hoursView?.setText("$hourMax")
                    if(hourField != null && hoursView?.text.toString().toInt() < hourField.minValue) hoursView?.setText("${hourField.minValue}")
                    workDataModel.hours = hoursView?.text.toString().toLong()
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        }
        hoursView?.addTextChangedListener(hoursWatcher)


        minsView?.onFocusChangeListener = object:View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if(!hasFocus) {
                    if (TextUtils.isEmpty(minsView?.text))
                        minsView?.setText("0")
                }
            }
        }


        minsWatcher = object:TextWatcher{
            override fun afterTextChanged(ed: Editable?) {
                // Same rules as hours: with minValue 0 and maxValue 59, entering 75 shows and
                // stores 59.
                if (!TextUtils.isEmpty(ed.toString())){
                    // Clamp the entered value to the field's range
                    val minMax = minField?.maxValue
                    if(minMax != null && minsView?.text.toString().toInt() > minMax) minsView?.setText("$minMax")
                    if(minField != null && minsView?.text.toString().toInt() < minField.minValue) minsView?.setText("${minField.minValue}")
                    workDataModel.minutes = minsView?.text.toString().toLong()
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        }
        minsView?.addTextChangedListener(minsWatcher)
    }






}
