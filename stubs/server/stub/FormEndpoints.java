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
        // The responder gets one group at a time; previews and summaries get the whole form.
        StubServer.Handler questions = req -> questionsOf(server, fields(req));
        for (String p : new String[]{"retrieveFormQuestions", "retrieveFormQuestionsWalk", "retrieveFormQuestionsExternal",
                "navigateToGroup"}) {
            server.route("service/responder/" + p, questions);
        }
        for (String p : new String[]{"showSummaryInfo", "formPreview"}) {
            server.route("service/responder/" + p, req -> {
                Map<String, String> f = fields(req);
                f.put("whole", "Y");
                return questionsOf(server, f);
            });
        }
        // The form lists of a tab (SurveyModelStore): {"response": {"modelList": [...], "lastFetchTime": ..}},
        // from the "forms" records of the asked tab that pass the tab's filter (see inFormTab).
        StubServer.Handler formList = req -> {
            Map<String, String> f = fields(req);
            List<JsonObject> forms = new java.util.ArrayList<>();
            for (JsonObject o : server.records("forms")) if (inFormTab(o, f, req.path.endsWith("retrieveActOnForm"))) forms.add(o);
            JsonArray list = page(forms, f);
            JsonObject resp = new JsonObject();
            resp.add("modelList", list);
            resp.addProperty("lastFetchTime", System.currentTimeMillis());
            return ok(resp);
        };
        // The walk tabs read the "walks" records the same way: scheduled walks (status SC) on the
        // schedule tab, submitted ones (S) to act on, the rest as the user's walks.
        for (String[] tab : new String[][]{{"retrieveWalk", ""}, {"retrieveScheduleWalk", "SC"}, {"retrieveActOnWalk", "S"}}) {
            server.route("service/walk/" + tab[0], req -> {
                // A latest fetch (dataSync/...) goes to the data-sync stand-in when one is registered.
                StubServer.Handler latest = server.routeFor("dataSync/service/walk/" + tab[0]);
                if (req.path.contains("dataSync/") && latest != null) return latest.handle(req);
                List<JsonObject> walks = new java.util.ArrayList<>();
                for (JsonObject w : server.records("walks")) {
                    String status = str(w, "status");
                    if (tab[1].isEmpty() ? !"SC".equals(status) && !"S".equals(status) : tab[1].equals(status)) walks.add(w);
                }
                JsonObject resp = new JsonObject();
                resp.add("walkList", page(walks, fields(req)));
                resp.addProperty("lastFetchTime", System.currentTimeMillis());
                return ok(resp);
            });
        }
        server.route("service/feedForm/retrieveForm", formList);
        server.route("service/feedForm/retrieveActOnForm", formList);
        // Navigation and submit keep the posted answers; submit also closes the instance.
        server.route("service/responder/handleNavigation", req -> {
            Map<String, String> f = fields(req);
            StubServer.Response confirm = confirmSkip(server, f);
            if (confirm != null) return confirm;
            saveAnswers(server, f);
            // Save and continue (autosave, or before jumping to a group picked from the list)
            // keeps the answers and stays: the app then moves on by itself.
            if ("SC".equals(f.get("type"))) {
                JsonObject saved = new JsonObject();
                saved.addProperty("message", "Saved");
                saved.addProperty("isSaveContinue", true);
                saved.addProperty("formTraceId", f.getOrDefault("formTraceId", ""));
                return ok(saved);
            }
            return questionsOf(server, f);
        });
        server.route("service/responder/showSummary", req -> {
            Map<String, String> f = fields(req);
            saveAnswers(server, f);
            f.put("summary", "Y");
            return questionsOf(server, f);
        });
        server.route("service/formExecute/submitAnswer", req -> {
            Map<String, String> f = fields(req);
            JsonObject instance = find(server, f.get("formTraceId"));
            if (instance == null) return error("Unknown form");
            saveAnswers(server, f);
            // Mandatory questions of an instance whose answers were never saved are refused, one
            // validation entry per group: [{"<groupId>": {"name": .., "questionList": [{"name", "sequenceNo"}]}}].
            JsonArray invalid = unansweredMandatory(server, f.get("formTraceId"));
            if (invalid.size() > 0) return error(invalid.toString());
            // A signed submit keeps the signature with the instance.
            if (f.containsKey("signatureData")) instance.addProperty("signatureData", f.get("signatureData"));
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

        // Starting and scheduling walks creates an instance that the walk lists then return;
        // rescheduling (a known formTraceId sent) updates that instance. The reply carries the
        // instance in a walkList, as the walk lists do.
        StubServer.Handler createWalk = req -> {
            Map<String, String> f = fields(req);
            // StartWalkActivity URL-encodes these fields; they are kept as typed.
            for (String k : new String[]{"walkName", "walkDescription", "walkParticipants"}) {
                if (f.containsKey(k)) f.put(k, java.net.URLDecoder.decode(f.get(k), java.nio.charset.StandardCharsets.UTF_8));
            }
            JsonObject walk = find(server, f.get("formTraceId"));
            if (walk == null) {
                walk = new JsonObject();
                String id = String.valueOf(8000 + server.records("walks").size() + 1);
                walk.addProperty("formTraceId", id);
                walk.addProperty("rowId", id);
                server.records("walks").add(walk);
            }
            for (Map.Entry<String, String> e : f.entrySet()) {
                if (!e.getKey().equals("formTraceId")) walk.addProperty(e.getKey(), e.getValue());
            }
            walk.addProperty("status", req.path.endsWith("scheduleWalk") ? "SC" : "N");
            JsonArray list = new JsonArray();
            list.add(walk);
            JsonObject resp = new JsonObject();
            resp.add("walkList", list);
            return ok(resp);
        };
        server.route("service/walk/startWalk", createWalk);
        server.route("service/walk/scheduleWalk", createWalk);

        // Discard, withdraw and the other instance actions.
        server.route("service/feedForm/discardForm", req -> remove(server, "forms", fields(req)));
        server.route("service/walk/discardWalk", req -> remove(server, "walks", fields(req)));
        server.route("service/feedForm/formAction", req -> setStatus(server, fields(req)));
        server.route("service/walk/walkAction", req -> setStatus(server, fields(req)));
        // Rejecting a cluster's response marks that cluster rejected ("R", as the reject action)
        // and answers the walk's clusters, as getClusterRecords does.
        server.route("service/walk/rejectResponse", req -> {
            Map<String, String> f = fields(req);
            if (find(server, f.get("formTraceId")) == null) return error("Unknown walk");
            JsonArray list = new JsonArray();
            for (JsonObject c : server.records("clusters")) {
                if (!str(c, "formTraceId").equals(f.get("formTraceId"))) continue;
                if (str(c, "clusterChildId").equals(f.get("clusterChildId"))) {
                    c.addProperty("status", "R");
                    c.addProperty("reasonText", f.getOrDefault("reasonText", ""));
                }
                list.add(c);
            }
            JsonObject resp = new JsonObject();
            resp.add("clusterList", list);
            return ok(resp);
        });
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
        // A walk's cluster records (the "clusters" records of its formTraceId, which walkClusterAction
        // updates) with the options a cluster can be reassigned to (the "reassignOptions" records).
        server.route("service/walk/getClusterRecords", req -> {
            Map<String, String> f = fields(req);
            JsonArray list = new JsonArray();
            for (JsonObject c : server.records("clusters")) {
                if (str(c, "formTraceId").equals(f.getOrDefault("formTraceId", ""))) list.add(c);
            }
            JsonArray options = new JsonArray();
            for (JsonObject o : server.records("reassignOptions")) options.add(o);
            JsonObject resp = new JsonObject();
            resp.add("clusterList", list);
            resp.add("reassignOptions", options);
            return ok(resp);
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
            // Read as AnnotationDataList: {"annotations": [...]}.
            JsonObject annotations = new JsonObject();
            annotations.add("annotations", list);
            return ok(annotations);
        });
        server.route("service/walk/addAnnotation", req -> {
            JsonObject a = new JsonObject();
            for (Map.Entry<String, String> e : fields(req).entrySet()) a.addProperty(e.getKey(), e.getValue());
            // A numeric id, as AnnotationDataResponse reads it.
            a.addProperty("annotationId", server.records("annotations").stream()
                    .mapToInt(x -> Integer.parseInt(str(x, "annotationId"))).max().orElse(0) + 1);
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
        lists.put("service/util/getUserList", "users");
        lists.put("service/model/getActionType", "actionTypes");
        lists.put("service/model/getModelStatus", "modelStatus");
        // Profiles with their departments ("profileDepts" records), as ProfileDeptResponse reads
        // them: "response" is JSON text holding {"DATA": [...]}.
        server.route("service/model/getProfileDept", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject o : server.records("profileDepts")) list.add(o);
            JsonObject data = new JsonObject();
            data.add("DATA", list);
            JsonObject body = new JsonObject();
            body.addProperty("status", "OK");
            body.addProperty("response", data.toString());
            return StubServer.Response.ok(body);
        });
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
        // Manual walk tasks of an instance, from the "walkTasks" records, as RSPGsonDeserializer
        // reads them: {"taskList": [...]}, or {"taskResponse": message} when there are none.
        server.route("service/responder/getManualTask", req -> {
            Map<String, String> f = fields(req);
            JsonArray list = new JsonArray();
            for (JsonObject t : server.records("walkTasks")) {
                if (str(t, "formTraceId").equals(f.getOrDefault("formTraceId", ""))) list.add(t);
            }
            JsonObject tasks = new JsonObject();
            if (list.size() > 0) tasks.add("taskList", list);
            else tasks.addProperty("taskResponse", "No tasks");
            return ok(tasks);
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

    /**
     * One page of a list, newest first: each record's cutOffTime is its place in the records (later
     * = newer); a request's cutOffTime above 0 asks for the records older than that one, and
     * noOfRecords above 0 caps the page.
     */
    private static JsonArray page(List<JsonObject> records, Map<String, String> f) {
        long cutOff = parse(f.get("cutOffTime"));
        long max = parse(f.get("noOfRecords"));
        JsonArray list = new JsonArray();
        for (int i = records.size() - 1; i >= 0 && (max <= 0 || list.size() < max); i--) {
            JsonObject o = records.get(i);
            if (!o.has("cutOffTime")) o.addProperty("cutOffTime", i + 1);
            if (cutOff <= 0 || o.get("cutOffTime").getAsLong() < cutOff) list.add(o);
        }
        return list;
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // The question list stored for the instance (or, before one exists, for its model).
    private static StubServer.Response questionsOf(StubServer server, Map<String, String> f) {
        String traceId = f.getOrDefault("formTraceId", "");
        String modelId = f.getOrDefault("modelId", "");
        for (JsonObject q : server.records("formQuestions")) {
            if ((!traceId.isEmpty() && traceId.equals(str(q, "formTraceId"))) || (!modelId.isEmpty() && modelId.equals(str(q, "modelId")))) {
                JsonObject resp = q.deepCopy();
                if (!traceId.isEmpty()) resp.addProperty("formTraceId", traceId);
                // Groups skipped by the saved answers are not navigable; asking for one shows the next kept group.
                java.util.Set<String> skipped = new java.util.HashSet<>();
                for (JsonObject a : server.records("answers")) {
                    if (traceId.equals(str(a, "formTraceId"))) skipped.addAll(skips(q, decodeAnswers(str(a, "answers"))).keySet());
                }
                if (!skipped.isEmpty() && resp.has("questionGroup")) {
                    JsonArray kept = new JsonArray();
                    boolean passed = false;
                    for (com.google.gson.JsonElement g : resp.getAsJsonArray("questionGroup")) {
                        String id = str(g.getAsJsonObject(), "groupId");
                        if (skipped.contains(id)) {
                            passed |= id.equals(f.get("groupId"));
                        } else {
                            kept.add(g);
                            if (passed) f.put("groupId", id);
                            passed = false;
                        }
                    }
                    resp.add("questionGroup", kept);
                }
                if (!q.has("sectionData") && q.has("questionGroup") && !"Y".equals(f.get("whole"))) pageOf(resp, f);
                // The token navigation and submit send back: one per instance.
                if (!resp.has("token")) resp.addProperty("token", "T-" + (traceId.isEmpty() ? modelId : traceId));
                // Each saved answer goes with its question, as the string the app reads ("answer":
                // {"response": [...], "comment": ..}).
                for (JsonObject a : server.records("answers")) {
                    if (!traceId.equals(str(a, "formTraceId")) || !resp.has("questionList")) continue;
                    for (com.google.gson.JsonElement e : decodeAnswers(str(a, "answers"))) {
                        com.google.gson.JsonElement answer = e.getAsJsonObject().get("answer");
                        for (com.google.gson.JsonElement qe : resp.getAsJsonArray("questionList")) {
                            if (answer != null && str(qe.getAsJsonObject(), "questionId").equals(str(e.getAsJsonObject(), "qnId"))) {
                                qe.getAsJsonObject().addProperty("answer", answer.isJsonPrimitive() ? answer.getAsString() : answer.toString());
                            }
                        }
                    }
                }
                return ok(resp);
            }
        }
        return error("No questions for this form");
    }

    /**
     * One page of a grouped question list: the requested group (or the first) with its questions,
     * all groups to navigate to, and the buttons its place in the group order gives (P/N between
     * groups, R for the summary after the last, SD to save). The summary ("summary" Y) lists every
     * group with the S button, whose referenceData carries the record's signRequired.
     */
    private static void pageOf(JsonObject resp, Map<String, String> f) {
        JsonArray groups = resp.getAsJsonArray("questionGroup");
        JsonObject buttons = new JsonObject();
        resp.add("navigateGroup", groups.deepCopy());
        if ("Y".equals(f.get("summary"))) {
            JsonObject reference = new JsonObject();
            reference.addProperty("signRequired", str(resp, "signRequired").isEmpty() ? "N" : str(resp, "signRequired"));
            buttons.add("S-button", button("S", groups.size() == 0 ? "" : str(groups.get(groups.size() - 1).getAsJsonObject(), "groupId"), reference.toString()));
        } else if (groups.size() > 0) {
            int at = 0;
            for (int i = 0; i < groups.size(); i++) {
                if (str(groups.get(i).getAsJsonObject(), "groupId").equals(f.getOrDefault("groupId", ""))) at = i;
            }
            String current = str(groups.get(at).getAsJsonObject(), "groupId");
            JsonArray page = new JsonArray();
            for (com.google.gson.JsonElement q : resp.getAsJsonArray("questionList")) {
                if (current.equals(str(q.getAsJsonObject(), "groupId"))) page.add(q);
            }
            resp.add("questionList", page);
            JsonArray shown = new JsonArray();
            shown.add(groups.get(at));
            resp.add("questionGroup", shown);
            if (at > 0) buttons.add("P-button", button("P", str(groups.get(at - 1).getAsJsonObject(), "groupId"), null));
            if (at < groups.size() - 1) buttons.add("N-button", button("N", str(groups.get(at + 1).getAsJsonObject(), "groupId"), null));
            else buttons.add("R-button", button("R", current, null));
            buttons.add("SD-button", button("SD", current, null));
            buttons.add("SC-button", button("SC", current, null));
        }
        resp.add("sectionData", buttons);
    }

    /** The word each paged button shows (the app's own words for them). */
    private static final Map<String, String> BUTTON_WORDS = Map.of("P", "Previous", "N", "Next", "R", "Review",
            "SD", "Save", "SC", "Save", "S", "Submit");

    private static JsonObject button(String type, String groupId, String referenceData) {
        JsonObject b = new JsonObject();
        b.addProperty("type", type);
        b.addProperty("groupId", groupId);
        b.addProperty("btnText", BUTTON_WORDS.getOrDefault(type, type));
        if (referenceData != null) b.addProperty("referenceData", referenceData);
        return b;
    }

    private static JsonArray unansweredMandatory(StubServer server, String traceId) {
        JsonArray invalid = new JsonArray();
        for (JsonObject a : server.records("answers")) {
            if (str(a, "formTraceId").equals(traceId)) return invalid;
        }
        for (JsonObject q : server.records("formQuestions")) {
            if (!str(q, "formTraceId").equals(traceId) || !q.has("questionList")) continue;
            Map<String, JsonObject> byGroup = new LinkedHashMap<>();
            for (com.google.gson.JsonElement e : q.getAsJsonArray("questionList")) {
                JsonObject question = e.getAsJsonObject();
                if (!"Y".equals(str(question, "isMandatory"))) continue;
                JsonObject entry = byGroup.computeIfAbsent(str(question, "groupId"), g -> {
                    JsonObject v = new JsonObject();
                    v.addProperty("name", g);
                    if (q.has("questionGroup")) {
                        for (com.google.gson.JsonElement ge : q.getAsJsonArray("questionGroup")) {
                            if (g.equals(str(ge.getAsJsonObject(), "groupId"))) v.addProperty("name", str(ge.getAsJsonObject(), "groupName"));
                        }
                    }
                    v.add("questionList", new JsonArray());
                    return v;
                });
                JsonObject error = new JsonObject();
                error.addProperty("name", str(question, "questionText"));
                error.addProperty("sequenceNo", entry.getAsJsonArray("questionList").size() + 1);
                entry.getAsJsonArray("questionList").add(error);
            }
            for (Map.Entry<String, JsonObject> e : byGroup.entrySet()) {
                JsonObject one = new JsonObject();
                one.add(e.getKey(), e.getValue());
                invalid.add(one);
            }
        }
        return invalid;
    }

    /**
     * Skip logic the form carries: an option with "skipGroups" (group ids, comma-separated) skips
     * those groups when it is picked. Posting such an answer while a skipped group holds saved
     * answers asks the user to confirm (messageType "C", buttons as SkipAlertFragment reads them):
     * REVERT brings back the question's saved answer, OK resends the same fields with confirmSkip Y,
     * CANCEL keeps editing. The confirmed post drops the skipped groups' answers and goes on.
     */
    private static StubServer.Response confirmSkip(StubServer server, Map<String, String> f) {
        String traceId = f.getOrDefault("formTraceId", "");
        JsonObject form = null;
        for (JsonObject q : server.records("formQuestions")) {
            if (!traceId.isEmpty() && traceId.equals(str(q, "formTraceId"))) form = q;
        }
        if (form == null || f.get("answer") == null) return null;
        Map<String, String> skipped = skips(form, decodeAnswers(f.get("answer")));
        skipped.keySet().removeIf(g -> server.records("answers").stream()
                .noneMatch(a -> traceId.equals(str(a, "formTraceId")) && g.equals(str(a, "groupId"))));
        if (skipped.isEmpty()) return null;
        if ("Y".equals(f.get("confirmSkip"))) {
            server.records("answers").removeIf(a -> traceId.equals(str(a, "formTraceId")) && skipped.containsKey(str(a, "groupId")));
            return null;
        }
        // The saved answer of each question that skips, as {"response": [..]} (empty when none was saved).
        JsonObject savedResponse = new JsonObject();
        for (String qnId : skipped.values()) savedResponse.addProperty(qnId, "{\"response\":[]}");
        for (JsonObject a : server.records("answers")) {
            if (!traceId.equals(str(a, "formTraceId"))) continue;
            for (com.google.gson.JsonElement e : decodeAnswers(str(a, "answers"))) {
                String qnId = str(e.getAsJsonObject(), "qnId");
                if (savedResponse.has(qnId) && e.getAsJsonObject().has("answer")) savedResponse.addProperty(qnId, e.getAsJsonObject().get("answer").toString());
            }
        }
        StringBuilder names = new StringBuilder();
        for (com.google.gson.JsonElement g : form.has("questionGroup") ? form.getAsJsonArray("questionGroup") : new JsonArray()) {
            if (skipped.containsKey(str(g.getAsJsonObject(), "groupId"))) names.append(names.length() > 0 ? ", " : "").append(str(g.getAsJsonObject(), "groupName"));
        }
        JsonObject resend = new JsonObject();
        for (Map.Entry<String, String> e : f.entrySet()) resend.addProperty(e.getKey(), e.getValue());
        resend.addProperty("confirmSkip", "Y");
        JsonArray buttons = new JsonArray();
        buttons.add(skipButton("REVERT", "Revert", "savedResponse", savedResponse));
        buttons.add(skipButton("OK", "Keep", "serviceParameters", resend));
        buttons.add(skipButton("CANCEL", "Cancel", null, null));
        JsonObject resp = new JsonObject();
        resp.addProperty("messageType", "C");
        resp.addProperty("message", "<p>This answer skips " + names + ": the answers given there will be removed.</p>");
        resp.addProperty("messageBtn", buttons.toString());
        return ok(resp);
    }

    private static JsonObject skipButton(String id, String text, String key, JsonObject value) {
        JsonObject b = new JsonObject();
        b.addProperty("btnId", id);
        b.addProperty("btnText", text);
        if (key != null) b.add(key, value);
        return b;
    }

    /** Group id -> id of the question whose answer skips it, for the answers given (qnId, answer.response). */
    private static Map<String, String> skips(JsonObject form, JsonArray answers) {
        Map<String, String> skipped = new LinkedHashMap<>();
        if (!form.has("questionList")) return skipped;
        for (com.google.gson.JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            if (!a.has("answer") || !a.getAsJsonObject("answer").has("response")) continue;
            for (com.google.gson.JsonElement qe : form.getAsJsonArray("questionList")) {
                JsonObject q = qe.getAsJsonObject();
                if (!str(q, "questionId").equals(str(a, "qnId")) || !q.has("optionList")) continue;
                for (com.google.gson.JsonElement r : a.getAsJsonObject("answer").getAsJsonArray("response")) {
                    if (!r.isJsonObject()) continue;
                    for (com.google.gson.JsonElement o : q.getAsJsonArray("optionList")) {
                        if (!str(o.getAsJsonObject(), "key").equals(str(r.getAsJsonObject(), "value"))) continue;
                        for (String g : str(o.getAsJsonObject(), "skipGroups").split(",")) {
                            if (!g.trim().isEmpty()) skipped.put(g.trim(), str(q, "questionId"));
                        }
                    }
                }
            }
        }
        return skipped;
    }

    /** The answers the responder posts: a URL-encoded JSON array (an empty one when unreadable). */
    private static JsonArray decodeAnswers(String encoded) {
        try {
            return JsonParser.parseString(java.net.URLDecoder.decode(encoded, "UTF-8")).getAsJsonArray();
        } catch (Exception e) {
            return new JsonArray();
        }
    }

    private static void saveAnswers(StubServer server, Map<String, String> f) {
        String traceId = f.getOrDefault("formTraceId", "");
        String answers = f.get("answer") != null ? f.get("answer") : f.get("answers") != null ? f.get("answers") : f.get("response");
        if (answers == null) return;
        // The answers are kept under the group of their questions (Next names the group to go to).
        String group = f.getOrDefault("groupId", "");
        for (JsonObject q : server.records("formQuestions")) {
            if (!traceId.equals(str(q, "formTraceId")) || !q.has("questionList")) continue;
            for (com.google.gson.JsonElement e : decodeAnswers(answers)) {
                for (com.google.gson.JsonElement qe : q.getAsJsonArray("questionList")) {
                    if (str(qe.getAsJsonObject(), "questionId").equals(str(e.getAsJsonObject(), "qnId"))) group = str(qe.getAsJsonObject(), "groupId");
                }
            }
        }
        String answered = group;
        server.records("answers").removeIf(a -> traceId.equals(str(a, "formTraceId")) && str(a, "groupId").equals(answered));
        JsonObject a = new JsonObject();
        a.addProperty("formTraceId", traceId);
        a.addProperty("groupId", group);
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
        // An approval or rejection is done: the instance no longer awaits the user's action.
        if ("A".equals(action) || "R".equals(action)) {
            instance.remove("approveFlag");
            instance.remove("rejectFlag");
        }
        // The changed instance as the lists send it (FormInfoFragment reads modelList[0] or walkList[0]).
        JsonArray list = new JsonArray();
        list.add(instance);
        JsonObject resp = new JsonObject();
        resp.add(server.records("walks").contains(instance) ? "walkList" : "modelList", list);
        return ok(resp);
    }

    /**
     * Whether a form record belongs to the asked tab: its txnCategory (R responses when absent, C
     * created forms) is the asked one; the act-on tabs (approve, authorize) hold the forms that
     * await the user's action (approveFlag), the others the user's own (userId, or none). The
     * filter's title and description match within the name and description, its statuses and
     * category as they are.
     */
    static boolean inFormTab(JsonObject form, Map<String, String> f, boolean actOn) {
        String category = str(form, "txnCategory").isEmpty() ? "R" : str(form, "txnCategory");
        if (f.containsKey("txnCategory") && !f.get("txnCategory").equals(category)) return false;
        boolean awaits = form.has("approveFlag") && form.get("approveFlag").getAsBoolean();
        if (actOn != awaits) return false;
        if (!actOn && !str(form, "userId").isEmpty() && !str(form, "userId").equals(f.get("userId"))) return false;
        for (String k : new String[]{"modelName", "modelDescription"}) {
            if (f.containsKey(k) && !str(form, k).toLowerCase().contains(f.get(k).toLowerCase())) return false;
        }
        if (f.containsKey("status") && !java.util.Arrays.asList(f.get("status").split(",")).contains(str(form, "status"))) return false;
        return !f.containsKey("categoryId") || f.get("categoryId").equals(str(form, "categoryId"));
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

    static JsonObject find(StubServer server, String traceId) {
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
    static Map<String, String> fields(StubServer.Request req) {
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
