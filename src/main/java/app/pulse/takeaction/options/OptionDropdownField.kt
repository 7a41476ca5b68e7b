/*
 * Presents a form field as a read-only text box that opens a full-screen multi-select popup of
 * options parsed from the form's field options. Tapping Done reads the checked options from the
 * adapter and joins their values and codes into comma-separated strings. It then shows the values
 * in the text box and writes or removes the matching entries in
 * TakeActionFragment.takeActionDataMap. loadFormOptions must run before a tap, or the list is
 * empty and a no-data toast appears instead. doneOptions keeps the last confirmed selection and is
 * passed to the adapter each time the popup opens.
 */
package app.pulse.takeaction.options

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.solberio.SolbeRioAdapter
import pulse.takeaction.TakeActionFragment
import app.log.Logger.ErrorLogger
import app.metrics.MetricsHolder.ScreenMetrics
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionFormOption
import com.valmeza.android.storepulse.project.surveys.responder.FormManager
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.utils.views.RSPEditText
import com.valmeza.android.utils.views.RSPTextView

class OptionDropdownField(
    private val context: Context,
    view: View?,
    attachmentListener: FormManager.AttachmentListener?
) : BaseFormFieldHolder(view, attachmentListener), View.OnClickListener {

    private val optionEditText: RSPEditText?
    var optionList: RecyclerView? = null
    var solbeRioAdapter: SolbeRioAdapter? = null
    private var mPopupWindow: PopupWindow? = null
    /**
     * Filled only by appending in loadFormOptions; nothing in this class clears it.
     */
    private val allOptionsList: ArrayList<RSPPulseActionFormOption> = ArrayList()
    /**
     * Replaced with the adapter's checked options on Done; an outside-touch dismissal leaves it
     * unchanged.
     */
    var doneOptions: ArrayList<RSPPulseActionFormOption>? = ArrayList()
    var optionValText: String? = null
    var optionCdText: String? = null
    /**
     * Scratch buffers for the joined strings, emptied before each build and after each Done.
     */
    private val valBuilder = StringBuilder()
    private val codeBuilder = StringBuilder()

    init {
        optionEditText = view?.findViewById<View>(R.id.form_single_line_text) as RSPEditText
        // Removing focus and the key listener stops typing, so a tap only opens the dropdown.
        optionEditText?.setFocusable(false)
        optionEditText?.setEllipsize(TextUtils.TruncateAt.END)
        optionEditText?.setKeyListener(null)
        optionEditText?.setOnClickListener(this)
    }

    override fun loadFormOptions() {
        super.loadFormOptions()
        val options = AppUtils.parseFormOptions(actionForm.fldOptions)
        allOptionsList.addAll(options)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // With no options a toast is shown and no popup opens.
        if (AppUtils.isNullOrEmptyList(allOptionsList)) {
            Toast.makeText(context, context.getString(R.string.NO_DATA_MSG), Toast.LENGTH_SHORT).show()
        } else {
            // The tapped view serves as the anchor for showing the popup.
            showOptionDropdown(v!!)
        }
    }

    private fun showOptionDropdown(view: View) {
        try {
            val inflater = LayoutInflater.from(context)
            val popupView = inflater.inflate(R.layout.option_dropdown_window, null)
            val popupWindow = PopupWindow(context)
            mPopupWindow = popupWindow
            popupWindow.setContentView(popupView)
            popupWindow.setOutsideTouchable(true)
            popupWindow.setWidth(ScreenMetrics.getScreenWidth(context))
            // Leaves 100 units of screen height uncovered; for example a height of 1920 gives a
            // popup of 1820.
            val height = ScreenMetrics.getScreenHeight(context) - 100
            popupWindow.setHeight(height)
            popupWindow.animationStyle = R.style.WindowStyle
            popupWindow.setFocusable(true)
            popupWindow.setOutsideTouchable(true)
            popupWindow.update()
            // Alpha 153 of 255, about 60 percent black, dims the screen behind the list.
            popupWindow.setBackgroundDrawable(ColorDrawable(Color.argb(153, 0, 0, 0)))
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)

            optionList = popupView.findViewById(R.id.optionList)
            optionList?.layoutManager = LinearLayoutManager(context)
            // A new adapter is built on every opening from the full option list and the previous
            // selection.
            solbeRioAdapter = SolbeRioAdapter(context, allOptionsList, doneOptions)
            optionList?.adapter = solbeRioAdapter

            popupView.findViewById<RSPTextView>(R.id.btnDone).setOnClickListener {
                doneOptions = solbeRioAdapter?.getCheckedOptions()
                // With nothing checked the builders are not touched; they are still empty because
                // every Done clears them.
                buildSelectionStrings(doneOptions)
                optionValText = valBuilder.toString()
                optionCdText = codeBuilder.toString()

                // Both texts end with a trailing comma, which is dropped for display and storage
                if (!optionValText.isNullOrEmpty()) {
                    // For example, values A and B build "A,B,", which is shown as "A,B".
                    optionEditText?.setText(optionValText!!.substring(0, optionValText!!.length - 1))
                } else {
                    optionEditText?.setText("")
                }

                // Clearing here keeps one selection's text from carrying into the next Done, which
                // matters when the next selection is empty and nothing is appended.
                valBuilder.setLength(0)
                codeBuilder.setLength(0)

                if (mPopupWindow != null) {
                    // Picks with codes 1,2 and values A,B under fldId 7 store "Form_7" = "1,2" and
                    // "Form_7_Text" = "A,B". An empty selection removes both entries from the
                    // map.
                    val takeActionDataMap = TakeActionFragment.takeActionDataMap
                    if (!optionCdText.isNullOrEmpty() && !optionValText.isNullOrEmpty()) {
                        takeActionDataMap.put(
                            "Form_" + actionForm.fldId,
                            optionCdText!!.substring(0, optionCdText!!.length - 1)
                        )
                        takeActionDataMap.put(
                            "Form_" + actionForm.fldId + "_Text",
                            optionValText!!.substring(0, optionValText!!.length - 1)
                        )
                    } else {
                        takeActionDataMap.remove("Form_" + actionForm.fldId)
                        takeActionDataMap.remove("Form_" + actionForm.fldId + "_Text")
                    }
                    // Dropping these references means the next opening builds a fresh popup and
                    // adapter.
                    mPopupWindow?.dismiss()
                    solbeRioAdapter = null
                    optionList = null
                    mPopupWindow = null
                }
            }
        } catch (e: Exception) {
            // Only failures while building and showing the popup are caught; the Done handler runs
            // later, outside this try.
            ErrorLogger.logThrowable("", e)
        }
    }

    private fun buildSelectionStrings(options: ArrayList<RSPPulseActionFormOption>?) {
        // Null or empty input leaves both builders as they are.
        if (!AppUtils.isNullOrEmptyList(options)) {
            valBuilder.setLength(0)
            codeBuilder.setLength(0)
            for (i in options!!.indices) {
                // Each option adds its value and code plus a comma, so codes 1 and 2 build "1,2,".
                valBuilder.append(options[i].optVal).append(",")
                codeBuilder.append(options[i].optCd).append(",")
            }
        }
    }
}
