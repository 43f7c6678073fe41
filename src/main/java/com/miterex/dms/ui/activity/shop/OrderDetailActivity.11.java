package com.miterex.dms.ui.activity.shop;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.myapproval.MyListView;

public class OrderDetailActivity extends HzBaseActivity {

    /**
     * Adapter for the order's lines; the widgets of each row are grouped in ViewHolder.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public long getItemId(int i) {
            // The id is simply the row position, so it belongs to whatever line sits at that
            // position and changes whenever lines are inserted, removed or reordered.
            return i;
        }

        /** Holds the widgets of one order line row. */
        private class ViewHolder {
            TextView tvDgType,tvMaterName,tvMaterCode,tvMaterGg,tvMaterNum,tvTotal,tvOpen,tvDgName;
            TextView tvSalesAttId;
            TextView list_hide_text;
            TextView tvCombineNum,tvCombineType,tvComboOpen,tvComboType,tvLineType;
            TextView tvManufacturingDate,tvMaterPrice,tvMaterUnit,tvRemark,tvWarehouseName,tvXj;
            ImageView ivComboOpen,ivOpen,ivMaterLabel,list_hide_img;
            ImageView ivMaterIcon;
            LinearLayout list_hide_line,llTotal,mgmt_batch_line,
                    llSalesAttId;
            LinearLayout llCombine,llCombineMater,llCombo,llComboGift,llComboMater,llComboOpen,llDgOrder;
            LinearLayout llOpen,llRemark,llWarehouseName,llXj,llYpx,show_attlist_line;
            View line;
            View llMaterIco;
            View view_norm_line;
            MyListView norm_listview;

            public View fa_id_line;

            public LinearLayout llMaterPrice;
            public LinearLayout llMaterPrice2;
            public TextView tvMaterPrice2;
            public TextView tvMaterNum2;
            public TextView tvMaterAttributeTiltle;

            public LinearLayout llWarehouseAreaAll;
            public LinearLayout llWarehouseAreaUd;
            public TextView llWarehouseAreaUdTxt;
            public ImageView llWarehouseAreaUdImg;
            public LinearLayout llWarehouseAreaDetail;
            /**
             * A second list shown inside a single order line row, next to norm_listview; it holds
             * that line's warehouse area details.
             */
            public MyListView lvWarehouseAreaDetail;

            LinearLayout llManufacturingDetail;
            TextView menuOverDate;
            ImageView llManufacturingUdImg;
            LinearLayout llManufacturingUd;
            LinearLayout llManufacturingUdAll;
            TextView llManufacturingUdTxt;
            View llManufacturingUdLine;
            LinearLayout llManufacturingDate;
            TextView manufacturingDate;
            public View fa_id_line2;
        }
    }

}
