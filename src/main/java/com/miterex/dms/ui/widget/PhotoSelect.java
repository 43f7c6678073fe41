/*
 * Shows a grid of photos with an optional trailing add tile, and turns camera shots or gallery
 * picks into compressed JPEG copies that are uploaded before they join the grid. init must run
 * first, because it builds the adapter that setDatas, setResultCamera, setResultPhoto and
 * restoreAddIcon all refresh. Every change goes through the shared photoInfo list, which the
 * adapter renders and the click handlers edit in place. Tapping the add tile opens the multi-image
 * picker with the remaining slot count, and the host activity passes the picked paths or the
 * camera result back through setResultPhoto or setResultCamera.
 */
package com.miterex.dms.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.miterex.dms.R;
import com.miterex.dms.model.entitys.BaseBean;
import com.miterex.dms.model.entitys.PhotoInfo;
import com.miterex.dms.service.httpset.HttpApi;
import com.miterex.dms.service.httpset.HttpListen;
import com.miterex.dms.service.rxhttp.core.RxHttp;
import com.miterex.dms.service.rxhttp.core.RxLife;
import com.miterex.dms.service.rxhttp.request.RxRequest;
import com.miterex.dms.service.rxhttp.request.utils.RequestBodyUtils;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.UtilPhoto;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.ImgUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.RequestBody;

/** 照片选择端
 *
 */
public class PhotoSelect extends LinearLayout {

    /**
     * Upper bound on list entries before the add tile is left out; init overwrites this default.
     */
    private int maxNumber=99;

    private boolean isAdd=false; //是否显示添加按钮

    private Activity activity;

    private CommonListAdapter picAdapt;

    /**
     * Backing list shared with the adapter; in add mode its last entry is normally the add tile,
     * whose isAdd flag is true and which carries only a drawable resource.
     */
    private List<PhotoInfo> photoInfo;

    private MyGridView gvPic;

    private RxLife mRxLife;

    /**
     * In setResultPhoto, counts selected paths that have finished, whether skipped, failed or
     * uploaded; restoreAddIcon compares it with the selection size.
     */
    private int sum=0; //已处理的上传数量


    /**
     * Leaves photoInfo and gvPic unset, so init and setDatas work only after the two-argument
     * constructor has inflated the layout and created the list.
     */
    public PhotoSelect(Context context) {
        super(context);
    }

    public PhotoSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.photo_select, this);
        photoInfo = new ArrayList<>();
        gvPic=(MyGridView) findViewById(R.id.gvPic);
    }


    /**初始化 设置适配器 点击事件
     * @param activity   相机需要这个对象
     * @param maxNumber  显示的最大个数  默认99
     * @param isAdd  是否显示添加图标
     */
    public void init(Activity activity, int maxNumber, boolean isAdd, RxLife mRxLife) {
        this.isAdd=isAdd;
        this.activity=activity;
        this.maxNumber=maxNumber;

        // Seeds the list with the add tile so an empty widget still offers a way to add photos.
        if (isAdd) {
            PhotoInfo pht = new PhotoInfo();
            pht.setAdd(true);
            pht.setResource(R.drawable.icon_photo_gray);
            photoInfo.add(pht);
        }

        // A null mRxLife gets a fresh container, so the upload requests added in setResultCamera
        // and setResultPhoto always have one to register with.
        if(mRxLife==null){
            this.mRxLife = RxLife.create();
        }else {
            this.mRxLife=mRxLife;
        }


        picAdapt=new CommonListAdapter<PhotoInfo>(activity, photoInfo, R.layout.gv_pic_item2) {
            @Override
            public void convert(ViewHolder holder, final PhotoInfo obj, final int position, View view) {


                // Delete buttons appear only in add mode, so read-only grids cannot remove photos.
                if(isAdd){
                    holder.setVisible(R.id.delete, true);
                }else {
                    holder.setVisible(R.id.delete, false);
                }

                // Image source priority is a remote attUrl, then a local path, otherwise the
                // drawable resource; only the add tile reaches the last branch, so its delete
                // button is hidden again.
                if (UtilMenTen.isNotNUll(obj.getAttUrl())) {
                    holder.setImageUrl(R.id.img, obj.getAttUrl());
                }else if (UtilMenTen.isNotNUll(obj.getPath())) {
                    holder.setImagePath(R.id.img, obj.getPath());
                } else{
                    holder.setImagePath(R.id.img, obj.getResource());
                    holder.setVisible(R.id.delete, false);
                }


                //删除图片
                holder.setOnClickListener(R.id.delete, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the adapter position captured when the row was bound;
                        // notifyDataSetChanged then rebinds every row so positions match the list
                        // again.
                        photoInfo.remove(position);
                        if(isAdd) {
                            //判断是否需要显示添加图片
                            if (photoInfo.isEmpty() || !photoInfo.get(photoInfo.size() - 1).isAdd()) {
                                PhotoInfo pht = new PhotoInfo();
                                pht.setAdd(true);
                                pht.setResource(R.drawable.icon_photo_gray);
                                pht.setPath(null);
                                pht.setAttUrl(null);
                                photoInfo.add(pht);
                            }
                        }
                        notifyDataSetChanged();
                    }
                });


                holder.setOnClickListener(R.id.img, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((obj.isAdd())) {
                            //添加照片
                            new UtilPhoto().chooseMultiImage(activity, activity.getWindow().getDecorView(), maxNumber - photoInfo.size() + 1);
                        }else {
                             //查看图片
                             viewPluImg(position);
                        }
                    }
                });
            }
        };
        gvPic.setAdapter(picAdapt);

    }



    /**
     * Replaces the whole list with the given photos and appends the add tile in add mode; the
     * count is not checked against maxNumber.
     */
    public  void  setDatas(List<PhotoInfo> list){
          photoInfo.clear();
          photoInfo.addAll(list);
          if(isAdd){
               PhotoInfo pht=new PhotoInfo();
               pht.setAdd(true);
               pht.setResource(R.drawable.icon_photo_gray);
               photoInfo.add(pht);
           }

          picAdapt.setDatas(photoInfo);
   }

   public  void setResultCamera(){
       String folederDir =TrSetData.getCameraUserPathName();
       File folderFile = new File(folederDir);
       // mkdir creates only the last directory level, so the parent path must already exist.
       if (!folderFile.exists()) {
           folderFile.mkdir();
       }
       //按指定大小，压缩Bitmap
       Bitmap curBmp = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(), 640);
       if (curBmp != null) {
           // A random UUID name keeps each saved copy distinct in the shared camera folder.
           String photoName =
               UUID.randomUUID().toString()+ ".jpg";
           try {
               File fileSave = new File(folederDir, photoName);
               FileOutputStream fop = new FileOutputStream(fileSave);
               try {
                   ByteArrayOutputStream baos = new ByteArrayOutputStream();
                   // Re-encodes at JPEG quality 90 in memory, then writes the bytes; the finally
                   // closes the file even if the write throws.
                   curBmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                   fop.write(baos.toByteArray());
               } finally {
                   fop.close();
               }
               curBmp.recycle();


               final String pathImage= fileSave.getAbsolutePath();
               final File file = new File(pathImage);

               // The saved copy is sent as the multipart part named file.
               Map<String, RequestBody> requestBodyMap = RequestBodyUtils.builder()
                   .add("file", file)
                   .build();

               // Adding the subscription to mRxLife ties the request to that lifetime container.
               mRxLife.add(RxHttp.request(HttpApi.api().uploadImg(requestBodyMap))
                   .listener(new HttpListen(activity))
                   .request(new RxRequest.ResultCallback<BaseBean>() {
                       @Override
                       public void onSuccess(String msg, BaseBean responseBody) {
                           //去掉添加图标
                           if(photoInfo.size()>0){
                               int removePos=photoInfo.size()-1;
                               photoInfo.remove(removePos);
                           }

                           PhotoInfo photo=new PhotoInfo();
                           photo.setName(photoName);
                           photo.setPath(pathImage);
                           photoInfo.add(photo);

                           //重新添加图标
                           if(maxNumber>photoInfo.size()){
                               PhotoInfo pht=new PhotoInfo();
                               pht.setAdd(true);
                               pht.setPath(null);
                               pht.setAttUrl(null);
                               pht.setResource(R.drawable.icon_photo_gray);
                               photoInfo.add(pht);
                           }
                           picAdapt.setDatas( photoInfo);
                       }

                       @Override
                       public void onFailed(String msg, String errorMessage) {
                           Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                       }
                   }));

           } catch (Exception e) {
               // Any failure while saving or building the request is only logged, and the list is
               // not touched.
               Log.e("save little bmp", "" + e);
           }
       }
   }

    /**
     * Saves each chosen file as a quality-80 JPEG copy and uploads it, appending entries as
     * uploads succeed; the tile is removed up front and restored by restoreAddIcon once every path
     * is accounted for.
     */
    public void setResultPhoto(final ArrayList<String> chooseImgList) {

        if (chooseImgList != null && chooseImgList.size() > 0) {
            String folederDir =TrSetData.getCameraUserPathName();
            File folderFile = new File(folederDir);
            if (!folderFile.exists()) {
                folderFile.mkdir();
            }
            //去掉添加图标
            if(photoInfo.size()>0){
                int removePos=photoInfo.size()-1;
                photoInfo.remove(removePos);
            }

            // Each path adds exactly one to sum: a missing or undecodable file directly, an
            // exception in the catch, and an upload through one of its two callbacks.
            sum=0;
            for (int i = 0; i < chooseImgList.size(); i++) {
                String albumPathName = chooseImgList.get(i);

                File file = new File(albumPathName);
                // Missing paths count as finished and are skipped.
                if (!file.exists()) {
                    sum++;
                    continue;
                }

                BitmapFactory.Options option = new BitmapFactory.Options();
                // An empty Options object applies no downsampling, so the file decodes at full
                // size.
                Bitmap curBmp = BitmapFactory.decodeFile(albumPathName, option);
                if (curBmp != null) {
                    try {
                        String photoName = UUID.randomUUID().toString() + ".jpg";   //保存图片
                        File fileSave = new File(folederDir, photoName);
                        FileOutputStream fop = new FileOutputStream(fileSave);
                        try {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            curBmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                            fop.write(baos.toByteArray());
                        } finally {
                            fop.close();
                        }
                        curBmp.recycle();

                        //上传图片
                        final String pathImage= fileSave.getAbsolutePath();
                        final File pathImageFile = new File(pathImage);

                        Map<String, RequestBody> requestBodyMap = RequestBodyUtils.builder()
                            .add("file", pathImageFile)
                            .build();
                        mRxLife.add(RxHttp.request(HttpApi.api().uploadImg(requestBodyMap))
                            .listener(new HttpListen(activity))
                            .request(new RxRequest.ResultCallback<BaseBean>() {
                                @Override
                                public void onSuccess(String msg, BaseBean responseBody) {
                                    UtilMenTen.log("photoName=="+photoName);
                                    sum++;
                                    PhotoInfo photo=new PhotoInfo();
                                    photo.setName(photoName);
                                    photo.setPath(pathImage);
                                    photoInfo.add(photo);

                                    //重新添加图标
                                    restoreAddIcon(chooseImgList.size());
                                }

                                @Override
                                public void onFailed(String msg, String errorMessage) {
                                    // A failed upload still counts as finished so the tile can
                                    // come back.
                                    sum++;
                                    Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                                    restoreAddIcon(chooseImgList.size());
                                }
                            }));

                    } catch (Exception e) {
                        sum++;
                        Log.e("save little bmp", "" + e);
                    }
                }

                if (curBmp != null) {
                    curBmp.recycle();
                } else {
                    // A null decode counts as finished here, since the try block never ran.
                    sum++;
                }
            }
            // Covers selections where nothing was left pending, such as all paths missing, so sum
            // already equals the size and the tile returns now; otherwise this call only refreshes
            // the grid. With three paths and one missing, sum is 1 here, and the two upload
            // callbacks bring it to 3.
            restoreAddIcon(chooseImgList.size());
        }
    }

    /**
     * Adds the tile only when there is room under maxNumber, all total paths have finished and the
     * list does not already end with a tile; for example maxNumber 9, five photos and sum 3 of 3
     * give a tile as the sixth entry. The adapter is refreshed in every case.
     */
    private void restoreAddIcon(int total) {
        if (maxNumber > photoInfo.size() && sum == total
            && (photoInfo.isEmpty() || !photoInfo.get(photoInfo.size() - 1).isAdd())) {
            PhotoInfo pht = new PhotoInfo();
            pht.setAdd(true);
            pht.setPath(null);
            pht.setAttUrl(null);
            pht.setResource(R.drawable.icon_photo_gray);
            photoInfo.add(pht);
        }
        picAdapt.setDatas(photoInfo);
    }


    /** 启动图片画廊查看图片
     * @param pos
     */
    private void viewPluImg(int pos) {
        List<FKImgData> mBitmapList = new ArrayList<FKImgData>();
        // One FKImgData per list entry, add tile included, so pos indexes the same item in the
        // gallery list; only attUrl is carried over.
        if (photoInfo != null && photoInfo.size() > 0) {
            for (int i = 0; i < photoInfo.size(); i++) {
                FKImgData fkImgData = new FKImgData();
                fkImgData.setPhotoUrl(photoInfo.get(i).getAttUrl());
                mBitmapList.add(fkImgData);
            }
        }
        Bundle bundle = new Bundle();
        // The gallery reads the list under imageList and the starting index under currPosition.
        bundle.putSerializable("imageList", (Serializable) mBitmapList);
        bundle.putInt("currPosition", pos);
        Intent intent = new Intent(activity, PictureGalleryMainAct.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

}
