package com.valmeza.android.storepulse.model.pulse.takeaction;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.utils.base.RSPServerResponse;

import java.io.Serializable;

/**
 * A feed's action box: {"status", "response": {"panelId", ...}}. panelId names the panel that
 * carries the feed's actions; it is asked for together with the panel list.
 */
public class RSPPulseActionBoxResponse extends RSPServerResponse {
    @SerializedName("response")
    private ActionBoxData rspGalroTiaData;

    public ActionBoxData getRspGalroTiaData() {
        return rspGalroTiaData;
    }

    public static class ActionBoxData implements Serializable {
        @SerializedName("panelId")
        private String panelId;

        public String getPanelId() {
            return panelId;
        }
    }
}
