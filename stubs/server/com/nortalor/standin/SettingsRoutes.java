package com.nortalor.standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * STAND-IN SERVER, no part of the app: the app's update (the version file and the package in
 * stubs/data), the white-list settings kept per account and maker, and a task's re-upload state.
 */
class SettingsRoutes {

    static void register(StandInServer server) {
        server.route("update/version.json", request -> server.state.get("update"));
        server.route("update/app.apk", request -> {
            try {
                return new StandInServer.Bytes(Files.readAllBytes(Paths.get("stubs/data/app.apk")), "application/vnd.android.package-archive");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        server.route("api/user/androidWhiteSettingButtonGet", request -> {
            JsonObject ask = request.json().getAsJsonObject();
            JsonObject saved = server.state.getAsJsonObject("whiteSettings").getAsJsonObject(key(ask));
            if (saved != null) {
                return StandInServer.ok(saved);
            }
            JsonObject setting = new JsonObject();
            setting.add("account", ask.get("account"));
            setting.add("mobileType", ask.get("mobileType"));
            for (String button : new String[]{"buttonCode1", "buttonCode2", "buttonCode3"}) {
                setting.addProperty(button, false);
            }
            return StandInServer.ok(setting);
        });
        server.route("api/user/androidWhiteSettingButton", request -> {
            JsonObject setting = request.json().getAsJsonObject();
            if (!server.state.getAsJsonObject("user").get("account").getAsString().equals(Tasks.string(setting, "account"))) {
                return StandInServer.error("账号不存在");
            }
            JsonObject saved = new JsonObject();
            for (String key : setting.keySet()) {
                saved.add(key, key.startsWith("buttonCode") ? new com.google.gson.JsonPrimitive(Boolean.parseBoolean(setting.get(key).getAsString())) : setting.get(key));
            }
            server.state.getAsJsonObject("whiteSettings").add(key(setting), saved);
            return StandInServer.ok(saved);
        });
        server.route("api/task/taskGivePhone", request -> {
            JsonObject record = Tasks.record(server.state, request.param("taskNo"));
            if (record == null) {
                return StandInServer.error("任务不存在");
            }
            record.addProperty("vaildFlag", request.param("vaildFlag"));
            return StandInServer.done();
        });
    }

    private static String key(JsonObject setting) {
        return Tasks.string(setting, "account") + "/" + Tasks.string(setting, "mobileType");
    }
}
