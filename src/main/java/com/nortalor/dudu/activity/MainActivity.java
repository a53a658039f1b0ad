package com.nortalor.dudu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nortalor.dudu.R;
import com.nortalor.dudu.activity.pic.PicGalleryOnlyActivity;
import com.nortalor.dudu.api.BaseResult;
import com.nortalor.dudu.api.BaseRetrofit;
import com.nortalor.dudu.api.MedicalApi;
import com.nortalor.dudu.api.WxRetrofit;
import com.nortalor.dudu.common.BaseAppCompatActivity;
import com.nortalor.dudu.common.Constants;
import com.nortalor.dudu.common.PreferenceUtil;
import com.nortalor.dudu.entity.AudioEntity;
import com.nortalor.dudu.entity.ButtonGetEntity;
import com.nortalor.dudu.entity.CodeEntity;
import com.nortalor.dudu.entity.HandleEntity;
import com.nortalor.dudu.entity.NeedRecordEntity;
import com.nortalor.dudu.entity.OverTrackEntity;
import com.nortalor.dudu.entity.TaskTrackEntity;
import com.nortalor.dudu.entity.TraceEntity;
import com.nortalor.dudu.entity.TrackJsEntity;
import com.nortalor.dudu.entity.WorkingEntity;
import com.nortalor.dudu.entity.PicItemComplexEntity;
import com.nortalor.dudu.entity.TakePicParamEntity;
import com.nortalor.dudu.entity.VideoNoticeEntity;
import com.nortalor.dudu.entity.WxUserInfoEntity;
import com.nortalor.dudu.utils.AudioDialog;
import com.nortalor.dudu.utils.AutoUpdateUtil;
import com.nortalor.dudu.utils.BadgeUtils;
import com.nortalor.dudu.utils.ChoosePhotoDialog;
import com.nortalor.dudu.utils.EventMessage;
import com.nortalor.dudu.utils.GlideEngine;
import com.nortalor.dudu.utils.LocationService;
import com.nortalor.dudu.utils.SpeechDialog;
import com.nortalor.dudu.utils.SpeechService;
import com.nortalor.dudu.utils.UiHelper;
import com.nortalor.dudu.utils.WhiteMemberUtils;
import com.nortalor.dudu.utils.WxUtils;
import com.nortalor.dudu.utils.track.TrackService;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The main screen: hosts the H5 front end, which hands the app its jobs through the bridge.
 */
public class MainActivity extends BaseAppCompatActivity {

    /** True while an audio recording runs; the camera screens refuse to film then. */
    public static boolean isRecording;
    /** Folder where the camera screens record their videos. */
    public static String mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Constants.RECORDPACK;
    /** The OSS client built from the server's STS values; null makes the screens upload through api/file/upload. */
    public static OSSClient ossUploader;
    /** The code lists that CaseTypeDialog offers. */
    public static List<CodeEntity.CodeSingleEntity> caseType = new ArrayList<>();
    public static List<CodeEntity.CodeSingleEntity> injuryType = new ArrayList<>();
    public static List<CodeEntity.CodeSingleEntity> medicalType = new ArrayList<>();

    /** The album's answer for a picture to upload; ChoosePhotoDialog's album answers 10002. */
    private static final int REQUEST_UPLOAD_PICTURE = 10004;
    private static final int REQUEST_ID_CARD = 10002;

    WebView webView;
    private MedicalApi medicalApi;
    /** The item of the page a picture is being uploaded for, while UploadImageActivity shows. */
    private Integer uploadPosition;
    /** Set as the upload screen opens: the resume that follows the album's answer keeps uploadPosition. */
    private boolean uploadOpening;
    private boolean faceChecking;
    /** The account whose face is checked, as the page gives it. */
    private String faceAccount;
    private AudioDialog audioDialog;
    /** The task being recorded, with its recording settings. */
    private NeedRecordEntity.NeedRecord recordTask;

    @Override
    protected int getLayoutId() {
        return R.layout.act_main;
    }

    @Override
    protected void afterViews() {
        medicalApi = BaseRetrofit.get().create(MedicalApi.class);
        LocationService.getInstance().start(this);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.loadUrl(getString(R.string.base_h5_url));
        toBuildOssUploader();
        new AutoUpdateUtil(this, getString(R.string.url_version), getString(R.string.url_apk), "0", null).updateVersionInfo();
        toResumeTracks();
        toGetCodes("CaseType", caseType);
        toGetCodes("InjuryType", injuryType);
        toGetCodes("TreatmentType", medicalType);
    }

    /** Fills one of the code lists that CaseTypeDialog offers. */
    private void toGetCodes(String codeType, List<CodeEntity.CodeSingleEntity> into) {
        addSubscriptions(medicalApi.findListByCodeType(codeType).observeOn(AndroidSchedulers.mainThread()).subscribe(codes -> {
            if (codes.data != null) {
                into.clear();
                into.addAll(codes.data);
            }
        }, e -> UiHelper.parseThrowable(e, this)));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Opens a flow C or D root for the task the page names: fetches the task, keeps it in the
     * "photo" preferences under "params" in the shape those screens read, with the loss item the
     * page chose as the group to open at, and starts the root with the task's settings.
     */
    private void openPhotoComplex(String json, final Class<?> root) {
        final TakePicParamEntity param = new Gson().fromJson(json, TakePicParamEntity.class);
        HashMap<String, Object> map = new HashMap<>();
        map.put("taskNo", param.taskNo);
        map.put("taskType", param.taskType);
        map.put("account", param.account);
        map.put("entrustCode", param.entrustCode);
        map.put("nursingNo", param.nursingNo);
        map.put("lossItemNo", param.lossItemNo);
        map.put("imageGroup", param.imageGroup);
        map.put("imageCode", param.imageCode);
        addSubscriptions(medicalApi.getPhotoComplex(map).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            if (result.data == null) {
                UiHelper.showToast(this, result.errorMessage);
                return;
            }
            PicItemComplexEntity complex = UiHelper.toMakeComplexData(result.data);
            complex.webObjectNo = param.lossItemNo;
            PreferenceUtil.getInstance(this, "photo").setPrefString("params", new Gson().toJson(complex));
            startActivity(new Intent(this, root)
                    .putExtra("taskType", param.taskType)
                    .putExtra("entrustCode", param.entrustCode)
                    .putExtra("account", param.account)
                    .putExtra("showImageCatalogue", result.data.showImageCatalogue)
                    .putExtra("videoHandleFlag", result.data.videoHandleFlag));
        }, e -> UiHelper.parseThrowable(e, this)));
    }

    /**
     * Opens a flow A or B root: the page passes the task itself as PicItemEntity JSON, with the
     * screen's settings beside its fields; the task is kept in the "photo" preferences under
     * "params" for the root to read.
     */
    private void openPhoto(String json, Class<?> root) {
        JsonObject task = JsonParser.parseString(json).getAsJsonObject();
        PreferenceUtil.getInstance(this, "photo").setPrefString("params", json);
        startActivity(new Intent(this, root)
                .putExtra("isFinish", task.has("isFinish") && task.get("isFinish").getAsBoolean())
                .putExtra("videoHandleFlag", string(task, "videoHandleFlag"))
                .putExtra("taskType", string(task, "taskType"))
                .putExtra("entrustCode", string(task, "entrustCode"))
                .putExtra("nursingNo", string(task, "nursingNo"))
                .putExtra("account", string(task, "account")));
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : null;
    }

    /**
     * The OSS client the screens upload through, from the server's STS values; without them it
     * stays null and the screens upload to api/file/upload.
     */
    private void toBuildOssUploader() {
        addSubscriptions(medicalApi.getStsToken("android").observeOn(AndroidSchedulers.mainThread()).subscribe(sts -> {
            if (sts.data == null) {
                return;
            }
            ClientConfiguration configuration = new ClientConfiguration();
            // An address endpoint gets no Host header unless the bucket's host is named here.
            configuration.setIpWithHeader(getString(R.string.bucket) + "." + Uri.parse(sts.data.endpoint).getHost());
            ossUploader = new OSSClient(getApplicationContext(), sts.data.endpoint,
                    new OSSStsTokenCredentialProvider(sts.data.accessKeyId, sts.data.accessKeySecret, sts.data.securityToken), configuration);
        }, e -> UiHelper.parseThrowable(e, this)));
    }

    /** Resumes the tracks the server has running for this user: the person's and its tasks'. */
    private void toResumeTracks() {
        addSubscriptions(medicalApi.getPersonAndTaskTrackId().observeOn(AndroidSchedulers.mainThread()).subscribe(person -> {
            if (person.data != null && !TextUtils.isEmpty(person.data.trid)) {
                TrackService.toStartTrack(Collections.singletonList(toTrace(person.data.trid, person.data.sid, person.data.tid,
                        person.data.taskNo, person.data.addresX, person.data.addresY)));
            }
        }, e -> UiHelper.parseThrowable(e, this)));
        addSubscriptions(medicalApi.queryTaskTrackList().observeOn(AndroidSchedulers.mainThread()).subscribe(tasks -> {
            if (tasks.data != null && tasks.data.taskTrackDtoList != null) {
                List<TraceEntity> traces = new ArrayList<>();
                for (TaskTrackEntity.TaskEntity task : tasks.data.taskTrackDtoList) {
                    traces.add(toTrace(task.trid, task.sid, task.tid, task.taskNo, task.addresX, task.addresY));
                }
                TrackService.toStartTrack(traces);
            }
        }, e -> UiHelper.parseThrowable(e, this)));
    }

    private static TraceEntity toTrace(String trid, String sid, String tid, String taskNo, String x, String y) {
        TraceEntity trace = new TraceEntity();
        trace.trid = trid;
        trace.sid = sid;
        trace.tid = tid;
        trace.taskNoForTrack = taskNo;
        trace.locationX = x;
        trace.locationY = y;
        return trace;
    }

    /** Starts a task's track with the ids the server gives it, and tells the server it runs. */
    private void toStartTrack(TrackJsEntity task) {
        HashMap<String, String> map = new HashMap<>();
        map.put("taskNo", task.taskNo);
        map.put("taskType", task.taskType);
        map.put("surveyAddress", task.surveyAddress);
        map.put("surveyAddressX", task.surveyAddressX);
        map.put("surveyAddressY", task.surveyAddressY);
        addSubscriptions(medicalApi.getTaskTrackID(map).observeOn(AndroidSchedulers.mainThread()).subscribe(track -> {
            if (track.data == null) {
                UiHelper.showToast(this, track.errorMessage);
                return;
            }
            TrackService.toStartTrack(Collections.singletonList(toTrace(track.data.trid, track.data.sid, track.data.tid,
                    task.taskNo, track.data.addresX, track.data.addresY)));
            HashMap<String, String> notice = new HashMap<>();
            notice.put("taskNo", task.taskNo);
            notice.put("trid", track.data.trid);
            notice.put("sid", track.data.sid);
            notice.put("tid", track.data.tid);
            addSubscriptions(medicalApi.noticeTaskTrack(notice).subscribe(result -> { }, e -> { }));
        }, e -> UiHelper.parseThrowable(e, this)));
    }

    /** Hands a result to the page, which takes it in appCallback(name, data). */
    void toPage(String name, Object data) {
        webView.loadUrl("javascript:appCallback('" + name + "'," + new Gson().toJson(data) + ")");
    }

    /**
     * Records a task's audio as its recording settings ask: only a task that needs it, for at
     * most its length, and only at its survey site.
     */
    private void toRecordAudio(HandleEntity task) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("taskNo", task.taskNo);
        map.put("taskType", task.taskType);
        addSubscriptions(medicalApi.getNeedToRecord(map).observeOn(AndroidSchedulers.mainThread()).subscribe(need -> {
            recordTask = null;
            if (need.data != null && need.data.taskRecordAudioRespDtos != null) {
                for (NeedRecordEntity.NeedRecord record : need.data.taskRecordAudioRespDtos) {
                    if (TextUtils.equals(record.taskNo, task.taskNo)) {
                        recordTask = record;
                    }
                }
            }
            if (recordTask == null) {
                UiHelper.showToast(this, "该任务无需录音");
                return;
            }
            AMapLocation here = LocationService.getInstance().getLastKnownLocation();
            addSubscriptions(medicalApi.getRecordConfig(task.taskType, task.taskNo, here.getLongitude(), here.getLatitude(), here.getAddress())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(config -> {
                        if (config.data == null || !config.data.arriveSurveySite) {
                            UiHelper.showToast(this, config.data == null ? config.errorMessage : config.data.notSitePosition);
                            return;
                        }
                        audioDialog = new AudioDialog(this, Integer.parseInt(recordTask.needRecordLength));
                        audioDialog.setOnDismissListener(dialog -> isRecording = false);
                        isRecording = true;
                        audioDialog.showDialog();
                    }, e -> UiHelper.parseThrowable(e, this)));
        }, e -> UiHelper.parseThrowable(e, this)));
    }

    /** Stores a finished recording on the server with its task's details, then tells the page. */
    private void toSaveAudio(AudioEntity audio) {
        File file = new File(audio.fileId);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
        final NeedRecordEntity.NeedRecord task = recordTask;
        addSubscriptions(medicalApi.toUpUserImage(part).flatMap(upload -> {
            HashMap<String, Object> map = new HashMap<>();
            map.put("taskNo", task.taskNo);
            map.put("fileId", upload.data.fileId);
            map.put("fileLength", audio.fileLength);
            map.put("recordSense", task.recordSense);
            map.put("longtitude", LocationService.getInstance().getLastKnownLocation().getLongitude());
            map.put("latitude", LocationService.getInstance().getLastKnownLocation().getLatitude());
            return medicalApi.insertTaskRecord(map).map(result -> map);
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(map -> toPage("audio", map), e -> UiHelper.parseThrowable(e, this)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the upload screen: its answer, if any, has come.
        if (!uploadOpening) {
            uploadPosition = null;
        }
        uploadOpening = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = PictureSelector.obtainMultipleResult(data).get(0).getRealPath();
        if (requestCode == REQUEST_UPLOAD_PICTURE) {
            uploadOpening = true;
            startActivity(new Intent(this, UploadImageActivity.class).putExtra("imgFile", path).putExtra("selectPosition", uploadPosition));
        } else if (requestCode == REQUEST_ID_CARD) {
            addSubscriptions(OcrCameraActivity.readCard(medicalApi, path).subscribe(result -> {
                if (result.data != null) {
                    toPage("ocr", result.data);
                } else {
                    UiHelper.showToast(this, result.errorMessage);
                }
            }, e -> UiHelper.parseThrowable(e, this)));
        }
    }

    /** The user's face is checked against the reference the server keeps for the face check. */
    private void toCheckFace() {
        addSubscriptions(medicalApi.getTencentParam().observeOn(AndroidSchedulers.mainThread()).subscribe(param -> {
            if (param.data == null) {
                UiHelper.showToast(this, param.errorMessage);
                return;
            }
            if (!param.data.needCheck) {
                toPage("face", param.data);
                return;
            }
            faceChecking = true;
            startActivity(new Intent(this, CaptureHeadActivity.class).putExtra("file_id_1", param.data.fileId));
        }, e -> UiHelper.parseThrowable(e, this)));
    }

    /** The server's answer goes to the page; a refusal's message to the user. */
    private void toPageOrToast(String name, BaseResult<?> result) {
        if (result.success) {
            toPage(name, result.data);
        } else {
            UiHelper.showToast(this, result.errorMessage);
        }
    }

    /** The face check's outcome: passed above 20, as CaptureHeadActivity judges it; 0 when left. */
    private void toReportFace(float confidence) {
        faceChecking = false;
        HashMap<String, String> map = new HashMap<>();
        map.put("account", faceAccount);
        map.put("confidence", String.valueOf(confidence));
        map.put("authResult", confidence > 20 ? "1" : "0");
        addSubscriptions(medicalApi.toAfterLoginOrAcceptTaskToAuthSave(map).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> toPage("face", map), e -> UiHelper.parseThrowable(e, this)));
    }

    /** The WeChat login's code gives a token, and the token the user, who goes to the page. */
    private void toWxUser(String code) {
        MedicalApi wx = WxRetrofit.get().create(MedicalApi.class);
        addSubscriptions(wx.getWxLoginInfo(getString(R.string.wx_app_id), getString(R.string.wx_app_secret), code, "authorization_code")
                .flatMap(login -> TextUtils.isEmpty(login.access_token)
                        ? Observable.<WxUserInfoEntity>error(new IllegalStateException("微信登录失败"))
                        : wx.getWxUserInfo(login.access_token, login.openid))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> toPage("wxUser", user), e -> UiHelper.showToast(this, "微信登录失败")));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        switch (event.getMessageType()) {
            case 1002001:
                // Only the upload screen's answer; the camera screens post this code too.
                if (uploadPosition != null) {
                    toPage("upload", event.getData());
                    uploadPosition = null;
                }
                break;
            case 1002004:
                // The check screen posts its outcome, and again as it closes: the first counts.
                if (faceChecking) {
                    toReportFace(Float.parseFloat(event.getData().toString()));
                }
                break;
            case 1003001:
                toWxUser((String) event.getData());
                break;
            case 1002003:
                toPage("taskClosed", event.getData());
                break;
            case 1009003:
                toPage("ocr", event.getData());
                break;
            case 1004001:
                isRecording = false;
                toSaveAudio((AudioEntity) event.getData());
                break;
            case 1004006:
                // A camera screen films: the audio recording ends first.
                if (audioDialog != null && audioDialog.isShowing()) {
                    audioDialog.cancelDialog();
                }
                isRecording = false;
                break;
            case 1004002:
                toPage("video", event.getData());
                break;
            case 1005001:
                toPage("speech", SpeechService.parseVoice((String) event.getData()));
                break;
            case 1005002:
                toPage("speechEnd", event.getData());
                break;
            case 1005003:
                toPage("speechError", event.getData());
                break;
            default:
                break;
        }
    }

    /**
     * What the H5 page calls, as window.android.&lt;method&gt;(json). The page calls from its own
     * thread, so each job starts on the main thread.
     */
    public class JsBridge {

        /** Flow C: the camera first (TakePicParamEntity JSON). */
        @JavascriptInterface
        public void openTakePictureNew(String json) {
            runOnUiThread(() -> openPhotoComplex(json, TakePictureNewActivity.class));
        }

        /** Flow A: the camera first (PicItemEntity JSON with the screen's settings). */
        @JavascriptInterface
        public void openTakePicture(String json) {
            runOnUiThread(() -> openPhoto(json, TakePictureActivity.class));
        }

        /** Flow B: the gallery first (PicItemEntity JSON with the screen's settings). */
        @JavascriptInterface
        public void openPicGalleryFormer(String json) {
            runOnUiThread(() -> openPhoto(json, PicGalleryFormerActivity.class));
        }

        /**
         * A video call notice from the server (VideoNoticeEntity JSON): notifyType "1" says the
         * assessor connected, its message carrying the call's details; any other type is a
         * message for the call screen.
         */
        @JavascriptInterface
        public void receiveVideoNotice(String json) {
            VideoNoticeEntity notice = new Gson().fromJson(json, VideoNoticeEntity.class);
            runOnUiThread(() -> EventBus.getDefault().post("1".equals(notice.notifyType)
                    ? new EventMessage(1008003, notice.message) : new EventMessage(1008004, json)));
        }

        /** Records the task's audio (HandleEntity JSON: taskNo, taskType). */
        @JavascriptInterface
        public void startAudioRecord(String json) {
            runOnUiThread(() -> toRecordAudio(new Gson().fromJson(json, HandleEntity.class)));
        }

        /** Listens for speech; what is recognised goes to the page. */
        @JavascriptInterface
        public void startSpeech() {
            runOnUiThread(() -> SpeechService.startSpeechService(MainActivity.this));
        }

        @JavascriptInterface
        public void stopSpeech() {
            runOnUiThread(() -> SpeechService.stopSpeechService(MainActivity.this));
        }

        /** The speech dialog: listens while it shows. */
        @JavascriptInterface
        public void showSpeechDialog() {
            runOnUiThread(() -> new SpeechDialog(MainActivity.this).show());
        }

        /** Records a video ({maxTime: seconds, isTake}); the recording goes to the page. */
        @JavascriptInterface
        public void openVideoRecord(String json) {
            JsonObject video = JsonParser.parseString(json).getAsJsonObject();
            runOnUiThread(() -> startActivity(new Intent(MainActivity.this, VideoRecordActivity.class)
                    .putExtra("maxTime", video.get("maxTime").getAsInt())
                    .putExtra("isTake", video.has("isTake") && video.get("isTake").getAsBoolean())));
        }

        /** Logs in with WeChat; the user goes to the page. */
        @JavascriptInterface
        public void wxLogin() {
            runOnUiThread(() -> {
                if (WxUtils.isInstallWx()) {
                    WxUtils.toWxLogin();
                }
            });
        }

        /** Shares through WeChat (ShareEntity JSON); called on the page's thread, as the share may fetch its pictures. */
        @JavascriptInterface
        public void wxShare(String json) {
            WxUtils.toDecideShare(json);
        }

        /** Records the task's route (TrackJsEntity JSON). */
        @JavascriptInterface
        public void startTrack(String json) {
            runOnUiThread(() -> toStartTrack(new Gson().fromJson(json, TrackJsEntity.class)));
        }

        @JavascriptInterface
        public void stopTrack(String taskNo) {
            runOnUiThread(() -> TrackService.toStopTrack(taskNo));
        }

        @JavascriptInterface
        public void stopAllTrack() {
            runOnUiThread(TrackService::toStopAllTrack);
        }

        /** A server message that ends a task's track (OverTrackEntity JSON): stopped and acknowledged. */
        @JavascriptInterface
        public void receiveTrackNotice(String json) {
            OverTrackEntity over = new Gson().fromJson(json, OverTrackEntity.class);
            runOnUiThread(() -> {
                TrackService.toStopTrack(over.content.taskNo);
                HashMap<String, String> map = new HashMap<>();
                map.put("receiveType", over.receiveType);
                map.put("taskNo", over.content.taskNo);
                map.put("trid", over.content.trid);
                addSubscriptions(medicalApi.socketResponseCallback(map).subscribe(result -> { }, e -> { }));
            });
        }

        /** On or off duty (WorkingEntity JSON). */
        @JavascriptInterface
        public void reportWorking(String json) {
            WorkingEntity working = new Gson().fromJson(json, WorkingEntity.class);
            HashMap<String, String> map = new HashMap<>();
            map.put("working", String.valueOf(working.working));
            map.put("account", working.account);
            runOnUiThread(() -> addSubscriptions(medicalApi.reportOnlineStatus(map).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (!result.success) {
                            UiHelper.showToast(MainActivity.this, result.errorMessage);
                        }
                    }, e -> UiHelper.parseThrowable(e, MainActivity.this))));
        }

        /** The launcher badge's count. */
        @JavascriptInterface
        public void setBadge(int count) {
            runOnUiThread(() -> BadgeUtils.setBadgeNumber(count));
        }

        /** The white-list settings of this phone's maker, read for the page. */
        @JavascriptInterface
        public void getWhiteSetting(String account) {
            HashMap<String, String> map = new HashMap<>();
            map.put("account", account);
            map.put("mobileType", WhiteMemberUtils.getMobileType());
            runOnUiThread(() -> addSubscriptions(medicalApi.androidWhiteSettingButtonGet(map).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> toPageOrToast("whiteSetting", result), e -> UiHelper.parseThrowable(e, MainActivity.this))));
        }

        /** Saves the white-list settings (ButtonGetEntity JSON) with this phone's maker. */
        @JavascriptInterface
        public void saveWhiteSetting(String json) {
            ButtonGetEntity setting = new Gson().fromJson(json, ButtonGetEntity.class);
            HashMap<String, String> map = new HashMap<>();
            map.put("account", setting.account);
            map.put("mobileType", WhiteMemberUtils.getMobileType());
            map.put("buttonCode1", String.valueOf(setting.buttonCode1));
            map.put("buttonCode2", String.valueOf(setting.buttonCode2));
            map.put("buttonCode3", String.valueOf(setting.buttonCode3));
            map.put("packageName", getPackageName());
            runOnUiThread(() -> addSubscriptions(medicalApi.androidWhiteSettingButton(map).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> toPageOrToast("whiteSetting", result), e -> UiHelper.parseThrowable(e, MainActivity.this))));
        }

        /** The task's re-upload state ("vaildFlag", as the server spells it). */
        @JavascriptInterface
        public void setTaskGivePhone(String taskNo, String vaildFlag) {
            runOnUiThread(() -> addSubscriptions(medicalApi.bindingPhoneStatus(taskNo, vaildFlag).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> toPage("taskGivePhone", result.success), e -> UiHelper.parseThrowable(e, MainActivity.this))));
        }

        /** Uploads a picture chosen from the album, for the page's item selectPosition. */
        @JavascriptInterface
        public void uploadPicture(int selectPosition) {
            runOnUiThread(() -> {
                uploadPosition = selectPosition;
                PictureSelector.create(MainActivity.this).openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine()).selectionMode(PictureConfig.SINGLE)
                        .maxSelectNum(1).forResult(REQUEST_UPLOAD_PICTURE);
            });
        }

        /** Checks the face of the page's account against the server's reference picture. */
        @JavascriptInterface
        public void faceCheck(String account) {
            runOnUiThread(() -> {
                faceAccount = account;
                toCheckFace();
            });
        }

        /** Reads one side ("face" or "back") of an ID card, from the camera or the album. */
        @JavascriptInterface
        public void readIdCard(String side) {
            runOnUiThread(() -> new ChoosePhotoDialog(MainActivity.this, side).show());
        }

        @JavascriptInterface
        public void openAudioHelper() {
            runOnUiThread(() -> startActivity(new Intent(MainActivity.this, AudioHelperActivity.class)));
        }

        @JavascriptInterface
        public void openRecord() {
            runOnUiThread(() -> startActivity(new Intent(MainActivity.this, RecordActivity.class)));
        }

        /** Flow D: the gallery first (TakePicParamEntity JSON). */
        @JavascriptInterface
        public void openPicGalleryOnly(String json) {
            runOnUiThread(() -> openPhotoComplex(json, PicGalleryOnlyActivity.class));
        }
    }
}
