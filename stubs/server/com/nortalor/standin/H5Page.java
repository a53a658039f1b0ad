/*
 * Builds one HTML page from the server's JSON state. Each task gets a block with its number and
 * type name, plus buttons that call window.android bridge methods with JSON built from that task
 * and the user's account, followed by a row of buttons for methods tied to no task. photoParams
 * uses a task's first loss item and that item's first image config. formerTask copies every loss
 * item's image configs and stamps the loss item's number and type on each config item. button
 * encodes its argument as a JSON string literal and turns single quotes into &#39; so the argument
 * fits the single-quoted onclick attribute. A script prints appCallback results into the pre
 * element and polls /h5/notices every two seconds, calling the bridge method each notice names.
 */
package com.nortalor.standin;

import com.google.gson.JsonArray;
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
        String account = state.getAsJsonObject("user").get("account").getAsString();
        for (JsonElement element : state.getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject();
            html.append("<div class=\"task\"><p>").append(task.get("taskNo").getAsString())
                    .append(" ").append(task.get("taskTypeName").getAsString()).append("</p>");
            String photo = photoParams(task, account).toString();
            button(html, "拍照", "openTakePictureNew", photo);
            button(html, "影像", "openPicGalleryOnly", photo);
            String former = formerTask(task, account).toString();
            button(html, "拍照(旧版)", "openTakePicture", former);
            button(html, "影像(旧版)", "openPicGalleryFormer", former);
            button(html, "开始轨迹", "startTrack", "{\"taskNo\":\"" + task.get("taskNo").getAsString() + "\",\"taskType\":\"" + task.get("taskType").getAsString()
                    + "\",\"surveyAddress\":\"查勘地点\",\"surveyAddressX\":\"116.4\",\"surveyAddressY\":\"39.9\"}");
            button(html, "结束轨迹", "stopTrack", task.get("taskNo").getAsString());
            button(html, "现场录音", "startAudioRecord", "{\"taskNo\":\"" + task.get("taskNo").getAsString() + "\",\"taskType\":\"" + task.get("taskType").getAsString() + "\"}");
            html.append("<button onclick='window.android.setTaskGivePhone(\"").append(task.get("taskNo").getAsString())
                    .append("\", \"1\")'>允许补传</button>");
            html.append("</div>");
        }
        html.append("<div>");
        call(html, "语音输入", "startSpeech");
        call(html, "停止语音", "stopSpeech");
        call(html, "语音对话框", "showSpeechDialog");
        button(html, "录像", "openVideoRecord", "{\"maxTime\":60,\"isTake\":false}");
        call(html, "录音进度", "openAudioHelper");
        html.append("<button onclick='window.android.uploadPicture(0)'>上传图片</button>");
        button(html, "人脸核验", "faceCheck", account);
        call(html, "微信登录", "wxLogin");
        call(html, "结束全部轨迹", "stopAllTrack");
        button(html, "上班", "reportWorking", "{\"working\":true,\"account\":\"" + account + "\"}");
        button(html, "下班", "reportWorking", "{\"working\":false,\"account\":\"" + account + "\"}");
        button(html, "微信分享", "wxShare", "{\"messageType\":\"WXMessageTypeWeb\",\"scene\":\"WXSceneSession\",\"title\":\"嘟嘟\","
                + "\"description\":\"查勘任务\",\"webpageUrl\":\"http://127.0.0.1:18080/h5/index.html\"}");
        button(html, "身份证人像面", "readIdCard", "face");
        button(html, "身份证国徽面", "readIdCard", "back");
        html.append("<button onclick='window.android.setBadge(3)'>角标</button>");
        button(html, "白名单设置", "getWhiteSetting", account);
        button(html, "保存白名单设置", "saveWhiteSetting", "{\"account\":\"" + account + "\",\"buttonCode1\":true,\"buttonCode2\":true,\"buttonCode3\":false}");
        call(html, "录音页", "openRecord");
        html.append("</div><pre id=\"result\"></pre><script>function appCallback(name, data) {"
                + " document.getElementById('result').textContent = name + ': ' + JSON.stringify(data); }</script>");
        // The server's notices (the video call's, a track's end) reach the app through the page.
        html.append("<script>setInterval(function () { fetch('/h5/notices').then(function (r) { return r.json(); })"
                + ".then(function (notices) { notices.forEach(function (n) { window.android[n.method](JSON.stringify(n.data)); }); }); }, 2000);</script>");
        return html.append("</body></html>").toString();
    }

    /** What the page passes to open a task's photos (TakePicParamEntity): its first loss item. */
    static JsonObject photoParams(JsonObject task, String account) {
        JsonObject loss = task.getAsJsonObject("task").getAsJsonArray("lossDtoList").get(0).getAsJsonObject();
        JsonObject config = loss.getAsJsonArray("imageConfigDtoList").get(0).getAsJsonObject();
        JsonObject params = new JsonObject();
        params.addProperty("taskNo", task.get("taskNo").getAsString());
        params.addProperty("taskType", task.get("taskType").getAsString());
        params.addProperty("account", account);
        params.addProperty("entrustCode", task.get("entrustCode").getAsString());
        params.addProperty("nursingNo", loss.get("nursingNo").getAsString());
        params.addProperty("lossItemNo", loss.get("lossItemNo").getAsString());
        params.addProperty("imageGroup", config.get("imageGroup").getAsString());
        params.addProperty("imageCode", config.get("imageCode").getAsString());
        return params;
    }

    /**
     * What the page passes to open a task in the older flows: the task as PicItemEntity (its image
     * configs with the loss item's number and type on each item), with the screen's settings.
     */
    static JsonObject formerTask(JsonObject record, String account) {
        JsonObject task = record.getAsJsonObject("task");
        JsonArray configs = new JsonArray();
        for (JsonElement lossElement : task.getAsJsonArray("lossDtoList")) {
            JsonObject loss = lossElement.getAsJsonObject();
            for (JsonElement configElement : loss.getAsJsonArray("imageConfigDtoList")) {
                JsonObject config = configElement.getAsJsonObject().deepCopy();
                config.addProperty("lossItemNo", loss.get("lossItemNo").getAsString());
                JsonArray items = config.remove("taskConfigAndImageDtos").getAsJsonArray();
                for (JsonElement item : items) {
                    item.getAsJsonObject().addProperty("lossItemNo", loss.get("lossItemNo").getAsString());
                    item.getAsJsonObject().addProperty("lossItemType", loss.get("lossItemType").getAsString());
                }
                config.add("imageConfigDtoList", items);
                configs.add(config);
            }
        }
        JsonObject former = new JsonObject();
        former.addProperty("taskNo", record.get("taskNo").getAsString());
        former.addProperty("userName", task.get("userName").getAsString());
        former.addProperty("imageCode", configs.get(0).getAsJsonObject().get("imageCode").getAsString());
        former.add("imageConfigList", configs);
        former.addProperty("taskType", record.get("taskType").getAsString());
        former.addProperty("entrustCode", record.get("entrustCode").getAsString());
        former.addProperty("nursingNo", task.getAsJsonArray("lossDtoList").get(0).getAsJsonObject().get("nursingNo").getAsString());
        former.addProperty("account", account);
        former.addProperty("videoHandleFlag", task.get("videoHandleFlag").getAsString());
        former.addProperty("isFinish", false);
        return former;
    }

    private static void call(StringBuilder html, String label, String method) {
        html.append("<button onclick='window.android.").append(method).append("()'>").append(label).append("</button>");
    }

    private static void button(StringBuilder html, String label, String method, String json) {
        html.append("<button onclick='window.android.").append(method).append("(")
                .append(new com.google.gson.Gson().toJson(json).replace("'", "&#39;")).append(")'>")
                .append(label).append("</button>");
    }
}
