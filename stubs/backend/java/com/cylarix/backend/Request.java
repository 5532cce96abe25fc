package com.cylarix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/** One request as a handler sees it: path and query parameters, the body, the signed-in user. */
public final class Request {
    public final String method;
    public final String path;
    public final Map<String, String> pathParams;
    public final Map<String, String> query;
    public final String body;
    public final BackendState state;
    private final String token;

    Request(String method, String path, Map<String, String> pathParams, Map<String, String> query,
            String body, String token, BackendState state) {
        this.method = method;
        this.path = path;
        this.pathParams = pathParams;
        this.query = query;
        this.body = body;
        this.token = token;
        this.state = state;
    }

    public String param(String name) {
        return pathParams.get(name);
    }

    /** The JSON body (an empty object when there is none). */
    public JsonObject json() {
        if (body == null || body.isBlank()) return new JsonObject();
        JsonElement element = JsonParser.parseString(body);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /** The JSON body read into type. */
    public <T> T body(Class<T> type) {
        return BackendServer.GSON.fromJson(body, type);
    }

    /** The user the request's token belongs to; 401 when there is no valid token. */
    public BackendState.User user() {
        BackendState.User user = state.userForToken(token);
        if (user == null) throw new HttpError(401, "Unauthorized: missing or unknown token");
        return user;
    }
}
