/*
 * Wraps each server call the app makes in a static method that builds a new Retrofit instance for
 * the fixed base URL with a Gson converter. Each method then creates an ApiService proxy from it,
 * gets the Call and enqueues it, so the caller's Callback receives the parsed BaseRespone later,
 * through either onResponse or onFailure but never both. BefriendApi keeps no state of its own, so
 * its methods need no particular call order. bindBankCard, getBankMessages and submitAnswer build
 * through CookieRetrofitProvider, so a session cookie in their replies is stored; all the others
 * use the plain RetrofitProvider. The two upload methods assemble their multipart form parts here
 * before handing them to ApiService.
 */
package com.ralvenex.befriend.http;

import android.os.Build;
import android.text.TextUtils;

import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.bean.CommunityBean;
import com.ralvenex.befriend.bean.Question;
import com.ralvenex.befriend.bean.SplashAd;
import com.ralvenex.befriend.bean.Task;
import com.ralvenex.befriend.bean.TopicBean;
import com.ralvenex.befriend.bean.TopicReplyBean;
import com.ralvenex.befriend.bean.UserBean;
import com.ralvenex.befriend.network.ApiService;
import com.ralvenex.befriend.util.AppUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BefriendApi {

    /**
     * Builds the query map from the arguments. A communityType of -1 leaves circleType out, so
     * getCommunityList(-1, 2, 20, cb) sends only page=2 and rows=20, while getCommunityList(3, 2,
     * 20, cb) also sends circleType=3. Any other value, including 0 or another negative, is sent
     * unchanged.
     */
    public static void getCommunityList(int communityType, int page, int rows, Callback<BaseRespone<List<CommunityBean>>> callback) {
        Map<String, Object> params = new HashMap<>();
        if (communityType != -1) {
            params.put("circleType", communityType);
        }
        params.put("page", page);
        params.put("rows", rows);
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<List<CommunityBean>>> messages = apiService.getCircleList(params);
        messages.enqueue(callback);
    }

    /**
     * The page argument to sendRecommendMessages is always the literal 1, so repeated calls ask
     * for the same page and only rows can vary; esId is passed unchanged.
     */
    public static void getUserList(String esId,int rows, Callback<BaseRespone<List<UserBean>>> callback) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<List<UserBean>>> messages = apiService.sendRecommendMessages(esId,1,rows);
        messages.enqueue(callback);
    }

    /**
     * action is forwarded as a plain int with no range check. The reply is the raw BaseRespone, so
     * the callback sees only its own fields and no typed data.
     */
    public static void sendWarning(String esId, String otherUserId, int action, Callback<BaseRespone> response) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone> messages = apiService.sendWarning(esId, otherUserId, action);
        messages.enqueue(response);
    }

    /**
     * Passes the same esId and taskId pair that completeTask takes, and parses the reply into one
     * Task.
     */
    public static void acceptTaskPrize(String esId, String taskId, Callback<BaseRespone<Task>> response) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<Task>> messages = apiService.acceptPrize(esId, taskId);
        messages.enqueue(response);
    }

    /**
     * Only esId is sent, and no typed body is read from the reply.
     */
    public static void receiveGiftBag(String esId, Callback<BaseRespone> response) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone> messages = apiService.receiveGiftBag(esId);
        messages.enqueue(response);
    }

    /**
     * 图片上传
     */
    public static void uploadImages(List<String> filePaths, String oldImageUrls, String esId, Callback<BaseRespone> response) {
        // Every path becomes its own part under the same field name imgfile, with the file's own
        // name as filename, so three paths give three imgfile parts in list order. An empty list
        // makes MultipartBody.Builder.build() throw IllegalStateException before any request, and
        // then the callback is never called.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        //设置类型为表单
        builder.setType(MultipartBody.FORM);
        for (int i = 0; i < filePaths.size(); i++) {
            // Existence is not checked here. A missing path shows up only when OkHttp reads the
            // file while writing the body, and that IOException reaches response.onFailure.
            File file = new File(filePaths.get(i));
            //表单类型，包含文件
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            //传参数，文件流
            builder.addFormDataPart("imgfile", file.getName(), requestBody);
        }
        // Only the parts are kept from the built body. They go to uploadImage together with esId
        // and oldImageUrls, which is passed as one unchanged string.
        List<MultipartBody.Part> parts = builder.build().parts();

        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone> messages = apiService.uploadImage(esId, oldImageUrls, parts);
        messages.enqueue(response);
    }


    /**
     * The caller supplies the cookie, which is handed to postUrlWithCookie with the update path.
     * This goes through the plain provider, so a Set-Cookie in the reply is not stored.
     * updateUserData posts to the same path without a cookie argument.
     */
    public static void updatePersonalData(Map<String,Object> paramMap, String cookie,Callback<BaseRespone<UserBean>> response) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<UserBean>> messages = apiService.postUrlWithCookie("ttchat/user/updatePresonalData.e",paramMap,cookie);
        messages.enqueue(response);
    }

    /**
     * paramMap is sent exactly as the caller built it, and the reply is parsed as a single
     * TopicReplyBean.
     */
    public static void addTopicReply(Map<String, Object> paramMap, Callback<BaseRespone<TopicReplyBean>> response) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<TopicReplyBean>> messages = apiService.addMessage(paramMap);
        messages.enqueue(response);
    }
    /**
     * Takes no arguments, and the SplashAd list comes back inside the BaseRespone.
     */
    public static void getSplashAds(Callback<BaseRespone<List<SplashAd>>> response) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<List<SplashAd>>> messages = apiService.getSplashAds();
        messages.enqueue(response);
    }

    /**
     * phoneNumber and gender are forwarded unchanged to ApiService.notifyMmPayment, and the reply
     * is parsed as one UserBean.
     */
    public static void getUserInfo(String phoneNumber, int gender, Callback<BaseRespone<UserBean>> callback) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<UserBean>> messages = apiService.notifyMmPayment(phoneNumber, gender);
        messages.enqueue(callback);
    }

    /**
     * The relative path string chooses the operation. It is add here and delete in
     * deleteRelationship, and both go through updateFriendRelation with the same owner and friends
     * arguments, so changing that method's signature affects both.
     */
    public static void addRelationship(String owner, String friends, Callback<BaseRespone> response) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone> messages = apiService.updateFriendRelation("ttchat/relationship/add.e", owner, friends);
        messages.enqueue(response);
    }

    /**
     * Looks up by esId at the findMmUser path through fetchUserByUrl. findUser uses a different
     * ApiService method and path and is keyed by userId.
     */
    public static void findMmUser(String esId, Callback<BaseRespone<UserBean>> response) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<UserBean>> messages = apiService.fetchUserByUrl("ttchat/mmuser/findMmUser.e", esId);
        messages.enqueue(response);
    }

    /**
     * 发表话题
     */
    public static void addTopic(Map<String, Object> paramMap, Callback<BaseRespone<TopicBean>> callback) {
        // The caller's map is the whole request content; nothing is added or validated here.
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<TopicBean>> messages = apiService.addTopic(paramMap);
        messages.enqueue(callback);
    }

    public static void uploadDeviceInfo(Callback<BaseRespone<Object>> customCallback) {
        // Collects identifiers and build properties into one map for addAppLoadLog. AppUtils
        // values are sent as returned, so a null or empty one passes through unchanged. Build
        // fields get fallbacks: an empty BRAND or MODEL becomes an empty string, and an empty
        // VERSION.RELEASE becomes 0.0. So a device whose release is 13 sends androidVersion=13,
        // and one with no release sends 0.0.
        Map<String, Object> paramMap = new HashMap<>();
        //渠道号
        String channelID = AppUtils.getChannel();
        //获取手机的IMEI码
        String deviceImei = AppUtils.getImei();
        //获取android_id
        String androidID = AppUtils.getAndroidId();
        //生成设备的ID
        String deviceId = AppUtils.getDeviceId();
        //手机品牌
        String phoneBrand = TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND;
        //手机Model
        String phoneModel = TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL;
        //MAC地址:
        String MACAddress = AppUtils.getMacAddress();
        //系统版本号:
        String sDKVersion = TextUtils.isEmpty(Build.VERSION.RELEASE) ? "0.0" : Build.VERSION.RELEASE;
        //客户端版本
        String appVersion = AppUtils.getAppVersion();
        // These keys are the field names that go out on the wire. The channel goes under qn and
        // Build.VERSION.RELEASE under androidVersion, so renaming a key changes what the server
        // receives.
        paramMap.put("qn", channelID);
        paramMap.put("mobileImei", deviceImei);
        paramMap.put("androidId", androidID);
        paramMap.put("deviceId", deviceId);
        paramMap.put("phoneBrand", phoneBrand);
        paramMap.put("phoneModel", phoneModel);
        paramMap.put("mac", MACAddress);
        paramMap.put("androidVersion", sDKVersion);
        paramMap.put("appVersion", appVersion);
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<Object>> messages = apiService.addAppLoadLog(paramMap);
        // The reply is typed BaseRespone<Object>, so any data in it arrives as Gson's generic maps
        // and lists rather than a bean.
        messages.enqueue(customCallback);
    }

    /**
     * pattern and page are forwarded to ApiService.payMoney, and a single UserBean is expected
     * back rather than a list, whatever the page.
     */
    public static void getUserByNumber(String pattern, int page, Callback<BaseRespone<UserBean>> callback) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<UserBean>> messages = apiService.payMoney(pattern, page);
        messages.enqueue(callback);
    }

    /**
     * Only esId and circleId are sent, and no typed body is read from the reply.
     */
    public static void focusCircle(String esId, String circleId, Callback<BaseRespone> callback) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone> messages = apiService.focusCircle(esId, circleId);
        messages.enqueue(callback);
    }

    /**
     * userId goes to fetchUserById together with the findUser path.
     */
    public static void findUser(String userId, Callback<BaseRespone<UserBean>> callback) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<UserBean>> messages = apiService.fetchUserById("ttchat/user/findUser.e", userId);
        messages.enqueue(callback);
    }

    /**
     * addAppoint and updateAppoint share fetchUserByUrlWithParams and differ only in the path, and
     * both parse the reply as UserBean. updateUserData uses the same method for the profile path.
     */
    public static void addAppoint(Map<String, Object> paramMap, Callback<BaseRespone<UserBean>> callback) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<UserBean>> messages = apiService.fetchUserByUrlWithParams("ttchat/appoint/add.e", paramMap);
        messages.enqueue(callback);
    }

    /**
     * count is forwarded unchanged with esId, and the reply is parsed as a list of Question.
     */
    public static void getQuestions(String esId, int count, Callback<BaseRespone<List<Question>>> callback) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<List<Question>>> messages = apiService.getQuestionMessages(esId, count);
        messages.enqueue(callback);
    }

    /**
     * Same ApiService method and arguments as addRelationship; only the delete path differs.
     */
    public static void deleteRelationship(String owner, String friends, Callback<BaseRespone> callback) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone> messages = apiService.updateFriendRelation("ttchat/relationship/delete.e", owner, friends);
        messages.enqueue(callback);
    }


    /**
     * Keyed by userId rather than esId, and the reply is parsed as a list of Task.
     */
    public static void getTasks(String userId, Callback<BaseRespone<List<Task>>> callback) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<List<Task>>> messages = apiService.getFriendTasks(userId);
        messages.enqueue(callback);
    }

    public static void bindBankCard(Map<String, Object> paramsMap, Callback<BaseRespone> callback) {
        // Built through CookieRetrofitProvider, so if the reply carries Set-Cookie, the extracted
        // session id replaces the one stored in preferences. The map is posted through
        // fetchUrlWithParams, which submitAnswer also uses with its own path.
        Retrofit retrofit = CookieRetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone> messages = apiService.fetchUrlWithParams("ttchat/user/bindBank.e", paramsMap);
        messages.enqueue(callback);
    }

    /**
     * amount is an int passed with no sign or range check, so zero or negative values are
     * forwarded as they are.
     */
    public static void addPoints(String esId, int amount, Callback<BaseRespone> callback) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone> messages = apiService.addMmPoints(esId, amount);
        messages.enqueue(callback);
    }

    /**
     * Takes the same esId and taskId pair as acceptTaskPrize, and a Task is parsed from the reply.
     */
    public static void completeTask(String esId, String taskId, Callback<BaseRespone<Task>> callback) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<Task>> messages = apiService.completeTask(esId, taskId);
        messages.enqueue(callback);
    }

    /**
     * Returns CommunityBean lists like getCommunityList, but selected only by esId with no paging
     * arguments.
     */
    public static void getFocusedCommunities(String esId, Callback<BaseRespone<List<CommunityBean>>> callback) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<List<CommunityBean>>> messages = apiService.getMyFocusedCircles(esId);
        messages.enqueue(callback);
    }

    /**
     * addConnection and updateConnection each send a map built by the caller and read no typed
     * body.
     */
    public static void addConnection(Map<String, Object> paramsMap, Callback<BaseRespone> callback) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone> messages = apiService.addConnection(paramsMap);
        messages.enqueue(callback);
    }

    public static void getBankMessages(String esId, Callback<BaseRespone<List<Object>>> callback) {
        // Also built through the cookie-capturing provider, so any Set-Cookie on this reply
        // replaces the stored session id. Entries arrive as List<Object>, so each item is a
        // generic Gson structure rather than a bean.
        Retrofit retrofit = CookieRetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<List<Object>>> messages = apiService.getBankMessages(esId);
        messages.enqueue(callback);
    }

    public static void updateConnection(Map<String, Object> paramMap, Callback<BaseRespone> callback) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone> messages = apiService.updateConnection(paramMap);
        messages.enqueue(callback);
    }

    /**
     * Uses fetchUserByUserId with the appoint selectByUserId path, and the reply is one UserBean.
     */
    public static void getAppointByUserId(String userId, Callback<BaseRespone<UserBean>> callback) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<UserBean>> messages = apiService.fetchUserByUserId("ttchat/appoint/selectByUserId.e", userId);
        messages.enqueue(callback);
    }

    /**
     * params is passed straight to createMMCircle, and the reply is parsed as one CommunityBean.
     */
    public static void createCircle(Map<String, Object> params, Callback<BaseRespone<CommunityBean>> callback) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<CommunityBean>> messages = apiService.createMMCircle(params);
        messages.enqueue(callback);
    }

    /**
     * subjectId selects what is fetched. The result is a list of TopicReplyBean, the same type
     * that addTopicReply returns as a single item.
     */
    public static void getReplies(String subjectId, Callback<BaseRespone<List<TopicReplyBean>>> callback) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<List<TopicReplyBean>>> messages = apiService.getMessagesBySubject(subjectId);
        messages.enqueue(callback);
    }

    /**
     * 回答提交
     */
    public static void submitAnswer(Map<String, Object> paramMap, Callback<BaseRespone> callback) {
        // Built through the cookie provider and fetchUrlWithParams with the answerSubmit path, so
        // a Set-Cookie in the reply updates the stored session id.
        Retrofit retrofit = CookieRetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone> messages = apiService.fetchUrlWithParams("ttchat/user/answerSubmit.e", paramMap);
        messages.enqueue(callback);
    }

    /**
     * id is forwarded unchanged to getTopicsByCircle.
     */
    public static void getTopics(String id, Callback<BaseRespone<List<TopicBean>>> callback) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<List<TopicBean>>> messages = apiService.getTopicsByCircle(id);
        messages.enqueue(callback);
    }

    /**
     * Posts to the same updatePresonalData path as updatePersonalData, but through
     * fetchUserByUrlWithParams with no cookie argument.
     */
    public static void updateUserData(Map<String, Object> paramMap, Callback<BaseRespone<UserBean>> callback) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<UserBean>> messages = apiService.fetchUserByUrlWithParams("ttchat/user/updatePresonalData.e", paramMap);
        messages.enqueue(callback);
    }

    /**
     * Connections come back as List<Object>, so callers must read each item as a generic Gson
     * structure.
     */
    public static void getConnections(String esId, Callback<BaseRespone<List<Object>>> callback) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<List<Object>>> messages = apiService.getUserConnections(esId);
        messages.enqueue(callback);
    }

    public static void updateAppoint(Map<String, Object> paramMap, Callback<BaseRespone<UserBean>> callback) {
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<UserBean>> messages = apiService.fetchUserByUrlWithParams("ttchat/appoint/update.e", paramMap);
        messages.enqueue(callback);
    }

    /**
     * Single-file variant whose reply is a list of strings from uploadCircleImages; no esId or old
     * URLs are sent.
     */
    public static void uploadImage(String filePath, Callback<BaseRespone<List<String>>> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        //设置类型为表单
        builder.setType(MultipartBody.FORM);
        File file = new File(filePath);
        // A missing file is reported without any network call. onFailure runs synchronously on the
        // caller's thread with a null Call, so callbacks passed here must not dereference their
        // Call argument. For the path /sdcard/a.jpg the message is File not fund
        // Exception:/sdcard/a.jpg.
        if (!file.exists()) {
            callback.onFailure(null,new Throwable("File not fund Exception:" + file.getAbsolutePath()));
            return;
        }
        //表单类型，包含文件
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        //传参数，文件流
        builder.addFormDataPart("imgfile", file.getName(), requestBody);
        // Exactly one imgfile part, named after the file, is passed on.
        List<MultipartBody.Part> parts = builder.build().parts();
        Retrofit retrofit = RetrofitProvider.createRetrofit("http://api.example/", GsonConverterFactory.create());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<BaseRespone<List<String>>> messages = apiService.uploadCircleImages(parts);
        messages.enqueue(callback);
    }

}
