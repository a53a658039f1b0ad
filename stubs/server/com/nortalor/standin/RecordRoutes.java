package com.nortalor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * STAND-IN SERVER, no part of the app: the site audio recording of tasks. A task with recording
 * settings (its "recording" in stubs/data/tasks.json) needs a recording until one is stored; the
 * recorder is at the survey site when within 500 m of the settings' place.
 */
class RecordRoutes {

    private static final double SITE_METERS = 500;

    static void register(StandInServer server) {
        server.route("api/taskRecordAudio/getNeedToRecordAudioTaskNo", request -> {
            JsonArray needed = new JsonArray();
            for (JsonElement element : server.state.getAsJsonArray("tasks")) {
                JsonObject record = element.getAsJsonObject();
                if (record.has("recording") && !record.has("recordings")) {
                    JsonObject need = record.getAsJsonObject("recording").deepCopy();
                    need.addProperty("taskNo", record.get("taskNo").getAsString());
                    needed.add(need);
                }
            }
            JsonObject data = new JsonObject();
            data.add("taskRecordAudioRespDtos", needed);
            return StandInServer.ok(data);
        });
        server.route("api/taskRecordAudio/getRecordConfiguration", request -> {
            JsonObject record = Tasks.record(server.state, request.param("taskNo"));
            if (record == null || !record.has("recording")) {
                return StandInServer.error("该任务无需录音");
            }
            if (request.param("address") == null) {
                return StandInServer.error("缺少参数address");
            }
            JsonObject settings = record.getAsJsonObject("recording");
            double meters = meters(Double.parseDouble(request.param("latitude")), Double.parseDouble(request.param("longtitude")),
                    Double.parseDouble(settings.get("surveyAddressY").getAsString()), Double.parseDouble(settings.get("surveyAddressX").getAsString()));
            boolean atSite = meters <= SITE_METERS;
            JsonObject config = new JsonObject();
            config.addProperty("getOrderTime", settings.get("getOrderTime").getAsString());
            config.addProperty("arriveSite", atSite ? "1" : "0");
            config.addProperty("arriveSurveySite", atSite);
            config.addProperty("notSitePosition", "未到达查勘现场（相距" + Math.round(meters) + "米），请到达后录音");
            return StandInServer.ok(config);
        });
        server.route("api/taskRecordAudio/insertTaskRecordAudioDetial", request -> {
            JsonObject detail = request.json().getAsJsonObject();
            JsonObject record = Tasks.record(server.state, Tasks.string(detail, "taskNo"));
            if (record == null || !server.objects.containsKey(Tasks.string(detail, "fileId"))) {
                return StandInServer.error("录音文件不存在");
            }
            if (!record.has("recordings")) {
                record.add("recordings", new JsonArray());
            }
            record.getAsJsonArray("recordings").add(detail);
            return StandInServer.done();
        });
    }

    /** The distance between two places on the earth, in meters. */
    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
