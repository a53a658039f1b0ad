package com.nortalor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN SERVER, no part of the app: finding tasks, their loss items and their image items in
 * the server's state.
 */
class Tasks {

    /** An image item (taskConfigAndImageDtos entry) with the loss item and config it is under. */
    static class Item {
        final JsonObject loss;
        final JsonObject config;
        final JsonObject item;

        Item(JsonObject loss, JsonObject config, JsonObject item) {
            this.loss = loss;
            this.config = config;
            this.item = item;
        }

        JsonArray images() {
            if (!item.has("images")) {
                item.add("images", new JsonArray());
            }
            return item.getAsJsonArray("images");
        }
    }

    static JsonObject record(JsonObject state, String taskNo) {
        for (JsonElement task : state.getAsJsonArray("tasks")) {
            if (task.getAsJsonObject().get("taskNo").getAsString().equals(taskNo)) {
                return task.getAsJsonObject();
            }
        }
        return null;
    }

    /** The task in the server's shape (NewPicItemEntity). */
    static JsonObject task(JsonObject state, String taskNo) {
        JsonObject record = record(state, taskNo);
        return record == null ? null : record.getAsJsonObject("task");
    }

    static List<Item> items(JsonObject task) {
        List<Item> items = new ArrayList<>();
        for (JsonElement loss : task.getAsJsonArray("lossDtoList")) {
            for (JsonElement config : loss.getAsJsonObject().getAsJsonArray("imageConfigDtoList")) {
                for (JsonElement item : config.getAsJsonObject().getAsJsonArray("taskConfigAndImageDtos")) {
                    items.add(new Item(loss.getAsJsonObject(), config.getAsJsonObject(), item.getAsJsonObject()));
                }
            }
        }
        return items;
    }

    static Item item(JsonObject task, String subImageCode) {
        for (Item item : items(task)) {
            if (subImageCode != null && subImageCode.equals(string(item.item, "subImageCode"))) {
                return item;
            }
        }
        return null;
    }

    /** Takes the image out of whichever item holds it; returns it, or null. */
    static JsonObject removeImage(JsonObject task, String imageId) {
        for (Item item : items(task)) {
            JsonArray images = item.images();
            for (int i = 0; i < images.size(); i++) {
                if (imageId.equals(string(images.get(i).getAsJsonObject(), "imageId"))) {
                    return images.remove(i).getAsJsonObject();
                }
            }
        }
        return null;
    }

    static String string(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }
}
