/*
 * Registers the photo routes, whose handlers read the request's JSON and edit task records in
 * server.state. Uploaded bytes are kept in server.objects under a random hex id ending in .mp4
 * when bytes 4 to 7 read "ftyp", or .png otherwise. A bind needs an imageId that is already
 * uploaded, and it lands under the named item or else in the task's otherImages array, which is
 * created on first use. The list routes stop at the first entry whose item is missing, and the
 * earlier entries stay applied.
 */
package com.nortalor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * STAND-IN SERVER, no part of the app: the photo endpoints of the four photo flows. A task's
 * image items keep their images in the server's state: an upload is stored under a new file id,
 * a bind puts that file, not yet reviewed, under the item it names (subImageType), a delete takes it
 * out, and a move puts it under another item.
 */
class PhotoRoutes {

    static void register(StandInServer server) {
        server.route("api/taskImage/initSurveyTaskAndMissingImageMaps", request -> {
            JsonObject task = Tasks.task(server.state, Tasks.string(request.json().getAsJsonObject(), "taskNo"));
            return task == null ? StandInServer.error("任务不存在") : StandInServer.ok(task);
        });
        server.route("api/support/getImageWatermarkConfig", request -> {
            JsonObject record = Tasks.record(server.state, Tasks.string(request.json().getAsJsonObject(), "taskNo"));
            return record == null ? StandInServer.error("任务不存在") : StandInServer.ok(record.get("watermark"));
        });
        server.route("api/file/getOssStsParam", request -> {
            if (!server.state.has("oss")) {
                return StandInServer.error("对象存储未开通");
            }
            JsonObject sts = server.state.getAsJsonObject("oss").deepCopy();
            sts.addProperty("endpoint", "http://127.0.0.1:" + OssEndpoint.PORT);
            return StandInServer.ok(sts);
        });
        server.route("api/file/upload", request -> {
            byte[] file = request.file();
            String extension = file.length > 4 && file[4] == 'f' && file[5] == 't' && file[6] == 'y' && file[7] == 'p' ? ".mp4" : ".png";
            String fileId = UUID.randomUUID().toString().replace("-", "") + extension;
            server.objects.put(fileId, file);
            JsonObject data = new JsonObject();
            data.addProperty("fileId", fileId);
            data.addProperty("fileExtension", extension.substring(1));
            return StandInServer.ok(data);
        });
        server.route("api/task/saveImageInfo", request -> {
            JsonObject bind = request.json().getAsJsonObject();
            JsonObject task = Tasks.task(server.state, Tasks.string(bind, "taskNo"));
            String imageId = Tasks.string(bind, "imageId");
            if (task == null || imageId == null || !server.objects.containsKey(imageId)) {
                return StandInServer.error("影像不存在");
            }
            Tasks.Item item = Tasks.item(task, Tasks.string(bind, "subImageType"));
            JsonArray images = item != null ? item.images() : otherImages(task);
            JsonObject image = new JsonObject();
            image.addProperty("imageId", imageId);
            // The screens load a picture at pic_url + imageUrl and a video straight from its object URL.
            image.addProperty("imageUrl", (imageId.endsWith(".mp4") ? "http://127.0.0.1:" + StandInServer.PORT + "/" : "") + "oss/dudu/" + imageId);
            image.addProperty("shootTime", Tasks.string(bind, "shootTime"));
            image.addProperty("location", Tasks.string(bind, "location"));
            images.add(image);
            return StandInServer.done();
        });
        server.route("api/task/deleteImageInfo", request -> {
            for (JsonElement element : request.json().getAsJsonArray()) {
                JsonObject delete = element.getAsJsonObject();
                JsonObject task = Tasks.task(server.state, Tasks.string(delete, "taskNo"));
                if (task != null) {
                    Tasks.removeImage(task, Tasks.string(delete, "imageId"));
                }
            }
            return StandInServer.done();
        });
        server.route("api/taskImage/deleteImageList", request -> {
            for (JsonElement element : request.json().getAsJsonArray()) {
                JsonObject delete = element.getAsJsonObject();
                JsonObject task = Tasks.task(server.state, Tasks.string(delete, "taskNo"));
                Tasks.Item item = task == null ? null : Tasks.item(task, Tasks.string(delete, "subImageCode"));
                if (item == null) {
                    return StandInServer.error("影像项不存在");
                }
                item.config.getAsJsonArray("taskConfigAndImageDtos").remove(item.item);
            }
            return StandInServer.done();
        });
        server.route("api/task/taskImageMoveAnother", request -> {
            for (JsonElement element : request.json().getAsJsonArray()) {
                JsonObject move = element.getAsJsonObject();
                JsonObject task = Tasks.task(server.state, Tasks.string(move, "taskNo"));
                Tasks.Item target = task == null ? null : Tasks.item(task, Tasks.string(move, "subImageType"));
                if (target == null) {
                    return StandInServer.error("影像项不存在");
                }
                JsonObject image = Tasks.removeImage(task, Tasks.string(move, "imageId"));
                if (image != null) {
                    target.images().add(image);
                }
            }
            return StandInServer.done();
        });
    }

    /** Images bound to no item of the task, such as the video call's snapshots. */
    static JsonArray otherImages(JsonObject task) {
        if (!task.has("otherImages")) {
            task.add("otherImages", new JsonArray());
        }
        return task.getAsJsonArray("otherImages");
    }
}
