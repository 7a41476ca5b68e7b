/*
 * Base of the summary items: optional SummaryData plus the integer kind each subclass passes.
 */
package app.summary.item

import com.valmeza.android.storepulse.project.summary.data.SummaryData

open class SummaryItem(val summaryData: SummaryData?, val kind: Int) {

    companion object

}
