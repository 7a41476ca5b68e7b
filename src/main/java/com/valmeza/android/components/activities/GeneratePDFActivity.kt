/*
 * Lets the user choose which sections a PDF export of a form includes and whether it uses a row or
 * table layout, then requests the PDF from the server. onCreate reads the form from the intent,
 * seeds the section flags from the first model's print config, and hands that map to the checkbox
 * adapter. The adapter sends back the updated map through its callback. The print click encodes
 * the map and the chosen layout into a download URL and closes the screen.
 */
package com.valmeza.android.components.activities

import android.os.Bundle
import android.view.View
import android.widget.RadioButton

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.pdf.preview.PdfPreviewDialog
import app.download.FileDownloader
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.PrintConfig
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.teldalio.responder.adapters.GeneratePdfAdapter
import com.valmeza.android.teldalio.responder.model.FormQuestionData
import com.valmeza.android.utils.views.RSPImageView
import com.valmeza.android.utils.views.RSPTextView
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration

import java.net.URLEncoder
import java.util.Arrays

import org.json.JSONObject

class GeneratePDFActivity : RflxActivity(), View.OnClickListener {

    private var tableRadioBtn: RadioButton? = null
    private var rowRadioBtn: RadioButton? = null
    private var checkBoxRecycelerview: RecyclerView? = null
    private var adapter: GeneratePdfAdapter? = null
    private var printBtn: RSPTextView? = null
    private var cancelBtn: RSPTextView? = null
    /**
     * Holds "R" or "T" once a layout radio button is clicked. It stays null until then, so the
     * print handler falls back to the radio buttons' checked state.
     */
    private var viewType: String? = null
    private var FORM_TRACE_ID: String? = null
    private var formData: FormQuestionData? = null
    private var printCofig: PrintConfig? = null
    private var tableInfoIcon: RSPImageView? = null
    private var rowInfoIcon: RSPImageView? = null

    private val TAG = PdfPreviewDialog::class.java.simpleName
    /**
     * Holds the section flags sent as displayConfig, keyed by the five enableQn names. The adapter
     * callback replaces the whole map rather than editing it.
     */
    var enableValueMap: LinkedHashMap<String, String>? = LinkedHashMap<String, String>(0)

    private fun initToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        title = getString(R.string.GENERATE_PDF)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generate_pdf)
        checkBoxRecycelerview = findViewById(R.id.checkBoxRecyclerVIew)
        rowRadioBtn = findViewById(R.id.rowbtnradio)
        rowRadioBtn?.setOnClickListener(this)
        tableRadioBtn = findViewById(R.id.tablebtnradio)
        tableRadioBtn?.setOnClickListener(this)
        printBtn = findViewById(R.id.btnPrint)
        printBtn?.setOnClickListener(this)
        cancelBtn = findViewById(R.id.btnCancel)
        cancelBtn?.setOnClickListener(this)
        tableInfoIcon = findViewById(R.id.tableDetails)
        tableInfoIcon!!.setOnClickListener(this)
        rowInfoIcon = findViewById(R.id.rowDetails)
        rowInfoIcon!!.setOnClickListener(this)
        if (intent != null) {
            FORM_TRACE_ID = intent.getStringExtra("FORMTRACEID")
            formData = intent.getSerializableExtra("FORMDATA") as FormQuestionData?
        }
        // The print config comes only from the first model entry; without one, printCofig stays
        // null and the map stays empty.
        if (formData?.modelData?.get(0) != null) {
            printCofig = formData?.modelData?.get(0)!!.printConfig
        }
        initToolbar()
        // This must run before setAdapter, because the adapter is built with enableValueMap and
        // would otherwise start from an empty map.
        initializeDefaultMapValues()
        setAdapter()
    }

    /**
     * Copies the five displayConfig flags into the map under fixed keys. When there is no print
     * config, nothing is added.
     */
    private fun initializeDefaultMapValues() {
        if (printCofig != null) {
            enableValueMap?.put("enableQnLogo", printCofig?.displayConfig?.enableQnLogo!!)
            enableValueMap?.put("enableQnInfo", printCofig?.displayConfig?.enableQnInfo!!)
            enableValueMap?.put("enableQnRespLinkAttach", printCofig?.displayConfig?.enableQnRespLinkAttach!!)
            enableValueMap?.put("enableQnFootNotes", printCofig?.displayConfig?.enableQnFootNotes!!)
            enableValueMap?.put("enableQnRespComments", printCofig?.displayConfig?.enableQnRespComments!!)
        }
    }

    private fun setAdapter() {
        // The five labels are in the same order as the keys put into enableValueMap.
        val dataencoded = ArrayList(
            Arrays.asList(
                *arrayOf(
                    resources.getString(R.string.QUESTION_LOGO),
                    resources.getString(R.string.QUESTION_INFO),
                    resources.getString(R.string.RESPONSE_LINK_ATTACHMENT),
                    resources.getString(R.string.FOOT_NOTES),
                    resources.getString(R.string.RESPONSE_COMMENTS)
                )
            )
        )
        checkBoxRecycelerview?.layoutManager = LinearLayoutManager(this)
        checkBoxRecycelerview?.addItemDecoration(DividerItemDecoration(this, R.drawable.bg_diver))
        // Each toggle in the adapter hands back a full map, which becomes the one read at print
        // time.
        adapter = GeneratePdfAdapter(this, dataencoded, enableValueMap, object : GeneratePdfAdapter.OnItemClickListener {
            override fun onItemClick(updateMap: LinkedHashMap<String, String>) {
                enableValueMap = updateMap

            }
        })

        checkBoxRecycelerview?.adapter = adapter
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // "R" selects the row layout, "T" the table layout
            R.id.rowbtnradio -> {
                viewType = "R"
            }

            R.id.tablebtnradio -> {
                viewType = "T"
            }

            R.id.btnPrint -> {
                // If no radio button was clicked this session, the layout is taken from whichever
                // button is checked. If neither is checked, the handler returns without
                // downloading.
                if (viewType == null) {
                    viewType = if (rowRadioBtn?.isChecked == true) "R" else if (tableRadioBtn?.isChecked == true) "T" else return
                }
                // The base URL is joined directly to "service/util/generatePDF", so it must end
                // with a slash. The flags go as URL-encoded JSON: {"enableQnLogo":"true"} becomes
                // %7B%22enableQnLogo%22%3A%22true%22%7D.
                val url = String.format(
                    "%1\$sservice/util/generatePDF?domainId=%2\$s&formTraceId=%3\$s&langCode=%4\$s&displayConfig=%5\$s&viewType=%6\$s&authToken=%7\$s",
                    AppUtils.getBaseUrl(this),
                    UserSession.getInstance().domainId,
                    FORM_TRACE_ID,
                    UserSession.getInstance().langCode,
                    URLEncoder.encode(JSONObject(enableValueMap as Map<*, *>).toString(), "UTF-8"),
                    viewType, UserSession.getInstance().authToken
                )
                // The file is named after the trace id, for example "abc.pdf". The activity
                // finishes right after handing off the download.
                FileDownloader.downloadFile(this@GeneratePDFActivity, url, "$FORM_TRACE_ID.pdf", "");
                finish()


            }

            R.id.btnCancel -> {
                finish()
            }

            // Both info icons share one branch and differ only in the sample image they pass to
            // the preview dialog.
            R.id.rowDetails, R.id.tableDetails -> {
                val drawableId = if (view?.id == R.id.rowDetails) {
                    R.drawable.row_image
                } else {
                    R.drawable.table_image
                }

                    PdfPreviewDialog.newInstance(drawableId).show(supportFragmentManager, TAG)

            }
        }
    }
}
