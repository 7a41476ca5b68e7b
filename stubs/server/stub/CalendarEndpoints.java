package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the backend calls of the calendar, leadership calendar, filter and unit-switching
 * screens. The fiscal calendar is the Gregorian one (fiscal year = calendar year, period = month,
 * weeks Monday to Sunday cut at the month's ends); saved filters are kept in memory: what is saved
 * is what the lists return, removals and default flags change them.
 */
final class CalendarEndpoints {
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    static void register(StubServer server) {
        server.route("service/execute/getCalLimits", r -> StubServer.Response.ok(calLimits()));
        server.route("service/execute/getFiscalData", r -> StubServer.Response.ok(fiscalData(r.params)));

        // Feed/calendar filters (product 512).
        server.route("service/filter/saveFilter", r -> StubServer.Response.ok(saveFilter(server.records("filters"), r.params)));
        server.route("service/filter/removeFilter", r -> StubServer.Response.ok(removeFilter(server.records("filters"), r.params.get("filterId"))));
        server.route("service/filter/setDefaultFilter", r -> StubServer.Response.ok(setDefault(server.records("filters"), r.params.get("filterId"))));
        server.route("service/filter/availableFilters", r -> StubServer.Response.ok(listFilters(server.records("filters"), r.params.get("category"))));

        // Leadership calendar filters (product 768); the body is JSON or form fields.
        server.route("restAPI/filter/saveFilter", r -> StubServer.Response.ok(saveLscFilter(server.records("lscFilters"), r)));
        server.route("restAPI/filter/removeFilter", r -> StubServer.Response.ok(removeFilter(server.records("lscFilters"), fields(r).get("filterId"))));
        server.route("restAPI/filter/setDefaultFilter", r -> StubServer.Response.ok(setDefault(server.records("lscFilters"), fields(r).get("filterId"))));
        server.route("restAPI/filter/fetchFilterList", r -> StubServer.Response.ok(lscFilterList(server.records("lscFilters"))));

        // Leadership calendar report: the stored leadership projects that overlap fromDate..toDate and pass the filter.
        server.route("restAPI/LeadershipService/getData", r -> StubServer.Response.ok(leadershipData(server.records("lscProjects"), server.records("lscNotes"), r.params)));

        // Leadership filter lists (product 768, LscDataFetchTask and EntityListFragment), from
        // records: "lscLegends" {legendId, legendText, legendDescription}, "lscPriorities"
        // {priorityId, priorityName}, "lscProjectTypes" {projectTypeId, projectTypeName[, category]},
        // "lscProfiles" {profileId, description[, orgId]}, "lscDepts" {deptId, description[, orgId]}
        // and "units" {unitId, unitName[, orgId]}. An entry with an orgId is listed only for the
        // asked execution levels (selExecLvl or execLevel, comma separated).
        server.route("restAPI/LeadershipService/getLegends", r -> StubServer.Response.ok(named("legendList", lookup(server.records("lscLegends"), null, null))));
        server.route("restAPI/prioritylist", r -> StubServer.Response.ok(named("priorityList", lookup(server.records("lscPriorities"), null, null))));
        server.route("restAPI/FilterServiceData/getCategoryProjectTypeList", r -> StubServer.Response.ok(named("projectTypeList",
                lookup(server.records("lscProjectTypes"), "category", r.params.get("category")))));
        server.route("pulse/OrgSetupDetails/ProfileList", r -> StubServer.Response.ok(lookup(server.records("lscProfiles"), "orgId", levels(r))));
        server.route("pulse/OrgSetupDetails/DeptList", r -> StubServer.Response.ok(lookup(server.records("lscDepts"), "orgId", levels(r))));
        server.route("pulse/unitInformation", r -> {
            JsonObject child = named("unitDataList", lookup(server.records("units"), "orgId", levels(r)));
            return StubServer.Response.ok(named("childUnitData", child));
        });

        // Units the user may switch to: the stored units, one page of 20, filtered by name/id.
        server.route("service/execute/getSwitchUnits", r -> StubServer.Response.ok(switchUnits(server.records("units"), r.params)));
    }

    private static Map<String, String> fields(StubServer.Request r) {
        if (r.params.isEmpty() && r.body != null && r.body.trim().startsWith("{")) {
            JsonObject o = com.google.gson.JsonParser.parseString(r.body).getAsJsonObject();
            o.entrySet().forEach(e -> r.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
        }
        return r.params;
    }

    private static String levels(StubServer.Request r) {
        return r.params.getOrDefault("selExecLvl", r.params.get("execLevel"));
    }

    /** The records whose field is one of the comma separated values (all of them without a value asked, or without the field). */
    private static JsonArray lookup(List<JsonObject> records, String field, String values) {
        JsonArray out = new JsonArray();
        synchronized (records) {
            for (JsonObject o : records) {
                if (field == null || values == null || !o.has(field)
                        || java.util.Arrays.asList(values.split(",")).contains(o.get(field).getAsString())) out.add(o);
            }
        }
        return out;
    }

    private static JsonObject named(String key, com.google.gson.JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject ok(String key, com.google.gson.JsonElement data) {
        JsonObject o = new JsonObject();
        JsonObject meta = new JsonObject();
        meta.addProperty("status", "OK");
        o.add("META", meta);
        o.addProperty("status", "OK");
        if (key != null) o.add(key, data);
        return o;
    }

    /** DATA: {year: ["month:name", ...]} for last, this and next year. */
    private static JsonObject calLimits() {
        JsonObject data = new JsonObject();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String[] names = new DateFormatSymbols(Locale.getDefault()).getMonths();
        for (int y = year - 1; y <= year + 1; y++) {
            JsonArray months = new JsonArray();
            for (int m = 0; m < 12; m++) months.add((m + 1) + ":" + names[m]);
            data.add(String.valueOf(y), months);
        }
        return ok("DATA", data);
    }

    /**
     * The weeks of the asked month (selMonth 1-12, selYear); without them (monthFlag=0) of the
     * current month. Every caller reads weeks: LeaderCalendarFragment's range and label,
     * CalendarBaseFragment's and DatePickerActivity's week list (which FiscalManager stores with
     * the current month and year from its first entry).
     */
    private static JsonObject fiscalData(Map<String, String> p) {
        SimpleDateFormat fmt = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        JsonArray data = new JsonArray();
        Calendar now = Calendar.getInstance();
        int month = parse(p.get("selMonth"), now.get(Calendar.MONTH) + 1);
        int year = parse(p.get("selYear"), now.get(Calendar.YEAR));
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month - 1, 1);
        int lastDay = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        int week = 1;
        while (day.get(Calendar.DAY_OF_MONTH) <= lastDay && day.get(Calendar.MONTH) == month - 1) {
            Calendar weekStart = (Calendar) day.clone();
            while (day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY && day.get(Calendar.DAY_OF_MONTH) < lastDay) {
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            data.add(entry(fmt, weekStart, day, month, year, week++));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return ok("DATA", data);
    }

    private static JsonObject entry(SimpleDateFormat fmt, Calendar start, Calendar end, int month, int year, int week) {
        JsonObject o = new JsonObject();
        o.addProperty("weekNumber", week);
        o.addProperty("monthNumber", month);
        o.addProperty("month", month);
        o.addProperty("year", year);
        o.addProperty("period", month);
        o.addProperty("startDate", fmt.format(start.getTime()));
        o.addProperty("endDate", fmt.format(end.getTime()));
        return o;
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static JsonObject saveFilter(List<JsonObject> store, Map<String, String> p) {
        JsonObject f = new JsonObject();
        p.forEach(f::addProperty);
        f.addProperty("filterId", UUID.randomUUID().toString());
        f.addProperty("isDefault", "N");
        synchronized (store) {
            store.add(f);
        }
        JsonObject o = ok("filterId", new com.google.gson.JsonPrimitive(f.get("filterId").getAsString()));
        o.addProperty("message", "SUCCESS");
        return o;
    }

    /** Keeps the posted JSON as it is (the "filter" list of key$value entries stays a list). */
    private static JsonObject saveLscFilter(List<JsonObject> store, StubServer.Request r) {
        JsonObject f = new JsonObject();
        if (r.body != null && r.body.trim().startsWith("{")) {
            JsonObject posted = com.google.gson.JsonParser.parseString(r.body).getAsJsonObject();
            posted.entrySet().forEach(e -> f.add(e.getKey(), e.getValue()));
        } else {
            r.params.forEach(f::addProperty);
        }
        f.addProperty("filterId", UUID.randomUUID().toString());
        f.addProperty("isDefault", "N");
        synchronized (store) {
            store.add(f);
        }
        JsonObject o = ok("filterId", new com.google.gson.JsonPrimitive(f.get("filterId").getAsString()));
        o.addProperty("messageCode", "SUCCESS");
        o.addProperty("message", "");
        return o;
    }

    private static JsonObject removeFilter(List<JsonObject> store, String id) {
        synchronized (store) {
            store.removeIf(f -> f.get("filterId").getAsString().equals(id));
        }
        JsonObject o = ok(null, null);
        o.addProperty("message", "SUCCESS");
        return o;
    }

    private static JsonObject setDefault(List<JsonObject> store, String id) {
        synchronized (store) {
            for (JsonObject f : store) f.addProperty("isDefault", f.get("filterId").getAsString().equals(id) ? "Y" : "N");
        }
        JsonObject o = ok(null, null);
        o.addProperty("message", "SUCCESS");
        return o;
    }

    /**
     * {status: OK, response: {system: [], custom: [saved filters of the category], defaultFilter}}:
     * the shape FilterModelDeserializer reads. Saved filters carry the category in filterType.
     */
    private static JsonObject listFilters(List<JsonObject> store, String category) {
        JsonArray custom = new JsonArray();
        JsonObject defaultFilter = null;
        synchronized (store) {
            for (JsonObject f : store) {
                String type = f.has("filterType") ? f.get("filterType").getAsString() : null;
                if (category == null || type == null || category.equals(type)) {
                    custom.add(f);
                    if (f.has("isDefault") && "Y".equals(f.get("isDefault").getAsString())) defaultFilter = f;
                }
            }
        }
        JsonObject response = new JsonObject();
        response.add("system", new JsonArray());
        response.add("custom", custom);
        if (defaultFilter != null) response.add("defaultFilter", defaultFilter);
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("response", response);
        return o;
    }

    /** {SYS: [], CUSTOM: [saved filters]}: the system list is empty, the custom one is what was saved. */
    private static JsonObject lscFilterList(List<JsonObject> store) {
        JsonArray custom = new JsonArray();
        synchronized (store) {
            store.forEach(custom::add);
        }
        JsonObject o = ok("SYS", new JsonArray());
        o.add("CUSTOM", custom);
        return o;
    }

    /**
     * DATA lists the projects under their legend type (S, E, SE), and keys names the lists. A
     * project (projectId, projectTitle, startDate, dueDate in yyyy-MM-dd, legendType, legendId...)
     * is in when its span meets the asked range. The "lscNotes" records add the notes and legend tabs.
     */
    private static JsonObject leadershipData(List<JsonObject> projects, List<JsonObject> notes, Map<String, String> p) {
        String from = p.getOrDefault("fromDate", "");
        String to = p.getOrDefault("toDate", "9999-12-31");
        JsonObject data = new JsonObject();
        JsonArray keys = new JsonArray();
        synchronized (projects) {
            for (JsonObject project : projects) {
                if (project.get("dueDate").getAsString().compareTo(from) < 0 || project.get("startDate").getAsString().compareTo(to) > 0) continue;
                if (!passesLscFilter(project, p)) continue;
                String type = project.has("legendType") ? project.get("legendType").getAsString() : "SE";
                if (!data.has(type)) {
                    data.add(type, new JsonArray());
                    keys.add(type);
                }
                data.getAsJsonArray(type).add(project);
            }
        }
        data.add("keys", keys);
        // The report's notes and legend tabs (notesHtml, leftLegendData, primaryLegendItems...) as stored.
        synchronized (notes) {
            notes.forEach(n -> n.entrySet().forEach(e -> data.add(e.getKey(), e.getValue())));
        }
        return ok("DATA", data);
    }

    /**
     * The leadership filter's fields (LeaderCalendarFragment.addFilterParams): projTitle is a part
     * of the project's title (case ignored); projTypes, selLegends, priority, deptId, profileId and
     * execLevel are comma separated lists that hold the project's value of that field.
     */
    private static boolean passesLscFilter(JsonObject project, Map<String, String> p) {
        String title = p.getOrDefault("projTitle", "").toLowerCase(Locale.ROOT);
        if (!title.isEmpty() && !text(project, "projectTitle").toLowerCase(Locale.ROOT).contains(title)) return false;
        String[][] lists = {{"projTypes", "projectType"}, {"selLegends", "legendId"}, {"priority", "priority"},
                {"deptId", "deptId"}, {"profileId", "profileId"}, {"execLevel", "execLevel"}};
        for (String[] l : lists) {
            String asked = p.getOrDefault(l[0], "");
            if (!asked.isEmpty() && !java.util.Arrays.asList(asked.split(",")).contains(text(project, l[1]))) return false;
        }
        return true;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject switchUnits(List<JsonObject> units, Map<String, String> p) {
        int page = Math.max(1, parse(p.get("pageNo"), 1));
        String unitId = p.getOrDefault("filterUnitId", "");
        String unitName = p.getOrDefault("filterUnitName", "").toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        int matched = 0;
        synchronized (units) {
            for (JsonObject u : units) {
                String id = u.has("unitId") ? u.get("unitId").getAsString() : "";
                String name = u.has("unitName") ? u.get("unitName").getAsString().toLowerCase(Locale.ROOT) : "";
                if (!unitId.isEmpty() && !id.equals(unitId)) continue;
                if (!unitName.isEmpty() && !name.contains(unitName)) continue;
                if (matched >= (page - 1) * 20 && matched < page * 20) list.add(u);
                matched++;
            }
        }
        JsonObject data = new JsonObject();
        data.add("switchableUnits", list);
        data.addProperty("displayType", "A");
        data.addProperty("filteredUnits", String.valueOf(matched));
        data.addProperty("pageSize", "20");
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("switchUnitData", data);
        return o;
    }
}
