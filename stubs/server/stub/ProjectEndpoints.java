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
        server.route("restAPI/zenvania/executions", req -> executions(server, req));
        server.route("restAPI/zenvania/takeaction", req -> takeAction(server, req));
        server.route("restAPI/zenvania/resetStatusConfig", req -> resetConfig(server, req));
        server.route("restAPI/zenvania/resetProjectStatus", req -> reset(server, req));
        server.route("restAPI/pulseSummary/pulseSummaryRowListMob", req -> summary(server, req));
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
            return StubServer.Response.ok(status("FAILURE", "Title is required", null, null));
        }
        List<JsonObject> works = server.records("storeWorks");
        JsonObject work = "A".equals(f.get("mode")) || f.get("strWrkId") == null ? null : findWork(server, f.get("strWrkId"));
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
        return StubServer.Response.ok(status("SUCCESS", "Saved", "data", work));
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
        if (w == null) return StubServer.Response.ok(status("FAILURE", "No such project", null, null));
        w.addProperty("flagged", str(b, "flaggedProject"));
        return StubServer.Response.ok(status("SUCCESS", null, null, null));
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
        JsonObject d = new JsonObject();
        JsonArray options = new JsonArray();
        options.add(pair("All stores", "A"));
        options.add(pair("Single store", "S"));
        d.add("storeOptions", options);
        JsonArray reasons = new JsonArray();
        reasons.add(pair("Correction", "CE"));
        d.add("resetReasons", reasons);
        JsonArray assignments = new JsonArray();
        if (w.has("assignments")) {
            for (JsonElement e : w.getAsJsonArray("assignments")) {
                assignments.add(pair(str(e.getAsJsonObject(), "assignName"), str(e.getAsJsonObject(), "taskId")));
            }
        }
        d.add("assignments", assignments);
        JsonArray statuses = new JsonArray();
        statuses.add(pair("Open", "O"));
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
