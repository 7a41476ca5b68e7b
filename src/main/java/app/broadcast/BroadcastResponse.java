package app.broadcast;

import com.valmeza.android.storepulse.data.entities.BroadcastMessage;

import java.util.ArrayList;

/**
 * Broadcast messages of a broadcast list reply ({response: {broadcastMsgList: [...]}}), as
 * BroadcastResponseDeserializer reads it.
 */
public class BroadcastResponse {
    private ArrayList<BroadcastMessage> messages;

    public ArrayList<BroadcastMessage> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<BroadcastMessage> messages) {
        this.messages = messages;
    }
}
