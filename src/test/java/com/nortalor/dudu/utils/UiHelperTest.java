/*
 * Tests two UiHelper jobs. One turns a task that Gson parses from server-shaped JSON into the
 * grouped entity the photo screens use. The other picks a camera preview size from the camera's
 * sizes for a view of given width, height and orientation.
 */
package com.nortalor.dudu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.hardware.Camera;

import com.google.gson.Gson;
import com.nortalor.dudu.entity.NewPicItemEntity;
import com.nortalor.dudu.entity.PicItemComplexEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UiHelperTest {

    /**
     * Lenient Gson JSON with unquoted keys and single quotes. Loss item L1 has configs 01 (sub
     * items 0101, which holds image i1, and 0102) and 02 (sub item 0201). L2 has config 03 (sub
     * item 0301), making four sub items in all.
     */
    private static final String TASK = "{taskNo:'T1',userName:'u',lossDtoList:["
            + "{lossItemNo:'L1',nursingNo:'N1',lossItemType:'1',lossItemName:'car',imageConfigDtoList:["
            + "{imageCode:'01',imageName:'a',imageGroup:'g1',taskConfigAndImageDtos:[{subImageCode:'0101',images:[{imageId:'i1'}]},{subImageCode:'0102'}]},"
            + "{imageCode:'02',imageName:'b',imageGroup:'g1',taskConfigAndImageDtos:[{subImageCode:'0201'}]}]},"
            + "{lossItemNo:'L2',nursingNo:'N2',lossItemType:'2',lossItemName:'man',imageConfigDtoList:["
            + "{imageCode:'03',imageName:'c',imageGroup:'g2',taskConfigAndImageDtos:[{subImageCode:'0301'}]}]}]}";

    @Test
    public void complexDataGroupsItemsByLossItemAndCarriesItsNumbers() {
        PicItemComplexEntity complex = UiHelper.toMakeComplexData(new Gson().fromJson(TASK, NewPicItemEntity.class));

        assertEquals("T1", complex.taskNo);
        assertEquals(2, complex.testImage.size());
        PicItemComplexEntity.TestImage car = complex.testImage.get(0);
        assertEquals("car", car.lossItemName);
        // webObjectNo carries the loss item's lossItemNo.
        assertEquals("L1", car.webObjectNo);
        // Both of L1's configs are in image group g1, yet they stay two entries here.
        assertEquals(2, car.imageConfigList.size());
        List<PicItemComplexEntity.ImageConfigDtoList> flat = new ArrayList<>();
        for (PicItemComplexEntity.TestImage group : complex.testImage) {
            for (PicItemComplexEntity.ImageConfigList config : group.imageConfigList) {
                flat.addAll(config.imageConfigDtoList);
            }
        }
        // In order the flattened sub items are 0101, 0102, 0201 and 0301. Index 1 is L1's 0102 and
        // index 3 is L2's 0301, and each carries its own loss item's numbers and type.
        assertEquals(4, flat.size());
        assertEquals("0102", flat.get(1).subImageCode);
        assertEquals("L1", flat.get(1).lossItemNo);
        assertEquals("N2", flat.get(3).nursingNo);
        assertEquals("2", flat.get(3).lossItemType);
        assertEquals("i1", flat.get(0).images.get(0).imageId);
        // An item the server sends without images gets an empty list that the camera can add to.
        assertTrue(flat.get(2).images.isEmpty());
    }

    @Test
    public void complexDataOfATaskWithoutLossItemsHasNoGroups() {
        // A task with no lossDtoList gives an empty group list rather than null.
        assertTrue(UiHelper.toMakeComplexData(new Gson().fromJson("{taskNo:'T2'}", NewPicItemEntity.class)).testImage.isEmpty());
    }

    @Test
    public void previewSizeFollowsTheViewsAspectAndOrientation() {
        // The camera under Robolectric is its shadow and is only needed because Camera.Size is an
        // inner class built from a camera instance.
        Camera camera = Camera.open();
        List<Camera.Size> sizes = Arrays.asList(camera.new Size(640, 480), camera.new Size(1280, 720),
                camera.new Size(1920, 1080), camera.new Size(800, 800));

        // A 1080x1920 portrait view is 16:9 turned: the larger 16:9 size wins.
        assertEquals(new Point(1920, 1080), UiHelper.getOptimalPreviewSize(true, sizes, 1080, 1920));
        // The same numbers read as landscape ask for 9:16, nearest to the square size.
        assertEquals(new Point(800, 800), UiHelper.getOptimalPreviewSize(false, sizes, 1080, 1920));
        // Read as landscape, 400x300 asks for 4:3, which 640x480 matches exactly, ahead of 16:9
        // and square.
        assertEquals(new Point(640, 480), UiHelper.getOptimalPreviewSize(false, sizes, 400, 300));
        // A view not laid out yet keeps the camera's own size.
        assertNull(UiHelper.getOptimalPreviewSize(true, sizes, 0, 0));
        // Only a non-null answer is checked here, not which size it picks.
        assertNotNull(UiHelper.findBestPreviewSizeValue(sizes));
        camera.release();
    }
}
