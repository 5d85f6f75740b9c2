/*
 * Declares the app's HTTP API (account, SMS, profile, band and ECG uploads, face matching,
 * partners and follows) as a Retrofit interface whose methods each return an RxJava2 Observable of
 * ResponseData. Factory.create turns the interface into a working client by building an OkHttp
 * client plus Retrofit with Gson conversion. Every client runs LoggingInterceptor first; when a
 * stored token exists, a second interceptor adds it as the Authorization header, and the client
 * also gets a hostname verifier and SSL socket factory. A request passes from subscription through
 * logging, then the token interceptor, then the network, and its response is logged and rebuilt
 * before Gson parses it. The token is read only inside create, so a client must be created after
 * login to carry it.
 */
package com.pelvito.bbao

import io.reactivex.Observable
import com.google.gson.JsonElement
import com.pelvito.bbao.base.BranolixSystem
import com.pelvito.bbao.com.pelvito.bbao.fan.FollowField
import com.pelvito.bbao.com.pelvito.bbao.fan.datas.UserInfoEntity
import com.pelvito.bbao.data.FaceData
import com.pelvito.bbao.fan.PartnerField
import com.pelvito.bbao.fan.datas.AppVersionData
import com.pelvito.bbao.fan.datas.BleInfoData
import com.pelvito.bbao.fan.datas.CountryData
import com.pelvito.bbao.fan.datas.FollowEntity
import com.pelvito.bbao.fan.datas.HealthData
import com.pelvito.bbao.fan.datas.PartnerEntity
import com.pelvito.bbao.fan.datas.RegisterData
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.shared.getToken
import fan.zhang.utils.logI
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection

interface ApiService {

    /**
     * 手机注册
     */
    @FormUrlEncoded
    @POST("api/register")
    fun register(@Field("countryId") countryId: Int,
                 @Field("mobile") mobile: String,
                 @Field("password") password: String,
                 @Field("platform") platform: Int = 1,
                 @Field("smsCode") smsCode: String
    ): Observable<ResponseData<RegisterData>>

    /**
     * 登陆
     */
    @FormUrlEncoded
    @POST("api/login")
    fun newLogin(@Field("mobile") mobile: String, @Field("password") password: String): Observable<ResponseData<RegisterData>>


    /**
     * 短信发送
     */
    @FormUrlEncoded
    @POST("api/sendSms")
    fun sendSms(@Field("category") category: Int,
                @Field("challenge") challenge: String,
                @Field("countryId") countryId: Int,
                @Field("mobile") mobile: String,
                @Field("seccode") seccode: String,
                @Field("uuid") uuid: String,
                @Field("validate") validate: String
    ): Observable<ResponseData<Any>>

    /**
     * 获取地域列表
     */
    @GET("api/counties")
    fun counties(): Observable<ResponseData<List<CountryData>>>

    /**
     * 修改用户信息
     *
     */
    @FormUrlEncoded
    @POST("api/updateProfile")
    fun updateProfile(@Field("birthday") birthday: String, @Field("countryId") countryId: Int, @Field("height") height: Int, @Field("sex") sex: Int, @Field("weight") weight: Float,@Field("introducerCountry") introducerCountry: Int?, @Field ("introducerMobile")introducerMobile: String?): Observable<ResponseData<Any>>

    /**
     * 修改推介人
     *
     */
    @FormUrlEncoded
    @POST("api/updateProfile")
    fun updateIntroducePeople(@Field("introducerCountry") introducerCountry: Int?, @Field ("introducerMobile")introducerMobile: String?): Observable<ResponseData<Any>>

    /**
     * 获取蓝牙接入信息
     */
    @GET("api/getBleInfo")
    fun getBleInfo( @Query("platform") platform: Int = 1): Observable<ResponseData<BleInfoData>>

    /**
     * 上传手环心电分析数据
     */
    @FormUrlEncoded
    @POST("api/uploadEcgData")
    fun uploadEcgData(
        @Field("ecg") ecg: String,
        @Field("hr") hr: Int,
        @Field("robust_hr") robust_hr: Int,
        @Field("mood") mood: Int,
        @Field("r2r") r2r: Int,
        @Field("r2r_2000") r2r_2000: Int,
        @Field("r2r_1200") r2r_1200: Int,
        @Field("r2r_max") r2r_max: Int,
        @Field("r2r_600") r2r_600: Int,
        @Field("r2r_300") r2r_300: Int,
        @Field("r2r_min") r2r_min: Int,
        @Field("hrv") hrv: Int,
        @Field("heartage") heartage: Int,
        @Field("rdetected") rdetected: Int,
        @Field("stress") stress: Int,
        @Field("heartbeat") heartbeat: Int,
        @Field("respiratory_rate") respiratory_rate: Int,
        @Field("systolic") systolic: Int,
        @Field("diastolic") diastolic: Int,
        @Field("mean_ap") mean_ap: Int,
        @Field("pulse") pulse: Int,
        @Field("hf") hf: Float,
        @Field("lf") lf: Float,
        @Field("nn50") nn50: Float,
        @Field("pnn50") pnn50: Float,
        @Field("sdnn") sdnn: Float,
        @Field("rmssd") rmssd: Float,
        @Field("rrtranratio") rrtranratio: Float,
        @Field("platform") platform: Int = 1): Observable<ResponseData<Any>>

    /**
     * 上传错误日志
     */
    @FormUrlEncoded
    @POST("api/uploadErrorLog")
    fun uploadErrorLog(
        @Field("deviceInfo") deviceInfo: String = getDeviceInfo(),
        @Field("errorInfo") errorInfo: String,
        @Field("param") param: String,
        @Field("platform") platform: Int = 1): Observable<ResponseData<Any>>

    /**
     * 手指心率上传 【脉搏波】
     */
    @FormUrlEncoded
    @POST("api/uploadFingerHeartrate")
    fun uploadFingerHeartrate(
        @Field("heartrate") heartrate: Int,
        @Field("status") status: Int): Observable<ResponseData<JsonElement>>

    /**
     * 手环上传体征数据
     */
    @FormUrlEncoded
    @POST("api/fetchHealthData")
    fun fetchWatchHealthData(@Field("diastolic") diastolic: Int,
                             @Field("heartage") heartage: Int,
                             @Field("hr") hr: Int,
                             @Field("hrv") hrv: Int,
                             @Field("lfhf") lfhf: Double,
                             @Field("m00") m00: String,
                             @Field("m16") m16: String,
                             @Field("macAddress") macAddress: String,
                             @Field("mood") mood: Int,
                             @Field("resp") resp: Int,
                             @Field("robustHr") robustHr: Int,
                             @Field("stress") stress: Int,
                             @Field("systolicPressure") systolicPressure: Int,
                             @Field("r2r2000") r2r2000: Int,
                             @Field("r2r1200") r2r1200: Int,
                             @Field("r2r600") r2r600: Int,
                             @Field("r2r300") r2r300: Int,
                             @Field("r2rMax") r2rMax: Int,
                             @Field("r2rMin") r2rMin: Int,
                             @Field("partnerId") partnerId: Int = PartnerField.partnerId,
                             @Field("platform") platform: Int = 1): Observable<ResponseData<Any>>


    /**
     * 手环绑定
     */
    @FormUrlEncoded
    @POST("api/bindWatch")
    fun bindWatch(@Field("macAddress") macAddress: String, @Field("name") name: String, @Field("own") own: Int = 1, @Field("platform") platform: Int = 1): Observable<ResponseData<Any>>

    /**
     * 获取App版本信息
     */
    @GET("api/getAppVersion?platform=1")
    fun getAppVersion(): Observable<ResponseData<AppVersionData>>

    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("api/resetPwd")
    fun resetPwd(@Field("countryId") countryId: Int, @Field("mobile") mobile: String, @Field("password") password: String, @Field("platform") platform: Int = 1, @Field("smsCode") smsCode: String): Observable<ResponseData<RegisterData>>


    /**
     * 获取指定用户的最近体征数据
     *
     */
    @GET("api/getRecentHealthData")
    fun getRecentHealthData(@Query("partnerId") partnerId: Int = PartnerField.partnerId): Observable<ResponseData<ArrayList<HealthData>>>


    /**
     * 身高体重上传
     */
    @FormUrlEncoded
    @POST("api/updateBmi")
    fun updateBmi(@Field("height") height: Int, @Field("weight") weight: Float): Observable<ResponseData<Any>>


    /**
     * 人脸比对
     */
    @FormUrlEncoded
    @POST("api/face/match")
    fun matchFace(@Field("imageData") imageData: String, @Field("partnerId") partnerId: Int = PartnerField.partnerId, @Field("platform") platform: Int = 1): Observable<ResponseData<List<FaceData>>>


    /**
     * 人脸比对
     */
    @FormUrlEncoded
    @POST("api/face/match2")
    fun matchFace2(@Field("imageData") imageData: String, @Field("partnerId") partnerId: Int = PartnerField.partnerId, @Field("platform") platform: Int = 1): Observable<ResponseData<List<FaceData>>>

    /**
     * 人脸注册
     */
    @FormUrlEncoded
    @POST("api/face/register")
    fun registerFace(@Field("imageData") imageData: String, @Field("partnerId") partnerId: Int = PartnerField.partnerId, @Field("platform") platform: Int = 1): Observable<ResponseData<Any>>

    /**
     * 检测人脸
     */
    @FormUrlEncoded
    @POST("api/face/detect")
    fun detectFace(@Field("imageData") imageData: String): Observable<ResponseData<Any>>

    /**
     * 重置人脸注册
     */
    @POST("api/face/reset")
    fun faceReset(): Observable<ResponseData<Any>>


    /**
     * 获取电子通知
     */
    @GET("api/notification")
    fun getNotification(): Observable<ResponseData<JsonElement>>


    /**
     * 获取蓝牙体征数据
     */
    @GET("api/getBodyDatas")
    fun getBleBodyData(@Query("partnerId") partnerId: Int = PartnerField.partnerId, @Query("date") date: String? = null): Observable<ResponseData<JsonElement>>


    /**
     * 获取指定的最近一周心电数据
     *
     */
    @GET("api/getLastWeekEcgDatas")
    fun getLastWeekEcgDatas(@Query("partnerId") partnerId: Int = PartnerField.partnerId): Observable<ResponseData<Any>>


    /**
     * 获取指定的最近心电数据
     *
     */
    @GET("api/getEcgData")
    fun getEcgData(@Query("date") date: String? = null): Observable<ResponseData<JsonElement>>


    /**
     * 获取指定的最近心电数据
     *
     */
    @GET("api/follow/getEcgData")
    fun getFollowEcgData(@Query("followId") followId: Int = FollowField.followId, @Query("date") date: String? = null): Observable<ResponseData<JsonElement>>


    /**
     * 获取指定的最近一周体征记录
     *
     */
    @GET("api/getLastWeekHealthRecords")
    fun getLastWeekHealthRecords(@Query("partnerId") partnerId: Int = PartnerField.partnerId): Observable<ResponseData<Any>>


    /**
     * 获取指定的经穴诊断数据
     *
     */
    @GET("api/getAcupointDatas")
    fun getAcuPointDatas(@Query("partnerId") partnerId: Int = PartnerField.partnerId): Observable<ResponseData<Any>>

    /**
     * 获取指定的最近一次的经穴诊断
     *
     * @param partnerId partnerId
     */
    @GET("api/getRecentAcuResult")
    fun getRecentAcuResult(@Query("partnerId") partnerId: Int = PartnerField.partnerId, @Query("date") date: String? = null): Observable<ResponseData<JsonElement>>

    /**
     * 获取指定的最近一次的经穴诊断
     *
     * @param followId followId
     */
    @GET("api/follow/getRecentAcuResult")
    fun getFollowRecentAcuResult(@Query("followId") followId: Int = FollowField.followId, @Query("date") date: String? = null): Observable<ResponseData<JsonElement>>

    /**
     * 获取指定的诊断报告
     *
     */
    @GET("api/getLastButOneAcuResult")
    fun getLastButOneAcuResult(@Query("partnerId") partnerId: Int = PartnerField.partnerId): Observable<ResponseData<JsonElement>>

    /**
     * 获取关注成员的体征数据
     *
     */
    @GET("api/follow/getBodyDatas")
    fun getFollowBodyDatas(@Query("followId") followId: Int = FollowField.followId, @Query("date") date: String? = null): Observable<ResponseData<JsonElement>>

    /**
     * 获取指定的最近体征数据
     *
     */
    @GET("api/follow/getRecentHealthData")
    fun getFollowRecentHealthData(@Query("followId") followId: Int = FollowField.followId): Observable<ResponseData<ArrayList<HealthData>>>

    /**
     * 添加新伙伴
     */
    @FormUrlEncoded
    @POST("api/partner/add")
    fun addPartner(
        @Field("birthday") birthday: String,
        @Field("height") height: Int,
        @Field("nickname") nickname: String,
        @Field("sex") sex: Int,
        @Field("weight") weight: Float): Observable<ResponseData<Any>>


    /**
     * 获取Echo数据
     */
    @GET("echo")
    fun ping(): Observable<ResponseData<PingData>>

    /**
     * 修改伙伴信息
     * @param id 伙伴ID
     */
    @FormUrlEncoded
    @POST("updatePartnerInfo")
    fun modifyPartner(
        @Field("birthday") birthday: String,
        @Field("height") height: Int,
        @Field("nickname") nickname: String,
        @Field("sex") sex: Int,
        @Field("weight") weight: Float,
        @Field("id") id: Int): Observable<ResponseData<Any>>

    /**
     * 分页查询访客
     */
    @FormUrlEncoded
    @POST("api/partner/list")
    fun partnerList(
        @Field("nickname") nickname: String,
        @Field("page") page: Int,
        @Field("pageSize") pageSize: Int): Observable<ResponseData<List<PartnerEntity>>>

    /**
     * 删除访客
     *
     * @param partnerId 访客ID
     */
    @GET("api/partner/delete")
    fun deletePartner(@Query("partnerId") partnerId: Int): Observable<ResponseData<Any>>

    /**
     * 获取用户信息
     *
     */
    @GET("api/getUserInfo")
    fun getUserInfo(): Observable<ResponseData<UserInfoEntity>>


    /**
     * 添加关注成员
     */
    @FormUrlEncoded
    @POST("api/follow/add")
    fun addFollow(
        @Field("mobile") mobile: String,
        @Field("nickname") nickname: String,
        @Field("smsCode") smsCode: String): Observable<ResponseData<Any>>

    /**
     * 获取关注成员
     */
    @POST("api/follow/list")
    fun getFollowList(): Observable<ResponseData<List<FollowEntity>>>



    /**
     * 获取关注成员的用户信息
     *
     */
    @GET("api/follow/getUserInfo")
    fun getFollowUserInfo(@Query("followId") followId: Int = FollowField.followId): Observable<ResponseData<UserInfoEntity>>

    /**
     * 删除关注成员
     * @param followId 成员ID
     */
    @GET("api/follow/delete")
    fun deleteFollow(@Query("followId") followId: Int): Observable<ResponseData<Any>>


    /**
     * Callers reach this as ApiService.create(...), which returns a new proxy on every call.
     */
    companion object Factory {
        // Each call builds a fresh OkHttpClient and Retrofit, so instances share no connection
        // pool or settings. url is read from BranolixSystem.getNowUrl() at each call when no url
        // is given. timeout is in seconds, so the default is 50 s.
        fun create(url: String = BranolixSystem.getNowUrl(), addToken: Boolean = true, timeout: Long = 50L): ApiService {
            // 三项超时均设为 timeout 秒
            val builder = OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .addInterceptor(LoggingInterceptor())
            // With addToken false, no Authorization header is added and the custom hostname
            // verifier and SSL factory below are not installed, so OkHttp's defaults apply.
            if (addToken) {
                // The token is captured once here; a token saved later is not seen by this client,
                // so callers must call create again to pick it up.
                val savedToken = getToken()
                // A null or empty token is handled like addToken false: no header and no SSL
                // settings.
                if (savedToken != null && savedToken.isNotEmpty()) {
                    // The header value is the raw token, with no scheme prefix, and every request
                    // made by this client carries it. This interceptor is added after
                    // LoggingInterceptor, so the logged request is the one before the header is
                    // added. The hostname verifier passes each check to the platform's default
                    // HttpsURLConnection verifier.
                    builder.addInterceptor(Interceptor { chain -> chain.proceed(chain.request().newBuilder().addHeader("Authorization", savedToken).build()) })
                        .hostnameVerifier(HostnameVerifier { hostname, session ->
                            HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
                        })
                    // The socket factory and trust manager both come from
                    // HttpsUtils.getSslSocketFactory with all three arguments null, and are handed
                    // to OkHttp together as a pair.
                    val sslParams = HttpsUtils.getSslSocketFactory(null, null, null)
                    builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                }
            }

            // The RxJava2 call adapter is what allows the interface methods to return Observable,
            // and the Gson converter maps each JSON body to ResponseData<T>. Relative paths
            // resolve against url, so "echo" and "updatePartnerInfo" sit directly under the base
            // URL while the others sit under "api/".
            val retrofit = Retrofit.Builder().client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(url)
                .build()

            // Retrofit checks the interface's annotations here and returns a dynamic proxy; no
            // request is sent until an Observable is subscribed.
            return retrofit.create(ApiService::class.java)
        }

    }

    /**
     * Logs each request's URL and form fields before it is sent, then logs the elapsed time and
     * full response text.
     */
    class LoggingInterceptor : Interceptor {
        /**
         * An IOException from chain.proceed propagates unchanged, and in that case no result line
         * is logged.
         */
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // The request is logged and forwarded as is, and never modified.
            val request = chain.request()
            // The URL includes its query string, so GET parameters appear in the log through msg.
            var msg = request.url().toString()
            // The body is null for GET requests, so it fails the FormBody check.
            val requestBody = request.body()
            // Holds "key=value," pairs with a trailing comma after each pair.
            val sb = StringBuffer()
            // Only @FormUrlEncoded requests produce a FormBody; the body-less POSTs such as
            // faceReset are not form bodies.
            val isFormBody = (requestBody is FormBody)
            // Builds sb from the form fields.
            if (isFormBody) {
                // The cast cannot fail, because isFormBody already proved the type.
                val body = requestBody as FormBody
                // Fields are visited in the order they were added to the form.
                for (i in 0 until body.size()) {
                    val key = body.name(i)
                    // A field named exactly "password" is written as "******", so login, register
                    // and resetPwd passwords never reach the log.
                    sb.append(key + "=" + if ("password" == key) "******" else body.value(i)).append(",")

                }
            }
            // Truncation applies to both log lines, because msg is reused in the result log. For
            // example, a 150-character URL is logged as its first 100 characters.
            if (msg.length > 100) {
                // Gets the first 100 characters, from index 0 to 99.
                msg = msg.substring(0, 100)
            }

            // Assigned exactly once, in one of the two branches below.
            val requestMsg: String
            // Form requests get one "【key=value】" segment per field, with long values shortened.
            if (isFormBody) {
                // Starts with the "request sent" label and the truncated URL.
                val builder = StringBuilder()
                    .append("发起请求：" + msg)
                // The same cast as above, repeated for this branch's scope.
                val body = requestBody as FormBody
                // Goes over every field again, independent of the sb loop.
                for (i in 0 until body.size()) {
                    // The field name is never truncated.
                    val key = body.name(i)
                    // Masking uses the same exact-name rule as the sb loop.
                    val value = if ("password" == key) "******" else body.value(i)
                    // A value longer than 500 characters is cut to its first 20 plus "...". For
                    // example, a 30,000-character imageData string logs as 20 characters and
                    // "...", while a 500-character value is logged in full.
                    builder.append(if (value == null) "【$key=$value】" else if (value.length > 500) "【$key=${value.substring(0,20)}...】" else "【$key=$value】")
                }
                // This becomes the single line logged for a form request.
                requestMsg = builder.toString()
            } else {
                // The non-form branch logs the URL and the HTTP method, and appends sb when it is
                // under 800 characters; otherwise it logs only sb's length.
                requestMsg = if (sb.length < 800) "发起请求:" + msg + ",【${request.method()}】,body=" + sb else "发起请求:" + msg + ",【${request.method()}】,body过长，长度为${sb.length}"
            }
            // Exactly one log line is written per request before it goes out.
            logI(requestMsg)
            // The timer starts only after the logging work, so that cost is not counted.
            val startTime = System.currentTimeMillis()
            // Passes the request to the next interceptor, which is the token interceptor when one
            // was installed, and then to the network. The measured time therefore covers both.
            val response = chain.proceed(request)
            // The end time is taken before the body is read, so downloading a large body is not
            // counted in the elapsed time.
            val endTime = System.currentTimeMillis()
            // The media type must be read before string(), because string() consumes and closes
            // the original body.
            val mediaType = response.body()?.contentType()
            // string() loads the whole body into memory as text. After this call the original body
            // cannot be read again.
            val responseBody = response.body()?.string()
            // The response text is logged in full, with no length limit, unlike the request
            // values.
            logI("请求结果:{\n" +
                    "url:" + msg + "\n" +
                    " 耗时:" + (endTime - startTime) + "ms\n" +
                    "data:" + responseBody + ",mediaType=" + mediaType)
            // Returns a copy of the response with a new body built from the same string and media
            // type. Without it, the Gson converter downstream would receive a body that has
            // already been consumed.
            return response.newBuilder()
                .body(
                    ResponseBody.create(
                        mediaType, responseBody
                    )
                )
                .build()
        }
    }
}
