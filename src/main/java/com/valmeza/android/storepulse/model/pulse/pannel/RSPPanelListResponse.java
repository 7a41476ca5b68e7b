package com.valmeza.android.storepulse.model.pulse.pannel;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.utils.base.RSPServerResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The quick-action panels of a feed: {"status", "response": {"panelList": [RSPPanelEntry...]}}.
 */
public class RSPPanelListResponse extends RSPServerResponse {
    @SerializedName("response")
    private PanelListData rspPanelListData;

    public PanelListData getRspPanelListData() {
        return rspPanelListData;
    }

    public void setRspPanelListData(PanelListData rspPanelListData) {
        this.rspPanelListData = rspPanelListData;
    }

    public static class PanelListData implements Serializable {
        @SerializedName("panelList")
        private List<RSPPanelEntry> rspPanelLists;

        public List<RSPPanelEntry> getRspPanelLists() {
            return rspPanelLists;
        }

        public void setRspPanelLists(List<RSPPanelEntry> rspPanelLists) {
            this.rspPanelLists = rspPanelLists;
        }
    }
}
