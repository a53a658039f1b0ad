/*
 * Declares the app's HTTP endpoints for Retrofit, which turns each method into a request whose
 * path is resolved against the base URL of the client that created the proxy. Every method returns
 * an rx Observable that starts its call when subscribed, and each new subscription sends the
 * request again. Most replies are parsed into BaseResult, whose data takes the entity type given,
 * while the two WeChat methods and findListByCodeType map the reply onto their entity with no
 * envelope. Bodies are maps, lists or objects written as JSON by the Gson converter; the OCR and
 * upload calls instead send a single multipart part.
 */
package com.nortalor.dudu.api;

import com.nortalor.dudu.entity.ButtonGetEntity;
import com.nortalor.dudu.entity.CodeEntity;
import com.nortalor.dudu.entity.DeleteSubEntity;
import com.nortalor.dudu.entity.LoginInLiveCheckAndCompareWithSourceImageServiceEntity;
import com.nortalor.dudu.entity.NeedRecordEntity;
import com.nortalor.dudu.entity.NewPicItemEntity;
import com.nortalor.dudu.entity.OcrEntity;
import com.nortalor.dudu.entity.RecordConfigEntity;
import com.nortalor.dudu.entity.RequestVideoEntity;
import com.nortalor.dudu.entity.StsEntity;
import com.nortalor.dudu.entity.TaskTrackEntity;
import com.nortalor.dudu.entity.TrackEntity;
import com.nortalor.dudu.entity.UpLoadImageEntity;
import com.nortalor.dudu.entity.VehicleEntity;
import com.nortalor.dudu.entity.WatermarkEntity;
import com.nortalor.dudu.entity.WxLoginEntity;
import com.nortalor.dudu.entity.WxUserInfoEntity;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit parses a method's annotations the first time that method is called on the proxy, so a
 * bad annotation surfaces then rather than at create.
 */
public interface MedicalApi {

    /**
     * 获取单证照片列表
     */
    @POST("api/taskImage/getNotAddImageList")
    Observable<BaseResult<NewPicItemEntity>> getNotAddImageList(@Body HashMap<String,String> map);

    /**
     * Values are Object, so a value may be a nested map or list and is written as nested JSON; the
     * reply shares NewPicItemEntity with getNotAddImageList.
     */
    @POST("api/taskImage/initSurveyTaskAndMissingImageMaps")
    Observable<BaseResult<NewPicItemEntity>> getPhotoComplex(@Body HashMap<String,Object> map);
    /**
     * 删除图片
     *
     * @param imageList
     * @return
     */
    @POST("api/task/deleteImageInfo")
    Observable<BaseResult> deleteImage(@Body List imageList);

    /**
     * 删除单证已拍照片
     *
     * @param deleteSubEntity
     * @return
     */
    @POST("api/taskImage/deleteImageList")
    Observable<BaseResult> deleteImageList(@Body List<DeleteSubEntity> deleteSubEntity);

    /**
     * 保存图片信息
     *
     * @return
     */
    @POST("api/task/saveImageInfo")
    Observable<BaseResult> bindImage(@Body HashMap<String, Object> map);

    /**
     * Declared as Object, so Gson writes whatever list or entity is passed according to its
     * runtime class; data comes back as NewPicItemEntity.
     */
    @POST("api/taskImage/insertImageList")
    Observable<BaseResult<NewPicItemEntity>> insertImageList(@Body Object imageList);


    /**
     * 移动图片
     *
     * @param imageList
     * @return
     */

    @POST("api/task/taskImageMoveAnother")
    Observable<BaseResult> moveImage(@Body List imageList);

    /**
     * Same body and result as updateMedicalSelect; only the path prefix differs (task versus
     * taskMedicalTrace).
     */
    @POST("api/task/updateSelect")
    Observable<BaseResult<NewPicItemEntity>> updateSelect(@Body HashMap<String, String> map);

    @POST("api/taskMedicalTrace/updateSelect")
    Observable<BaseResult<NewPicItemEntity>> updateMedicalSelect(@Body HashMap<String, String> map);

    /**
     * Same shape as saveSingleMedicalLossItemInfo; only the path prefix differs, and the body is
     * serialized by its runtime class.
     */
    @POST("api/task/saveSingleLossItemInfo")
    Observable<BaseResult<NewPicItemEntity>> saveSingleLossItemInfo(@Body Object lossItemInfo);

    @POST("api/taskMedicalTrace/saveSingleLossItemInfo")
    Observable<BaseResult<NewPicItemEntity>> saveSingleMedicalLossItemInfo(@Body Object lossItemInfo);

    //查询所有任务信息
    @GET("api/task/queryTaskTrackList")
    Observable<BaseResult<TaskTrackEntity>> queryTaskTrackList();

    //上报任务轨迹信息
    @POST("api/task/noticeTaskTrack")
    Observable<BaseResult> noticeTaskTrack(@Body HashMap<String, String> map);
    /**
     * Returns a typed RequestVideoEntity in data, unlike noticeTaskTrack above, whose raw
     * BaseResult leaves data as generic maps and lists.
     */
    @POST("api/video/taskVideoNotice")
    Observable<BaseResult<RequestVideoEntity>> toRequestVideo(@Body HashMap<String, Object> map);
    /**
     * userId is appended as a percent-encoded URL query parameter and left out entirely when null;
     * data comes back untyped.
     */
    @GET("api/tencentyun/userSig")
    Observable<BaseResult> getUserSign(@Query("userId") String userId);

    //    通知TaskTrackID
    @POST("api/task/socketResponseCallback")
    Observable<BaseResult> socketResponseCallback(@Body HashMap<String, String> map);

    @Multipart
    @POST("api/ocr/vehiclelicense")
    Observable<BaseResult<VehicleEntity>> toVehicleLicense(@Part MultipartBody.Part part);

    /**
     * Same request shape as toVehicleLicense on a different path, with data parsed into OcrEntity.
     */
    @Multipart
    @POST("api/ocr/idcard")
    Observable<BaseResult<OcrEntity>> toIdCard(@Part MultipartBody.Part part);

    //上传图片
    @Multipart
    @POST("api/file/upload")
    Observable<BaseResult<UpLoadImageEntity>> toUpUserImage(@Part MultipartBody.Part part);
    //提交人脸
    @POST("api/face/verify")
    Observable<BaseResult> toFaceVerify(@Body HashMap<String, String> map);
    //最终授权结果返回
    @POST("api/user/afterLoginOrAcceptTaskToAuthSave")
    Observable<BaseResult> toAfterLoginOrAcceptTaskToAuthSave(@Body HashMap<String, String> map);
    //水印
    @POST("api/support/getImageWatermarkConfig")
    Observable<BaseResult<WatermarkEntity>> toGetWatermark(@Body HashMap<String, String> map);
    //    任务补传状态
    @POST("api/task/taskGivePhone")
    Observable<BaseResult> bindingPhoneStatus(@Query("taskNo") String taskNo,
                                              @Query("vaildFlag") String phoneStatus);
    /**
     * Takes the same string map and returns the same ButtonGetEntity as
     * androidWhiteSettingButtonGet below; the two differ only by the Get suffix on the path.
     */
    @POST("api/user/androidWhiteSettingButton")
    Observable<BaseResult<ButtonGetEntity>> androidWhiteSettingButton(@Body HashMap<String, String> map);

    @POST("api/user/androidWhiteSettingButtonGet")
    Observable<BaseResult<ButtonGetEntity>> androidWhiteSettingButtonGet(@Body HashMap<String, String> map);

    /*------------------------微信相关--------------------*/
    @GET("oauth2/access_token")
    Observable<WxLoginEntity> getWxLoginInfo(@Query("appid") String appid,
                                             @Query("secret") String secret,
                                             @Query("code") String code,
                                             @Query("grant_type") String authorization_code);

    /**
     * Parsed straight into WxUserInfoEntity with no BaseResult envelope; like oauth2/access_token
     * this path has no api/ prefix and resolves against the base URL of whichever Retrofit
     * instance made the proxy.
     */
    @GET("userinfo")
    Observable<WxUserInfoEntity> getWxUserInfo(@Query("access_token") String access_token,
                                               @Query("openid") String openid);

    /**
     * Also unwrapped: the reply is mapped straight onto CodeEntity, so success or errorCode keys
     * are read only if CodeEntity declares such fields.
     */
    @GET("api/support/findListByCodeType")
    Observable<CodeEntity> findListByCodeType(@Query("codeType") String codeType);

    /**
     * No parameters: a plain GET to the path, with data parsed as the entity named in the return
     * type.
     */
    @GET("api/user/getTencentParam")
    Observable<BaseResult<LoginInLiveCheckAndCompareWithSourceImageServiceEntity>> getTencentParam();

    //全局配置
    @GET("api/taskRecordAudio/getRecordConfiguration")
    Observable<BaseResult<RecordConfigEntity>> getRecordConfig(
            @Query("taskType") String taskType,
            @Query("taskNo") String taskNo,
            @Query("longtitude") Double longtitude,
            @Query("latitude") Double latitude,
            @Query("address") String address);
    //获取是否需要录音
    @POST("api/taskRecordAudio/getNeedToRecordAudioTaskNo")
    Observable<BaseResult<NeedRecordEntity>> getNeedToRecord(@Body HashMap<String, Object> map);
    //录音结果上传
    @POST("api/taskRecordAudio/insertTaskRecordAudioDetial")
    Observable<BaseResult> insertTaskRecord(@Body HashMap<String, Object> map);

    //查询正在录音轨迹的和是否正在被指派任务
    @GET("api/task/getPersonAndTaskTrackID")
    Observable<BaseResult<TrackEntity>> getPersonAndTaskTrackId();
    //获取任务轨迹ID
    @POST("api/task/getTaskTrackID")
    Observable<BaseResult<TrackEntity>> getTaskTrackID(@Body HashMap<String, String> map);
    //    上报在线状态
    @POST("api/user/reportOnlineStatus")
    Observable<BaseResult> reportOnlineStatus(@Body HashMap<String, String> map);

    /**
     * 获取阿里Oss上传文件的STS凭证
     *
     * @param source 来源
     */
    @GET("api/file/getOssStsParam")
    Observable<BaseResult<StsEntity>> getStsToken(@Query("source") String source);
}
