package com.nortalor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.List;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN SERVER, no part of the app: the video calls. A "001" request for a task opens a call in
 * a room and tells its assessor; when the assessor's side connects (connect), the page gets a
 * notice (notifyType "1", the call's details as its message) to hand to the app; a message for a
 * call goes the same way (notifyType "2"); "002" and "003" end the call they name (by videoId),
 * and a "002" that names only its room ends that room's waiting call. A user's sign
 * for the video service is an HMAC of the user id under the server's key.
 */
class CallRoutes {

    /** The calls by room number: taskNo, taskType, videoId and state (waiting, connected, ended). */
    static final Map<Integer, JsonObject> calls = new ConcurrentHashMap<>();

    /** What the page has still to hand to the app: each names the bridge method and its data. */
    static final List<JsonObject> notices = new CopyOnWriteArrayList<>();

    static void notify(String method, JsonObject data) {
        JsonObject notice = new JsonObject();
        notice.addProperty("method", method);
        notice.add("data", data);
        notices.add(notice);
    }

    /** The assessor's side of the call in that room connects. */
    static void connect(StandInServer server, int roomId, String assessor) {
        JsonObject call = calls.get(roomId);
        JsonObject record = Tasks.record(server.state, call.get("taskNo").getAsString());
        call.addProperty("state", "connected");
        JsonObject details = new JsonObject();
        details.addProperty("coverName", assessor);
        details.addProperty("name", server.state.getAsJsonObject("user").get("userName").getAsString());
        details.addProperty("caseNo", record.get("caseNo").getAsString());
        details.addProperty("videoId", call.get("videoId").getAsString());
        details.addProperty("taskTypeName", record.get("taskTypeName").getAsString());
        notify("receiveVideoNotice", notice("1", details.toString()));
    }

    static JsonObject notice(String notifyType, String message) {
        JsonObject notice = new JsonObject();
        notice.addProperty("notifyType", notifyType);
        notice.addProperty("reqType", "001");
        notice.addProperty("message", message);
        return notice;
    }

    static void register(StandInServer server) {
        server.route("h5/notices", request -> {
            JsonArray pending = new JsonArray();
            for (JsonObject notice : notices) {
                pending.add(notice);
                notices.remove(notice);
            }
            return pending;
        });
        server.route("api/tencentyun/userSig", request -> {
            String userId = request.param("userId");
            if (userId == null || userId.isEmpty()) {
                return StandInServer.error("缺少用户");
            }
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec("stand-in video key".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                return StandInServer.ok(new JsonPrimitive(Base64.getEncoder().encodeToString(mac.doFinal(userId.getBytes(StandardCharsets.UTF_8)))));
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        });
        server.route("api/video/taskVideoNotice", request -> {
            JsonObject notice = request.json().getAsJsonObject();
            String reqType = Tasks.string(notice, "reqType");
            JsonObject answer = new JsonObject();
            if ("001".equals(reqType)) {
                JsonObject record = Tasks.record(server.state, Tasks.string(notice, "taskNo"));
                if (record == null) {
                    return StandInServer.error("任务不存在");
                }
                JsonObject call = new JsonObject();
                call.addProperty("taskNo", record.get("taskNo").getAsString());
                call.addProperty("taskType", Tasks.string(notice, "taskType"));
                call.addProperty("videoId", UUID.randomUUID().toString().replace("-", ""));
                call.addProperty("state", "waiting");
                calls.put(notice.get("roomId").getAsInt(), call);
                answer.addProperty("noticeFlag", "1");
                answer.addProperty("noticeMessage", "已通知定损员，请等待接通");
            } else {
                for (JsonObject call : calls.values()) {
                    if (call.get("videoId").getAsString().equals(Tasks.string(notice, "videoId"))) {
                        call.addProperty("state", "ended");
                    }
                }
                JsonObject waiting = notice.has("roomId") ? calls.get(notice.get("roomId").getAsInt()) : null;
                if ("002".equals(reqType) && waiting != null && "waiting".equals(waiting.get("state").getAsString())) {
                    waiting.addProperty("state", "ended");
                }
                answer.addProperty("noticeFlag", "0");
                answer.addProperty("noticeMessage", "通话已结束");
            }
            return StandInServer.ok(answer);
        });
    }
}
