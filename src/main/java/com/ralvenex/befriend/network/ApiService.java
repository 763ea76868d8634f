package com.ralvenex.befriend.network;

import com.ralvenex.befriend.bean.BaseRespone;
import com.ralvenex.befriend.bean.CommunityBean;
import com.ralvenex.befriend.bean.Question;
import com.ralvenex.befriend.bean.SplashAd;
import com.ralvenex.befriend.bean.Task;
import com.ralvenex.befriend.bean.TopicBean;
import com.ralvenex.befriend.bean.TopicReplyBean;
import com.ralvenex.befriend.bean.UserBean;
import com.ralvenex.befriend.bean.ContentHolder;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * 根据ID查询用户信息
     * @param url api地址
     * @param esId 用户ID
     * @return 用户基本信息
     */
    @GET
    Call<BaseRespone<UserBean>> fetchUserByUrl(@Url String url , @Query("esId")String esId);

    /**
     * The subject ID is sent under the query key subjectId, whatever the argument is called.
     */
    @GET("ttchat/message/selectMessageBySubject.e")
    Call<BaseRespone<List<TopicReplyBean>>> getMessagesBySubject(@Query("subjectId") String id);

    /**
     * Differs from fetchUserByUrl only in the query key: id here, userId in fetchUserByUserId
     * below.
     */
    @GET
    Call<BaseRespone<UserBean>> fetchUserById(@Url String url, @Query("id") String esId);

    @GET
    Call<BaseRespone<UserBean>> fetchUserByUserId(@Url String url, @Query("userId") String id);

    /**
     * 根据ID查询用户信息（带参数的）
     * @param url api地址
     * @param map API参数
     * @return 用户基本信息
     */
    @GET
    Call<BaseRespone<UserBean>> fetchUserByUrlWithParams(@Url String url, @QueryMap Map<String, Object> map);

    /**
     * 带参数请求指定地址
     * @param url api地址
     * @param map API参数
     * @return BaseRespone
     */
    @GET
    Call<BaseRespone> fetchUrlWithParams(@Url String url, @QueryMap Map<String, Object> map);

    /**
     * 模拟浏览器请求
     * @param url api地址
     * @param map API参数
     * @param cookie Cookie 请求头
     * @return 用户基本信息
     */
    @Headers({"User-Agent: Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; .NET CLR 2.0.50727)", "Accept: " +
            "text/xml,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5","Connection: Keep-Alive",
            "Content-Type: application/x-www-form-urlencoded"})
    @POST
    Call<BaseRespone<UserBean>> postUrlWithCookie(@Url String url,@QueryMap Map<String, Object> map, @Header("Cookie") String cookie);


    /**
     * Every map entry becomes a query parameter of this GET; the data part is typed Object, so
     * callers get no typed result.
     */
    @GET("ttchat/appLoadLog/add.e")
    Call<BaseRespone<Object>> addAppLoadLog(@QueryMap Map<String, Object> map);



    /**
     * 问题列表
     * @param esId 用户ID
     * @param size 数量
     * @return 问题列表
     */
    @GET("ttchat/user/queryQuestionMsg.e")
    Call<BaseRespone<List<Question>>> getQuestionMessages(@Query("esId") String esId, @Query("number") int size);


    /**
     *
     * @param esId 用户ID
     * @return 银行卡信息列表
     */
    @GET("ttchat/user/queryBankMsg.e")
    Call<BaseRespone<List<Object>>> getBankMessages(@Query("esId") String esId);


    /**
     * 联系人列表
     * @param esId 用户ID
     * @return 联系人列表
     */
    @GET("ttsecret/conn/selectUserConnByUserId.e")
    Call<BaseRespone<List<Object>>> getUserConnections(@Query("esId") String esId);


    /**
     * 圈群聊列表
     * @param map 查询参数
     * @return 群列表
     */
    @GET("ttchat/circle/getTTCircleList.e")
    Call<BaseRespone<List<CommunityBean>>> getCircleList(@QueryMap Map<String,Object> map);



    /**
     * 发送圈群聊主题
     * @param map 主题参数
     * @return 主题
     */
    @GET("ttchat/subject/addMMSubject.e")
    Call<BaseRespone<TopicBean>> addTopic(@QueryMap Map<String,Object> map);


    /**
     * 圈群聊主题列表
     * @param esId 圈群ID
     * @return 主题列表
     */
    @GET("ttchat/subject/selectSubjectBy.e")
    Call<BaseRespone<List<TopicBean>>> getTopicsByCircle(@Query("circleId") String esId);

    /**
     * 发表评论
     * @param map 评论参数
     * @return 评论
     */
    @GET("ttchat/message/add.e")
    Call<BaseRespone<TopicReplyBean>> addMessage(@QueryMap Map<String,Object> map);

    /**
     * 付款通知
     * @param esId 用户ID
     * @param orderType 订单类型
     * @return 用户信息
     */
    @POST("ttchat/mmuser/mmPayNotify.e")
    Call<BaseRespone<UserBean>> notifyMmPayment(@Query("esId") String esId,@Query("orderType") int orderType);


    /**
     * 得到交易结果
     * @param trande_id 交易流水号
     * @return 交易结果
     */
    @GET("basePay/tradeResult.e")
    Call<ContentHolder> getTradeResult(@Query("tradeId") String trande_id);

    /**
     * 关注圈群
     * @param esId 用户ID
     * @param circleId 圈群ID
     * @return BaseRespone
     */
    @GET("ttchat/circle/ttCircleFocus.e")
    Call<BaseRespone> focusCircle(@Query("uId") String esId, @Query("circleId")String circleId);

    /**
     * 加为联系人
     * @param map 联系人参数
     * @return result
     */
    @GET("ttsecret/conn/add.e")
    Call<BaseRespone> addConnection(@QueryMap Map<String,Object> map);



    /**
     * 按用户ID和好友ID请求指定地址
     * @param url api地址
     * @param userId 用户ID
     * @param friendId 好友ID
     * @return BaseRespone
     */
    @GET
    Call<BaseRespone> updateFriendRelation(@Url String url,@Query("userId")String userId,@Query("friendId") String friendId);

    /**
     * 完成任务
     * @param esId 用户ID
     * @param taskId 任务ID
     * @return 任务信息
     */
    @GET("ttchat/task/doneTask.e")
    Call<BaseRespone<Task>> completeTask(@Query("userId") String esId, @Query("taskId")String taskId);


    /**
     * 发送推荐朋友消息
     * @param esId 用户ID
     * @param page 页码
     * @param rows 行数
     * @return 好友数据
     */
    @GET("ttchat/user/sendRecommendMsg.e")
    Call<BaseRespone<List<UserBean>>> sendRecommendMessages(@Query("esId") String esId, @Query("page") int page, @Query("rows") int rows);

    /**
     * The points amount travels as an int query parameter; the raw BaseRespone leaves the data
     * part untyped.
     */
    @GET("ttchat/mmuser/addMmPoint.e")
    Call<BaseRespone> addMmPoints(@Query("esId")String esId,@Query("amount")int amount);

    /**
     * 付款
     * @param esId
     * @param amount
     * @return
     */
    @POST("ttchat/user/payMoney.e")
    Call<BaseRespone<UserBean>> payMoney(@Query("id") String esId,@Query("amount")int amount);

    /**
     * Only the user ID is sent; the raw BaseRespone leaves any data untyped.
     */
    @GET("ttchat/mmuser/mmGetGiftBag.e")
    Call<BaseRespone> receiveGiftBag(@Query("esId") String esId);

    /**
     * Takes esId directly, unlike getCircleList, which takes a parameter map.
     */
    @GET("ttchat/circle/myTTCircleFocus.e")
    Call<BaseRespone<List<CommunityBean>>> getMyFocusedCircles(@Query("esId")String esId);


    /**
     * Creation goes through a GET, so every circle field from the map travels in the query string.
     */
    @GET("ttchat/circle/createMMCircle.e")
    Call<BaseRespone<CommunityBean>> createMMCircle(@QueryMap Map<String, Object> map);

    @Multipart
    @POST("ttchat/circle/uploadImg.e")
    Call<BaseRespone<List<String>>> uploadCircleImages(@Part List<MultipartBody.Part> partList);


    /**
     * This update is a GET; every map entry is sent as a query parameter.
     */
    @GET("ttsecret/conn/update.e")
    Call<BaseRespone> updateConnection(@QueryMap Map<String, Object> map);

    /**
     * 上传图片
     * @param esId 用户ID
     * @param imgresource
     * @param image 图片
     * @return
     */
    @Multipart
    @POST("ttchat/user/uploadImg.e")
    Call<BaseRespone> uploadImage(@Query("esId") String esId, @Query("imgresource") String imgresource , @Part List<MultipartBody.Part> image);

    /**
     * 发送警告消息
     * @param user1
     * @param user2
     * @param action 操作码
     * @return
     */
    @GET("ttchat/warn/sendWarn.e")
    Call<BaseRespone> sendWarning(@Query("user1")String user1,@Query("user2") String user2,@Query("action") int action);

    /**
     * 查询用户的任务列表
     * @param esid
     * @return
     */
    @GET("ttchat/task/selectFriendsByUserId.e")
    Call<BaseRespone<List<Task>>> getFriendTasks(@Query("userId") String esid);

    /**
     * 领取任务奖励
     * @param esId
     * @param taskId
     * @return
     */
    @GET("ttchat/task/mmAcceptPrize.e")
    Call<BaseRespone<Task>> acceptPrize(@Query("userId")String esId,@Query("taskId")String taskId);


    /**
     * Takes no parameters, so every caller sends the same request.
     */
    @GET("ttchat/advert/selectAdvert.e")
    Call<BaseRespone<List<SplashAd>>> getSplashAds();
}
