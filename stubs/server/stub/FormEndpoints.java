package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the backend's form, walk and responder services (service/responder, service/walk,
 * service/feedForm, service/formExecute, service/model, service/util). State lives in the server's
 * records: "forms" and "walks" (one record per instance, keyed by formTraceId), "formQuestions"
 * (the question list of a model or instance), "answers" (what navigation and submit post),
 * "annotations", "linkedForms". Every answer is built from those records; an unknown instance is
 * refused with status "ER". Replies use the envelope the app parses: {"status": .., "response": ..}.
 */
final class FormEndpoints {
    private FormEndpoints() {
    }

    static void register(StubServer server) {
        // Questions of an instance or a model.
        StubServer.Handler questions = req -> questionsOf(server, fields(req));
        for (String p : new String[]{"retrieveFormQuestions", "retrieveFormQuestionsWalk", "retrieveFormQuestionsExternal",
                "navigateToGroup", "showSummaryInfo", "formPreview"}) {
            server.route("service/responder/" + p, questions);
        }
        // The form lists of a tab (SurveyModelStore): {"response": {"modelList": [...], "lastFetchTime": ..}},
        // from the "forms" records.
        StubServer.Handler formList = req -> {
            JsonArray list = new JsonArray();
            for (JsonObject o : server.records("forms")) list.add(o);
            JsonObject resp = new JsonObject();
            resp.add("modelList", list);
            resp.addProperty("lastFetchTime", System.currentTimeMillis());
            return ok(resp);
        };
        server.route("service/feedForm/retrieveForm", formList);
        server.route("service/feedForm/retrieveActOnForm", formList);
        // Navigation and submit keep the posted answers; submit also closes the instance.
        server.route("service/responder/handleNavigation", req -> {
            Map<String, String> f = fields(req);
            saveAnswers(server, f);
            return questionsOf(server, f);
        });
        server.route("service/responder/showSummary", req -> {
            Map<String, String> f = fields(req);
            saveAnswers(server, f);
            return questionsOf(server, f);
        });
        server.route("service/formExecute/submitAnswer", req -> {
            Map<String, String> f = fields(req);
            JsonObject instance = find(server, f.get("formTraceId"));
            if (instance == null) return error("Unknown form");
            saveAnswers(server, f);
            instance.addProperty("status", "S");
            return ok(new JsonObject());
        });
        server.route("service/responder/deleteFile", req -> {
            Map<String, String> f = fields(req);
            boolean removed = server.records("answers").removeIf(a -> str(a, "formTraceId").equals(f.getOrDefault("formTraceId", ""))
                    && str(a, "value").equals(f.getOrDefault("fileKey", f.getOrDefault("fileName", ""))));
            return removed ? ok(new JsonObject()) : error("File not found");
        });
        server.route("service/walk/retrievePreviousWalks", req -> {
            Map<String, String> f = fields(req);
            JsonArray list = new JsonArray();
            for (JsonObject w : server.records("walks")) {
                if (str(w, "modelId").equals(f.getOrDefault("modelId", "")) && "S".equals(str(w, "status"))) list.add(w);
            }
            return ok(list);
        });

        // Starting and scheduling walks creates an instance that the walk lists then return.
        StubServer.Handler createWalk = req -> {
            Map<String, String> f = fields(req);
            JsonObject walk = new JsonObject();
            for (Map.Entry<String, String> e : f.entrySet()) walk.addProperty(e.getKey(), e.getValue());
            String id = UUID.randomUUID().toString();
            walk.addProperty("formTraceId", id);
            walk.addProperty("rowId", id);
            walk.addProperty("status", req.path.endsWith("scheduleWalk") ? "SC" : "N");
            server.records("walks").add(walk);
            JsonObject resp = new JsonObject();
            resp.addProperty("formTraceId", id);
            return ok(resp);
        };
        server.route("service/walk/startWalk", createWalk);
        server.route("service/walk/scheduleWalk", createWalk);

        // Discard, withdraw and the other instance actions.
        server.route("service/feedForm/discardForm", req -> remove(server, "forms", fields(req)));
        server.route("service/walk/discardWalk", req -> remove(server, "walks", fields(req)));
        server.route("service/feedForm/formAction", req -> setStatus(server, fields(req)));
        server.route("service/walk/walkAction", req -> setStatus(server, fields(req)));
        server.route("service/walk/rejectResponse", req -> setStatus(server, fields(req)));
        server.route("service/walk/checkLockInstance", req -> {
            JsonObject instance = find(server, fields(req).get("formTraceId"));
            if (instance == null) return error("Unknown walk");
            JsonObject resp = new JsonObject();
            resp.addProperty("lockStatus", str(instance, "lockStatus").isEmpty() ? "N" : str(instance, "lockStatus"));
            resp.addProperty("lockedBy", str(instance, "lockedBy"));
            return ok(resp);
        });
        server.route("service/walk/updateLockStatus", req -> lock(server, fields(req), "Y"));
        server.route("service/walk/unlockInstance", req -> lock(server, fields(req), "N"));
        server.route("service/walk/getClusterRecords", req -> {
            Map<String, String> f = fields(req);
            JsonArray list = new JsonArray();
            for (JsonObject w : server.records("walks")) {
                if (str(w, "modelId").equals(f.getOrDefault("modelId", ""))) list.add(w);
            }
            return ok(list);
        });
        server.route("service/feedForm/updateCategorization", req -> {
            Map<String, String> f = fields(req);
            JsonObject instance = find(server, f.get("formTraceId"));
            if (instance == null) return error("Unknown form");
            instance.addProperty("categorization", f.getOrDefault("categorization", ""));
            return ok(new JsonObject());
        });

        // Linked forms.
        // A form's links, keyed by its formAccessKey: {"response": {"modelLinkedFormList": [...]}}.
        server.route("service/feedForm/retrieveLinkedForm", req -> linkedFormsOf(server, fields(req).getOrDefault("formAccessKey", "")));
        // Linking stores the pair (and the names sent) and answers with the form's links.
        server.route("service/feedForm/linkForm", req -> {
            Map<String, String> f = fields(req);
            String key = f.getOrDefault("formAccessKey", "");
            String linked = f.getOrDefault("linkedAccessKey", "");
            if (key.isEmpty() || linked.isEmpty()) return error("Missing access key");
            JsonObject link = new JsonObject();
            link.addProperty("formAccessKey", key);
            link.addProperty("linkedAccessKey", linked);
            link.addProperty("linkedModelName", f.getOrDefault("linkedName", ""));
            link.addProperty("linkedModelDesc", f.getOrDefault("linkedDesc", ""));
            link.addProperty("type", f.getOrDefault("modelType", ""));
            JsonObject target = findByAccessKey(server, linked);
            if (target != null) {
                link.addProperty("linkedFormTraceId", str(target, "formTraceId"));
                link.addProperty("linkedClusterChildId", str(target, "clusterChildId"));
            }
            link.addProperty("unlinkEnable", true);
            link.addProperty("unlinkFlag", true);
            server.records("linkedForms").add(link);
            return linkedFormsOf(server, key);
        });
        server.route("service/feedForm/unlinkForm", req -> {
            Map<String, String> f = fields(req);
            boolean removed = server.records("linkedForms").removeIf(l -> str(l, "formAccessKey").equals(f.getOrDefault("formAccessKey", ""))
                    && str(l, "linkedAccessKey").equals(f.getOrDefault("linkedAccessKey", "")));
            return removed ? ok(new JsonObject()) : error("Link not found");
        });

        // Annotations of a question.
        server.route("service/walk/getAnnotationList", req -> {
            Map<String, String> f = fields(req);
            JsonArray list = new JsonArray();
            for (JsonObject a : server.records("annotations")) {
                if (str(a, "formTraceId").equals(f.getOrDefault("formTraceId", ""))
                        && str(a, "questionId").equals(f.getOrDefault("questionId", ""))) list.add(a);
            }
            return ok(list);
        });
        server.route("service/walk/addAnnotation", req -> {
            JsonObject a = new JsonObject();
            for (Map.Entry<String, String> e : fields(req).entrySet()) a.addProperty(e.getKey(), e.getValue());
            a.addProperty("annotationId", UUID.randomUUID().toString());
            server.records("annotations").add(a);
            return ok(a);
        });
        server.route("service/walk/deleteAnnotation", req -> {
            Map<String, String> f = fields(req);
            boolean removed = server.records("annotations").removeIf(a -> str(a, "annotationId").equals(f.getOrDefault("annotationId", "")));
            return removed ? ok(new JsonObject()) : error("Annotation not found");
        });

        // Reference lists a walk start reads; filled by whoever sets up the server's records.
        Map<String, String> lists = new LinkedHashMap<>();
        lists.put("service/walk/getParentUnitInfo", "parentUnits");
        lists.put("service/model/getProfileDept", "profileDepts");
        lists.put("service/util/getUserList", "users");
        lists.put("service/model/getActionType", "actionTypes");
        lists.put("service/model/getModelStatus", "modelStatus");
        for (Map.Entry<String, String> e : lists.entrySet()) {
            String collection = e.getValue();
            server.route(e.getKey(), req -> {
                JsonArray list = new JsonArray();
                for (JsonObject o : server.records(collection)) list.add(o);
                return ok(list);
            });
        }
        // The forms menu a user may start forms from (ModuleServiceApi.fetchModules): menu groups
        // with their subMenus, from the "formMenus" records.
        server.route("service/model/getFormMenus", req -> {
            JsonArray menus = new JsonArray();
            for (JsonObject m : server.records("formMenus")) menus.add(m);
            JsonObject body = new JsonObject();
            body.addProperty("status", "OK");
            body.add("menus", menus);
            return StubServer.Response.ok(body);
        });
        // Lists the app reads inside a named holder: {"response": {"<name>": [...]}}.
        Map<String, String[]> wrapped = new LinkedHashMap<>();
        wrapped.put("service/walk/getDistribution", new String[]{"distributions", "distributionList"});
        wrapped.put("service/walk/getWalkTypeList", new String[]{"walkTypes", "walkCategoryList"});
        wrapped.put("service/model/getWalkPermitData", new String[]{"walkPermits", "walkPermits"});
        for (Map.Entry<String, String[]> e : wrapped.entrySet()) {
            String collection = e.getValue()[0];
            String name = e.getValue()[1];
            server.route(e.getKey(), req -> {
                JsonArray list = new JsonArray();
                for (JsonObject o : server.records(collection)) list.add(o);
                JsonObject holder = new JsonObject();
                holder.add(name, list);
                return ok(holder);
            });
        }
        // The functions (permission names) a session may use in a product:
        // {"response": {"permissions": ["<name>", ...]}}, from the "functions" records (productId, name).
        server.route("service/execute/getApplicableFunctions", req -> {
            String product = fields(req).getOrDefault("productId", "");
            JsonArray names = new JsonArray();
            for (JsonObject fn : server.records("functions")) {
                if (str(fn, "productId").isEmpty() || str(fn, "productId").equals(product)) names.add(str(fn, "name"));
            }
            JsonObject holder = new JsonObject();
            holder.add("permissions", names);
            return ok(holder);
        });
        // Default saved filters of a module (FilterService.getDefaultFilter, read by SurveyLauncher):
        // {"status": "OK", "filterData": {"<category>": {"<permission>": {"default_filter": ["<criteria>"]}}}},
        // from the "filters" records marked isDefault "Y" whose filterType is the category and that
        // name their permission in subFilterDataCategory.
        server.route("service/filter/getDefaultFilter", req -> {
            String category = fields(req).getOrDefault("category", "");
            JsonObject byPermission = new JsonObject();
            for (JsonObject f : server.records("filters")) {
                String permission = str(f, "subFilterDataCategory");
                if (!"Y".equals(str(f, "isDefault")) || !category.equals(str(f, "filterType")) || permission.isEmpty()) continue;
                if (!byPermission.has(permission)) {
                    JsonObject filterLists = new JsonObject();
                    filterLists.add("default_filter", new JsonArray());
                    byPermission.add(permission, filterLists);
                }
                byPermission.getAsJsonObject(permission).getAsJsonArray("default_filter").add(str(f, "filterCriteria"));
            }
            JsonObject filterData = new JsonObject();
            filterData.add(category, byPermission);
            JsonObject body = new JsonObject();
            body.addProperty("status", "OK");
            body.add("filterData", filterData);
            return StubServer.Response.ok(body);
        });
        // Parent units per org level: {"response": {"<level>": [{"<unitId>": {parentUnitId, parentUnitName}}]}},
        // built from the "units" records (unitId, unitLevel, parentUnitId, parentUnitName).
        server.route("service/walk/getMultiUnitInfo", req -> {
            JsonObject levels = new JsonObject();
            for (JsonObject u : server.records("units")) {
                String level = str(u, "unitLevel");
                if (!levels.has(level)) levels.add(level, new JsonArray());
                JsonObject parent = new JsonObject();
                parent.addProperty("parentUnitId", str(u, "parentUnitId"));
                parent.addProperty("parentUnitName", str(u, "parentUnitName"));
                JsonObject entry = new JsonObject();
                entry.add(str(u, "unitId"), parent);
                levels.getAsJsonArray(level).add(entry);
            }
            return ok(levels);
        });
        // Manual walk tasks of an instance, from the "walkTasks" records.
        server.route("service/responder/getManualTask", req -> {
            Map<String, String> f = fields(req);
            JsonArray list = new JsonArray();
            for (JsonObject t : server.records("walkTasks")) {
                if (str(t, "formTraceId").equals(f.getOrDefault("formTraceId", ""))) list.add(t);
            }
            return ok(list);
        });
        server.route("service/walk/getModelInfo", req -> {
            Map<String, String> f = fields(req);
            for (JsonObject m : server.records("models")) {
                if (str(m, "modelId").equals(f.getOrDefault("modelId", ""))) return ok(m);
            }
            return error("Unknown model");
        });
        server.route("service/walk/getTimeZoneDate", req -> {
            String zone = fields(req).getOrDefault("timeZone", "UTC");
            java.time.ZonedDateTime now;
            try {
                now = java.time.ZonedDateTime.now(java.time.ZoneId.of(zone));
            } catch (Exception ex) {
                now = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC);
            }
            JsonObject resp = new JsonObject();
            resp.addProperty("date", now.format(java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm")));
            return ok(resp);
        });
    }

    // The question list stored for the instance (or, before one exists, for its model).
    private static StubServer.Response questionsOf(StubServer server, Map<String, String> f) {
        String traceId = f.getOrDefault("formTraceId", "");
        String modelId = f.getOrDefault("modelId", "");
        for (JsonObject q : server.records("formQuestions")) {
            if ((!traceId.isEmpty() && traceId.equals(str(q, "formTraceId"))) || (!modelId.isEmpty() && modelId.equals(str(q, "modelId")))) {
                JsonObject resp = q.deepCopy();
                if (!traceId.isEmpty()) resp.addProperty("formTraceId", traceId);
                JsonArray saved = new JsonArray();
                for (JsonObject a : server.records("answers")) {
                    if (traceId.equals(str(a, "formTraceId"))) saved.add(a);
                }
                resp.add("answers", saved);
                return ok(resp);
            }
        }
        return error("No questions for this form");
    }

    private static void saveAnswers(StubServer server, Map<String, String> f) {
        String traceId = f.getOrDefault("formTraceId", "");
        String answers = f.get("answers") != null ? f.get("answers") : f.get("response");
        if (answers == null) return;
        server.records("answers").removeIf(a -> traceId.equals(str(a, "formTraceId")) && str(a, "groupId").equals(f.getOrDefault("groupId", "")));
        JsonObject a = new JsonObject();
        a.addProperty("formTraceId", traceId);
        a.addProperty("groupId", f.getOrDefault("groupId", ""));
        a.addProperty("answers", answers);
        server.records("answers").add(a);
    }

    private static StubServer.Response remove(StubServer server, String collection, Map<String, String> f) {
        String traceId = f.getOrDefault("formTraceId", "");
        boolean removed = server.records(collection).removeIf(o -> traceId.equals(str(o, "formTraceId")));
        server.records("answers").removeIf(a -> traceId.equals(str(a, "formTraceId")));
        return removed ? ok(new JsonObject()) : error("Unknown instance");
    }

    private static StubServer.Response setStatus(StubServer server, Map<String, String> f) {
        JsonObject instance = find(server, f.get("formTraceId"));
        if (instance == null) return error("Unknown instance");
        String action = f.getOrDefault("actionType", f.getOrDefault("action", ""));
        instance.addProperty("status", action);
        return ok(new JsonObject());
    }

    private static StubServer.Response lock(StubServer server, Map<String, String> f, String state) {
        JsonObject instance = find(server, f.get("formTraceId"));
        if (instance == null) return error("Unknown walk");
        instance.addProperty("lockStatus", state);
        instance.addProperty("lockedBy", "Y".equals(state) ? f.getOrDefault("userId", "") : "");
        return ok(new JsonObject());
    }

    private static StubServer.Response linkedFormsOf(StubServer server, String formAccessKey) {
        JsonArray list = new JsonArray();
        for (JsonObject l : server.records("linkedForms")) {
            if (str(l, "formAccessKey").equals(formAccessKey)) list.add(l);
        }
        JsonObject resp = new JsonObject();
        resp.add("modelLinkedFormList", list);
        return ok(resp);
    }

    // An instance whose summary (formSummary or walkSummary) carries this formAccessKey.
    private static JsonObject findByAccessKey(StubServer server, String accessKey) {
        for (String c : new String[]{"forms", "walks"}) {
            for (JsonObject o : server.records(c)) {
                for (String summary : new String[]{"formSummary", "walkSummary"}) {
                    if (o.has(summary) && o.get(summary).isJsonObject()
                            && accessKey.equals(str(o.getAsJsonObject(summary), "formAccessKey"))) return o;
                }
            }
        }
        return null;
    }

    private static JsonObject find(StubServer server, String traceId) {
        if (traceId == null) return null;
        for (String c : new String[]{"forms", "walks"}) {
            for (JsonObject o : server.records(c)) {
                if (traceId.equals(str(o, "formTraceId"))) return o;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static StubServer.Response ok(Object response) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "OK");
        body.add("response", response instanceof JsonObject || response instanceof JsonArray
                ? (com.google.gson.JsonElement) response : JsonParser.parseString(String.valueOf(response)));
        return StubServer.Response.ok(body);
    }

    private static StubServer.Response error(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "ER");
        body.addProperty("response", message);
        return StubServer.Response.ok(body);
    }

    /** Query, form and multipart fields of a request (uploadFiles posts multipart bodies). */
    private static Map<String, String> fields(StubServer.Request req) {
        Map<String, String> f = new LinkedHashMap<>(req.params);
        List<String> types = req.headers.get("Content-Type");
        String type = types == null || types.isEmpty() ? "" : types.get(0);
        int b = type.indexOf("boundary=");
        if (type.startsWith("multipart/") && b >= 0) {
            String boundary = "--" + type.substring(b + 9).replace("\"", "");
            for (String part : req.body.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (head < 0 || name < 0 || name > head || part.substring(0, head).contains("filename=")) continue;
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                String value = part.substring(head + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                f.put(key, value);
            }
        } else if (type.startsWith("application/json") && !req.body.isEmpty()) {
            try {
                JsonObject o = JsonParser.parseString(req.body).getAsJsonObject();
                for (String k : o.keySet()) f.putIfAbsent(k, o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString());
            } catch (Exception ignored) {
                // not a JSON object: only query fields are used
            }
        }
        return f;
    }
}
