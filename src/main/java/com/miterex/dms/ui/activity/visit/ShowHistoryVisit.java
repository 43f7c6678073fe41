/*
 * Loads today's SFA_Visit rows with state '1' for one customer and visit type, and records each
 * visit's ID, mode and start and end times in parallel arrays. show opens the visit directly when
 * there is exactly one, otherwise it lets the user pick one from a dialog list. openPage opens the
 * chosen visit in ZcbfMain, passing StepID as well, when its mode is 1, and in YcbfMain otherwise,
 * through the fragment given to the constructor. The constructor runs all queries, so it must come
 * before show, and show must run before openPage because it supplies the bundle.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;

public class ShowHistoryVisit {
    public String CustomerID;
    public int VisitType;
    /**
     * Count of matching visits; the four arrays below are created only when it is above zero and
     * are indexed in step with each other.
     */
    public int num;
    public String[] VisitIDs;
    public int[] VisitMode;
    public String[] StartTime;
    public String[] EndTime;

    private FraManageActivity activity;
    private BaseFragment fragment;
    private Bundle bundle;

    public ShowHistoryVisit(FraManageActivity activity, BaseFragment fragment, String CustomerID, int VisitType) {
        this.CustomerID = CustomerID;
        this.activity = activity;
        this.fragment = fragment;
        this.VisitType = VisitType;
        DBUtil dbUtil = TrSetData.getDbUser();
        //获取数量
        Cursor visitNum = dbUtil.getRawSql("select * from SFA_Visit where CustomerID='" + CustomerID + "' and VisitDate='" + DateUtil.getDateStr("yyyy-MM-dd") + "' and VisitType='" + VisitType + "' and state='1'", null);
        //拜访记录的数量
        num = 0;
        //查询成功
        if (visitNum != null) {
            //拜访记录的数量大于0
            if (visitNum.getCount() > 0) {
                //移动到第一位
                visitNum.moveToFirst();
                //查询的数量
                num = visitNum.getCount();
                // Each array is sized to the row count, so index i always describes the i-th visit
                // row.
                VisitIDs = new String[num];
                VisitMode = new int[num];
                StartTime = new String[num];
                EndTime = new String[num];
                int i = 0;
                do {
                    VisitIDs[i] = visitNum.getString(visitNum.getColumnIndex("VisitID"));
                    VisitMode[i] = visitNum.getInt(visitNum.getColumnIndex("VisitMode"));
                    // For mode 1 the times come from the visit's tasks ordered by StartTime: the
                    // first row's StartTime and the last row's EndTime. For tasks 09:00–09:10 and
                    // 09:15–09:40 this gives 09:00 and 09:40. With no task rows, both entries stay
                    // null.
                    if (VisitMode[i] == 1) {
                        //如果是则播访，计算播访需要的时间
                        Cursor cursor = dbUtil.getRawSql("select * from SFA_Visit_Task where VisitID=? order by StartTime asc", new String[]{VisitIDs[i]});
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                StartTime[i] = cursor.getString(cursor.getColumnIndex("StartTime"));
                                //最后一条数据
                                cursor.moveToLast();
                                EndTime[i] = cursor.getString(cursor.getColumnIndex("EndTime"));
                            }
                            cursor.close();
                        }
                    } else {
                        // Other modes take the times directly from the visit's VisitTime and
                        // LeaveTime columns.
                        StartTime[i] = visitNum.getString(visitNum.getColumnIndex("VisitTime"));
                        EndTime[i] = visitNum.getString(visitNum.getColumnIndex("LeaveTime"));
                    }
                    i++;
                } while (visitNum.moveToNext());
            }
            //关闭查询的项
            visitNum.close();
        }
    }

    /**
     * 显示拜访记录
     */
    public void show(Bundle bundle) {
        this.bundle = bundle;
        // Only a count of exactly one skips the dialog; any other count, including zero, shows the
        // chooser list.
        if (num == 1) {
            openPage(0);
        } else {
            // 历史记录中含有多个记录，则显示对话窗进行选择
            View showhis = View.inflate(activity,
                    R.layout.zcbf_showhis_main, null);
            // The transparent icon leaves the dialog without a visible icon, showing only the
            // inflated list layout.
            final AlertDialog dialog = new AlertDialog.Builder(activity).setIcon(android.R.color.transparent)
                    .setView(showhis).create();
            ListView list = (ListView) showhis.findViewById(R.id.list);
            list.setAdapter(new MyAdapter());
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // The page is opened with the tapped row's position, which matches the array
                    // index because the adapter shows the arrays in order.
                    openPage(position);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * 显示拜访
     */
    private void openPage(int i) {
        // The stored bundle is modified in place, so the VisitID and StepID keys are added to the
        // caller's own Bundle object.
        bundle.putString("VisitID", VisitIDs[i]);
        // The visit row is read again only to obtain its StepID, which is needed for mode 1.
        SFAVisitDataModel data = SFAVisitDataModel.getDataFromSql("select * from SFA_Visit where VisitType='" + VisitType + "' and state='1' and VisitID='" + VisitIDs[i] + "'", false);
        BaseFragment fr;
        if (VisitMode[i] == 1) {
            bundle.putString("StepID", data.StepID);
            fr = new ZcbfMain();
        } else {
            fr = new YcbfMain();
        }
        fragment.openPage(fr, bundle);
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return num;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.zcbf_showhis_item,
                        null);
            }

            TextView time = (TextView) convertView.findViewById(R.id.time);
            // Stored times are parsed as "yyyy-MM-dd HH:mm:ss" and reduced to HH:mm, so a value
            // whose time part is 09:05:30 is shown as 09:05.
            String start = DateUtil.getDateStr(DateUtil.getDate(
                    StartTime[position], "yyyy-MM-dd HH:mm:ss"), "HH:mm");
            String end = DateUtil.getDateStr(
                    DateUtil.getDate(EndTime[position], "yyyy-MM-dd HH:mm:ss"),
                    "HH:mm");
            time.setText(start + " - " + end);

            TextView type = (TextView) convertView.findViewById(R.id.type);
            // The label depends on both VisitType and mode: type 1 uses zcbf or ycbf, any other
            // type uses zczf or yczf, and mode 1 selects the first of each pair.
            if (VisitType == 1) {
                if (VisitMode[position] == 1) {
                    type.setText(R.string.zcbf);
                } else {
                    type.setText(R.string.ycbf);
                }
            } else {
                if (VisitMode[position] == 1) {
                    type.setText(R.string.zczf);
                } else {
                    type.setText(R.string.yczf);
                }
            }
            return convertView;
        }
    }
}
