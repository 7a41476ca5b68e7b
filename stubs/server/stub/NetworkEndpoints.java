package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's generic session and messaging endpoints used by the network part
 * (SessionChecker, MessageRefreshJob, NavigationMessageFetchJob), answered from in-memory state:
 * JWT-to-auth-token bindings, the comments that FeedEndpoints stores when the app posts them and
 * the server strings of each language ("resourceStrings").
 */
final class NetworkEndpoints {

    static void register(StubServer server) {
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

        // Feeds that carry messages, with their message counts.
        server.route("service/messaging/getMessageFeeds", req -> {
            Map<String, Integer> counts = new HashMap<>();
            for (JsonObject c : server.records("comments")) counts.merge(key(c), 1, Integer::sum);
            JsonArray feeds = new JsonArray();
            for (String feedKey : counts.keySet()) {
                if (feedKey.isEmpty()) continue;
                JsonObject feed = new JsonObject();
                feed.addProperty("feedKey", feedKey);
                feed.addProperty("hasMessage", true);
                feeds.add(feed);
            }
            JsonObject data = new JsonObject();
            data.add("pulseFeeds", feeds);
            data.add("countData", countData(counts));
            JsonObject out = new JsonObject();
            out.addProperty("status", "OK");
            out.add("pulseFeedData", data);
            return StubServer.Response.ok(out);
        });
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
}
