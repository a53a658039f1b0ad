package com.nortalor.dudu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;

import com.google.gson.JsonArray;
import com.nortalor.dudu.JpegCamera;
import com.nortalor.dudu.R;
import com.nortalor.dudu.Run;
import com.nortalor.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlowCTest {

    @After
    public void close() {
        Run.close();
    }


    private TakePictureNewActivity openCamera(StandInServer server) {
        MainActivity main = Run.main();
        Run.bridge(main).openTakePictureNew(Run.photoParams("T20261217001"));
        TakePictureNewActivity camera = Run.next(main);
        SurfaceView surface = camera.findViewById(R.id.surfaceView);
        camera.surfaceCreated(surface.getHolder());
        return camera;
    }

    private JsonArray images(StandInServer server, String taskIndex, int item) {
        return server.state.getAsJsonArray("tasks").get(Integer.parseInt(taskIndex)).getAsJsonObject().getAsJsonObject("task")
                .getAsJsonArray("lossDtoList").get(0).getAsJsonObject().getAsJsonArray("imageConfigDtoList").get(0).getAsJsonObject()
                .getAsJsonArray("taskConfigAndImageDtos").get(item).getAsJsonObject().getAsJsonArray("images");
    }

    @Test
    public void aPhotoIsWatermarkedUploadedAndBoundToTheSelectedItem() {
        StandInServer server = Run.server();
        TakePictureNewActivity camera = openCamera(server);
        Run.waitFor(() -> Run.field(camera, "waterBitmap"));

        Run.click(camera, R.id.toCamera);

        Run.waitFor(() -> images(server, "0", 0).size() == 1);
        String fileId = images(server, "0", 0).get(0).getAsJsonObject().get("imageId").getAsString();
        assertTrue(server.objects.get(fileId).length > 0);
    }
}
