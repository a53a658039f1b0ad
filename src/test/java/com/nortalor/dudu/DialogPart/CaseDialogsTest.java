/*
 * Robolectric tests of the case popup that the flow C and D camera screens open from
 * btnAddContent, driven through Run's helpers. Each test opens a camera through MainActivity's
 * page bridge, taps a popup entry by its index, fills and confirms the dialog that shows, then
 * checks the server's state JSON and the static lists the camera and gallery screens keep. The
 * server field is set by openPopup or openMedicalPopup, and firstLossItem reads it, so a test must
 * open a popup before reading loss items. Run.close after each test closes the screens, so the
 * next test's static lists and tap guards start fresh.
 */
package com.nortalor.dudu.DialogPart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nortalor.dudu.JpegCamera;
import com.nortalor.dudu.R;
import com.nortalor.dudu.Run;
import com.nortalor.dudu.activity.MainActivity;
import com.nortalor.dudu.activity.PicGalleryActivityComplex;
import com.nortalor.dudu.activity.TakePictureNewActivity;
import com.nortalor.dudu.activity.pic.PicGalleryOnlyActivity;
import com.nortalor.dudu.activity.pic.TakePictureNewOnlyActivity;
import com.nortalor.dudu.entity.PicItemComplexEntity;
import com.nortalor.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The case popup of the flow C and D cameras and its dialogs, on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaseDialogsTest {

    /**
     * Assigned only in openPopup and openMedicalPopup; null until one of them runs.
     */
    private StandInServer server;

    /**
     * Closes every screen, clears JpegCamera.scene and resets the double-tap guards, so a first
     * tap in the next test is not swallowed.
     */
    @After
    public void close() {
        Run.close();
    }

    /** The flow C camera of the car task with its case popup open. */
    private TakePictureNewActivity openPopup() {
        // A fresh server with its seed state for each popup.
        server = Run.server();
        MainActivity main = Run.main();
        // This task is index 0 of the server's tasks, which firstLossItem(0) reads back.
        Run.bridge(main).openTakePictureNew(Run.photoParams("T20261217001"));
        TakePictureNewActivity camera = Run.next(main);
        // Robolectric creates no real surface, so the holder callback is called by hand to start
        // the camera before the popup opens.
        camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.surfaceView)).getHolder());
        Run.click(camera, R.id.btnAddContent);
        return camera;
    }

    /** The flow D camera of the medical task with its (medical) case popup open. */
    private TakePictureNewOnlyActivity openMedicalPopup() {
        server = Run.server();
        MainActivity main = Run.main();
        // This task is index 1 of the server's tasks. The gallery opens first, and a tap on its
        // second ivPic opens the camera.
        Run.bridge(main).openPicGalleryOnly(Run.photoParams("T20261217002"));
        PicGalleryOnlyActivity gallery = Run.next(main);
        Run.click(Run.views(gallery, R.id.ivPic).get(1));
        TakePictureNewOnlyActivity camera = Run.next(gallery);
        Run.click(camera, R.id.btnAddContent);
        return camera;
    }

    /**
     * Reads state.tasks[task].task.lossDtoList[0]. The tests expect the item just added to be
     * first, so firstLossItem(0) after a person is added has lossItemName 赵六.
     */
    private JsonObject firstLossItem(int task) {
        return server.state.getAsJsonArray("tasks").get(task).getAsJsonObject().getAsJsonObject("task")
                .getAsJsonArray("lossDtoList").get(0).getAsJsonObject();
    }

    /**
     * The person, property, payee and worker dialogs all use editName and editNumber, so one
     * filler serves them all.
     */
    private void fill(ShadowDialogView dialog, String name, String number) {
        ((EditText) dialog.view(R.id.editName)).setText(name);
        ((EditText) dialog.view(R.id.editNumber)).setText(number);
    }

    /** The dialog that shows. */
    private static ShadowDialogView shown() {
        // Call only after popupEntry: the dialog is captured when the object is built.
        return new ShadowDialogView();
    }

    static class ShadowDialogView {
        /**
         * The field initializer waits once, at construction, so an instance keeps its dialog even
         * after later dialogs show. theOcrResultGoesToTheLastClickedDialog relies on this to read
         * the dismissed person dialog.
         */
        final android.app.Dialog dialog = Run.waitFor(ShadowDialog::getLatestDialog);

        android.view.View view(int id) {
            return dialog.findViewById(id);
        }

        void tap(int id) {
            // Run.click idles the main looper after the tap, so what the tap posts has run before
            // the next step.
            Run.click(view(id));
        }
    }

    @Test
    public void aVehicleIsAddedWithThePlateTypedOnTheKeyGrids() {
        openPopup();
        // Popup entries by index, as these tests use them: 0 vehicle, 1 person, 2 property, 3
        // payee, 4 case type, 5 add by hand, 6 item by name, 7 gallery.
        Run.popupEntry(0);
        ShadowDialogView dialog = shown();
        // The first area key and the first letter key give 京A; number keys 2, 3 and 4 add 234.
        Run.tapCell((GridView) dialog.view(R.id.areaGrid), 0);
        Run.tapCell((GridView) dialog.view(R.id.alphabetGrid), 0);
        for (int digit : new int[]{2, 3, 4}) {
            Run.tapCell((GridView) dialog.view(R.id.numberGrid), digit);
        }
        // Key 9 is typed and then removed by deleteContent, so the plate reads 京A234 only if
        // delete drops exactly the last character.
        Run.tapCell((GridView) dialog.view(R.id.numberGrid), 9);
        dialog.tap(R.id.deleteContent);
        assertEquals("京A234", ((TextView) dialog.view(R.id.tvCarNumber)).getText().toString());
        dialog.tap(R.id.btnConfirm);

        Run.waitFor(() -> "京A234".equals(firstLossItem(0).get("lossItemName").getAsString()));
        Run.waitFor(() -> "京A234".equals(TakePictureNewActivity.itemGroup.get(0)));
        // lossItemType by dialog: 1 vehicle, 2 property, 3 person, 4 payee.
        assertEquals("1", firstLossItem(0).get("lossItemType").getAsString());
    }

    @Test
    public void aVehicleLicencePhotoFillsThePlate() throws Exception {
        TakePictureNewActivity camera = openPopup();
        Run.popupEntry(0);
        ShadowDialogView dialog = shown();
        // The JPEG comment's key=value pairs stand for what the server's OCR reads from the
        // licence photo.
        takeOcrPhoto(camera, dialog, "licenseNo=沪C88888;carOwner=王五");

        Run.waitFor(() -> "沪C88888".equals(((TextView) dialog.view(R.id.tvCarNumber)).getText().toString()));
        dialog.tap(R.id.btnConfirm);
        Run.waitFor(() -> "沪C88888".equals(firstLossItem(0).get("lossItemName").getAsString()));
        // The scan photo must have been stored under the imageId the loss item's detail names.
        assertTrue(server.objects.containsKey(firstLossItem(0).getAsJsonObject("detail").get("imageId").getAsString()));
    }

    /** The dialog's scan asks the camera screen for a photo, which the phone's camera app takes. */
    private void takeOcrPhoto(Activity camera, ShadowDialogView dialog, String text) throws Exception {
        // The scan opens a second dialog, which is then the latest, and its take-photo entry
        // starts the capture.
        dialog.tap(R.id.ivScan);
        Run.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo));
        ShadowActivity.IntentForResult capture = Run.waitFor(() -> shadowOf(camera).getNextStartedActivityForResult());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app reads the photo from the EXTRA_OUTPUT file, so the file is written before the
        // result arrives. The returned Intent is empty because of this.
        Files.write(new File(output.getPath()).toPath(), Run.jpegWithComment(text));
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void aPersonIsAddedAndAnEmptyIdIsRefused() {
        TakePictureNewActivity camera = openPopup();
        // The item chosen before the person is added. The person's items are then inserted at the
        // head of the list, shifting positions, yet the photo must still land here.
        PicItemComplexEntity.ImageConfigDtoList selected = TakePictureNewActivity.imageConfigDtoLists.get(TakePictureNewActivity.selectPosition);
        Run.popupEntry(1);
        ShadowDialogView dialog = shown();
        // An empty ID number: a toast refuses it and the same dialog stays open, so it is refilled
        // below.
        fill(dialog, "赵六", "");
        dialog.tap(R.id.btnConfirm);
        Run.waitFor(() -> "证件号不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.dialog.isShowing());

        fill(dialog, "赵六", "110101199001011234");
        dialog.tap(R.id.btnConfirm);
        Run.waitFor(() -> "赵六".equals(firstLossItem(0).get("lossItemName").getAsString()));
        assertEquals("3", firstLossItem(0).get("lossItemType").getAsString());
        // the person's items come first in the camera's list; a photo still goes to the item chosen
        Run.waitFor(() -> "赵六".equals(TakePictureNewActivity.itemGroup.get(0)));
        camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.surfaceView)).getHolder());
        Run.click(camera, R.id.toCamera);
        // The one photo taken lands in the item chosen earlier, not in whatever now sits at
        // selectPosition.
        assertEquals(1, selected.images.size());
    }

    @Test
    public void propertyLossIsAdded() {
        openPopup();
        Run.popupEntry(2);
        ShadowDialogView dialog = shown();
        fill(dialog, "护栏", "91310000123456789X");
        dialog.tap(R.id.btnConfirm);

        Run.waitFor(() -> "护栏".equals(firstLossItem(0).get("lossItemName").getAsString()));
        assertEquals("2", firstLossItem(0).get("lossItemType").getAsString());
    }

    @Test
    public void aReopenedPropertyOrPayeeDialogSendsTheTypeItShows() {
        openPopup();
        for (int entry : new int[]{2, 3}) {
            Run.popupEntry(entry);
            ShadowDialogView dialog = shown();
            ((Spinner) dialog.view(R.id.spinner)).setSelection(1);
            // Lets the spinner's selection callback run.
            Run.later(1);
            dialog.tap(R.id.btnCancel);
            // The reopened popup entry shows the same dialog instance, so the old ShadowDialogView
            // still points at it.
            Run.popupEntry(entry);
            fill(dialog, "甲" + entry, "91310000123456789X");
            Run.later(1);
            // The shown position plus one is the type sent; for example, position 1 gives
            // customerType 2.
            String shows = String.valueOf(((Spinner) dialog.view(R.id.spinner)).getSelectedItemPosition() + 1);
            dialog.tap(R.id.btnConfirm);

            Run.waitFor(() -> ("甲" + entry).equals(firstLossItem(0).get("lossItemName").getAsString()));
            JsonObject detail = firstLossItem(0).getAsJsonObject("detail");
            // Property nests customerType under propertyDto. Payee keeps it directly in detail.
            assertEquals(shows, (entry == 2 ? detail.getAsJsonObject("propertyDto") : detail).get("customerType").getAsString());
        }
    }

    @Test
    public void theOcrResultGoesToTheLastClickedDialog() throws Exception {
        TakePictureNewActivity camera = openPopup();
        Run.popupEntry(1);
        ShadowDialogView person = shown();
        // The person dialog is opened and dismissed first, so the scan result must go to the
        // payee, the one opened last.
        person.dialog.dismiss();
        Run.popupEntry(3);
        ShadowDialogView payee = shown();
        takeOcrPhoto(camera, payee, "name=钱七;cardNo=310101198001011234;side=face");

        Run.waitFor(() -> "钱七".equals(((EditText) payee.view(R.id.editName)).getText().toString()));
        assertEquals("310101198001011234", ((EditText) payee.view(R.id.editNumber)).getText().toString());
        // The dismissed person dialog must stay untouched.
        assertEquals("", ((EditText) person.view(R.id.editName)).getText().toString());
        payee.tap(R.id.btnConfirm);
        Run.waitFor(() -> "钱七".equals(firstLossItem(0).get("lossItemName").getAsString()));
        assertEquals("4", firstLossItem(0).get("lossItemType").getAsString());
    }

    @Test
    public void theCaseTypeChangesTheSurveyItems() {
        openPopup();
        // The two case types must have loaded before their dialog opens.
        Run.waitFor(() -> MainActivity.caseType.size() == 2);
        Run.popupEntry(4);
        ShadowDialogView dialog = shown();
        ((GridView) dialog.view(R.id.myGridView)).performItemClick(null, 1, 1);
        dialog.tap(R.id.btnConfirm);

        Run.waitFor(() -> TakePictureNewActivity.imageConfigDtoLists.stream().anyMatch(item -> "对方车辆".equals(item.subImageName)));
        assertEquals("02", server.state.getAsJsonArray("tasks").get(0).getAsJsonObject().getAsJsonObject("task")
                .getAsJsonObject("selections").get("CaseType").getAsString());
    }

    @Test
    public void missingItemsAreAddedByHand() {
        openPopup();
        Run.popupEntry(5);
        // the list of missing items loads behind a loading dialog
        AddByHandDialog dialog = Run.waitFor(() -> (AddByHandDialog) ShadowDialog.getShownDialogs().stream()
                .filter(shown -> shown instanceof AddByHandDialog).findFirst().orElse(null));
        ListView groups = dialog.findViewById(R.id.gridList);
        // The groups' adapter is filled only once the missing items have loaded.
        Run.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > 0);
        // getView builds the first group's row afresh, holding that group's grid of missing items.
        GridView missing = groups.getAdapter().getView(0, null, groups).findViewById(R.id.gridView);
        // the first missing item of the vehicle, 车辆后方
        Run.click(missing.getAdapter().getView(0, null, missing).findViewById(R.id.menuLi));
        Run.click(dialog.findViewById(R.id.btnSave));

        Run.waitFor(() -> TakePictureNewActivity.imageConfigDtoLists.stream().anyMatch(item -> "车辆后方".equals(item.subImageName)));
    }

    @Test
    public void anItemIsAddedByItsTypedNameAndItsExamplesOnRequest() {
        openPopup();
        Run.popupEntry(6);
        ShadowDialogView dialog = shown();
        ((EditText) dialog.view(R.id.editNumber)).setText("驾驶证");
        dialog.tap(R.id.btnConfirm);
        // the catalogue has no examples for 驾驶证: it is added at once
        Run.waitFor(() -> TakePictureNewActivity.imageConfigDtoLists.stream().anyMatch(item -> "驾驶证".equals(item.subImageName)));

        Run.popupEntry(6);
        ShadowDialogView again = shown();
        ((EditText) again.view(R.id.editNumber)).setText("物损全景");
        again.tap(R.id.btnConfirm);
        // 物损全景 has examples: asked, and added with them
        Run.confirm();
        Run.waitFor(() -> TakePictureNewActivity.imageConfigDtoLists.stream()
                .anyMatch(item -> "物损全景".equals(item.subImageName) && item.demoImages != null && !item.demoImages.isEmpty()));
    }

    @Test
    public void theGalleryOpensFromThePopup() {
        TakePictureNewActivity camera = openPopup();
        Run.popupEntry(7);
        // Only the intent is read; the gallery screen is not opened.
        assertEquals(PicGalleryActivityComplex.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMedicalPopupSetsInjuryAndTreatmentTypes() {
        openMedicalPopup();
        // Each list holds one type, so confirming either dialog unchanged sends that type: I1 and
        // T1.
        Run.waitFor(() -> MainActivity.injuryType.size() == 1 && MainActivity.medicalType.size() == 1);
        Run.popupEntry(0);
        shown().tap(R.id.btnConfirm);
        Run.waitFor(() -> PicGalleryOnlyActivity.imageConfigDtoLists.stream().anyMatch(item -> "伤情照片".equals(item.subImageName)));
        Run.popupEntry(1);
        shown().tap(R.id.btnConfirm);
        Run.waitFor(() -> PicGalleryOnlyActivity.imageConfigDtoLists.stream().anyMatch(item -> "住院证明".equals(item.subImageName)));
        JsonObject selections = server.state.getAsJsonArray("tasks").get(1).getAsJsonObject().getAsJsonObject("task").getAsJsonObject("selections");
        assertEquals("I1", selections.get("InjuryType").getAsString());
        assertEquals("T1", selections.get("TreatmentType").getAsString());
    }

    @Test
    public void theMedicalPopupAddsASupportWorker() {
        TakePictureNewOnlyActivity camera = openMedicalPopup();
        PicItemComplexEntity.ImageConfigDtoList selected = PicGalleryOnlyActivity.imageConfigDtoLists.get(TakePictureNewOnlyActivity.selectPosition);
        // Counted before the photo, since the chosen medical item may already hold pictures.
        int pictures = selected.images.size();
        Run.popupEntry(2);
        ShadowDialogView dialog = shown();
        fill(dialog, "孙八", "320101199202021234");
        dialog.tap(R.id.btnConfirm);

        Run.waitFor(() -> "孙八".equals(firstLossItem(1).get("lossItemName").getAsString()));
        // The number typed in editNumber is stored as the detail's identityId.
        assertEquals("320101199202021234", firstLossItem(1).getAsJsonObject("detail").get("identityId").getAsString());
        // the worker's items come first in the camera's list; a photo still goes to the item chosen
        Run.waitFor(() -> "孙八".equals(PicGalleryOnlyActivity.itemGroup.get(0)));
        // openMedicalPopup never started the camera surface, so it is started here before the
        // photo.
        camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.surfaceView)).getHolder());
        Run.click(camera, R.id.toCamera);
        assertEquals(pictures + 1, selected.images.size());
    }

    @Test
    public void theSupportWorkersScanFromTheMedicalPopupFillsItsDialog() throws Exception {
        TakePictureNewOnlyActivity camera = openMedicalPopup();
        Run.popupEntry(2);
        ShadowDialogView worker = shown();
        // The worker dialog's scan uses the same capture path as the flow C camera's dialogs.
        takeOcrPhoto(camera, worker, "name=周九;cardNo=330101199303031234;side=face");

        Run.waitFor(() -> "周九".equals(((EditText) worker.view(R.id.editName)).getText().toString()));
        assertEquals("330101199303031234", ((EditText) worker.view(R.id.editNumber)).getText().toString());
    }
}
