package com.valmeza.android.storepulse.project.dynamiceventpanel;

import com.google.gson.annotations.SerializedName;

/**
 * What a panel's service asks the app to do: actionType "RD" redirects to the URL in actionData;
 * other types carry button JSON or a web URL in actionData. message is shown to the user.
 */
public class ExecuteData {
    @SerializedName("actionType")
    private String actionType;
    @SerializedName("actionData")
    private String actionData;
    @SerializedName("message")
    private String message;

    public String getActionType() {
        return actionType;
    }

    public String getActionData() {
        return actionData;
    }

    public String getMessage() {
        return message;
    }
}
