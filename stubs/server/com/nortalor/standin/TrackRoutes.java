package com.nortalor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicLong;

/**
 * STAND-IN SERVER, no part of the app: the route tracks of the track service. A task's track gets
 * its ids here (the service's sid, the user's terminal tid, a new trid) and runs once the app
 * reports it; the user's own track runs while the user is on duty. The server ends a task's track
 * with a message the page hands to the app, which acknowledges it.
 */
class TrackRoutes {

    private static final String SERVICE_ID = "1001";
    private static final String TERMINAL_ID = "2001";
    private static final AtomicLong trackIds = new AtomicLong(30000);

    static void register(StandInServer server) {
        server.route("api/task/getTaskTrackID", request -> {
            JsonObject ask = request.json().getAsJsonObject();
            JsonObject record = Tasks.record(server.state, Tasks.string(ask, "taskNo"));
            if (record == null) {
                return StandInServer.error("任务不存在");
            }
            JsonObject track = newTrack(record.get("taskNo").getAsString(), Tasks.string(ask, "surveyAddressX"), Tasks.string(ask, "surveyAddressY"));
            record.add("track", track);
            return StandInServer.ok(track);
        });
        server.route("api/task/noticeTaskTrack", request -> {
            JsonObject track = track(server, Tasks.string(request.json().getAsJsonObject(), "taskNo"));
            if (track == null || !track.get("trid").getAsString().equals(Tasks.string(request.json().getAsJsonObject(), "trid"))) {
                return StandInServer.error("轨迹不存在");
            }
            track.addProperty("running", true);
            return StandInServer.done();
        });
        server.route("api/task/queryTaskTrackList", request -> {
            JsonArray running = new JsonArray();
            for (JsonElement task : server.state.getAsJsonArray("tasks")) {
                JsonObject track = task.getAsJsonObject().getAsJsonObject("track");
                if (track != null && track.get("running").getAsBoolean()) {
                    running.add(track);
                }
            }
            JsonObject data = new JsonObject();
            data.add("taskTrackDtoList", running);
            return StandInServer.ok(data);
        });
        server.route("api/task/getPersonAndTaskTrackID", request -> StandInServer.ok(server.state.getAsJsonObject("user").get("track")));
        server.route("api/user/reportOnlineStatus", request -> {
            JsonObject report = request.json().getAsJsonObject();
            JsonObject user = server.state.getAsJsonObject("user");
            if (!user.get("account").getAsString().equals(Tasks.string(report, "account"))) {
                return StandInServer.error("账号不存在");
            }
            boolean working = Boolean.parseBoolean(Tasks.string(report, "working"));
            user.addProperty("working", working);
            if (working) {
                user.add("track", newTrack(null, null, null));
            } else {
                user.remove("track");
            }
            return StandInServer.done();
        });
        server.route("api/task/socketResponseCallback", request -> {
            JsonObject ack = request.json().getAsJsonObject();
            JsonObject track = track(server, Tasks.string(ack, "taskNo"));
            if (track == null) {
                return StandInServer.error("轨迹不存在");
            }
            track.addProperty("acknowledged", true);
            return StandInServer.done();
        });
    }

    /** Ends the task's track and leaves the page its message for the app. */
    static void end(StandInServer server, String taskNo) {
        JsonObject track = track(server, taskNo);
        track.addProperty("running", false);
        JsonObject content = new JsonObject();
        content.addProperty("taskNo", taskNo);
        content.addProperty("trid", track.get("trid").getAsString());
        content.addProperty("sid", SERVICE_ID);
        content.addProperty("tid", TERMINAL_ID);
        JsonObject message = new JsonObject();
        message.addProperty("receiveType", "overTrack");
        message.add("content", content);
        CallRoutes.notify("receiveTrackNotice", message);
    }

    private static JsonObject track(StandInServer server, String taskNo) {
        JsonObject record = Tasks.record(server.state, taskNo);
        return record == null ? null : record.getAsJsonObject("track");
    }

    private static JsonObject newTrack(String taskNo, String x, String y) {
        JsonObject track = new JsonObject();
        track.addProperty("trid", String.valueOf(trackIds.incrementAndGet()));
        track.addProperty("sid", SERVICE_ID);
        track.addProperty("tid", TERMINAL_ID);
        track.addProperty("taskNo", taskNo);
        track.addProperty("addresX", x);
        track.addProperty("addresY", y);
        track.addProperty("running", false);
        return track;
    }
}
