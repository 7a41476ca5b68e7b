// Stands in for the backend's device registration (private/public device, device keys, device
// report) and the pulse action-box, panel, action-text and feed-status services that the shared
// helpers call (DeviceRegistrar, TakeActionHelper). State lives in the server's records:
//   "privateDevices"  {userId, deviceKey, isPrivate, deviceDescription, ...} as registered
//   "deviceSettings"  {maxPrivateDevices} -> limit of private devices per user (none when absent)
//   "deviceReports"   reported device details
//   "actionBoxes"     {feedKey, panelId, ...} -> a feed's action box
//   "panels"          {panelId, panelType, displayText, boxId, buttonId, serviceData, takeAction}
//   "storeAttributes" {feedKey, ...} -> the feed's store attributes (action text)
//   "feeds"           feed records; updateFeedStatus sets their status
//   "files"           {fileKey, fileName?, content} -> what the image/file provider serves
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

public final class SharedBaseEndpoints {
    private SharedBaseEndpoints() {
    }

    public static void register(StubServer server) {
        // Registers (isPrivate Y) or releases (N) the device for the user. Code 1: done; code 2:
        // the user's private device limit is reached, nothing stored.
        server.route("service/device/registerDevice", req -> {
            String userId = req.params.getOrDefault("userId", "");
            String deviceKey = req.params.getOrDefault("deviceKey", "");
            boolean isPrivate = "Y".equals(req.params.get("isPrivate"));
            List<JsonObject> devices = server.records("privateDevices");
            synchronized (devices) {
                devices.removeIf(d -> str(d, "userId").equals(userId) && str(d, "deviceKey").equals(deviceKey));
                JsonObject response = new JsonObject();
                if (isPrivate) {
                    long owned = devices.stream().filter(d -> str(d, "userId").equals(userId)).count();
                    JsonObject settings = first(server, "deviceSettings", s -> s.has("maxPrivateDevices"));
                    if (settings != null && owned >= settings.get("maxPrivateDevices").getAsInt()) {
                        response.addProperty("code", 2);
                        response.addProperty("message", "Maximum number of private devices reached");
                        return wrap(response);
                    }
                    JsonObject device = new JsonObject();
                    req.params.forEach(device::addProperty);
                    device.remove("authToken");
                    devices.add(device);
                }
                response.addProperty("code", 1);
                response.addProperty("message", isPrivate ? "Device registered as private" : "Device registered as public");
                return wrap(response);
            }
        });
        // deviceKeys=ALL releases every private device of the user; the answer says how many.
        server.route("service/device/getDeviceKeys", req -> {
            String userId = req.params.getOrDefault("userId", "");
            List<JsonObject> devices = server.records("privateDevices");
            int before;
            synchronized (devices) {
                before = devices.size();
                if ("ALL".equals(req.params.get("deviceKeys"))) {
                    devices.removeIf(d -> str(d, "userId").equals(userId));
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("status", "OK");
            out.addProperty("response", (before - devices.size()) + " private device(s) cleared");
            return StubServer.Response.ok(out);
        });
        server.route("service/device/reportDevice", req -> {
            JsonObject report = new JsonObject();
            req.params.forEach(report::addProperty);
            report.remove("authToken");
            server.records("deviceReports").add(report);
            return status("OK");
        });

        // The action box of a feed, then the panels named in it.
        server.route("service/actionBox/getActionBox", req -> {
            JsonObject box = first(server, "actionBoxes", b -> str(b, "feedKey").equals(req.params.get("feedKey")));
            JsonObject out = new JsonObject();
            out.addProperty("status", "OK");
            if (box != null) out.add("response", box.deepCopy());
            return StubServer.Response.ok(out);
        });
        server.route("service/panel/getPanelList", req -> {
            List<String> ids = Arrays.asList(req.params.getOrDefault("panelList", "").split(","));
            JsonArray panels = new JsonArray();
            for (JsonObject p : server.records("panels")) {
                if (ids.contains(str(p, "panelId"))) panels.add(p.deepCopy());
            }
            JsonObject data = new JsonObject();
            data.add("panelList", panels);
            JsonObject out = new JsonObject();
            out.addProperty("status", "OK");
            out.add("response", data);
            return StubServer.Response.ok(out);
        });
        server.route("service/actionBox/getActionText", req -> {
            JsonArray attrs = new JsonArray();
            for (JsonObject a : server.records("storeAttributes")) {
                if (str(a, "feedKey").equals(req.params.get("feedKey"))) attrs.add(a.deepCopy());
            }
            JsonObject out = new JsonObject();
            out.addProperty("status", "OK");
            out.add("response", attrs);
            return StubServer.Response.ok(out);
        });
        // The image/file provider (attachment downloads, form images): the stored file's content
        // for its fileKey and, where the files of one key (a message's) carry names, its fileName;
        // an unknown key is not found.
        server.route("appView/dvcImgProvider.jsp", req -> {
            String name = req.params.getOrDefault("fileName", "");
            JsonObject file = first(server, "files", f -> str(f, "fileKey").equals(req.params.get("fileKey"))
                    && (name.isEmpty() || !f.has("fileName") || str(f, "fileName").equals(name)));
            return file == null ? new StubServer.Response(404, "not found") : new StubServer.Response(200, str(file, "content"));
        });
        // Attachments of feeds and messages (LinkOpener) come from the same files, as a form post.
        server.route("appView/openAttachment.jsp", server.routeFor("appView/dvcImgProvider.jsp"));

        // Sets the feed's status (R when read) on the stored feed record.
        server.route("service/pulse/updateFeedStatus", req -> {
            String feedKey = req.params.getOrDefault("feedKey", "");
            int updated = 0;
            for (JsonObject feed : server.records("feeds")) {
                if (str(feed, "feedKey").equals(feedKey)) {
                    feed.addProperty("status", req.params.getOrDefault("status", ""));
                    updated++;
                }
            }
            return status(updated > 0 ? "OK" : "NOT_FOUND");
        });
    }

    private static StubServer.Response wrap(JsonObject response) {
        JsonObject out = new JsonObject();
        out.addProperty("status", "OK");
        out.add("response", response);
        return StubServer.Response.ok(out);
    }

    private static StubServer.Response status(String status) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        return StubServer.Response.ok(out);
    }

    private static JsonObject first(StubServer server, String collection, Predicate<JsonObject> match) {
        for (JsonObject o : server.records(collection)) {
            if (match.test(o)) return o;
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
