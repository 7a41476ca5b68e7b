/*
 * Collects a survey signature for a section button. When a signature is required, it opens
 * SignpadActivity through the view; otherwise it submits signRequired and validateAction at once.
 * The pad's result returns through onSignActivityResult, which passes the bundle's outputList to a
 * SignatureUploader. On success, the first returned path is encoded as base64 PNG and submitted as
 * JSON under signatureData; a failure or cancel calls onCancle. onSignButtonClicked sets context,
 * which the later dialog calls unwrap with !!.
 */
package com.valmeza.android.storepulse.project.surveys.responder.signature

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import app.ui.LoadingDialogManager
import app.shared.core.components.media.tasks.SignatureUploader
import com.valmeza.android.components.activities.SignpadActivity
import com.valmeza.android.teldalio.responder.model.SectionButton
import com.valmeza.android.utils.threading.TaskCallback
import com.valmeza.android.utils.threading.TaskError
import org.json.JSONObject
import java.io.ByteArrayOutputStream

class SignatureHandler(private val signView: SignPadView) {
    var context: Context?=null
        private set
    /**
     * Put before the base64 text, this turns it into a PNG data URI.
     */
    val base64Prefix="data:image/png;base64,"

    fun onSignButtonClicked(sectionButton: SectionButton, isSignRequired:Boolean) {
        context = signView.getActivityView()
        if (isSignRequired) {
            val intent = Intent(context, SignpadActivity::class.java)
            intent.putExtra("SHOW_NAME_DATE", "")
            signView.startSignPadActivity(intent)
        }else{
            var answerToSave = HashMap<String, String>()
            answerToSave.put("signRequired", (sectionButton.referenceData["signRequired"]).toString())
            var validateType = "N"
            // validateAction falls back to "N" when the button's reference data has none.
            if (sectionButton.referenceData != null && sectionButton.referenceData["validateAction"] != null) {
                validateType = (sectionButton.referenceData["validateAction"]) as String
            }
            answerToSave.put("validateAction", validateType)
            signView.submitSignAnswer(answerToSave)
        }
    }

    /**
     * Decodes the file, compresses it again as PNG at quality 100 and encodes it with Base64 flag
     * 0, which wraps lines. Any exception gives an empty string.
     */
    private fun encodeFile(path : String): String {
        var encoded_string = ""
        try {
            val bm = BitmapFactory.decodeFile(path)
            val baos = ByteArrayOutputStream()
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos)
            val byteArray = baos.toByteArray()
            encoded_string = Base64.encodeToString(byteArray, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return encoded_string
    }

    private fun handleSignatureBundle(bundle: Bundle){
        LoadingDialogManager.showLoadingMessage(context!!)
        val uploader = SignatureUploader(context, bundle.getSerializable("outputList") as java.util.ArrayList<String>,
                object : TaskCallback<java.util.ArrayList<String>> {
                    override fun onSuccess(paths: java.util.ArrayList<String>) {
                        LoadingDialogManager.hideLoading(context!!)
                        var answerToSave = HashMap<String, String>()

                        var validateType = "N"
                        answerToSave.put("validateAction", validateType)
                        val jsonData = JSONObject()
                        jsonData.put("type", "F")
                        jsonData.put("date", bundle.getString("DATE"))
                        jsonData.put("name", bundle.getString("NAME"))
                        // Only the first uploaded path is encoded into the answer.
                        var imagePath = paths.get(0)
                        val encodedImage = encodeFile(imagePath)
                        jsonData.put("content", base64Prefix+ encodedImage)
                        // The same data-URI string goes under both content and base64Content.
                        jsonData.put("base64Content", base64Prefix+ encodedImage)
                        answerToSave.put("signatureData", jsonData.toString())
                        signView.submitSignAnswer(answerToSave)
                    }
                    override fun onFail(e: TaskError) {
                        LoadingDialogManager.hideLoading(context!!)
                        signView.onCancle()
                    }
                },
                true)
        uploader.start()
    }

    /**
     * Returns true whenever request code 68 is consumed, even on cancel, and false so the caller
     * can route other requests elsewhere.
     */
    fun onSignActivityResult(requestCode: Int?, resultCode: Int?, intent: Intent?):Boolean{
        // Only the sign pad request (code 68) is handled here
        if (requestCode == 68) {
            if (resultCode != Activity.RESULT_OK) {
                signView.onCancle()
            } else {
                val resultBundle = intent?.getExtras()
                // Without extras nothing is submitted and onCancle is not called.
                if(resultBundle!=null){
                    handleSignatureBundle(resultBundle)
                }
            }


        } else {
            return false
        }
        return true
    }
}
