package com.nortalor.dudu;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device's camera for the tests: Robolectric's, but a picture taken is a real JPEG (of the
 * scene a test sets, which Run.close clears).
 */
@Implements(Camera.class)
public class JpegCamera extends ShadowCamera {

    /** What is in front of the camera: the JPEG the next picture gives, or null for a plain one. */
    public static byte[] scene;

    @RealObject
    private Camera camera;

    /** As the device's camera, which can't apply a missing set of parameters. */
    @Implementation
    @Override
    protected void setParameters(Camera.Parameters parameters) {
        if (parameters == null) {
            throw new NullPointerException("no parameters");
        }
        super.setParameters(parameters);
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(scene != null ? scene : Run.jpeg(640, 480), camera);
        }
    }
}
