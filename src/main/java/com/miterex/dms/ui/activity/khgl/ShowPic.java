/*
 * Fragment that shows one image full screen. With isPhoto set, it decodes a local file directly;
 * otherwise it loads a server image through DMSImg. The path and flag come from the "url" and
 * "isPhoto" arguments. The retake button hands off to the host's takePhoto. onActivityResult with
 * code 101 then shrinks the capture, saves it as a JPEG with a random name and switches the view
 * to that local file. The done button returns path, name and flag under code 731 when the image is
 * local, and otherwise just goes back.
 */
package com.miterex.dms.ui.activity.khgl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterex.dms.R;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.CameraUtil;
import com.miterex.framework.util.ImgUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import uk.co.senab.photoview.PhotoView;

/********************************************************
 * 图片查看
 *******************************************************/

public class ShowPic extends BaseFragment {
    private View root;
    private PhotoView img;
    /**
     * Set only after a retake in onActivityResult, to the UUID without ".jpg"; it is null
     * otherwise.
     */
    private String photoName;//图片名称
    private String photoPath;//图片路径
    private boolean isPhoto;// 是照片
    public ShowPic() {
		super();
		setPageName(getClass().getName());
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manageActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The root view is kept across onCreateView calls. A reused root is detached from its old
        // parent first, since a view cannot be added to two parents.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.show_photo, null);
        } else {
            ViewGroup p = (ViewGroup) root.getParent();
            if (p != null) {
                p.removeView(root);
            }
        }
        // The empty listener makes the root clickable, so taps on it are consumed instead of
        // reaching views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);
        // 标题
        TextView title = (TextView) root.findViewById(R.id.txtTop);
        title.setText(R.string.cktp);
        // 图片View
        img = (PhotoView) root.findViewById(R.id.img);
        // 获取图片路径和照片标志
        photoPath = getArguments().getString("url");
        isPhoto = getArguments().getBoolean("isPhoto");
        if(isPhoto) {
            // decodeFile returns null for a path it cannot decode, which leaves the view empty.
            Bitmap bipMap = BitmapFactory.decodeFile(photoPath);
            img.setImageBitmap(bipMap);
        }else {
            DMSImg.create().loadImage(manageActivity, img,
                    R.drawable.icon_pic_def, DMSImg.getImgUrlPath(), photoPath);
        }

        // 获取控件引用
        TextView tvCp = (TextView) root.findViewById(R.id.tvCp);
        TextView tvWc = (TextView) root.findViewById(R.id.tvWc);
        LinearLayout llBtn = (LinearLayout) root.findViewById(R.id.llBtn);
        llBtn.setVisibility(View.GONE);
        tvCp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageActivity.takePhoto();
            }
        });

        tvWc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPhoto){
                    Intent intent = new Intent();
                    intent.putExtra("mImgPath",photoPath);
                    intent.putExtra("mImgName",photoName);
                    intent.putExtra("mIsPhoto",isPhoto);
                    finishFragmentWhitReslut(731,intent);
                }else{
                    back();
                }
            }
        });
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    // 删除照相机拍照后缓存图片
                    CameraUtil.deleteCacheImg(data, manageActivity);
                    String path = TrSetData.getCameraUserPathName();
                    Log.e("path", path + "");
                    // Loads a reduced bitmap from the camera file, passing 640. A null result
                    // skips saving, while the camera cache above has already been deleted.
                    Bitmap bmp = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(),640);
                    File fileSb = null;
                    if (bmp != null) {
                        // 生成压缩文件
                        ByteArrayOutputStream baos = null;
                        FileOutputStream stream = null;
                        String uuid = UUID.randomUUID().toString();
                        Log.e("name",uuid + "");
                        try {
                            // 保存到用户设置的文件路径
                            fileSb = new File(path,uuid + ".jpg");
                            stream = new FileOutputStream(fileSb);
                            baos = new ByteArrayOutputStream();
                            // Compresses at JPEG quality 60 into memory first, then writes the
                            // bytes to path/<uuid>.jpg in a single write.
                            bmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                            stream.write(baos.toByteArray());
                            stream.close();
                        } catch (Exception e) {
                            Log.e("save little bmp", e + "");
                            // On any failure fileSb is nulled, so the shown image, photoPath,
                            // photoName and isPhoto keep their earlier values.
                            fileSb = null;
                        }
                        if (fileSb != null) {
                            photoPath = fileSb.getAbsolutePath();
                            photoName = uuid;
                            Glide.with(manageActivity).load(fileSb.getAbsolutePath()).into(img);
                            isPhoto = true;
                        }
                    }
                    // Glide was given the saved file path rather than this bitmap, so recycling it
                    // here does not affect what the view shows.
                    if(bmp != null) {
                        bmp.recycle();
                    }

                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
