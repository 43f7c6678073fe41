/*
 * Contract that lets pages share one flow image list with their host activity: set the adapter and
 * the flag, then read the list, open the picker or view the images.
 */
package com.miterex.dms.ui.activity;

import android.view.View;
import android.widget.BaseAdapter;

import com.miterex.dms.ui.activity.spgl.FysqMainAct;

import java.util.List;

public interface IFlowBaseActivity {
    //设置当前时哪个adapter
    void setFlowPicAdapter(BaseAdapter baseAdapter);
    //获取当前list
    List<FysqMainAct.PhotoInfo> getMFlowImgList();
    //设置是流程图片flag
    void setFlowImgFlag(boolean flag);
    //查看图片
    void viewPluImg(List<FysqMainAct.PhotoInfo> mImgPicList, int currPosition);
    //选择图片
    void chooseMultiImage(View view,int requestType);
}
