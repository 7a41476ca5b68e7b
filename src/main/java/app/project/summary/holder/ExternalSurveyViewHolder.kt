/*
 * Binds rows of an external-survey list in one of two modes chosen by the item's index: index 0
 * draws a section header and any other index draws one survey entry. Each bind first hides the
 * preview and count views. It then sets text, colour, size and typeface explicitly for the chosen
 * mode, so a reused view carries no style over from the other mode. Counts appear only when the
 * item isVisible and its received value parses above zero. Otherwise an entry shows a preview link
 * that opens ResponderActivity with either its formTraceId or its surveyId.
 */
package app.project.summary.holder

import android.content.Intent
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.summary.item.ExternalSurveyItem
import com.valmeza.android.components.activities.ResponderActivity
import com.valmeza.android.mywork1611.R

class ExternalSurveyViewHolder(itemView: View) : WebItemViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(androidx.media.R.id.title)
    private val expectedCount: TextView = itemView.findViewById(R.id.expected_count)
    private val receivedCount: TextView = itemView.findViewById(R.id.received_count)
    private val previewText: TextView = itemView.findViewById(R.id.preview_text)
    private val expectedLayout: LinearLayout = itemView.findViewById(R.id.expected_ll)
    private val previewImage: ImageView = itemView.findViewById(R.id.preview)
    private val previewLayout: LinearLayout = itemView.findViewById(R.id.previewLL)
    override fun bind(o: Any?) {
        val externalSurveyItem = o as ExternalSurveyItem
        // Resetting visibility here lets each branch turn on only what it needs, and the header's
        // early return leaves these views hidden.
        previewLayout?.visibility = View.GONE
        expectedCount?.visibility = View.GONE
        receivedCount?.visibility = View.GONE
        // Survey entry
        if (externalSurveyItem.index != 0) {
            // Entry mode: the row uses the custom background with small regular dark-gray text, in
            // contrast to the header's bold black.
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.custom_background))
            val externalSurvey = externalSurveyItem.externalSurvey
            title?.text = externalSurvey.surveyTitle
            title?.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray))
            // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to
            // avoid scaling it a second time.
            title?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_small))
            title?.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_regular)
            // received must be a non-null integer string: "3" shows the counts, while "0" falls
            // through to the preview link. A null value throws NullPointerException, and a
            // non-numeric string throws NumberFormatException.
            if (externalSurveyItem.isVisible && externalSurvey.received!!.toInt() > 0) {
                expectedCount?.visibility = View.VISIBLE
                receivedCount?.visibility = View.VISIBLE
                expectedCount?.text = externalSurvey.expected
                expectedCount?.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray))
                receivedCount?.text = externalSurvey.received
                receivedCount?.setTextColor(ContextCompat.getColor(itemView.context, R.color.dark_gray))
                expectedCount?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_small))
                receivedCount?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_small))
                expectedCount?.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_regular)
                receivedCount?.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_regular)
            } else {
                previewLayout?.visibility = View.VISIBLE
                // On click, a non-empty formTraceId is sent under the "FORM_TRACE_ID" extra;
                // otherwise surveyId is sent under "MODEL_ID". "HISTORY" is always set to true.
                previewLayout?.setOnClickListener {
                    val responderIntent: Intent
                    // Both branches below overwrite these initial values before they are put into
                    // the intent.
                    var id: String? =  ""
                    var idType: String =  ""
                    if (!TextUtils.isEmpty(externalSurvey.formTraceId)) {
                        responderIntent = Intent(itemView.context, ResponderActivity::class.java)
                        id = externalSurvey.formTraceId
                        idType = "FORM_TRACE_ID"


                    } else {
                        responderIntent = Intent(itemView.context, ResponderActivity::class.java)
                        id = externalSurvey.surveyId
                        idType = "MODEL_ID"

                    }
                    responderIntent.putExtra(idType, id)
                    responderIntent.putExtra("HISTORY", true)
                    itemView.context.startActivity(responderIntent)
                }
                // The label follows the same test as the click, so "view details" pairs with the
                // surveyId path and "view response" with the formTraceId path.
                if (TextUtils.isEmpty(externalSurvey.formTraceId)) {
                    previewText?.text = itemView.context.getString(R.string.VIEW_DETAILS)
                } else {
                    previewText?.text = itemView.context.getString(R.string.VIEW_RESPONSE)
                }
            }
        } else { // Section header
            // Header mode: the row uses a light-gray background, a fixed title string and medium
            // semi-bold black text.
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.light_gray))
            title?.text = itemView.context.getString(R.string.FORM_AND_WALK_TITLE)
            title?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_medium))
            title?.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_semi_bold)
            title?.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
            // The header checks its own item's received value, so the column labels appear only
            // when that value parses above zero; that value must be non-null and numeric here too.
            if (!externalSurveyItem.isVisible || externalSurveyItem.externalSurvey.received!!.toInt() <= 0) {
                return
            }
            expectedCount?.visibility = View.VISIBLE
            receivedCount?.visibility = View.VISIBLE
            // In the header, the count views hold column captions from string resources instead of
            // numbers.
            expectedCount?.text = itemView.context.getString(R.string.EXPECTED)
            expectedCount?.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
            receivedCount?.text = itemView.context.getString(R.string.RECEIVED)
            receivedCount?.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
            expectedCount?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_medium))
            receivedCount?.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.context.resources.getDimension(R.dimen.font_medium))
            expectedCount?.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_semi_bold)
            receivedCount?.typeface = ResourcesCompat.getFont(itemView.context, R.font.open_sans_semi_bold)
        }
    }
}
