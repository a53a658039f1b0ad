package com.nortalor.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * STAND-IN H5 PAGE, no part of the app: the front end MainActivity hosts, reduced to the task
 * list and one control per bridge method, each calling window.android as the real page would.
 */
class H5Page {

    static String render(JsonObject state) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>任务</title></head><body><h3>任务列表</h3>");
        for (JsonElement element : state.getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject();
            html.append("<div class=\"task\"><p>").append(task.get("taskNo").getAsString())
                    .append(" ").append(task.get("taskTypeName").getAsString()).append("</p></div>");
        }
        return html.append("</body></html>").toString();
    }
}
