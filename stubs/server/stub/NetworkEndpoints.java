package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the backend's session, messaging and data-sync endpoints used by the network part
 * (SessionChecker, the refresh jobs, the fetch workers, delegate workers, report and list loaders),
 * answered from in-memory state: JWT-to-auth-token bindings, the comments that FeedEndpoints stores
 * when the app posts them, the server strings of each language ("resourceStrings") and the records
 * listed at registerData.
 */
final class NetworkEndpoints {

    static void register(StubServer server) {
        registerData(server);
        registerBroadcasts(server);
        // auth/validatejwt/{domain}.json (base 256). The domain varies, so the route matches the
        // ".json" suffix and leaves other paths unanswered; register this part last in start().
        server.route(".json", req -> {
            if (!req.path.contains("auth/validatejwt/")) return new StubServer.Response(404, "{\"status\":\"NOT_FOUND\"}");
            JsonObject body = req.body.isEmpty() ? new JsonObject() : JsonParser.parseString(req.body).getAsJsonObject();
            String jwt = body.has("jwtToken") && !body.get("jwtToken").isJsonNull() ? body.get("jwtToken").getAsString() : "";
            String auth = body.has("authToken") && !body.get("authToken").isJsonNull() ? body.get("authToken").getAsString() : "";
            JsonObject out = new JsonObject();
            out.addProperty("status", validateJwt(server.records("jwtSessions"), jwt, auth));
            return StubServer.Response.ok(out);
        });

        // Session status (base 512): the session lives while its auth token has not been logged out.
        server.route("service/users/checkSession", req -> {
            String auth = req.params.getOrDefault("authToken", "");
            boolean loggedOut = auth.isEmpty() || server.records("loggedOut").stream()
                    .anyMatch(r -> auth.equals(r.get("authToken").getAsString()));
            JsonObject out = new JsonObject();
            out.addProperty("status", loggedOut ? "INVALID_SESSION" : "OK");
            return StubServer.Response.ok(out);
        });
        server.route("service/users/logoutUser", req -> {
            JsonObject r = new JsonObject();
            r.addProperty("authToken", req.params.getOrDefault("authToken", ""));
            server.records("loggedOut").add(r);
            JsonObject out = new JsonObject();
            out.addProperty("status", "OK");
            return StubServer.Response.ok(out);
        });

        // Messages newer than fromTime, from the comments the app has posted.
        server.route("service/messaging/getLatestMessages", req -> {
            long from = parseLong(req.params.get("fromTime"));
            JsonArray messages = new JsonArray();
            Map<String, Integer> counts = new HashMap<>();
            long last = from;
            for (JsonObject c : server.records("comments")) {
                long created = parseLong(c.has("createdOn") ? c.get("createdOn").getAsString() : "0");
                if (created <= from) continue;
                messages.add(message(c));
                counts.merge(key(c), 1, Integer::sum);
                last = Math.max(last, created);
            }
            JsonObject data = new JsonObject();
            data.add("newMsgList", messages);
            data.add("countData", countData(counts));
            data.add("pulseFeeds", new JsonArray());
            data.addProperty("lastFetchTime", last);
            JsonObject out = new JsonObject();
            out.addProperty("status", "OK");
            out.add("latestMsgDataModel", data);
            return StubServer.Response.ok(out);
        });

        // The server's strings for a language (ResourceStringsLoader): {status: OK, response: {name: text}}
        // from the "resourceStrings" records {langCode, name, text[, domainId]} of the asked language.
        server.route("service/language/getResourceBundle", req -> {
            String lang = req.params.getOrDefault("langCode", "");
            String domain = req.params.getOrDefault("domainId", "");
            JsonObject strings = new JsonObject();
            synchronized (server.records("resourceStrings")) {
                for (JsonObject r : server.records("resourceStrings")) {
                    if (!lang.equals(text(r, "langCode"))) continue;
                    if (r.has("domainId") && !domain.equals(text(r, "domainId"))) continue;
                    strings.addProperty(text(r, "name"), text(r, "text"));
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("status", "OK");
            out.add("response", strings);
            return StubServer.Response.ok(out);
        });

        // Feeds that carry messages (the stored "feeds" with their title and the rest), with their
        // message counts and unread ones; the messaging filter narrows them by the feed's title,
        // status and type and by the messages' text and status.
        server.route("service/messaging/getMessageFeeds", req -> {
            Map<String, String> f = req.params;
            Map<String, Integer> counts = new HashMap<>();
            for (JsonElement e : list(server, "comments", r -> true)) {
                JsonObject c = e.getAsJsonObject();
                if (f.containsKey("msgText") && !text(c, "comment").toLowerCase().contains(f.get("msgText").toLowerCase())) continue;
                if (f.containsKey("msgStatus") && !java.util.Arrays.asList(f.get("msgStatus").split(",")).contains(text(c, "messageStatus"))) continue;
                counts.merge(key(c), 1, Integer::sum);
            }
            JsonArray feeds = list(server, "feeds", r -> counts.containsKey(text(r, "feedKey"))
                    && (!f.containsKey("feedTitle") || text(r, "feedTitle").toLowerCase().contains(f.get("feedTitle").toLowerCase()))
                    && (!f.containsKey("feedStatus") || java.util.Arrays.asList(f.get("feedStatus").split(",")).contains(text(r, "status")))
                    && (!f.containsKey("feedTypeId") || java.util.Arrays.asList(f.get("feedTypeId").split(",")).contains(text(r, "feedTypeId"))));
            List<String> listed = new ArrayList<>();
            for (JsonElement e : feeds) listed.add(text(e.getAsJsonObject(), "feedKey"));
            counts.keySet().removeIf(k -> !"-1".equals(k) && !listed.contains(k)); // -1: the general messages
            for (JsonElement e : feeds) e.getAsJsonObject().addProperty("hasMessage", true);
            JsonObject data = new JsonObject();
            data.add("pulseFeeds", feeds);
            data.add("countData", countData(counts));
            JsonObject out = new JsonObject();
            out.addProperty("status", "OK");
            out.add("pulseFeedData", data);
            return StubServer.Response.ok(out);
        });
    }

    /**
     * The data services of this part's jobs and workers, answered from records:
     * "formCategories" {categoryId, categoryName, categoryType}, "units" {storeId, storeName, storeOrgLevel},
     * "orgLevels" {distributionId, distributionTitle, stOrgLvl, orgId}, "orgs" {orgId, orgName},
     * "systemCodes" {codeType, ...}, "actionInfo" {formTraceId, ...}, "clusters" {formTraceId,
     * clusterChildId, status}, "delegateProfiles", "delegateDepts", "delegateUsers" (users a delegate
     * may be given), "delegations" (what addDelegateUsers posted), "mobilityReports" {module, folderName, reportList,
     * unitDetailList, walkTypeList}, "reportRows" {reportPath, unitId, walkTypeId, text},
     * "taskStores" {initId, taskId, ...}, "calendarFeeds", "broadcasts", "userPerms", "formHistory",
     * "redirectParams", "taskFiles", "documents", plus FormEndpoints' "forms", "walks" and
     * FeedEndpoints' "comments". Forms and walks carry "updatedOn" (ms) from the first time a
     * latest-fetch sends them.
     */
    private static void registerData(StubServer server) {
        // The latest forms and walks of a tab since fromTime (FormRefreshJob, SurveyModelStore's latest fetch).
        server.route("dataSync/service/feedForm/retrieveLatestForm", req -> surveys(server, req, "forms", "modelList"));
        for (String api : new String[]{"dataSync/service/walk/", "service/walk/"}) {
            if (api.startsWith("dataSync/")) { // the walk tabs' paged lists (service/walk/...) are FormEndpoints'
                server.route(api + "retrieveWalk", req -> surveys(server, req, "walks", "walkList"));
                server.route(api + "retrieveScheduleWalk", req -> surveys(server, req, "walks", "walkList"));
                server.route(api + "retrieveActOnWalk", req -> surveys(server, req, "walks", "walkList"));
            }
            server.route(api + "retrieveActOnForm", req -> surveys(server, req, "forms", "modelList"));
        }
        // Scheduled walks of the user (SurveyHolderActivity's badge): the walks that FormEndpoints keeps
        // with status SC for the asking user (scheduledUser or userId); the reference data sent is echoed.
        server.route("dataSync/service/walk/getScheduleWalkCount", req -> {
            Map<String, String> f = FormEndpoints.fields(req);
            String user = f.getOrDefault("userId", "");
            JsonObject resp = new JsonObject();
            resp.addProperty("serialID", 1); // the key of the app's one-row count table (ScheduleWalkCountData)
            resp.addProperty("referenceData", f.getOrDefault("referenceData", ""));
            resp.addProperty("scheduleWalkCount", list(server, "walks", w -> "SC".equals(text(w, "status"))
                    && (user.isEmpty() || user.equals(text(w, "scheduledUser")) || user.equals(text(w, "userId")))).size());
            return envelope("OK", resp);
        });
        // Unread form messages: the stored comments that belong to a form.
        server.route("dataSync/service/feedForm/getFormMessageCount", req -> {
            int n = 0;
            synchronized (server.records("comments")) {
                for (JsonObject c : server.records("comments")) if (!text(c, "formTraceId").isEmpty()) n++;
            }
            JsonObject count = new JsonObject();
            count.addProperty("count", n);
            return envelope("OK", count);
        });
        server.route("service/walk/editInstanceName", req -> {
            Map<String, String> f = FormEndpoints.fields(req);
            JsonObject instance = FormEndpoints.find(server, f.get("formTraceId"));
            if (instance == null) return envelope("ER", new com.google.gson.JsonPrimitive("Unknown form"));
            String name = f.getOrDefault("walkName", "");
            instance.addProperty(instance.has("modelName") && !instance.has("walkName") ? "modelName" : "walkName", name);
            instance.addProperty("updatedOn", System.currentTimeMillis());
            return envelope("OK", new com.google.gson.JsonPrimitive(name));
        });
        server.route("service/feedForm/getActionInfo", req -> {
            String id = FormEndpoints.fields(req).getOrDefault("formTraceId", "");
            return envelope("OK", list(server, "actionInfo", r -> !r.has("formTraceId") || id.equals(text(r, "formTraceId"))));
        });
        // A cluster action (multipart) sets the action on the walk's cluster records and answers the walk's clusters.
        server.route("service/walk/walkClusterAction", req -> {
            Map<String, String> f = FormEndpoints.fields(req);
            String trace = f.getOrDefault("formTraceId", "");
            if (FormEndpoints.find(server, trace) == null) return envelope("ER", new com.google.gson.JsonPrimitive("Unknown walk"));
            synchronized (server.records("clusters")) {
                for (JsonObject c : server.records("clusters")) {
                    if (trace.equals(text(c, "formTraceId")) && f.getOrDefault("clusterChildId", "").equals(text(c, "clusterChildId"))) {
                        c.addProperty("status", f.getOrDefault("actionType", ""));
                        if (f.containsKey("profileDept")) c.addProperty("profileDept", f.get("profileDept"));
                    }
                }
            }
            JsonObject resp = new JsonObject();
            resp.add("clusterList", list(server, "clusters", c -> trace.equals(text(c, "formTraceId"))));
            return envelope("OK", resp);
        });

        // Categories, units and org levels of the filters.
        server.route("service/model/retrieveAllFormCategory", req -> {
            String type = req.params.getOrDefault("categoryType", "");
            JsonObject resp = new JsonObject();
            resp.add("formCategoryList", list(server, "formCategories", r -> type.isEmpty()
                    || java.util.Arrays.asList(text(r, "categoryType").split(",")).contains(type)));
            return envelope("OK", resp);
        });
        server.route("service/model/getStoreDetails", req -> {
            JsonObject resp = new JsonObject();
            resp.add("unitDataArrayList", list(server, "units", r -> true));
            return envelope("OK", resp);
        });
        server.route("service/execute/getUnitDetails", req -> {
            String level = req.params.getOrDefault("orgLvl", "");
            JsonObject out = new JsonObject();
            out.addProperty("status", "OK");
            out.add("units", list(server, "units", r -> level.isEmpty() || !r.has("storeOrgLevel") || level.equals(text(r, "storeOrgLevel"))));
            return StubServer.Response.ok(out);
        });
        StubServer.Handler orgs = req -> {
            JsonObject status = new JsonObject();
            status.addProperty("status", "OK");
            JsonObject out = new JsonObject();
            out.add("statusInfo", status);
            out.add("orgDataList", list(server, "orgs", r -> true));
            return StubServer.Response.ok(out);
        };
        server.route("service/execute/getOrganizationDetails", orgs);
        server.route("service/model/getOrgDetails", orgs);
        // Org levels of an organisation (ProjectLevelLoader): the highest level first under maxOrgLevel.
        server.route("restAPI/OrgSetupDetails/getOrgLevels", req -> {
            String orgId = req.params.getOrDefault("orgId", "");
            JsonArray levels = list(server, "orgLevels", r -> !r.has("orgId") || orgId.equals(text(r, "orgId")));
            JsonObject meta = new JsonObject();
            JsonObject data = new JsonObject();
            meta.addProperty("status", levels.size() == 0 ? "NO_DATA" : "OK");
            JsonArray max = new JsonArray();
            JsonObject top = null;
            for (JsonElement e : levels) {
                JsonObject l = e.getAsJsonObject();
                if (top == null || parseLong(text(l, "stOrgLvl")) > parseLong(text(top, "stOrgLvl"))) top = l;
            }
            if (top != null) {
                JsonObject m = new JsonObject();
                m.addProperty("stOrgLvl", text(top, "stOrgLvl"));
                max.add(m);
            }
            data.add("maxOrgLevel", max);
            data.add("levels", levels);
            JsonObject out = new JsonObject();
            out.add("META", meta);
            out.add("DATA", data);
            return StubServer.Response.ok(out);
        });
        server.route("restAPI/OrgSetupDetails/getOrganizationDetails", orgs);
        // Whether the user holds a permission of a module: the "userPerms" records {permId, moduleId, permissionText}.
        server.route("restAPI/usercontact/isUserPermAllowed", req -> {
            String perm = req.params.getOrDefault("permId", ""), module = req.params.getOrDefault("moduleId", "");
            JsonArray held = list(server, "userPerms", r -> perm.equals(text(r, "permId")) && (!r.has("moduleId") || module.equals(text(r, "moduleId"))));
            JsonObject data = new JsonObject();
            data.addProperty("permAllowed", held.size() > 0);
            data.addProperty("permissionText", held.size() > 0 ? text(held.get(0).getAsJsonObject(), "permissionText") : "");
            JsonObject out = new JsonObject();
            out.addProperty("status", "OK");
            out.add("permDeta", data);
            return StubServer.Response.ok(out);
        });
        // A form's history (PulseHistoryFragment): the "formHistory" records {formTraceId, ...} as its question groups.
        server.route("service/formExecute/retrieveModelHistory", req -> {
            String trace = FormEndpoints.fields(req).getOrDefault("formTraceId", "");
            if (FormEndpoints.find(server, trace) == null) return envelope("ER", new com.google.gson.JsonPrimitive("Unknown form"));
            JsonObject resp = new JsonObject();
            resp.add("questionGroup", list(server, "formHistory", r -> trace.equals(text(r, "formTraceId"))));
            resp.addProperty("infoMsg", "");
            return envelope("OK", resp);
        });
        // The forms a linked access key opens (SearchLinkFromActivity): instances whose summary carries that access key.
        server.route("service/feedForm/validateAccessKey", req -> {
            Map<String, String> f = FormEndpoints.fields(req);
            String key = f.getOrDefault("linkedAccessKey", "");
            JsonArray valid = new JsonArray();
            for (String c : new String[]{"forms", "walks"}) {
                for (JsonElement e : list(server, c, r -> true)) {
                    JsonObject o = e.getAsJsonObject();
                    for (String summary : new String[]{"formSummary", "walkSummary"}) {
                        if (!key.isEmpty() && o.has(summary) && o.get(summary).isJsonObject()
                                && key.equals(text(o.getAsJsonObject(summary), "formAccessKey"))) {
                            // As a ValidAccessKey: the key, name and description at the top.
                            JsonObject k = o.deepCopy();
                            k.addProperty("formAccessKey", key);
                            k.addProperty("name", text(o, "modelName"));
                            k.addProperty("description", text(o, "modelDescription"));
                            valid.add(k);
                        }
                    }
                }
            }
            JsonObject resp = new JsonObject();
            resp.add("modelLinkedFormList", list(server, "linkedForms", l -> f.getOrDefault("formAccessKey", "").equals(text(l, "formAccessKey"))));
            resp.add("validAccessKeyList", valid);
            JsonObject out = new JsonObject();
            out.addProperty("status", valid.size() > 0 ? "OK" : "ER");
            out.add("response", resp);
            if (valid.size() == 0) out.addProperty("errorMsg", "Invalid access key");
            return StubServer.Response.ok(out);
        });
        // Parameters of a redirect: the "redirectParams" records of the asked redirectId (or all).
        server.route("service/redirect/getParams", req -> {
            String id = FormEndpoints.fields(req).getOrDefault("redirectId", "");
            JsonObject params = new JsonObject();
            for (JsonElement e : list(server, "redirectParams", r -> id.isEmpty() || !r.has("redirectId") || id.equals(text(r, "redirectId")))) {
                JsonObject r = e.getAsJsonObject();
                params.addProperty(text(r, "name"), text(r, "value"));
            }
            return envelope("OK", params);
        });
        // A task's file is removed from the "taskFiles" records {formTraceId, taskId, fileKey}.
        server.route("service/responder/deleteResponseTaskFile", req -> {
            Map<String, String> f = FormEndpoints.fields(req);
            boolean removed;
            synchronized (server.records("taskFiles")) {
                removed = server.records("taskFiles").removeIf(r -> f.getOrDefault("fileKey", "").equals(text(r, "fileKey"))
                        && f.getOrDefault("taskId", "").equals(text(r, "taskId")));
            }
            return envelope(removed ? "OK" : "ER", new com.google.gson.JsonPrimitive(removed ? "File deleted" : "Unknown file"));
        });
        // A document's bytes: the "documents" record {content, ...} whose other fields all equal the
        // request's (the attachment link's query fields).
        server.route("QDOCS/service/document/accessDocument", req -> {
            Map<String, String> f = FormEndpoints.fields(req);
            for (JsonElement e : list(server, "documents", r -> true)) {
                JsonObject d = e.getAsJsonObject();
                if (d.keySet().stream().allMatch(k -> "content".equals(k) || text(d, k).equals(f.get(k)))) {
                    return new StubServer.Response(200, text(d, "content"));
                }
            }
            return new StubServer.Response(404, "{\"status\":\"ER\",\"response\":\"Unknown document\"}");
        });
        // System codes of the asked code types: {status, response: {CODE_TYPE: [records of that type]}}.
        server.route("service/config/getSystemCodes", req -> {
            JsonObject resp = new JsonObject();
            for (String codeType : req.params.getOrDefault("codeType", "").split(",")) {
                if (!codeType.isEmpty()) resp.add(codeType, list(server, "systemCodes", r -> codeType.equals(text(r, "codeType"))));
            }
            return envelope("OK", resp);
        });
        server.route("service/broadcast/getBroadcastUrl", req -> {
            JsonObject resp = new JsonObject();
            resp.add("broadcastMsgList", list(server, "broadcasts", r -> true));
            return envelope("OK", resp);
        });
        server.route("service/filter/deleteFilter", req -> {
            String id = req.params.getOrDefault("filterId", "");
            boolean removed;
            synchronized (server.records("filters")) {
                removed = server.records("filters").removeIf(r -> id.equals(text(r, "filterId")));
            }
            return envelope(removed ? "OK" : "ER", new com.google.gson.JsonPrimitive(removed ? "" : "Unknown filter"));
        });
        // Calendar feeds (FeedFetchTask): {status, response: {pulseFeeds, lastFetchTime}} (RSPPulseFeedResponse):
        // the "calendarFeeds" whose start day (yyyyMMdd) is one of selectedDates, or within
        // fromDate..toDate when none are selected; a feed stored with a sourceId only for that
        // source; the filter's title, status and priority narrow them.
        server.route("service/rtm/getCalendarData", req -> {
            Map<String, String> f = FormEndpoints.fields(req);
            List<String> days = new ArrayList<>();
            for (String d : f.getOrDefault("selectedDates", "").split(",")) if (!d.isEmpty()) days.add(d);
            String from = f.getOrDefault("fromDate", ""), to = f.getOrDefault("toDate", "");
            JsonObject data = new JsonObject();
            data.add("pulseFeeds", list(server, "calendarFeeds", r -> {
                String day = text(r, "startDateTime").length() >= 10 ? text(r, "startDateTime").substring(0, 10).replace("-", "") : "";
                if (days.isEmpty() ? day.compareTo(from) < 0 || day.compareTo(to) > 0 : !days.contains(day)) return false;
                if (r.has("sourceId") && !text(r, "sourceId").equals(f.get("sourceId"))) return false;
                if (f.containsKey("feedTitle") && !text(r, "feedTitle").toLowerCase().contains(f.get("feedTitle").toLowerCase())) return false;
                for (String k : new String[]{"status", "priority"}) {
                    if (f.containsKey(k) && !java.util.Arrays.asList(f.get(k).split(",")).contains(text(r, k))) return false;
                }
                return true;
            }));
            data.addProperty("lastFetchTime", System.currentTimeMillis());
            JsonObject out = new JsonObject();
            out.addProperty("status", "OK");
            out.add("response", data);
            return StubServer.Response.ok(out);
        });

        // Delegation (base 768): profiles and departments a user may delegate to, the users of one, and the delegations.
        server.route("restAPI/delegateUser/getProfDeptForUserDelegn", req -> {
            JsonObject data = new JsonObject();
            data.add("items", list(server, "delegateProfiles", r -> true));
            JsonObject out = delegateStatus("OK");
            out.add("data", data);
            return StubServer.Response.ok(out);
        });
        server.route("restAPI/delegateUser/getAssocDepts", req -> {
            String profile = req.params.getOrDefault("profileId", "");
            JsonObject out = delegateStatus("OK");
            out.add("items", list(server, "delegateDepts", r -> profile.isEmpty() || !r.has("profileId") || profile.equals(text(r, "profileId"))));
            return StubServer.Response.ok(out);
        });
        server.route("restAPI/usercontact/userinfo", req -> {
            String profile = req.params.getOrDefault("profileId", ""), dept = req.params.getOrDefault("deptId", "");
            JsonObject data = new JsonObject();
            data.add("users", list(server, "delegateUsers", r -> (profile.isEmpty() || profile.equals(text(r, "profileId")))
                    && (dept.isEmpty() || dept.equals(text(r, "deptId")))));
            JsonObject out = delegateStatus("OK");
            out.add("data", data);
            return StubServer.Response.ok(out);
        });
        server.route("restAPI/delegateUser/addDelegateUsers", req -> {
            JsonObject d = new JsonObject();
            req.params.forEach(d::addProperty);
            d.remove("authToken");
            // The list shows names and the period under the names DelegateUserObject reads.
            d.addProperty("unavailUserName", nameOf(server, req.params.getOrDefault("selUnavailUsers", "")));
            d.addProperty("availUserName", nameOf(server, req.params.getOrDefault("selAvailUsers", "")));
            d.addProperty("startDate", req.params.getOrDefault("stDate", ""));
            // Profiles and departments as DelegateUserDialog lists them: names, comma separated.
            d.addProperty("userProfileName", namesOf(server, "delegateProfiles", "profileId", req.params.getOrDefault("uProfId", "")));
            d.addProperty("userDeptName", namesOf(server, "delegateDepts", "departmentId", req.params.getOrDefault("uDeptId", "")));
            synchronized (server.records("delegations")) {
                d.addProperty("delegateId", String.valueOf(server.records("delegations").size() + 1));
                server.records("delegations").add(d);
            }
            JsonObject added = delegateStatus("OK");
            added.addProperty("message", "Delegation added"); // AddDelegateUserActivity shows it on success
            return StubServer.Response.ok(added);
        });
        server.route("restAPI/delegateUser/deleteDelegateUsers", req -> {
            List<String> ids = java.util.Arrays.asList(req.params.getOrDefault("delegateIds", req.params.getOrDefault("delegateId", "")).split(","));
            boolean removed;
            synchronized (server.records("delegations")) {
                removed = server.records("delegations").removeIf(r -> ids.contains(text(r, "delegateId")));
            }
            return StubServer.Response.ok(delegateStatus(removed ? "OK" : "ER"));
        });
        server.route("restAPI/delegateUser/getDelegateUsers", req -> {
            JsonObject out = new JsonObject();
            out.add("responseStatus", delegateStatus("OK").get("status"));
            out.add("delegateUsers", list(server, "delegations", r -> true));
            return StubServer.Response.ok(out);
        });

        // Reports and task lists (base 768, JSON bodies); a rollout's stores are ProjectEndpoints'.
        server.route("rar/ras/bi/report", req -> {
            String module = FormEndpoints.fields(req).getOrDefault("module", "");
            JsonObject out = new JsonObject();
            out.add("reportList", list(server, "mobilityReports", r -> !r.has("module") || module.equals(text(r, "module"))));
            return StubServer.Response.ok(out);
        });
        // One report of the list (MobilityReportActivity.generateUrl): a stored folder of the module
        // (reportId "<module>_REPORTLIST") that holds the report (reportName, reportPath) and lists
        // the asked unit (selUnitId) and walk type (selWalkTypeId) gives {reportUrl} of the report's
        // page; anything else is refused.
        server.route("pulse/reportInvoker", req -> {
            Map<String, String> f = req.params;
            String module = f.getOrDefault("reportId", "").replace("_REPORTLIST", "");
            for (JsonObject folder : server.records("mobilityReports")) {
                if (folder.has("module") && !module.equals(text(folder, "module"))) continue;
                boolean has = false;
                for (JsonElement r : folder.has("reportList") ? folder.getAsJsonArray("reportList") : new JsonArray()) {
                    has |= text(r.getAsJsonObject(), "name").equals(f.get("reportName")) && text(r.getAsJsonObject(), "path").equals(f.get("reportPath"));
                }
                if (!has || !listed(folder, "unitDetailList", f.get("selUnitId")) || !listed(folder, "walkTypeList", f.get("selWalkTypeId"))) continue;
                StringBuilder url = new StringBuilder(server.baseUrl() + "pulse/reportView?");
                for (String k : new String[]{"reportPath", "selUnitId", "selWalkTypeId"}) {
                    url.append(k).append('=').append(java.net.URLEncoder.encode(f.getOrDefault(k, ""), java.nio.charset.StandardCharsets.UTF_8)).append('&');
                }
                JsonObject out = new JsonObject();
                out.addProperty("reportUrl", url.toString());
                return StubServer.Response.ok(out);
            }
            return envelope("ER", new com.google.gson.JsonPrimitive("No such report"));
        });
        // A report's page: its rows ("reportRows" {reportPath, unitId, walkTypeId?, text}) of the asked unit and walk type.
        server.route("pulse/reportView", req -> {
            Map<String, String> f = req.params;
            StringBuilder html = new StringBuilder("<html><body><table>");
            for (JsonElement e : list(server, "reportRows", r -> text(r, "reportPath").equals(f.get("reportPath"))
                    && text(r, "unitId").equals(f.get("selUnitId")) && text(r, "walkTypeId").equals(f.get("selWalkTypeId")))) {
                html.append("<tr><td>").append(text(e.getAsJsonObject(), "text")).append("</td></tr>");
            }
            return new StubServer.Response(200, html.append("</table></body></html>").toString());
        });
        // The predecessor tasks of a task (ListActivity reads {DATA: [...]}).
        server.route("restAPI/task/predeTaskList", req -> {
            Map<String, String> f = FormEndpoints.fields(req);
            JsonObject out = new JsonObject();
            out.add("DATA", list(server, "taskStores", r -> f.getOrDefault("initId", "").equals(text(r, "initId"))
                    && (!f.containsKey("taskId") || f.get("taskId").equals(text(r, "taskId")))));
            return StubServer.Response.ok(out);
        });
    }

    /** {status, response: {<holder>: [records changed since fromTime], lastFetchTime}}; a record is stamped when first sent. */
    private static StubServer.Response surveys(StubServer server, StubServer.Request req, String collection, String holder) {
        Map<String, String> f = FormEndpoints.fields(req);
        long from = parseLong(f.containsKey("fromTime") ? f.get("fromTime") : f.get("lastFetch")); // FormRefreshJob / SurveyModelStore
        long now = System.currentTimeMillis();
        JsonArray items = new JsonArray();
        synchronized (server.records(collection)) {
            for (JsonObject r : server.records(collection)) {
                // The latest forms of a form tab follow its tab and filter, as the tab's list does.
                if ("forms".equals(collection) && !FormEndpoints.inFormTab(r, f, req.path.endsWith("retrieveActOnForm")
                        || "3".equals(f.get("tabId")) || "4".equals(f.get("tabId")))) continue;
                if (!r.has("updatedOn")) r.addProperty("updatedOn", now);
                if (parseLong(text(r, "updatedOn")) > from || from <= 0) items.add(r);
            }
        }
        JsonObject resp = new JsonObject();
        resp.add(holder, items);
        resp.addProperty("lastFetchTime", now);
        return envelope("OK", resp);
    }

    /** The stored broadcasts ("broadcasts" {broadcastId, broadcastMsgTitle, broadcastMsgDesc}) for BroadcastMessageJob. */
    private static void registerBroadcasts(StubServer server) {
        server.route("service/broadcast/getBroadcastMessages", req -> {
            JsonObject resp = new JsonObject();
            resp.add("broadcastMsgList", list(server, "broadcasts", r -> true));
            return envelope("OK", resp);
        });
    }

    private static JsonArray list(StubServer server, String collection, Predicate<JsonObject> match) {
        JsonArray out = new JsonArray();
        synchronized (server.records(collection)) {
            for (JsonObject r : server.records(collection)) if (match.test(r)) out.add(r.deepCopy());
        }
        return out;
    }

    private static StubServer.Response envelope(String status, JsonElement response) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.add("response", response);
        return StubServer.Response.ok(out);
    }

    private static JsonObject delegateStatus(String code) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("status", code);
        status.addProperty("message", "OK".equals(code) ? "" : "Not found");
        JsonObject out = new JsonObject();
        out.add("status", status);
        return out;
    }

    /** The first check of a JWT binds it to the auth token; a later check with another token is a mapping error. */
    private static synchronized String validateJwt(List<JsonObject> sessions, String jwt, String auth) {
        if (jwt.isEmpty()) return "INVALID_JWT";
        if (auth.isEmpty()) return "INVALID_AUTH_TOKEN";
        for (JsonObject s : sessions) {
            if (jwt.equals(s.get("jwtToken").getAsString())) {
                return auth.equals(s.get("authToken").getAsString()) ? "VALID_JWT" : "INVALID_JWT_MAPPING";
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("jwtToken", jwt);
        s.addProperty("authToken", auth);
        sessions.add(s);
        return "VALID_JWT";
    }

    private static JsonObject message(JsonObject c) {
        JsonObject m = c.deepCopy();
        m.addProperty("msgId", parseLong(c.get("commentId").getAsString()));
        m.addProperty("creationTime", parseLong(c.get("createdOn").getAsString()));
        return m;
    }

    /** Whether the folder's list (rows of [id, name, ...]) holds the id; no id asked passes. */
    private static boolean listed(JsonObject folder, String list, String id) {
        if (id == null || id.isEmpty()) return true;
        if (!folder.has(list)) return false;
        for (JsonElement row : folder.getAsJsonArray(list)) {
            if (row.isJsonArray() && row.getAsJsonArray().size() > 0 && id.equals(row.getAsJsonArray().get(0).getAsString())) return true;
        }
        return false;
    }

    private static String text(JsonObject r, String name) {
        return r.has(name) && !r.get(name).isJsonNull() ? r.get(name).getAsString() : "";
    }

    private static String key(JsonObject c) {
        return c.has("feedKey") ? c.get("feedKey").getAsString() : "";
    }

    private static JsonArray countData(Map<String, Integer> counts) {
        JsonArray arr = new JsonArray();
        counts.forEach((feedKey, n) -> {
            JsonObject o = new JsonObject();
            o.addProperty("feedKey", feedKey);
            o.addProperty("count", n);
            o.addProperty("unread", n);
            arr.add(o);
        });
        return arr;
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0L : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The names of the stored entries whose idField is one of the comma separated ids (an unknown id stands as itself). */
    private static String namesOf(StubServer server, String collection, String idField, String ids) {
        List<String> names = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (id.isEmpty()) continue;
            String name = id;
            synchronized (server.records(collection)) {
                for (JsonObject r : server.records(collection)) {
                    if (id.equals(text(r, idField))) name = text(r, "name");
                }
            }
            names.add(name);
        }
        return String.join(",", names);
    }

    /** The userName of a stored delegate user, or the id itself. */
    private static String nameOf(StubServer server, String userId) {
        synchronized (server.records("delegateUsers")) {
            for (JsonObject u : server.records("delegateUsers")) {
                if (userId.equals(text(u, "userId"))) return text(u, "userName");
            }
        }
        return userId;
    }
}
