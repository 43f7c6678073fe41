/*
 * Declares the Retrofit endpoints used for record sync. Each endpoint posts to a path relative to
 * the configured base URL and returns an RxJava Observable of ResponseBean<BaseBean>. Four
 * endpoints send a map as the JSON body, and the photo upload sends a multipart part map.
 */
package com.miterex.dms.service.httpset;

import com.miterex.dms.model.entitys.BaseBean;
import com.miterex.dms.model.entitys.ResponseBean;
import com.miterex.dms.service.rxhttp.request.Api;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public class HttpApi extends Api {

    /**
     * 返回一个Service对象
     */
    public static Service api() {
        // Builds the Service implementation through the inherited api(Class) factory.
        return api(Service.class);
    }

    public interface Service {
        /**
         * 上载记录接口
         */
        @POST("Upload")
        Observable<ResponseBean<BaseBean>> upload(@Body Map<String, Object> params);


        /**
         * 上载返回记录接口
         */
        @POST("UploadDownLoad")
        Observable<ResponseBean<BaseBean>> uploadDownLoad(@Body Map<String, Object> params);


        /**
         * 下载记录接口
         */
        @POST("DownLoad")
        Observable<ResponseBean<BaseBean>> downLoad(@Body Map<String, Object> params);

        /**
         * 报表返回记录接口
         */
        @POST("DownLoadReport")
        Observable<ResponseBean<BaseBean>> downLoadReport(@Body Map<String, Object> params);

        /**
         * 上传多个图片
         * @param map
         */
        @Multipart
        @POST("UploadPhoto")
        Observable<ResponseBean<BaseBean>> uploadImg(@PartMap  Map<String, RequestBody> map);

    }
}
