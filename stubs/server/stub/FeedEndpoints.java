// Stands in for the backend's pulse feed, feed details, take-action and messaging services that
// the feeds-and-messaging screens call (IncomingFeeds, FeedDetails, PulseCluster, TakeAction,
// AddMessage, MessagingFilter). State lives in the server's records; nothing is canned.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public final class FeedEndpoints {
    private FeedEndpoints() {
    }

    public static void register(StubServer server) {
        // Feed lists. A feed is any record posted under "feeds" (e.g. by a test's set-up).
        server.route("service/pulse/getPulseFeeds", req -> feedPage(server, req, f -> true));
        server.route("service/pulse/getPulseFeed", req -> feedPage(server, req,
                f -> str(f, "feedKey").equals(req.params.get("feedKey"))));
        server.route("service/pulse/getClusterFeeds", req -> feedPage(server, req,
                f -> str(f, "clusterId").equals(req.params.get("clusterId"))));
        server.route("service/pulse/markFavorite", req -> favorite(server, req, true));
        server.route("service/pulse/unmarkFavorite", req -> favorite(server, req, false));

        // Feed details and history.
        server.route("service/pulse/getFeedDetails", req -> {
            JsonObject details = first(server, "feedDetails", r -> str(r, "feedKey").equals(req.params.get("feedKey")));
            return ok(details != null ? details : new JsonObject());
        });
        server.route("service/pulse/getFeedHistory", req -> {
            JsonObject data = new JsonObject();
            data.add("feedThreads", list(server, "feedHistory", r -> str(r, "feedKey").equals(req.params.get("feedMasterId"))));
            return ok(data);
        });

        // Action box: buttons of a feed, then the action itself, which lands in the feed's history.
        StubServer.Handler buttons = req -> {
            JsonObject data = new JsonObject();
            data.addProperty("actionToken", UUID.randomUUID().toString());
            data.add("actionBoxButtonList", list(server, "actionButtons", r -> !r.has("feedKey")
                    || str(r, "feedKey").equals(req.params.get("feedKey"))));
            return ok(data);
        };
        server.route("service/actionBox/execute", buttons);
        server.route("service/actionBox/actionBox", buttons);
        server.route("service/actionBox/getChildButtons", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("actionToken", req.params.getOrDefault("actionToken", ""));
            data.add("actionBoxButtonList", list(server, "actionButtons", r -> str(r, "parentBtnId").equals(req.params.get("btnId"))));
            return ok(data);
        });
        server.route("service/actionBox/getActionForm", req -> {
            JsonObject data = new JsonObject();
            data.add("actionFormList", list(server, "actionForms", r -> str(r, "btnId").equals(req.params.get("btnId"))));
            return ok(data);
        });
        server.route("service/actionBox/takeAction", req -> {
            Map<String, String> fields = fields(req);
            JsonObject entry = new JsonObject();
            entry.addProperty("feedKey", fields.getOrDefault("feedKey", ""));
            entry.addProperty("actionType", fields.getOrDefault("btnId", ""));
            entry.addProperty("actionText", fields.getOrDefault("btnName", ""));
            entry.addProperty("comments", fields.getOrDefault("Form_comments", fields.getOrDefault("comments", "")));
            entry.addProperty("creatorName", fields.getOrDefault("userId", ""));
            entry.addProperty("actionTime", String.valueOf(System.currentTimeMillis()));
            server.records("feedHistory").add(entry);
            return ok("OK");
        });

        // Messaging: codes offered when writing, and the messages themselves.
        StubServer.Handler codes = req -> {
            JsonObject commentCodes = first(server, "commentCodes", r -> true);
            JsonObject data = new JsonObject();
            data.add("commentCodes", commentCodes != null ? commentCodes : new JsonObject());
            return ok(data);
        };
        server.route("service/messaging/getCommentCodes", codes);
        server.route("service/formMessage/getCommentCodes", codes);
        StubServer.Handler addComment = req -> {
            JsonObject comment = new JsonObject();
            fields(req).forEach(comment::addProperty);
            // The poster's session (authToken, domainId) is not message data: domainId is a number in a message.
            comment.remove("authToken");
            comment.remove("domainId");
            int msgId = server.records("comments").size() + 1;
            long now = System.currentTimeMillis();
            comment.addProperty("msgId", msgId);
            if (!comment.has("msgParentId")) comment.addProperty("msgParentId", "0");
            if ("0".equals(str(comment, "msgMainId")) || !comment.has("msgMainId")) comment.addProperty("msgMainId", msgId);
            comment.addProperty("creationTime", now);
            comment.addProperty("insertionTime", now);
            comment.addProperty("messageStatus", "N");
            server.records("comments").add(comment);
            return ok("OK");
        };
        server.route("service/messaging/addComment", addComment);
        server.route("service/formMessage/addComment", addComment);
        // The messages of a feed cluster (messaging) or of a form (formMessage), as posted above.
        server.route("service/messaging/getComments", req -> comments(server,
                c -> str(c, "clusterId").equals(req.params.get("clusterId")) && str(c, "formTraceId").isEmpty()));
        server.route("service/formMessage/getComments", req -> comments(server,
                c -> str(c, "formTraceId").equals(req.params.get("formTraceId"))));
        // Read and close change the stored message's status.
        StubServer.Handler readStatus = req -> {
            JsonObject c = first(server, "comments", r -> str(r, "msgId").equals(req.params.get("msgId")));
            if (c == null) return new StubServer.Response(200, "{\"status\":\"ERROR\",\"response\":\"Unknown message\"}");
            c.addProperty("messageStatus", req.params.getOrDefault("msgStatus", "R"));
            return ok("OK");
        };
        server.route("service/messaging/updateMessageStatus", readStatus);
        server.route("service/formMessage/updateMessageStatus", readStatus);
        StubServer.Handler close = req -> {
            JsonObject c = first(server, "comments", r -> str(r, "msgId").equals(req.params.get("msgId")));
            if (c == null) return new StubServer.Response(200, "{\"status\":\"ERROR\",\"response\":\"Unknown message\"}");
            c.addProperty("messageStatus", "C");
            // The close answer is plain text starting with the OK status (RSPCommentViewHolder
            // checks the body's prefix).
            return new StubServer.Response(200, "OK");
        };
        server.route("service/messaging/closeMessage", close);
        server.route("service/formMessage/closeMessage", close);

        // Acknowledge flag of a feed, kept on the stored feed.
        server.route("service/pulse/acknowledgeFeed", req -> {
            JsonObject feed = first(server, "feeds", f -> str(f, "feedKey").equals(req.params.get("feedKey")));
            if (feed == null) {
                return new StubServer.Response(200, "{\"status\":\"ERROR\",\"response\":\"Unknown feed\"}");
            }
            feed.addProperty("acknowledgeFlag", "1".equals(req.params.get("flag")) ? 1 : 0);
            return ok("OK");
        });
        // A feed panel's service: the panel record (posted under "panelServices" with panelId and
        // its serviceResponse JSON text and postAction) answers; each run lands in the history.
        server.route("service/panel/executeService", req -> {
            JsonObject panel = first(server, "panelServices", r -> str(r, "panelId").equals(req.params.get("panelId")));
            if (panel == null) {
                return new StubServer.Response(200, "{\"status\":\"ERROR\",\"response\":\"Unknown panel\"}");
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("feedKey", req.params.getOrDefault("feedKey", ""));
            entry.addProperty("actionType", str(panel, "panelId"));
            entry.addProperty("actionTime", String.valueOf(System.currentTimeMillis()));
            server.records("feedHistory").add(entry);
            JsonObject data = new JsonObject();
            data.addProperty("serviceResponse", str(panel, "serviceResponse"));
            data.addProperty("postAction", str(panel, "postAction"));
            return ok(data);
        });

        // Manual tasks of a form (AddViolationTaskActivity, listed back by
        // service/responder/getManualTask from the "walkTasks" records): the execution levels a
        // model's tasks may be given ("projectExecLevels" records: modelId, executionLevel list),
        // saving a task (new, or an update when taskId is sent) and deleting one.
        server.route("service/responder/getProjectExeLevel", req -> {
            JsonObject levels = first(server, "projectExecLevels", r -> str(r, "modelId").equals(req.params.get("modelId")));
            if (levels == null) {
                return new StubServer.Response(200, "{\"status\":\"ERROR\",\"response\":\"Unknown model\"}");
            }
            return ok(levels);
        });
        server.route("service/responder/saveResponseTask", req -> {
            Map<String, String> f = fields(req);
            JsonObject task = first(server, "walkTasks", t -> !str(t, "taskId").isEmpty() && str(t, "taskId").equals(f.get("taskId")));
            if (task == null) {
                task = new JsonObject();
                task.addProperty("taskId", f.getOrDefault("formTraceId", "") + "_" + (server.records("walkTasks").size() + 1));
                server.records("walkTasks").add(task);
            }
            for (Map.Entry<String, String> e : f.entrySet()) {
                if (!"authToken".equals(e.getKey()) && !"taskId".equals(e.getKey())) task.addProperty(e.getKey(), e.getValue());
            }
            task.addProperty("taskName", f.getOrDefault("taskPlainName", ""));
            JsonObject data = new JsonObject();
            data.add("taskData", task);
            return ok(data);
        });
        server.route("service/responder/deleteResponseTask", req -> {
            boolean removed = server.records("walkTasks").removeIf(t -> str(t, "taskId").equals(req.params.get("taskId")));
            return removed ? ok("Task deleted") : new StubServer.Response(200, "{\"status\":\"ERROR\",\"response\":\"Unknown task\"}");
        });

        // Feedback surveys a task may ask for (AddFeedBackActivity): the survey categories
        // ("formCategories" records) and a category's survey templates ("formTemplates" records
        // with categoryId, formId, formName).
        server.route("service/model/retrieveLinkedSurveyCategory", req -> {
            JsonObject data = new JsonObject();
            data.add("formCategoryList", list(server, "formCategories", r -> true));
            return ok(data);
        });
        server.route("service/model/getFormTemplates", req -> {
            JsonObject data = new JsonObject();
            data.add("formTemplates", list(server, "formTemplates", r -> str(r, "categoryId").equals(req.params.get("categoryId"))));
            return ok(data);
        });

        server.route("service/filter/saveUserFilter", req -> {
            JsonObject filter = new JsonObject();
            req.params.forEach(filter::addProperty);
            server.records("savedFilters").add(filter);
            return ok("OK");
        });
    }

    private static StubServer.Response feedPage(StubServer server, StubServer.Request req, Predicate<JsonObject> match) {
        // A cluster's load (clusterId) and the list's filter fields (RSPPulseFilter.getFilterParam)
        // narrow the stored feeds: title search, status, priority, message type, favourite, and the
        // selected dates (yyyyMMdd) against the feed's createDtm (its first eight digits); feeds
        // without a date are kept.
        Map<String, String> p = req.params;
        JsonArray all = list(server, "feeds", match.and(f -> (!p.containsKey("clusterId") || str(f, "clusterId").equals(p.get("clusterId")))
                && (!p.containsKey("feedTitle")
                || str(f, "feedTitle").toLowerCase().contains(p.get("feedTitle").toLowerCase()))
                && inList(p.get("status"), str(f, "status")) && inList(p.get("priority"), str(f, "priority"))
                && inList(p.get("messageType"), str(f, "messageType"))
                && (!"1".equals(p.get("favorite")) || "true".equals(str(f, "favoriteFlag")))
                && (!p.containsKey("selectedDates") || str(f, "createDtm").replaceAll("\\D", "").length() < 8
                    || inList(p.get("selectedDates"), str(f, "createDtm").replaceAll("\\D", "").substring(0, 8)))));
        java.util.List<JsonObject> sorted = new java.util.ArrayList<>();
        all.forEach(e -> sorted.add(e.getAsJsonObject()));
        if (p.containsKey("sortBy") && !p.get("sortBy").isEmpty()) {
            String[] by = p.get("sortBy").split(","), order = p.getOrDefault("sortOrder", "").split(",");
            java.util.Comparator<JsonObject> cmp = null;
            for (int i = 0; i < by.length; i++) {
                String field = by[i];
                java.util.Comparator<JsonObject> c = java.util.Comparator.comparing(o -> str(o, field));
                if (i < order.length && "D".equals(order[i])) c = c.reversed();
                cmp = cmp == null ? c : cmp.thenComparing(c);
            }
            sorted.sort(cmp);
        }
        // Paging: skipRecords feeds already sent are left out.
        int skip = Integer.parseInt(p.getOrDefault("skipRecords", "0").isEmpty() ? "0" : p.getOrDefault("skipRecords", "0"));
        JsonArray feeds = new JsonArray();
        for (int i = Math.min(skip, sorted.size()); i < sorted.size(); i++) feeds.add(sorted.get(i));
        JsonObject data = new JsonObject();
        data.add("pulseFeeds", feeds);
        data.addProperty("skipRecords", feeds.size());
        data.addProperty("lastFetchTime", System.currentTimeMillis());
        return ok(data);
    }

    /** True when no list was sent, or the comma list holds the value. */
    private static boolean inList(String commaList, String value) {
        return commaList == null || commaList.isEmpty() || java.util.Arrays.asList(commaList.split(",")).contains(value);
    }

    private static StubServer.Response comments(StubServer server, Predicate<JsonObject> match) {
        JsonObject data = new JsonObject();
        data.add("commentDataList", list(server, "comments", match));
        data.addProperty("lastFetchTime", System.currentTimeMillis());
        return new StubServer.Response(200, data.toString());
    }

    private static StubServer.Response favorite(StubServer server, StubServer.Request req, boolean flag) {
        JsonObject feed = first(server, "feeds", f -> str(f, "feedKey").equals(req.params.get("feedKey")));
        if (feed == null) {
            return new StubServer.Response(200, "{\"status\":\"ERROR\",\"response\":\"Unknown feed\"}");
        }
        feed.addProperty("favoriteFlag", flag);
        return ok(flag ? "Marked as favourite" : "Removed from favourites");
    }

    private static JsonArray list(StubServer server, String collection, Predicate<JsonObject> match) {
        JsonArray out = new JsonArray();
        synchronized (server.records(collection)) {
            for (JsonObject r : server.records(collection)) {
                if (match.test(r)) out.add(r);
            }
        }
        return out;
    }

    private static JsonObject first(StubServer server, String collection, Predicate<JsonObject> match) {
        JsonArray found = list(server, collection, match);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static StubServer.Response ok(Object response) {
        JsonObject root = new JsonObject();
        root.addProperty("status", "OK");
        if (response instanceof JsonObject) root.add("response", (JsonObject) response);
        else root.addProperty("response", String.valueOf(response));
        return StubServer.Response.ok(root);
    }

    /** Form fields of a url-encoded or a multipart body (files are left out). */
    private static Map<String, String> fields(StubServer.Request req) {
        Map<String, String> out = new LinkedHashMap<>(req.params);
        String type = req.headers.containsKey("Content-Type") ? req.headers.get("Content-Type").get(0) : "";
        int b = type.indexOf("boundary=");
        if (type.startsWith("multipart/") && b >= 0) {
            String boundary = "--" + type.substring(b + 9).replace("\"", "");
            for (String part : req.body.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                if (headers.contains("filename=")) continue;
                int n = headers.indexOf("name=\"");
                if (n < 0) continue;
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                String value = part.substring(head + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                out.put(name, value);
            }
        }
        return out;
    }
}
