package app.messaging.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.model.pulse.messaging.RSPComment;

import java.util.List;

/**
 * The top-level messages of one feed cluster, or of one form when a form trace id is set, as the
 * comment store holds them. Replies are read separately by the screen.
 */
public class MessagingViewModel extends ViewModel {
    private String clusterId = "";
    private String formTraceId = "";
    private LiveData<List<RSPComment>> messages;

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    public void setFormTraceId(String formTraceId) {
        this.formTraceId = formTraceId;
    }

    public LiveData<List<RSPComment>> getMessages() {
        if (messages == null) {
            if (!TextUtils.isEmpty(formTraceId)) {
                messages = DataFactory.getInstance().storeDetailsDao().getFormComments(formTraceId);
            } else {
                messages = DataFactory.getInstance().storeDetailsDao().getComments(clusterId);
            }
        }
        return messages;
    }
}
