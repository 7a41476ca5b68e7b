// Stands in for the backend's device registration, sign-in, session, language, configuration,
// unit/status and geofence services that the start-and-account part calls (DeviceRegisterTask,
// ValidateDeviceTask, LoginTask, LoginManager, ConnectionInfoTask, StatusTask, ValidateLanguage,
// GeofenceManager). Everything is answered from the server's records; nothing is canned:
//   "registrationCodes" {code, domainId, DOMAINS?, languageSelection?, kernelWebUrl?} -> what a code registers to
//   "devices"          registered devices {deviceToken, domainId, deviceId, ...}
//   "users"            {userName, password, domainId, userId, userInfo?} -> who may sign in
//   "sessions"         {authToken, userName, domainId, userId} opened by validateUser
//   "languages"        {langCode, localeDescription, ...}; "userLanguages" {authToken, langCode}
//   "setupConfig"      {codeType, value...}; "geofences" {unitId, ...DATA fields}
//   "perspectives"     posted perspectives; "unitSwitches", "statusUpdates", "deviceInfo"
//   "productVersions"  {domainId, productName, version} -> the About page
// Department and unit switches change the session user's stored userInfo.userData, which
// getValidUserData then returns; the activation service's base ("/das") answers the settings' test upload.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AccountEndpoints {
    private AccountEndpoints() {
    }

    public static void register(StubServer server) {
        // Device registration (base from P10008/P100096): POST <base>/register/<code> or
        // /register/migratedevice with the device JSON as the body. Answers the AppConfig fields.
        server.route("register/migratedevice", req -> {
            JsonObject body = json(req.body);
            JsonObject device = find(server.records("devices"), "deviceToken", str(body, "deviceToken"));
            if (device == null) return status("INVALID_DEVICE");
            JsonObject code = find(server.records("registrationCodes"), "domainId", str(device, "domainId"));
            return registered(server, req, body, code, str(device, "deviceToken"));
        });
        StubServer.Handler jsonRoutes = server.routeFor(".json");
        server.route(".json", req -> {
            // kernel/auth/validatedevice/<domainKey>.json: a device is valid while it is registered.
            if (req.path.contains("auth/validatedevice/")) {
                JsonObject body = json(req.body);
                String token = str(body, "deviceToken");
                return status(find(server.records("devices"), "deviceToken", token) != null ? "OK" : "INVALID_DEVICE");
            }
            return jsonRoutes != null ? jsonRoutes.handle(req) : new StubServer.Response(404, "{\"status\":\"NOT_FOUND\"}");
        });

        // Sign-in and session (base 512).
        server.route("service/users/validateUser", req -> {
            JsonObject user = null;
            for (JsonObject u : server.records("users")) {
                if (str(u, "userName").equalsIgnoreCase(req.params.getOrDefault("userName", ""))
                        && str(u, "password").equals(req.params.getOrDefault("password", ""))) {
                    user = u;
                }
            }
            JsonObject out = new JsonObject();
            if (user == null) {
                out.addProperty("status", "INVALID_USER");
                out.addProperty("response", "Invalid user name or password");
                return StubServer.Response.ok(out);
            }
            JsonObject session = new JsonObject();
            session.addProperty("authToken", UUID.randomUUID().toString());
            session.addProperty("userName", str(user, "userName"));
            session.addProperty("domainId", str(user, "domainId"));
            session.addProperty("userId", str(user, "userId"));
            server.records("sessions").add(session);
            out.addProperty("status", "OK");
            out.add("response", session.deepCopy());
            return StubServer.Response.ok(out);
        });
        // The signed-in user's info as stored with the user record (its units and departments,
        // which AppUtils.saveUserInfo stores): {status, response: <userInfo>}, for the session
        // named by the user data's loginAuthToken, which the app sends (LoginManager).
        server.route("service/users/getDeviceSession", req -> {
            JsonObject session = find(server.records("sessions"), "authToken", req.params.getOrDefault("loginAuthToken", ""));
            if (session == null) return status("INVALID_SESSION");
            JsonObject user = find(server.records("users"), "userName", str(session, "userName"));
            JsonObject out = new JsonObject();
            out.addProperty("status", "OK");
            out.add("response", user != null && user.has("userInfo") ? user.get("userInfo").deepCopy() : new JsonObject());
            return StubServer.Response.ok(out);
        });
        // The signed-in user's data for a session (UserSession.setSessionFromServer):
        // {status, response: <the user record's userInfo>}.
        server.route("service/users/getValidUserData", req -> {
            JsonObject session = find(server.records("sessions"), "authToken", req.params.getOrDefault("authToken", ""));
            if (session == null) return status("INVALID_SESSION");
            JsonObject user = find(server.records("users"), "userName", str(session, "userName"));
            // The user data names where this server ends the user's Cognos session (route below).
            if (user != null) userData(user).addProperty("cognosLogoutUri", "service/users/cognosLogout");
            JsonObject out = new JsonObject();
            out.addProperty("status", "OK");
            out.add("response", user != null && user.has("userInfo") ? user.get("userInfo").deepCopy() : new JsonObject());
            // The session's token, which the app sends as loginAuthToken (UserSession.getLoginAuthToken).
            if (user != null) out.getAsJsonObject("response").getAsJsonObject("userData").addProperty("loginAuthToken", str(session, "authToken"));
            return StubServer.Response.ok(out);
        });
        // The About page (ModuleListActivity, PERM_ABOUT): the product version stored for the
        // session's domain ("productVersions" {domainId, productName, version}), also when the asked domainId is
        // empty (a web sign-in keeps none); an unknown session is refused.
        server.route("service/users/productVersion", req -> {
            JsonObject session = find(server.records("sessions"), "authToken", req.params.getOrDefault("authToken", ""));
            if (session == null) return new StubServer.Response(401, "<html><body>Invalid session</body></html>");
            String domainId = req.params.getOrDefault("domainId", "");
            JsonObject v = find(server.records("productVersions"), "domainId", domainId.isEmpty() ? str(session, "domainId") : domainId);
            return v == null ? new StubServer.Response(404, "<html><body>No version</body></html>")
                    : new StubServer.Response(200, "<html><body><h3>" + str(v, "productName") + "</h3><p>Version " + str(v, "version") + "</p></body></html>");
        });
        // Switching department or unit changes the signed-in user's stored data, which later
        // session reads (getValidUserData) return.
        server.route("service/users/switchUserDepartment", req -> {
            JsonObject user = sessionUser(server, req);
            if (user == null) return status("INVALID_SESSION");
            JsonObject data = userData(user);
            data.addProperty("deptId", req.params.getOrDefault("deptId", ""));
            data.addProperty("departmentName", req.params.getOrDefault("deptName", ""));
            JsonObject out = new JsonObject();
            out.addProperty("status", "OK");
            out.add("response", user.get("userInfo").deepCopy());
            return StubServer.Response.ok(out);
        });
        server.route("service/users/switchUnit", req -> {
            JsonObject user = sessionUser(server, req);
            if (user == null) return refused("Invalid session");
            if (req.params.containsKey("switchUnitId")) userData(user).addProperty("unitId", req.params.get("switchUnitId"));
            return saved(server, "unitSwitches", req);
        });
        // CognosLogoutTask (before a unit switch and at logout) posts to the user data's cognosLogoutUri.
        server.route("service/users/cognosLogout", req -> sessionUser(server, req) == null
                ? refused("Invalid session") : saved(server, "cognosLogouts", req));
        server.route("service/users/updateStatus", req -> sessionUser(server, req) == null
                ? refused("Invalid session") : saved(server, "statusUpdates", req));
        server.route("service/device/updateDeviceInfo", req -> saved(server, "deviceInfo", req));

        // Languages: the stored list as {langCode: {localeDescription, ...}}, and the user's choice.
        server.route("service/language/getLanguages", req -> {
            JsonObject out = new JsonObject();
            for (JsonObject lang : server.records("languages")) {
                JsonObject value = lang.deepCopy();
                value.remove("langCode");
                out.add(str(lang, "langCode"), value);
            }
            return StubServer.Response.ok(out);
        });
        server.route("service/language/setUserLanguage", req -> {
            JsonObject r = new JsonObject();
            r.addProperty("authToken", req.params.getOrDefault("authToken", ""));
            r.addProperty("langCode", req.params.getOrDefault("langCode", ""));
            server.records("userLanguages").add(r);
            return status("OK");
        });

        // Setup configuration: {status, response: {CODE_TYPE: [records of that code type]}}.
        server.route("service/config/getSetupConfig", req -> {
            JsonObject response = new JsonObject();
            for (String codeType : req.params.getOrDefault("codeType", "").split(",")) {
                if (codeType.isEmpty()) continue;
                JsonArray list = new JsonArray();
                for (JsonObject r : server.records("setupConfig")) {
                    if (codeType.equals(str(r, "codeType"))) list.add(r.deepCopy());
                }
                response.add(codeType, list);
            }
            JsonObject out = new JsonObject();
            out.addProperty("status", "OK");
            out.add("response", response);
            return StubServer.Response.ok(out);
        });

        // Perspectives: what is posted is what the default view later returns.
        server.route("service/perspective/savePerspective", req -> saved(server, "perspectives", req));
        server.route("service/perspective/saveUserPerspective", req -> saved(server, "perspectives", req));
        server.route("service/perspective/getDefaultView", req -> {
            List<JsonObject> all = server.records("perspectives");
            String view = "";
            for (JsonObject p : all) {
                if (p.has("defaultViewType")) view = str(p, "defaultViewType");
            }
            return new StubServer.Response(200, view);
        });
        server.route("service/perspective/getPerspectiveData", req -> {
            JsonArray items = new JsonArray();
            for (JsonObject p : server.records("perspectives")) items.add(p.deepCopy());
            JsonObject resp = new JsonObject();
            resp.add("perspectiveDataItem", items);
            JsonObject out = new JsonObject();
            out.addProperty("status", "OK");
            out.add("perspectiveDataResp", resp);
            return StubServer.Response.ok(out);
        });

        // Geofence of a unit: {META: {status}, DATA: "<json of the stored geofence>"}.
        server.route("service/geofence/getGeofenceDetails", req -> {
            JsonObject fence = find(server.records("geofences"), "unitId", req.params.getOrDefault("unitId", ""));
            JsonObject meta = new JsonObject();
            meta.addProperty("status", fence != null ? "OK" : "NO_DATA");
            JsonObject out = new JsonObject();
            out.add("META", meta);
            out.addProperty("DATA", fence != null ? fence.toString() : "{}");
            return StubServer.Response.ok(out);
        });

        // Code registration last: its suffix "register/" would otherwise also match migratedevice.
        server.route("", req -> {
            int at = req.path.lastIndexOf("/register/");
            // The device activation service's own base (the settings' DAS URL test upload): it answers.
            if (at < 0 && req.path.endsWith("/das")) return status("OK");
            if (at < 0) return new StubServer.Response(404, "{\"status\":\"NOT_FOUND\"}");
            String codeValue = req.path.substring(at + "/register/".length());
            JsonObject code = find(server.records("registrationCodes"), "code", codeValue);
            if (code == null) return status("INVALID_CODE");
            return registered(server, req, json(req.body), code, UUID.randomUUID().toString());
        });
    }

    private static StubServer.Response registered(StubServer server, StubServer.Request req, JsonObject body,
                                                  JsonObject code, String deviceToken) {
        if (code == null) return status("INVALID_CODE");
        JsonObject device = body.deepCopy();
        device.addProperty("deviceToken", deviceToken);
        device.addProperty("domainId", str(code, "domainId"));
        List<JsonObject> devices = server.records("devices");
        devices.removeIf(d -> deviceToken.equals(str(d, "deviceToken")));
        devices.add(device);
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : code.entrySet()) {
            if (!"code".equals(e.getKey())) out.add(e.getKey(), e.getValue().deepCopy());
        }
        if (!out.has("kernelWebUrl")) out.addProperty("kernelWebUrl", host(req));
        out.addProperty("deviceToken", deviceToken);
        out.addProperty("status", "OK");
        return StubServer.Response.ok(out);
    }

    /** The server's own base URL as the client reached it. */
    private static String host(StubServer.Request req) {
        List<String> h = req.headers.get("Host");
        return "http://" + (h != null && !h.isEmpty() ? h.get(0) : "127.0.0.1") + "/";
    }

    /** The user record of the session named by the request's authToken, or null. */
    private static JsonObject sessionUser(StubServer server, StubServer.Request req) {
        JsonObject session = find(server.records("sessions"), "authToken", req.params.getOrDefault("authToken", ""));
        return session == null ? null : find(server.records("users"), "userName", str(session, "userName"));
    }

    /** The user's stored data ({userInfo: {userData: {...}}}), created when missing. */
    private static JsonObject userData(JsonObject user) {
        if (!user.has("userInfo") || !user.get("userInfo").isJsonObject()) user.add("userInfo", new JsonObject());
        JsonObject info = user.getAsJsonObject("userInfo");
        if (!info.has("userData") || !info.get("userData").isJsonObject()) info.add("userData", new JsonObject());
        return info.getAsJsonObject("userData");
    }

    private static StubServer.Response refused(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status", "ER");
        out.addProperty("response", message);
        return StubServer.Response.ok(out);
    }

    private static StubServer.Response saved(StubServer server, String collection, StubServer.Request req) {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, String> e : req.params.entrySet()) r.addProperty(e.getKey(), e.getValue());
        server.records(collection).add(r);
        return status("OK");
    }

    private static StubServer.Response status(String status) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        return StubServer.Response.ok(out);
    }

    private static JsonObject find(List<JsonObject> records, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject r : records) {
            if (value.equals(str(r, key))) return r;
        }
        return null;
    }

    private static JsonObject json(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException ex) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
