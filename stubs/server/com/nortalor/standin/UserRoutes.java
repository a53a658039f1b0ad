package com.nortalor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * STAND-IN SERVER, no part of the app: the user's face check. The setting names the user's
 * reference face (a stored file). The comparison is the stand-in's own plain rule: both pictures
 * are shrunk to 8 x 8 grey levels, and the confidence is 100 less twice their mean difference
 * (0 to 255), at least 0; the same picture gives 100. The outcomes the app reports are kept.
 */
class UserRoutes {

    static void register(StandInServer server) {
        server.route("api/user/getTencentParam", request -> {
            JsonObject user = server.state.getAsJsonObject("user");
            JsonObject param = new JsonObject();
            param.addProperty("needCheck", user.get("needFaceCheck").getAsBoolean());
            param.addProperty("fileId", user.get("faceFileId").getAsString());
            return StandInServer.ok(param);
        });
        server.route("api/face/verify", request -> {
            JsonObject verify = request.json().getAsJsonObject();
            byte[] reference = server.objects.get(Tasks.string(verify, "file_id_1"));
            String sent = Tasks.string(verify, "content_2");
            if (reference == null || sent == null) {
                return StandInServer.error("缺少对比图片");
            }
            try {
                double difference = 0;
                int[] a = greys(reference);
                int[] b = greys(Base64.getMimeDecoder().decode(sent));
                for (int i = 0; i < a.length; i++) {
                    difference += Math.abs(a[i] - b[i]);
                }
                JsonObject result = new JsonObject();
                result.addProperty("confidence", Math.max(0, 100 - 2 * difference / a.length));
                return StandInServer.ok(result);
            } catch (IOException e) {
                return StandInServer.error("图片无法识别");
            }
        });
        server.route("api/user/afterLoginOrAcceptTaskToAuthSave", request -> {
            JsonObject user = server.state.getAsJsonObject("user");
            if (!user.has("authResults")) {
                user.add("authResults", new JsonArray());
            }
            user.getAsJsonArray("authResults").add(request.json());
            return StandInServer.done();
        });
    }

    private static int[] greys(byte[] picture) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
        if (image == null) {
            throw new IOException("not a picture");
        }
        int[] greys = new int[64];
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                int rgb = image.getRGB(x * image.getWidth() / 8, y * image.getHeight() / 8);
                greys[y * 8 + x] = (((rgb >> 16) & 0xFF) * 3 + ((rgb >> 8) & 0xFF) * 6 + (rgb & 0xFF)) / 10;
            }
        }
        return greys;
    }
}
