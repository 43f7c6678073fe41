/*
 * Uploads a local file to object storage with a signed multipart form POST. getTokenInfo has to
 * run first. It fetches a policy token for a path type, parses it with Gson into a CloudUploadOpt
 * and keeps it in cloudUploadOpt. uploadFile then reads the host, directory, access id, policy,
 * signature and callback from that object. Both methods block on network I/O and report the
 * outcome in a DataResult; they do not let exceptions escape.
 */
package com.miterex.dms.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.net.ConnectManager;
import com.miterex.framework.service.DataResult;

import java.io.File;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CloudUpload {


    private final String TAG = "CloudDown";
    public Context context;
    public CloudUploadOpt cloudUploadOpt;
    /**
     * The only path type with a special meaning here. Any other value sends an empty PathType.
     */
    public static String OSS_PATHTYPE_SIGNIN = "signin";

    public CloudUpload(Context context) {
        this.context = context;
    }

    /**
     * Produces, for example, APP_HTTP_URL + URL_TYPE + "GetPolicyToken?WSID=" + WSID +
     * "&PathType=signin" for the signin type.
     */
    public static String getAPIOSSConfig(Context context, String cloudUploadPathType) {

        String url = TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + "GetPolicyToken?WSID=" + TrSetData.WSID;
        if (OSS_PATHTYPE_SIGNIN.equals(cloudUploadPathType)) {
            url = url + "&PathType=" + OSS_PATHTYPE_SIGNIN;
        } else {
            url = url + "&PathType=";
        }
        return url;
    }

    public DataResult getTokenInfo(String cloudUploadPathType) {

        DataResult rst = new DataResult();
        String requestUrl = CloudUpload.getAPIOSSConfig(context, cloudUploadPathType);
        LinkedHashMap<String, Object> extraSet = new LinkedHashMap<>();

        // Fills extraSet through DMSAsynTask.addLoginCommCookie, and extraSet is then passed to
        // the post call.
        DMSAsynTask.addLoginCommCookie(extraSet);

        try {
            rst = ConnectManager.create().post(requestUrl, null, extraSet, "application/json", "");
            if (rst.isResult()) {
                Type type = new TypeToken<CloudUploadOpt>() {
                }.getType();
                CloudUploadOpt objTemp = new GsonBuilder().create().fromJson(rst.getDataStr(), type);

                // A reply with no accessid counts as a failure. cloudUploadOpt is left unchanged
                // in that case, so an earlier token stays in use.
                if (objTemp == null || TextUtils.isEmpty(objTemp.accessid)) {
                    rst.setResult(false);
                    rst.setInfo("图片上传配置信息获取失败");
                } else {
                    rst.setDatas(objTemp);
                    cloudUploadOpt = objTemp;
                    rst.setResult(true);
                }
            } else {
                rst.setResult(false);
                rst.setInfo("图片上传配置信息获取失败!");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            rst.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
            rst.setResult(false);
        }
        return rst;
    }


    /**
     * Default options, so the stored name is the local file name.
     */
    public DataResult uploadFile(File file) {
        return uploadFile(file,new CloudFileOpt());
    }


    public DataResult uploadFile(File file,CloudFileOpt opt) {
        DataResult rst = new DataResult();
        // For a null or missing file, no request is made and no info text is set on the result.
        if (file != null && file.exists()) {
            try {
                OkHttpClient okhttp = new OkHttpClient().newBuilder().build();

                String absolutePath = file.getAbsolutePath();
                String mediaType = getContentType(absolutePath);
                MediaType media = geMediaType(mediaType);
                if (media == null) {
                    media = MediaType.parse("application/octet-stream");
                }
                System.out.println("OSS上传mediaType：" + media);

                // The object key is dir followed by the file name, or by cloundFileName when that
                // is given. For example, dir "a/" and "x.jpg" give "a/x.jpg". No separator is
                // added between them.
                String cloundFilename=cloudUploadOpt.dir + file.getName();
                if(!TextUtils.isEmpty(opt.cloundFileName))
                    cloundFilename=cloudUploadOpt.dir + opt.cloundFileName;

                // Every form field except the file comes from the current token. The file part
                // uses the absolute path as its filename.
                RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(
                        "key", cloundFilename).addFormDataPart("OSSAccessKeyId",
                        cloudUploadOpt.accessid)
                        .addFormDataPart("policy", cloudUploadOpt.policy)// 签名信息
                        .addFormDataPart("Signature", cloudUploadOpt.signature)
                        .addFormDataPart("callback", cloudUploadOpt.callback)
                        .addFormDataPart("file", absolutePath, RequestBody.create(media, new File(absolutePath)))
                        .addFormDataPart("success_action_status", cloudUploadOpt.success_action_status)
                        .build();
                Request request = new Request.Builder().url(cloudUploadOpt.host).method("POST",
                        requestBody).build();

                Response response = okhttp.newCall(request).execute();
                // A successful response is closed straight away. On failure, the response body
                // text is added to the info when a body exists.
                if (response != null && response.isSuccessful()) {
                    response.close();
                    rst.setResult(true);
                } else {
                    rst.setInfo(response == null || response.body() == null ? "上传图片失败," : "上传图片失败," + response.body().string());
                    rst.setResult(false);
                }
                System.out.println("OSS上传：" + cloudUploadOpt.host + "/" + cloundFilename);
                System.out.println("OSS上传response：" + response);
            } catch (Exception ex) {
                ex.printStackTrace();
                rst.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
                rst.setResult(false);
            }
        }

        // Successful uploads get a fixed JSON data string, because the upload reply itself is not
        // parsed.
        if (rst.isResult()) {
            rst.setDataStr("{\"Result\":\"True\"}");
        }

        return rst;
    }

    /**
     * Returns null when parsing throws, and the caller then falls back to
     * application/octet-stream.
     */
    private MediaType geMediaType(String mediaType) {
        MediaType media = null;
        try {
            media = MediaType.parse(mediaType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return media;
    }


    /**
     * Matches the extension without regard to case. For example, ".JPG" gives image/jpeg. A null
     * path gives text/plain, and .zip or any unknown extension gives application/octet-stream.
     */
    private String getContentType(String filePath) {
        if (filePath == null) {
            return "text/plain";
        }
        filePath = filePath.toLowerCase();
        if (filePath.endsWith(".jpg")) {
            return "image/jpeg";
        }
        if (filePath.endsWith(".png")) {
            return "image/png";
        }
        if (filePath.endsWith(".zip")) {
            return "application/octet-stream";
        }
        if (filePath.endsWith(".txt")) {
            return "text/plain";
        }
        return "application/octet-stream";
    }


}
