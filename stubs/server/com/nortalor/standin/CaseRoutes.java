package com.nortalor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * STAND-IN SERVER, no part of the app: the case information of a task. Loss items (vehicles,
 * people, property, payees, support workers) are added with the image items that the catalogue
 * (stubs/data/tasks.json) gives their type; the case, injury and treatment types chosen decide the
 * image items of the task's 查勘信息; missing image items are added by hand from the catalogue or
 * by a typed name. An added item carries its example pictures when showImage is "1"; with "0"
 * the answer's showDescription says whether it has examples to add.
 *
 * OCR can't be had here. Its stand-in reads the fields from the text that the uploaded JPEG
 * carries in its comment segment, as "key=value" pairs separated by ";" (for example
 * "licenseNo=京B12345;carOwner=王五" or "name=李四;cardNo=110101199001011234;side=face"), stores
 * the picture, and answers in the shape of VehicleEntity or OcrEntity; a picture without such
 * text is not recognised.
 */
class CaseRoutes {

    private static final String[] LOSS_ITEM_DETAILS = {"surveyVehicleDto", "surveyPersonDto", "surveyPropertyDto", "taskCasePaymentDto"};

    static void register(StandInServer server) {
        server.route("api/support/findListByCodeType", request -> {
            JsonObject codes = new JsonObject();
            codes.add("data", server.state.getAsJsonObject("codes").get(request.param("codeType")));
            return codes;
        });
        server.route("api/task/saveSingleLossItemInfo", request -> {
            JsonObject info = request.json().getAsJsonObject();
            JsonObject lossItem = info.getAsJsonObject("taskSurveyLossItemDto");
            JsonObject detail = null;
            for (String key : LOSS_ITEM_DETAILS) {
                if (info.has(key)) {
                    detail = info.getAsJsonObject(key);
                }
            }
            if (detail != null && isEmpty(identity(detail))) {
                return StandInServer.error("证件号不能为空");
            }
            return addLossItem(server, Tasks.string(lossItem, "taskNo"), Tasks.string(lossItem, "lossItemType"),
                    Tasks.string(lossItem, "lossItemName"), detail);
        });
        server.route("api/taskMedicalTrace/saveSingleLossItemInfo", request -> {
            JsonObject nurse = request.json().getAsJsonObject().getAsJsonObject("taskNursingPersonDto");
            if (isEmpty(Tasks.string(nurse, "identityId"))) {
                return StandInServer.error("证件号不能为空");
            }
            return addLossItem(server, Tasks.string(nurse, "taskNo"), "5", Tasks.string(nurse, "nurseName"), nurse);
        });
        server.route("api/task/updateSelect", request -> select(server, request.json().getAsJsonObject()));
        server.route("api/taskMedicalTrace/updateSelect", request -> select(server, request.json().getAsJsonObject()));
        server.route("api/taskImage/getNotAddImageList", request -> {
            JsonObject task = Tasks.task(server.state, Tasks.string(request.json().getAsJsonObject(), "taskNo"));
            if (task == null) {
                return StandInServer.error("任务不存在");
            }
            JsonObject missing = shell(task);
            for (JsonElement element : task.getAsJsonArray("lossDtoList")) {
                JsonObject loss = element.getAsJsonObject();
                JsonObject lacking = lossShell(loss);
                for (JsonElement entry : catalogue(server, Tasks.string(loss, "lossItemType"))) {
                    if (Tasks.item(task, Tasks.string(entry.getAsJsonObject(), "subImageCode")) == null) {
                        addItem(lacking, entry.getAsJsonObject().deepCopy());
                    }
                }
                if (lacking.getAsJsonArray("imageConfigDtoList").size() > 0) {
                    missing.getAsJsonArray("lossDtoList").add(lacking);
                }
            }
            return StandInServer.ok(missing);
        });
        server.route("api/taskImage/insertImageList", request -> {
            boolean described = false;
            JsonObject task = null;
            for (JsonElement element : request.json().getAsJsonArray()) {
                JsonObject add = element.getAsJsonObject();
                task = Tasks.task(server.state, Tasks.string(add, "taskNo"));
                if (task == null || isEmpty(Tasks.string(add, "subImageName"))) {
                    return StandInServer.error("影像名称不能为空");
                }
                JsonObject entry = "1".equals(Tasks.string(add, "imageListType")) ? typedItem(server, task, Tasks.string(add, "subImageName"))
                        : catalogueItem(server, Tasks.string(add, "subImageCode"));
                if (entry == null) {
                    return StandInServer.error("影像项不存在");
                }
                JsonObject loss = "1".equals(Tasks.string(add, "imageListType")) ? infoItem(task) : lossItem(task, Tasks.string(add, "lossItemNo"));
                Tasks.Item existing = Tasks.item(task, Tasks.string(entry, "subImageCode"));
                JsonObject item = existing != null ? existing.item : entry;
                boolean hasExamples = entry.getAsJsonArray("demoImages").size() > 0;
                described |= hasExamples && !"1".equals(Tasks.string(add, "showImage"));
                item.add("demoImages", "1".equals(Tasks.string(add, "showImage")) ? entry.get("demoImages") : new JsonArray());
                if (existing == null) {
                    addItem(loss, item);
                }
            }
            JsonObject answer = task.deepCopy();
            answer.addProperty("showDescription", described);
            return StandInServer.ok(answer);
        });
        server.route("api/ocr/vehiclelicense", request -> recognise(server, request.file(), "licenseNo"));
        server.route("api/ocr/idcard", request -> recognise(server, request.file(), "cardNo"));
    }

    private static Object addLossItem(StandInServer server, String taskNo, String type, String name, JsonObject detail) {
        JsonObject task = Tasks.task(server.state, taskNo);
        if (task == null) {
            return StandInServer.error("任务不存在");
        }
        if (isEmpty(name)) {
            return StandInServer.error("名称不能为空");
        }
        JsonObject loss = new JsonObject();
        loss.addProperty("lossItemNo", "L" + UUID.randomUUID().toString().substring(0, 8));
        loss.addProperty("nursingNo", "");
        loss.addProperty("lossItemType", type);
        loss.addProperty("lossItemName", name);
        loss.add("detail", detail);
        loss.add("imageConfigDtoList", new JsonArray());
        for (JsonElement entry : catalogue(server, type)) {
            addItem(loss, entry.getAsJsonObject().deepCopy());
        }
        JsonArray losses = new JsonArray();
        losses.add(loss);
        losses.addAll(task.getAsJsonArray("lossDtoList"));
        task.add("lossDtoList", losses);
        return StandInServer.ok(task);
    }

    /** Records the chosen type; the task's 查勘信息 then holds its own items and those of every chosen type. */
    private static Object select(StandInServer server, JsonObject select) {
        JsonObject task = Tasks.task(server.state, Tasks.string(select, "taskNo"));
        String value = Tasks.string(select, "fieldNewValue");
        if (task == null || isEmpty(value)) {
            return StandInServer.error("请选择类型");
        }
        if (!task.has("selections")) {
            task.add("selections", new JsonObject());
        }
        task.getAsJsonObject("selections").addProperty(Tasks.string(select, "fieldName"), value);
        JsonObject info = infoItem(task);
        JsonArray kept = new JsonArray();
        for (JsonElement config : info.getAsJsonArray("imageConfigDtoList")) {
            for (JsonElement item : config.getAsJsonObject().getAsJsonArray("taskConfigAndImageDtos")) {
                if (!isCodeItem(server, Tasks.string(item.getAsJsonObject(), "subImageCode"))) {
                    kept.add(item);
                }
            }
        }
        info.add("imageConfigDtoList", new JsonArray());
        for (JsonElement item : kept) {
            addItem(info, item.getAsJsonObject());
        }
        for (String field : task.getAsJsonObject("selections").keySet()) {
            JsonArray items = server.state.getAsJsonObject("codeItems").getAsJsonArray(task.getAsJsonObject("selections").get(field).getAsString());
            for (JsonElement item : items == null ? new JsonArray() : items) {
                addItem(info, item.getAsJsonObject().deepCopy());
            }
        }
        JsonObject answer = shell(task);
        answer.getAsJsonArray("lossDtoList").add(info);
        return StandInServer.ok(answer);
    }

    private static boolean isCodeItem(StandInServer server, String subImageCode) {
        return find(server.state.getAsJsonObject("codeItems"), "subImageCode", subImageCode) != null;
    }

    private static Object recognise(StandInServer server, byte[] picture, String requiredKey) {
        JsonObject fields = new JsonObject();
        String text = jpegComment(picture);
        for (String pair : text == null ? new String[0] : text.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.addProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        if (!fields.has(requiredKey)) {
            return StandInServer.error("未能识别图片中的信息");
        }
        String fileId = UUID.randomUUID().toString().replace("-", "") + ".png";
        server.objects.put(fileId, picture);
        fields.addProperty("fileId", fileId);
        return StandInServer.ok(fields);
    }

    /** The text of a JPEG's comment (COM) segment, or null. */
    static String jpegComment(byte[] jpeg) {
        int at = 2;
        while (at + 4 <= jpeg.length && (jpeg[at] & 0xFF) == 0xFF) {
            int marker = jpeg[at + 1] & 0xFF;
            int length = ((jpeg[at + 2] & 0xFF) << 8) | (jpeg[at + 3] & 0xFF);
            if (marker == 0xFE) {
                return new String(jpeg, at + 4, length - 2, StandardCharsets.UTF_8);
            }
            if (marker == 0xDA) {
                return null;
            }
            at += 2 + length;
        }
        return null;
    }

    private static JsonArray catalogue(StandInServer server, String lossItemType) {
        JsonArray entries = server.state.getAsJsonObject("catalogue").getAsJsonArray(lossItemType);
        return entries == null ? new JsonArray() : entries;
    }

    private static JsonObject catalogueItem(StandInServer server, String subImageCode) {
        JsonObject entry = find(server.state.getAsJsonObject("catalogue"), "subImageCode", subImageCode);
        return entry == null ? null : entry.deepCopy();
    }

    /** The item whose field has that value, in any of the lists the groups hold, or null. */
    private static JsonObject find(JsonObject groups, String field, String value) {
        for (java.util.Map.Entry<String, JsonElement> group : groups.entrySet()) {
            for (JsonElement entry : group.getValue().getAsJsonArray()) {
                if (value != null && value.equals(Tasks.string(entry.getAsJsonObject(), field))) {
                    return entry.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A typed item: the catalogue's item of that name, or a new one under 自定义影像. */
    private static JsonObject typedItem(StandInServer server, JsonObject task, String name) {
        JsonObject entry = find(server.state.getAsJsonObject("catalogue"), "subImageName", name);
        if (entry != null) {
            return entry.deepCopy();
        }
        for (Tasks.Item existing : Tasks.items(task)) {
            if (name.equals(Tasks.string(existing.item, "subImageName"))) {
                return existing.item;
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("imageCode", "9999");
        item.addProperty("imageName", "自定义影像");
        item.addProperty("imageGroup", "99");
        item.addProperty("subImageCode", "99" + UUID.randomUUID().toString().substring(0, 6));
        item.addProperty("subImageName", name);
        item.add("images", new JsonArray());
        item.add("demoImages", new JsonArray());
        item.addProperty("canDeleteFlag", "Y");
        item.addProperty("photoAlbum", "1");
        item.addProperty("uploadNum", "5");
        return item;
    }

    private static JsonObject infoItem(JsonObject task) {
        for (JsonElement loss : task.getAsJsonArray("lossDtoList")) {
            if ("0".equals(Tasks.string(loss.getAsJsonObject(), "lossItemType"))) {
                return loss.getAsJsonObject();
            }
        }
        return task.getAsJsonArray("lossDtoList").get(0).getAsJsonObject();
    }

    private static JsonObject lossItem(JsonObject task, String lossItemNo) {
        for (JsonElement loss : task.getAsJsonArray("lossDtoList")) {
            if (loss.getAsJsonObject().get("lossItemNo").getAsString().equals(lossItemNo)) {
                return loss.getAsJsonObject();
            }
        }
        return infoItem(task);
    }

    /** Puts the item under its image config in the loss item, adding the config when it has none. */
    private static void addItem(JsonObject loss, JsonObject item) {
        for (JsonElement config : loss.getAsJsonArray("imageConfigDtoList")) {
            if (config.getAsJsonObject().get("imageCode").getAsString().equals(Tasks.string(item, "imageCode"))) {
                config.getAsJsonObject().getAsJsonArray("taskConfigAndImageDtos").add(item);
                return;
            }
        }
        JsonObject config = new JsonObject();
        config.addProperty("imageCode", Tasks.string(item, "imageCode"));
        config.addProperty("imageName", Tasks.string(item, "imageName"));
        config.addProperty("imageGroup", Tasks.string(item, "imageGroup"));
        config.add("taskConfigAndImageDtos", new JsonArray());
        config.getAsJsonArray("taskConfigAndImageDtos").add(item);
        loss.getAsJsonArray("imageConfigDtoList").add(config);
    }

    /** The task's own fields with no loss items. */
    private static JsonObject shell(JsonObject task) {
        JsonObject shell = new JsonObject();
        for (String key : task.keySet()) {
            if (!"lossDtoList".equals(key)) {
                shell.add(key, task.get(key));
            }
        }
        shell.add("lossDtoList", new JsonArray());
        return shell;
    }

    private static JsonObject lossShell(JsonObject loss) {
        JsonObject shell = new JsonObject();
        for (String key : new String[]{"lossItemNo", "nursingNo", "lossItemType", "lossItemName"}) {
            shell.add(key, loss.get(key));
        }
        shell.add("imageConfigDtoList", new JsonArray());
        return shell;
    }

    /** The ID number a loss item's detail carries (a vehicle's is its plate), or null. */
    private static String identity(JsonObject detail) {
        if (detail.has("vehicleDto")) {
            return Tasks.string(detail.getAsJsonObject("vehicleDto"), "licenseNo");
        }
        if (detail.has("personDto")) {
            return Tasks.string(detail.getAsJsonObject("personDto"), "identityId");
        }
        if (detail.has("propertyDto")) {
            return Tasks.string(detail.getAsJsonObject("propertyDto"), "idCardNo");
        }
        return Tasks.string(detail, "idCardNo");
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
