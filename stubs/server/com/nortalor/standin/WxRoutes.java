package com.nortalor.standin;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN SERVER, no part of the app: WeChat's login server for the app (stubs/data/tasks.json
 * "wechat"). It issues a code to the app id it knows (oauth2/authorize, which the WeChat app
 * stand-in asks); a code it issued, once, with the app's id and secret, gives a token; the token
 * gives its user. Anything else is refused with WeChat's error shape.
 */
class WxRoutes {

    private static final Map<String, Boolean> codes = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    static void register(StandInServer server) {
        server.route("sns/oauth2/authorize", request -> {
            if (!wechat(server).get("appId").getAsString().equals(request.param("appid"))) {
                return refused(40013, "invalid appid");
            }
            String code = UUID.randomUUID().toString().replace("-", "");
            codes.put(code, true);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", code);
            answer.addProperty("state", request.param("state"));
            return answer;
        });
        server.route("sns/oauth2/access_token", request -> {
            JsonObject wechat = wechat(server);
            if (!wechat.get("appId").getAsString().equals(request.param("appid")) || !wechat.get("secret").getAsString().equals(request.param("secret"))) {
                return refused(40125, "invalid appsecret");
            }
            if (codes.remove(String.valueOf(request.param("code"))) == null) {
                return refused(40029, "invalid code");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            String openid = wechat.getAsJsonObject("user").get("openid").getAsString();
            tokens.put(token, openid);
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", token);
            answer.addProperty("expires_in", 7200);
            answer.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
            answer.addProperty("openid", openid);
            answer.addProperty("scope", "snsapi_userinfo");
            answer.addProperty("unionid", wechat.getAsJsonObject("user").get("unionid").getAsString());
            return answer;
        });
        server.route("sns/userinfo", request -> {
            String openid = tokens.get(String.valueOf(request.param("access_token")));
            if (openid == null || !openid.equals(request.param("openid"))) {
                return refused(40001, "invalid credential, access_token is invalid");
            }
            return wechat(server).getAsJsonObject("user");
        });
    }

    private static JsonObject wechat(StandInServer server) {
        return server.state.getAsJsonObject("wechat");
    }

    private static JsonObject refused(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errcode", code);
        error.addProperty("errmsg", message);
        return error;
    }
}
