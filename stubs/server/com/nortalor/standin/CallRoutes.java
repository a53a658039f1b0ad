package com.nortalor.standin;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN SERVER, no part of the app: the video call requests. A "001" request for a task opens
 * a call in a room, whose assessor is told; "002" and "003" end the call they name.
 */
class CallRoutes {

    /** The calls by room number: taskNo, taskType, videoId and state (waiting, connected, ended). */
    static final Map<Integer, JsonObject> calls = new ConcurrentHashMap<>();

    static void register(StandInServer server) {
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
                answer.addProperty("noticeFlag", "0");
                answer.addProperty("noticeMessage", "通话已结束");
            }
            return StandInServer.ok(answer);
        });
    }
}
