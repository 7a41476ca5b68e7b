package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the store work ("ZenvaNia") and project summary endpoints of the store-work base
 * (AccountConfig id 768). State lives in the server's records: store works saved through
 * restAPI/zenvania/save are what the inbox lists, details, assignments and executions show; filters
 * saved through restAPI/filter/saveFilter are what the filter list returns.
 */
final class ProjectEndpoints {
    private static final int PAGE = 20;

    static void register(StubServer server) {
        server.route("restAPI/zenvania/validateProject", req -> validate(req));
        server.route("restAPI/zenvania/save", req -> save(server, req));
        server.route("restAPI/zenvania/inbox/list", req -> inboxList(server, req));
        server.route("restAPI/zenvania/inbox/filter", req -> StubServer.Response.ok(status("SUCCESS", null, "filterData", filterData(server))));
        // The filter paths are shared with the leadership calendar's filters: store work requests
        // carry moduleId SWI (or category SW) and are answered here, the others go on to the
        // handler registered before.
        shared(server, "restAPI/filter/fetchFilterList", req -> StubServer.Response.ok(filterData(server)));
        shared(server, "restAPI/filter/saveFilter", req -> saveFilter(server, req));
        shared(server, "restAPI/filter/removeFilter", req -> removeFilter(server, req));
        shared(server, "restAPI/filter/setDefaultFilter", req -> setDefaultFilter(server, req));
        server.route("restAPI/ProjectDetails/updateFlaggedProject", req -> flag(server, req));
        server.route("restAPI/zenvania/detail", req -> detail(server, req));
        server.route("restAPI/zenvania/assignments", req -> assignments(server, req));
        server.route("restAPI/zenvania/getEntites", req -> entities(server, req));
        server.route("restAPI/zenvania/executions", req -> executions(server, req));
        server.route("restAPI/zenvania/takeaction", req -> takeAction(server, req));
        server.route("restAPI/zenvania/resetStatusConfig", req -> resetConfig(server, req));
        server.route("restAPI/zenvania/resetProjectStatus", req -> reset(server, req));
        server.route("restAPI/pulseSummary/pulseSummaryRowListMob", req -> summary(server, req));
        // The stores of a project summary: rows posted under "rolloutStores" ({initId, status, hierarchy, ...}).
        server.route("restAPI/rollout/view/stores", req -> rolloutStores(server, req));
        // A form's PDF: the responses posted under "formResponses" with that formTraceId, as text.
        server.route("service/util/generatePDF", req -> generatePdf(server, req));
        // A project summary's PDF: the summary rows posted for that initId, as text.
        server.route("RTM/Project/pulsesummary.jsp", req -> summaryPdf(server, req));
        server.route("restAPI/zenvania/definition", req -> definition(server, req));
        // A project summary's take action asks the action box with the project's initId (from its
        // action URL): the actions posted under "projectActions" for that initId. Other action-box
        // requests go on to the feed handler registered before.
        StubServer.Handler feedActions = server.routeFor("service/actionBox/actionBox");
        server.route("service/actionBox/actionBox", req -> !req.params.containsKey("initId") && feedActions != null ? feedActions.handle(req) : projectActions(server, req));
        // Store work types of the user (posted under "storeWorkTypes": {pType, pTitle, ...}).
        server.route("restAPI/ProjectTypeService/getProjectTypes", req -> storeWorkTypes(server));
        // Smart search (product 512): feeds posted under "feeds" are what is searched and tagged;
        // applications come from "searchApplications", store units from "units".
        server.route("service/pulse/getSearchData", req -> search(server, req));
        server.route("service/pulse/getMoreSearchData", req -> search(server, req));
        server.route("service/pulse/getConfigValues", req -> configValues(server, req));
        server.route("service/pulse/getSmartSearchTags", req -> tags(server, req, true));
        server.route("service/pulse/getTags", req -> tags(server, req, false));
        server.route("service/pulse/fetchUnitData", req -> unitData(server));
        server.route("service/pulse/getProjectTypes", req -> projectTypes(server));
        // "How do I" entries posted under "howDo" ({configId, moduleId, productId, messageText,
        // mobilityHandler, url}); act-now feeds under "galroTiaFeeds" (feed records with unitId).
        server.route("/getHowDo", req -> howDo(server));
        server.route("service/howDo/getHowUrl", req -> howUrl(server, req));
        server.route("service/galrotia/getFeeds", req -> galroTia(server, req));
        server.route("service/panel/getDataService", req -> dataService(server, req));
        server.route("service/pulse/getMessageTypes", req -> messageTypes(server));
    }

    private static StubServer.Response projectActions(StubServer server, StubServer.Request req) {
        JsonArray buttons = new JsonArray();
        for (JsonObject a : server.records("projectActions")) {
            if (str(a, "initId").equals(req.params.get("initId"))) buttons.add(a);
        }
        JsonObject data = new JsonObject();
        data.addProperty("actionToken", java.util.UUID.randomUUID().toString());
        data.add("actionBoxButtonList", buttons);
        JsonObject root = new JsonObject();
        root.addProperty("status", "OK");
        root.add("response", data);
        return StubServer.Response.ok(root);
    }

    /** Message types posted under "messageTypes" ({msgTypeId, msgTypeDesc}), URL-encoded JSON text. */
    private static StubServer.Response messageTypes(StubServer server) {
        JsonArray list = new JsonArray();
        for (JsonObject t : server.records("messageTypes")) list.add(t);
        JsonObject o = new JsonObject();
        o.add("msgTypeList", list);
        return StubServer.Response.ok(java.net.URLEncoder.encode(o.toString(), java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * The options of a dynamic panel: the "dataService" JSON text ([{key, value}]) of the panel
     * record posted under "panelServices" with this panelId; "ER|..." when there is none.
     */
    private static StubServer.Response dataService(StubServer server, StubServer.Request req) {
        String panelId = str(body(req), "panelId");
        String options = "ER|No options for this panel";
        for (JsonObject p : server.records("panelServices")) {
            if (panelId != null && panelId.equals(str(p, "panelId")) && p.has("dataService")) {
                options = str(p, "dataService");
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("serviceResponse", options);
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("response", response);
        return StubServer.Response.ok(o);
    }

    private static StubServer.Response howDo(StubServer server) {
        JsonArray list = new JsonArray();
        for (JsonObject c : server.records("howDo")) list.add(c);
        JsonObject data = new JsonObject();
        data.add("empHelpConfigList", list);
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.addProperty("response", "");
        o.add("data", data);
        return StubServer.Response.ok(o);
    }

    /** The url of the posted "how do I" entry with this configId; status "ER" for an unknown one. */
    private static StubServer.Response howUrl(StubServer server, StubServer.Request req) {
        String id = str(body(req), "configId");
        JsonObject o = new JsonObject();
        for (JsonObject c : server.records("howDo")) {
            if (id != null && id.equals(str(c, "configId")) && c.has("url")) {
                o.addProperty("status", "OK");
                o.addProperty("howURL", str(c, "url"));
                return StubServer.Response.ok(o);
            }
        }
        o.addProperty("status", "ER");
        o.addProperty("statusMessage", "No help link for " + id);
        return StubServer.Response.ok(o);
    }

    /** The unit's act-now feeds from startIndex, 20 at a time. */
    private static StubServer.Response galroTia(StubServer server, StubServer.Request req) {
        JsonObject b = body(req);
        String unit = str(b, "unitId");
        int from = 0;
        try { from = Integer.parseInt(str(b, "startIndex")); } catch (RuntimeException ignored) { }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject f : server.records("galroTiaFeeds")) {
            if (unit == null || !f.has("unitId") || unit.equals(str(f, "unitId"))) mine.add(f);
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(mine.size(), from + PAGE); i++) page.add(mine.get(i));
        JsonObject data = new JsonObject();
        data.add("feeds", page);
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("data", data);
        return StubServer.Response.ok(o);
    }

    private static StubServer.Response storeWorkTypes(StubServer server) {
        JsonArray list = new JsonArray();
        for (JsonObject t : server.records("storeWorkTypes")) list.add(t);
        JsonObject meta = new JsonObject();
        meta.addProperty("status", "OK");
        JsonObject o = new JsonObject();
        o.add("META", meta);
        o.add("DATA", list);
        return StubServer.Response.ok(o);
    }

    /** Project types posted under "projectTypes" ({projectTypeId, projectTypeName}). */
    private static StubServer.Response projectTypes(StubServer server) {
        JsonArray list = new JsonArray();
        for (JsonObject t : server.records("projectTypes")) list.add(t);
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.addProperty("response", "");
        o.add("projectTypeList", list);
        return StubServer.Response.ok(o);
    }

    private static String today(int plusDays) {
        return new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() + plusDays * 86400000L));
    }

    private static JsonArray pairs(String... nameValues) {
        JsonArray a = new JsonArray();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            JsonObject o = new JsonObject();
            o.addProperty("name", nameValues[i]);
            o.addProperty("value", nameValues[i + 1]);
            o.addProperty("isSelected", i == 0);
            a.add(o);
        }
        return a;
    }

    /**
     * The form definition of a store work type: a definition posted under "workDefinitions" with
     * the same strWrkType when there is one, else the general one below. In edit and copy-edit the
     * saved work's title and notes are filled in.
     */
    private static StubServer.Response definition(StubServer server, StubServer.Request req) {
        JsonObject b = body(req);
        String type = str(b, "strWrkType");
        JsonObject def = null;
        for (JsonObject d : server.records("workDefinitions")) {
            if (type != null && type.equals(str(d, "strWrkType"))) def = d.deepCopy();
        }
        if (def == null) {
            def = new JsonObject();
            def.addProperty("title", type == null ? "" : type);
            def.addProperty("dateFormat", "MM/dd/yyyy");
            def.addProperty("startDate", today(0));
            def.addProperty("endDate", today(7));
            def.addProperty("maxEndDate", today(365));
            def.addProperty("lastAllowedDate", today(365));
            def.addProperty("maxEffort", 10485760);
            def.addProperty("showRelFrequency", true);
            def.addProperty("showPriority", true);
            def.addProperty("showNotes", true);
            def.addProperty("showAttachments", true);
            def.addProperty("showUnits", true);
            def.addProperty("repeating", true);
            def.addProperty("priorityEnabled", true);
            def.addProperty("attachmentEnabled", true);
            def.addProperty("unitSelectionEnabled", true);
            def.addProperty("multiSelect", true);
            def.addProperty("defaultPriority", "M");
            def.add("frequencyOptions", pairs("Once", "O", "Custom", "C"));
            def.add("adhocFrequencyOptions", pairs("Daily", "AD", "Weekly", "AW", "Monthly", "AM", "Yearly", "AY"));
            def.add("endOptions", pairs("No end date", "NE", "End after", "OC", "End by", "ED"));
            def.add("assignmentOptions", pairs("Role", "R", "User", "U"));
            def.add("units", pairs("All units", "A", "Select stores", "S"));
            // Profiles/departments to assign to: those posted under "assignEntities" ({name, value "prof$$dept"}).
            JsonArray entities = new JsonArray();
            for (JsonObject e : server.records("assignEntities")) entities.add(e);
            def.add("entityList", entities);
            def.add("visibilityOptions", pairs("Now", "N", "Scheduled", "S"));
            def.addProperty("defaultVisibility", "N");
            JsonArray priorities = new JsonArray();
            for (String[] p : new String[][]{{"H", "High"}, {"M", "Medium"}, {"L", "Low"}}) {
                JsonObject o = new JsonObject();
                o.addProperty("keyCode", p[0]);
                o.addProperty("name", p[1]);
                priorities.add(o);
            }
            def.add("priorities", priorities);
            JsonObject daily = new JsonObject();
            daily.addProperty("frequencyType", "1");
            daily.addProperty("interval", "1");
            def.add("dailyOptions", daily);
            JsonObject weekly = new JsonObject();
            weekly.add("weekdays", pairs("Mon", "2", "Tue", "3", "Wed", "4", "Thu", "5", "Fri", "6", "Sat", "7", "Sun", "1"));
            weekly.addProperty("weekNumber", "1");
            def.add("weeklyOptions", weekly);
            JsonArray weeks = pairs("First", "1", "Second", "2", "Third", "3", "Fourth", "4", "Last", "5");
            JsonArray weekDays = pairs("Monday", "2", "Tuesday", "3", "Wednesday", "4", "Thursday", "5", "Friday", "6", "Saturday", "7", "Sunday", "1");
            JsonArray months = pairs("January", "1", "February", "2", "March", "3", "April", "4", "May", "5", "June", "6",
                    "July", "7", "August", "8", "September", "9", "October", "10", "November", "11", "December", "12");
            JsonObject monthly = new JsonObject();
            monthly.addProperty("frequencyType", "1");
            monthly.addProperty("dayOption", "1");
            monthly.addProperty("monthOption", "1");
            monthly.addProperty("monthNo", "1");
            monthly.add("whichWeeks", weeks);
            monthly.add("whichWeekDays", weekDays);
            def.add("monthlyOptions", monthly);
            JsonObject yearly = new JsonObject();
            yearly.addProperty("frequencyType", "1");
            yearly.addProperty("yearDay", "1");
            yearly.add("months", months);
            yearly.add("yearWeeks", weeks);
            yearly.add("yearWeekDays", weekDays);
            yearly.add("yearMonths", months);
            def.add("yearlyOptions", yearly);
        }
        String mode = str(b, "mode");
        JsonObject work = findWork(server, str(b, "strWrkId"));
        if (work != null && ("E".equals(mode) || "CE".equals(mode))) {
            def.addProperty("zenvaNiaId", str(work, "id"));
            def.addProperty("mode", mode);
            def.addProperty("name", str(work, "title"));
            if (work.has("notes")) def.addProperty("notes", str(work, "notes"));
            // The work's own dates and priority, as saved (in the definition's date format).
            for (String[] k : new String[][]{{"startDate", "startDate"}, {"endDate", "endDate"}, {"priority", "defaultPriority"}}) {
                if (work.has(k[0]) && !work.get(k[0]).isJsonNull()) def.addProperty(k[1], str(work, k[0]));
            }
            // The work's saved profiles/departments come back selected.
            String chosen = "," + (str(work, "profDeptPair") == null ? "" : str(work, "profDeptPair")) + ",";
            if (def.has("entityList")) {
                for (JsonElement e : def.getAsJsonArray("entityList")) {
                    JsonObject en = e.getAsJsonObject();
                    en.addProperty("isSelected", chosen.contains("," + str(en, "value") + ","));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("defination", def.toString());
        JsonObject o = new JsonObject();
        o.addProperty("messageCode", "SUCCESS");
        o.add("data", data);
        return StubServer.Response.ok(o);
    }

    /**
     * Feeds whose title or description holds searchData (case ignored unless ignoreCase is "N")
     * and, when tags are given, one of the tags; noOfRecords per page, searchReference is the
     * offset of the next page ("" after the last).
     */
    private static StubServer.Response search(StubServer server, StubServer.Request req) {
        JsonObject b = body(req);
        String text = str(b, "searchData");
        boolean ignoreCase = !"N".equals(str(b, "ignoreCase"));
        String tags = str(b, "tags");
        int size = 30, from = 0;
        try { size = Integer.parseInt(str(b, "noOfRecords")); } catch (RuntimeException ignored) { }
        try { from = Integer.parseInt(str(b, "searchReference")); } catch (RuntimeException ignored) { }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject f : server.records("feeds")) {
            String hay = (str(f, "feedTitle") == null ? "" : str(f, "feedTitle")) + " " + (str(f, "feedDescription") == null ? "" : str(f, "feedDescription"));
            boolean textOk = text == null || text.isEmpty() || (ignoreCase ? hay.toLowerCase().contains(text.toLowerCase()) : hay.contains(text));
            boolean tagOk = tags == null || tags.isEmpty();
            if (!tagOk && f.has("tagList")) {
                for (String t : tags.split(",")) tagOk |= f.get("tagList").toString().contains(t.trim());
            }
            if (textOk && tagOk) hits.add(f);
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(hits.size(), from + size); i++) {
            JsonObject f = hits.get(i), row = new JsonObject();
            for (String k : new String[]{"feedKey", "feedTitle", "feedDescription", "clusterId", "txnKey", "modelId", "txnCategory", "type"}) {
                if (f.has(k)) row.add(k, f.get(k));
            }
            row.addProperty("traceId", f.has("traceId") ? str(f, "traceId") : str(f, "feedKey"));
            if (!row.has("modelId")) row.addProperty("modelId", "");
            // The result row carries its tags as one comma-separated text (SearchData.tagList).
            if (f.has("tagList") && f.get("tagList").isJsonArray()) {
                List<String> names = new ArrayList<>();
                for (JsonElement t : f.getAsJsonArray("tagList")) names.add(t.getAsString());
                row.addProperty("tagList", String.join(",", names));
            } else if (f.has("tagList")) {
                row.add("tagList", f.get("tagList"));
            }
            page.add(row);
        }
        JsonObject response = new JsonObject();
        response.add("searchData", page);
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("response", response);
        o.addProperty("searchReference", from + size < hits.size() ? String.valueOf(from + size) : "");
        return StubServer.Response.ok(o);
    }

    /** A configuration list; APPLICATIONS is the search applications posted under "searchApplications". */
    private static StubServer.Response configValues(StubServer server, StubServer.Request req) {
        String type = str(body(req), "configType") == null ? "APPLICATIONS" : str(body(req), "configType");
        JsonArray apps = new JsonArray();
        for (JsonObject a : server.records("searchApplications")) {
            // An application belongs to its configType (APPLICATIONS when it names none).
            if ((a.has("configType") ? str(a, "configType") : "APPLICATIONS").equals(type)) apps.add(a);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("value", apps.toString());
        JsonArray list = new JsonArray();
        list.add(entry);
        JsonObject response = new JsonObject();
        response.add(type, list);
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("response", response);
        return StubServer.Response.ok(o);
    }

    /** Tags of the posted feeds that start with matchTag (case ignored). */
    private static StubServer.Response tags(StubServer server, StubServer.Request req, boolean json) {
        String match = str(body(req), "matchTag");
        String prefix = match == null ? "" : match.toLowerCase();
        java.util.LinkedHashSet<String> found = new java.util.LinkedHashSet<>();
        for (JsonObject f : server.records("feeds")) {
            if (!f.has("tagList") || !f.get("tagList").isJsonArray()) continue;
            for (JsonElement t : f.getAsJsonArray("tagList")) {
                String tag = t.isJsonPrimitive() ? t.getAsString() : t.toString();
                if (tag.toLowerCase().startsWith(prefix)) found.add(tag);
            }
        }
        if (!json) {
            return StubServer.Response.ok("OK|" + String.join("\u0006", found));
        }
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("response", list);
        return StubServer.Response.ok(o);
    }

    /** The store units posted under "units", as the smart search store cache reads them. */
    private static StubServer.Response unitData(StubServer server) {
        JsonArray stores = new JsonArray();
        for (JsonObject u : server.records("units")) stores.add(u);
        JsonObject unitData = new JsonObject();
        unitData.add("storeDetails", stores);
        JsonObject response = new JsonObject();
        response.addProperty("unitData", unitData.toString());
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("response", response);
        return StubServer.Response.ok(o);
    }

    private static final Pattern STORE_WORK = Pattern.compile("\"(moduleId|category)\"\\s*:\\s*\"(SWI|SW)\"");

    private static void shared(StubServer server, String path, StubServer.Handler mine) {
        StubServer.Handler other = server.routeFor(path);
        server.route(path, req -> other == null || STORE_WORK.matcher(req.body).find() ? mine.handle(req) : other.handle(req));
    }

    private static JsonObject body(StubServer.Request req) {
        try {
            JsonElement e = JsonParser.parseString(req.body);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        JsonObject o = new JsonObject();
        req.params.forEach(o::addProperty);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject status(String status, String message, String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (message != null) o.addProperty("message", message);
        if (key != null) o.add(key, value);
        return o;
    }

    /** Form fields of a multipart body (name="x" then a blank line then the value). */
    private static Map<String, String> multipart(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher m = Pattern.compile("name=\"([^\"]+)\"(?:[^\\r\\n]*)\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n(.*?)\\r?\\n--", Pattern.DOTALL).matcher(body);
        while (m.find()) fields.put(m.group(1), m.group(2));
        return fields;
    }

    private static JsonObject findWork(StubServer server, String id) {
        if (id == null) return null;
        for (JsonObject w : server.records("storeWorks")) {
            if (id.equals(str(w, "id")) || id.equals(str(w, "workId"))) return w;
        }
        return null;
    }

    /** The check before saving: a store work needs a title and a type; no unit needs confirming. */
    private static StubServer.Response validate(StubServer.Request req) {
        JsonObject b = body(req);
        JsonObject o = new JsonObject();
        String title = str(b, "strWkTitle"), type = str(b, "strWrkType");
        boolean ok = title != null && !title.trim().isEmpty() && type != null && !type.isEmpty();
        o.addProperty("messageCode", ok ? "SUCCESS" : "ERROR");
        o.addProperty("message", ok ? "" : "Title and project type are required");
        JsonObject data = new JsonObject();
        data.add("unitDispList", new JsonArray());
        o.add("data", data);
        return StubServer.Response.ok(o);
    }

    private static StubServer.Response save(StubServer server, StubServer.Request req) {
        Map<String, String> f = multipart(req.body);
        if (f.isEmpty()) req.params.forEach(f::put);
        String title = f.get("strWkTitle");
        if (title == null || title.trim().isEmpty()) {
            JsonObject err = status("FAILURE", "Title is required", null, null);
            err.addProperty("messageCode", "ERROR");
            return StubServer.Response.ok(err);
        }
        List<JsonObject> works = server.records("storeWorks");
        // Only an edit ("E") changes the saved work; add ("A") and copy-edit ("CE") make a new one.
        JsonObject work = !"E".equals(f.get("mode")) || f.get("strWrkId") == null ? null : findWork(server, f.get("strWrkId"));
        if (work == null) {
            work = new JsonObject();
            String id = String.valueOf(1000 + works.size() + 1);
            work.addProperty("id", id);
            work.addProperty("projectId", id);
            work.addProperty("workId", id);
            work.addProperty("initId", id);
            work.addProperty("flagged", "N");
            work.addProperty("favoriteFlag", "N");
            work.addProperty("unread", true);
            works.add(0, work);
        }
        work.addProperty("title", title);
        work.addProperty("startDate", f.get("startDate"));
        work.addProperty("endDate", f.get("endDate"));
        work.addProperty("status", "Open");
        work.addProperty("pType", f.get("strWrkType"));
        work.addProperty("notes", f.get("notes"));
        work.addProperty("priority", f.get("priority"));
        work.addProperty("priorityIconUrl", server.baseUrl() + "appView/dvcImgProvider.jsp?fileSource=PRIORITY&priority=" + f.get("priority"));
        String units = f.getOrDefault("unitSelect", "");
        JsonArray assignments = new JsonArray();
        int n = 0;
        for (String unit : units.split(",")) {
            if (unit.trim().isEmpty()) continue;
            JsonObject a = new JsonObject();
            a.addProperty("assignCode", unit.trim());
            a.addProperty("assignName", unit.trim());
            a.addProperty("assignType", f.get("assgType"));
            a.addProperty("noOfUnits", 1);
            a.addProperty("noOfUsers", 0);
            a.addProperty("assignExecCnt", 1);
            a.addProperty("taskId", str(work, "id") + "-" + (++n));
            a.addProperty("taskSkey", str(work, "id") + "-" + n);
            assignments.add(a);
        }
        work.add("assignments", assignments);
        for (String k : new String[]{"mode", "copyFrom", "profDeptPair", "respUsers", "swReleaseFrequency", "selAvailAdhocFreq", "endAfterOptionsVal", "occur"}) {
            if (f.containsKey(k)) work.addProperty(k, f.get(k));
        }
        JsonObject o = status("SUCCESS", "Saved", "data", work);
        o.addProperty("messageCode", "SUCCESS");
        return StubServer.Response.ok(o);
    }

    private static StubServer.Response inboxList(StubServer server, StubServer.Request req) {
        JsonObject b = body(req);
        String title = str(b, "title");
        int page = 1;
        try { page = Math.max(1, Integer.parseInt(str(b, "pageNo"))); } catch (RuntimeException ignored) { }
        List<JsonObject> match = new ArrayList<>();
        for (JsonObject w : server.records("storeWorks")) {
            if (title != null && !title.isEmpty() && !String.valueOf(str(w, "title")).toLowerCase().contains(title.toLowerCase())) continue;
            match.add(w);
        }
        JsonArray projects = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(match.size(), page * PAGE); i++) projects.add(match.get(i));
        JsonObject summary = new JsonObject();
        summary.addProperty("label", "Projects");
        summary.addProperty("total", match.size());
        JsonObject o = status("SUCCESS", null, "projects", projects);
        o.add("summary", summary);
        return StubServer.Response.ok(o);
    }

    private static JsonObject filterData(StubServer server) {
        JsonObject data = new JsonObject();
        JsonArray system = new JsonArray(), custom = new JsonArray();
        for (JsonObject f : server.records("storeWorkFilters")) {
            (Boolean.TRUE.equals(f.has("systemFilter") && f.get("systemFilter").getAsBoolean()) ? system : custom).add(f);
        }
        data.add("systemFilters", system);
        data.add("customFilters", custom);
        data.add("savedFilters", custom);
        return data;
    }

    private static StubServer.Response saveFilter(StubServer server, StubServer.Request req) {
        JsonObject b = body(req);
        JsonObject values = b.has("filter") && b.get("filter").isJsonObject() ? b.getAsJsonObject("filter") : b;
        List<JsonObject> filters = server.records("storeWorkFilters");
        JsonObject f = new JsonObject();
        long id = filters.size() + 1;
        f.addProperty("filterId", id);
        String name = str(b, "filterName");
        f.addProperty("filterName", name != null ? name : "Filter " + id);
        f.addProperty("systemFilter", false);
        f.add("filterValueMap", values);
        filters.add(f);
        return StubServer.Response.ok(status("SUCCESS", "Filter saved", "filterData", filterData(server)));
    }

    private static StubServer.Response removeFilter(StubServer server, StubServer.Request req) {
        String id = str(body(req), "filterId");
        boolean removed = server.records("storeWorkFilters").removeIf(f -> id != null && id.equals(str(f, "filterId")));
        return StubServer.Response.ok(status(removed ? "SUCCESS" : "FAILURE", removed ? "Filter removed" : "No such filter", null, null));
    }

    private static StubServer.Response setDefaultFilter(StubServer server, StubServer.Request req) {
        JsonObject b = body(req);
        String id = str(b, "filterId");
        boolean on = !"N".equals(str(b, "action"));
        boolean found = false;
        for (JsonObject f : server.records("storeWorkFilters")) {
            boolean me = id != null && id.equals(str(f, "filterId"));
            found |= me;
            f.addProperty("isDefault", me && on);
            f.addProperty("defFilter", me && on);
        }
        return StubServer.Response.ok(status(found ? "SUCCESS" : "FAILURE", found ? "Default filter set" : "No such filter", null, null));
    }

    private static StubServer.Response flag(StubServer server, StubServer.Request req) {
        JsonObject b = body(req);
        JsonObject w = findWork(server, str(b, "initId"));
        if (w == null) {
            // A summarised project: its summary rows carry the favourite flag.
            boolean found = false;
            for (JsonObject r : server.records("pulseSummaryRows")) {
                if (str(b, "initId") != null && str(b, "initId").equals(str(r, "initId"))) {
                    r.addProperty("favouriteProject", str(b, "flaggedProject"));
                    found = true;
                }
            }
            JsonObject o = status(found ? "SUCCESS" : "FAILURE", found ? "Favourite updated" : "No such project", null, null);
            o.addProperty("messageCode", found ? "SUCCESS" : "ERROR");
            return StubServer.Response.ok(o);
        }
        w.addProperty("flagged", str(b, "flaggedProject"));
        return StubServer.Response.ok(status("SUCCESS", "F".equals(str(b, "flaggedProject")) ? "Project flagged" : "Flag removed", null, null));
    }

    private static StubServer.Response detail(StubServer server, StubServer.Request req) {
        JsonObject w = findWork(server, str(body(req), "initId"));
        if (w == null) return StubServer.Response.ok(status("FAILURE", "No such project", null, null));
        JsonObject d = new JsonObject();
        d.addProperty("messageContent", str(w, "notes") != null ? str(w, "notes") : "");
        JsonArray keys = new JsonArray();
        for (String k : new String[]{"title", "startDate", "endDate", "status", "priority"}) {
            if (str(w, k) == null) continue;
            JsonObject kd = new JsonObject();
            kd.addProperty("description", k);
            kd.addProperty("value", str(w, k));
            keys.add(kd);
        }
        d.add("keyDetails", keys);
        d.add("attachments", new JsonArray());
        JsonObject actions = new JsonObject();
        boolean closed = "Complete".equals(str(w, "status"));
        actions.addProperty("edit", !closed);
        actions.addProperty("copyEdit", true);
        actions.addProperty("complete", !closed);
        actions.addProperty("recall", !closed);
        actions.addProperty("reset", closed);
        d.add("takeAction", actions);
        return StubServer.Response.ok(status("SUCCESS", null, "data", d));
    }

    /** The saved work's entities: its responsible users for USER, else the profiles/departments it is assigned to. */
    private static StubServer.Response entities(StubServer server, StubServer.Request req) {
        JsonObject w = findWork(server, req.params.get("strWrkId"));
        if (w == null) return StubServer.Response.ok(status("FAILURE", "No such project", null, null));
        String saved = str(w, "USER".equals(req.params.get("entityType")) ? "respUsers" : "profDeptPair");
        JsonArray names = new JsonArray();
        for (String v : (saved == null ? "" : saved).split(",")) {
            if (!v.trim().isEmpty()) names.add(v.trim());
        }
        return StubServer.Response.ok(status("SUCCESS", null, "data", names));
    }

    private static StubServer.Response assignments(StubServer server, StubServer.Request req) {
        JsonObject w = findWork(server, str(body(req), "strWrkId"));
        JsonArray items = w != null && w.has("assignments") ? w.getAsJsonArray("assignments") : new JsonArray();
        return StubServer.Response.ok(status("SUCCESS", null, "items", items));
    }

    private static StubServer.Response executions(StubServer server, StubServer.Request req) {
        JsonObject b = body(req);
        String taskId = str(b, "taskId");
        JsonArray items = new JsonArray();
        for (JsonObject w : server.records("storeWorks")) {
            if (!w.has("assignments")) continue;
            for (JsonElement e : w.getAsJsonArray("assignments")) {
                JsonObject a = e.getAsJsonObject();
                if (taskId != null && !taskId.equals(str(a, "taskId"))) continue;
                JsonObject x = new JsonObject();
                x.addProperty("id", str(a, "taskId"));
                x.addProperty("assignedUnit", str(a, "assignName"));
                x.addProperty("startDate", str(w, "startDate"));
                x.addProperty("endDate", str(w, "endDate"));
                x.addProperty("status", str(w, "status"));
                items.add(x);
            }
        }
        return StubServer.Response.ok(status("SUCCESS", null, "items", items));
    }

    private static StubServer.Response takeAction(StubServer server, StubServer.Request req) {
        JsonObject b = body(req);
        JsonObject w = findWork(server, str(b, "strWrkId"));
        if (w == null) return StubServer.Response.ok(status("FAILURE", "No such project", null, null));
        String action = str(b, "action");
        w.addProperty("status", "C".equals(action) ? "Complete" : "W".equals(action) ? "Recalled" : str(w, "status"));
        return StubServer.Response.ok(status("SUCCESS", "Action taken", null, null));
    }

    private static JsonObject pair(String name, String value) {
        JsonObject p = new JsonObject();
        p.addProperty("name", name);
        p.addProperty("value", value);
        return p;
    }

    private static StubServer.Response resetConfig(StubServer server, StubServer.Request req) {
        JsonObject w = findWork(server, str(body(req), "strWrkId"));
        if (w == null) return StubServer.Response.ok(status("FAILURE", "No such project", null, null));
        // The project's own choices: all its stores only when it has more than one, its
        // assignments, the reasons posted under "resetReasons" ({name, value}), and Open as the
        // status to go back to unless it is open already.
        JsonObject d = new JsonObject();
        JsonArray assignments = new JsonArray();
        if (w.has("assignments")) {
            for (JsonElement e : w.getAsJsonArray("assignments")) {
                assignments.add(pair(str(e.getAsJsonObject(), "assignName"), str(e.getAsJsonObject(), "taskId")));
            }
        }
        JsonArray options = new JsonArray();
        if (assignments.size() > 1) options.add(pair("All stores", "A"));
        options.add(pair("Single store", "S"));
        d.add("storeOptions", options);
        JsonArray reasons = new JsonArray();
        for (JsonObject r : server.records("resetReasons")) reasons.add(r);
        d.add("resetReasons", reasons);
        d.add("assignments", assignments);
        JsonArray statuses = new JsonArray();
        if (!"Open".equals(str(w, "status"))) statuses.add(pair("Open", "O"));
        d.add("statuses", statuses);
        return StubServer.Response.ok(status("SUCCESS", null, "data", d));
    }

    private static StubServer.Response reset(StubServer server, StubServer.Request req) {
        JsonObject b = body(req);
        JsonObject w = findWork(server, str(b, "strWrkId"));
        if (w == null) return StubServer.Response.ok(status("FAILURE", "No such project", null, null));
        w.addProperty("status", "Open");
        JsonObject entry = new JsonObject();
        entry.addProperty("strWrkId", str(w, "id"));
        entry.addProperty("comments", str(b, "comments"));
        entry.addProperty("reasonCode", str(b, "reasonCode"));
        server.records("storeWorkResets").add(entry);
        return StubServer.Response.ok(status("SUCCESS", "Project reset", null, null));
    }

    /** Stores of the project (status and filterKey narrow them), 20 a page by disppage. */
    private static StubServer.Response rolloutStores(StubServer server, StubServer.Request req) {
        JsonObject b = body(req);
        String initId = str(b, "initId"), st = str(b, "status"), key = str(b, "filterKey");
        int page = 1;
        try { page = Math.max(1, Integer.parseInt(str(b, "disppage"))); } catch (RuntimeException ignored) { }
        List<JsonObject> match = new ArrayList<>();
        for (JsonObject r : server.records("rolloutStores")) {
            if (initId != null && !initId.equals(str(r, "initId"))) continue;
            if (st != null && !st.isEmpty() && !st.equals(str(r, "status"))) continue;
            if (key != null && !key.isEmpty() && !String.valueOf(str(r, "hierarchy")).toLowerCase().contains(key.toLowerCase())) continue;
            match.add(r);
        }
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(match.size(), page * PAGE); i++) rows.add(match.get(i));
        return StubServer.Response.ok(rows);
    }

    private static StubServer.Response generatePdf(StubServer server, StubServer.Request req) {
        String trace = req.params.get("formTraceId");
        return pdf(server, "formResponses", "formTraceId", trace, "% form " + trace + " view " + req.params.get("viewType"), "No such form");
    }

    private static StubServer.Response summaryPdf(StubServer server, StubServer.Request req) {
        String initId = req.params.get("initId");
        return pdf(server, "pulseSummaryRows", "initId", initId, "% summary " + initId + " unit " + req.params.get("unitId"), "No such project");
    }

    /** A text PDF of the records whose field equals value, one a line; 404 when there are none. */
    private static StubServer.Response pdf(StubServer server, String records, String field, String value, String header, String missing) {
        StringBuilder text = new StringBuilder("%PDF-1.4\n").append(header).append('\n');
        boolean found = false;
        for (JsonObject r : server.records(records)) {
            if (value != null && value.equals(str(r, field))) {
                text.append(r).append('\n');
                found = true;
            }
        }
        if (!found) return new StubServer.Response(404, "{\"status\":\"ER\",\"message\":\"" + missing + "\"}");
        return new StubServer.Response(200, text.append("%%EOF\n").toString());
    }

    /** The summary rows posted for the project; none exist until something posts them. */
    private static StubServer.Response summary(StubServer server, StubServer.Request req) {
        String initId = str(body(req), "initId");
        JsonArray rows = new JsonArray();
        for (JsonObject r : server.records("pulseSummaryRows")) {
            if (initId != null && initId.equals(str(r, "initId"))) rows.add(r);
        }
        return StubServer.Response.ok(rows);
    }
}
