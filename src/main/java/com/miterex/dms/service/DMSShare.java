package com.miterex.dms.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.ProgressUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片分享：把图片（本地文件或服务器图片）放到分享目录 TrSetData.getShareUserPathName()，再调用系统分享。
 */
public class DMSShare {

    /** 系统分享 */
    public static final int SHARE_SYS = 1;

    public static DMSShare create() {
        return new DMSShare();
    }

    /**
     * @param shareType  分享方式，SHARE_SYS 为系统分享
     * @param imgUrlPath 图片服务器地址前缀（相对地址用，见 DMSImg.formateImgUrl）
     * @param imgs       本地路径或图片地址
     */
    public void shareImg(final Activity activity, final int shareType, final String imgUrlPath, final List<String> imgs) {
        final ProgressUtil progressUtil = ProgressUtil.create(activity);
        progressUtil.show();
        new Thread() {
            @Override
            public void run() {
                final ArrayList<Uri> uris = new ArrayList<Uri>();
                File shareDir = new File(TrSetData.getShareUserPathName());
                if (!shareDir.exists()) {
                    shareDir.mkdirs();
                }
                for (String img : imgs) {
                    try {
                        File src = new File(img);
                        if (!src.isFile()) {
                            // 服务器图片：经 Glide 下载到其磁盘缓存
                            src = Glide.with(activity.getApplicationContext())
                                    .load(DMSImg.formateImgUrl(imgUrlPath, img))
                                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                    .get();
                        }
                        String name = img.substring(img.lastIndexOf("/") + 1);
                        if (!name.contains(".")) {
                            name += ".jpg";
                        }
                        File dest = new File(shareDir, name);
                        if (src != null && FileUtil.copy(src, dest)) {
                            uris.add(Uri.fromFile(dest));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressUtil.dismiss();
                        if (uris.size() == 0) {
                            DialogUtil.showToast2("没有找到分享的文件");
                            return;
                        }
                        if (shareType == SHARE_SYS) {
                            shareSys(activity, uris);
                        }
                    }
                });
            }
        }.start();
    }

    private void shareSys(Activity activity, ArrayList<Uri> uris) {
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
