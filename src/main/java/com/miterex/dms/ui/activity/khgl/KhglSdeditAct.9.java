package com.miterex.dms.ui.activity.khgl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.miterex.dms.R;
import com.miterex.dms.model.BasCustomerRequestSetDetail;
import com.miterex.dms.model.BasCustomerTag;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.SaleManModel;
import com.miterex.dms.model.SimilarCustomer;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.Bas_Area;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.tagview.Tag;
import com.miterex.dms.ui.widget.tagview.TagView;
import com.miterex.dms.ui.widget.tagview.TagViewUtils;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity holding the edit UI for a customer's salesmen, contacts, tags, location and pictures;
 * the init methods for required fields and contacts wait for both baseUIFlag and baseDataFlag.
 */
public class KhglSdeditAct extends HzBaseActivity {

    private CustomerData customerData;
    private boolean baseUIFlag; // 基础界面数据状态
    private boolean baseDataFlag; // 基础加载数据状态
    private List<SaleManModel> allSaleManList; // 可供配置的其他销售人员
    private List<BaseValue> customerTagBvs; // 客户标签数据集合
    private LinkedHashMap<String, BasCustomerRequestSetDetail> reqFieldListByCustomerUser;
    private OtherSaleManAdapter otherAdapter;
    private HashMap<String, SaleManModel> selUserMapList; // 用于存放所有业务员user的数据源
    /* ====================================================================== */
    private List<SaleManModel> otherSaleManList; // 业务员（含其他销售人员）
    /**
     * Row of otherSaleManList whose picker result is pending; set just before each picker starts.
     */
    private int otherIndex; // 业务员操作的当前行Index;
    private double latitude, longitude; // 纬度、经度

    private View add;

    private ImageView ivDelete;

    private ListView list;
    private int select;

    private LinearLayout addlay;
    private ArrayList<ContactData> contactDatas;

    /* ====================================================================== */

    /**
     * 动态根据服务器请求的必填字段<br>
     * 动态更改界面、关联字段签名
     */
    private void initByReqFieldByCustomerUser(View rootView) {
        // Does nothing until both the UI and the base data are ready. Labels are found by tag: a
        // field code X uses tag_CUSTOMER_USER_X for its name and tag_CUSTOMER_USER_X_tip for its
        // required sign.
        if (!baseUIFlag || !baseDataFlag) {
            return;
        }
        for (BasCustomerRequestSetDetail mainField : reqFieldListByCustomerUser
                .values()) {
            String fieldName = mainField.getFieldCodeByShow();
            // Only fields of the Bas_Customer_User table are handled here.
            if (!("Bas_Customer_User".equals(mainField.tablename))) {
                continue;
            }
            // 是否必填签名
            TextView tvReqTip = (TextView) rootView
                    .findViewWithTag("tag_CUSTOMER_USER_" +
                    fieldName +
                    "_tip");
            if (tvReqTip != null) {
                if (mainField.isFieldMust()) {
                    tvReqTip.setVisibility(View.VISIBLE);
                } else {
                    tvReqTip.setVisibility(View.GONE);
                }
            }
            // 字段名称
            TextView tvReqName = (TextView) rootView
                    .findViewWithTag("tag_CUSTOMER_USER_" +
                    fieldName);
            if (tvReqName != null && !TextUtils.isEmpty(mainField.colname)) {
                tvReqName.setText(StrUtil.nullToStr(mainField.colname) + ":");
            }
        } // end_for
    }

    /* ====================================================================== */
    /**
     * 初始化联系人界面
     */
    private void initContactUI() {
        if (!baseUIFlag || !baseDataFlag) {
            return;
        }
        // Clearing first keeps repeated calls from stacking duplicate contact views.
        addlay.removeAllViews();
        if (contactDatas != null && contactDatas.size() > 0) {
            for (int i = 0; i < contactDatas.size(); i++) {
                addLay(contactDatas.get(i));
            }
        } else if (customerData == null ||
                TextUtils.isEmpty(customerData.CustomerID)) {
            ContactData contact = new ContactData();
            contactDatas.add(contact);
            addLay(contact);
        }
    }

    /* ====================================================================== */
    /**
     * 初始化客户标签
     */
    private void initCustTagUI() {
        TagView tagViewByCustTag = (TagView) findViewById(R.id.tagvCustTag);
        TagViewUtils.tagViewByCustTag(tagViewByCustTag);
        TagViewUtils.tagViewByCustTagByForm(tagViewByCustTag);

        List<BasCustomerTag> custTags = new ArrayList<BasCustomerTag>(); // 顺序
        // Sorting works on this copy, so customerTagBvs keeps its own order.
        List<BaseValue> sortBvCustTags = new ArrayList<BaseValue>();
        sortBvCustTags.addAll(customerTagBvs); // 顺序
        BaseValue.sortByOrderIdx(sortBvCustTags); // 顺序
        for (BaseValue bv : sortBvCustTags) {
            if (bv.isChecked) {
                // Every checked entry must carry a BasCustomerTag in otherData, or this cast
                // fails.
                custTags.add((BasCustomerTag) bv.otherData);
            }
        }
        List<Tag> custTagList = TagViewUtils.getTagListByCustTag(custTags);
        TextView tvCustTag = (TextView) findViewById(R.id.tvCustTag); // 无默认标签时，显示
        // The placeholder text and the tag view are mutually exclusive: the text shows only when
        // no tag is checked.
        if (custTagList.size() > 0) {
            tvCustTag.setVisibility(View.GONE);
            tagViewByCustTag.setVisibility(View.VISIBLE);
        } else {
            tvCustTag.setVisibility(View.VISIBLE);
            tagViewByCustTag.setVisibility(View.GONE);
        }
        tagViewByCustTag.addNewTags(custTagList);
    }

    /* ====================================================================== */
    /**
     * 根据经纬度初始化定位按钮状态
     */
    private void initBtnLocation() {
        LinearLayout llBtnLocation = (LinearLayout) findViewById(R.id.llBtnLocation);
        TextView tvBtnLocation = (TextView) findViewById(R.id.tvBtnLocation);
        // Only positive coordinates count as located; with both at 0 or below the button reads as
        // not located.
        boolean isLocationSel = latitude > 0d || longitude > 0d;
        if (isLocationSel) {
            llBtnLocation.setBackgroundResource(R.drawable.shape_label_corner_blue_sel);
            tvBtnLocation.setText("已定位");
        } else {
            llBtnLocation.setBackgroundResource(R.drawable.shape_label_corner_blue_unsel);
            tvBtnLocation.setText("未定位");
        }
    }

    /**
     * 其他销售人员Adapter
     */
    private class OtherSaleManAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return otherSaleManList.size();
        }

        @Override
        public Object getItem(int position) {
            return otherSaleManList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.other_saleman_item,
                        null);
                vh = new ViewHolder();
                vh.tvIndex = (TextView) convertView.findViewById(R.id.tvIndex);
                vh.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
                vh.tvMustSign = (TextView) convertView
                        .findViewById(R.id.tvMustSign);
                vh.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
                vh.tvSaleMan = (TextView) convertView
                        .findViewById(R.id.tvSaleMan);
                // Required-field labels are applied only when a row is first inflated; a recycled
                // row keeps the labels set then, and nothing changes until both load flags are
                // true.
                initByReqFieldByCustomerUser(convertView);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final SaleManModel data = otherSaleManList.get(index);
            // The shown index is 1-based.
            vh.tvIndex.setText((index + 1) + "");
            // 赋值
            vh.tvUser.setText(StrUtil.nullToStr(data.username));
            vh.tvSaleMan.setText(StrUtil.nullToStr(data.Salesusername));

            // Listeners are set on every bind, not only on inflate, so they capture this position
            // and this row's data rather than those of the row the view was recycled from.
            vh.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the bound position; the notify rebinds every row, which renumbers
                    // the index labels and the captured positions.
                    otherSaleManList.remove(index);
                    otherAdapter.notifyDataSetChanged();
                }
            });
            vh.tvUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (allSaleManList == null || allSaleManList.size() <= 0) {
                        DialogUtil.showToast("暂无可供选择的其他销售人员"); // 已无可供选择人员
                        return;
                    }
                    // 赋值选择状态
                    if (TextUtils.isEmpty(data.userid)) { // 新增行，即无选中行
                        // With no user on this row, every entry is cleared so the picker opens
                        // with nothing preselected.
                        for (int i = 0; i < allSaleManList.size(); i++) {
                            allSaleManList.get(i).isChecked = false;
                        }
                    } else {
                        for (int i = 0; i < allSaleManList.size(); i++) {
                            SaleManModel allData = allSaleManList.get(i);
                            // The flags are set on allSaleManList itself, so they stay on the
                            // shared list after the picker returns; only the entry whose UserID
                            // equals this row's userid is checked.
                            if (data.userid.equals(allData.UserID)) { // user选中行
                                allSaleManList.get(i).isChecked = true;
                            } else {
                                allSaleManList.get(i).isChecked = false;
                            }
                        }
                    }
                    // Remembers which row opened the picker, so the result for request code 1230
                    // can be written back to that row.
                    otherIndex = index;
                    Intent intent = new Intent(activity,
                            UserSelectMainAct.class);
                    Bundle extras = new Bundle();
                    extras.putString("valueTitle", "选择其他销售人员");
                    extras.putSerializable("valueList",
                            (Serializable) allSaleManList);
                    extras.putBoolean("isSingle", true);
                    intent.putExtras(extras);
                    startActivityForResult(intent, 1230);
                }
            });
            vh.tvSaleMan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selUserMapList == null || selUserMapList.size() <= 0) {
                        DialogUtil.showToast("请先选择业务员");
                        return;
                    }
                    // 赋值选择状态
                    List<SaleManModel> mUserList = new ArrayList<SaleManModel>();
                    if (TextUtils.isEmpty(data.SalesmanID)) { // 新增行，即无选中行
                        for (SaleManModel mUser : selUserMapList.values()) {
                            SaleManModel sale = new SaleManModel();
                            // The copy's UserID takes the source's SalesmanID when it has one,
                            // otherwise the source's UserID.
                            sale.UserID = (TextUtils.isEmpty(mUser.SalesmanID)) ? mUser.UserID
                                    : mUser.SalesmanID;
                            sale.Name = mUser.Name;
                            sale.UserPhoto = mUser.UserPhoto;
                            sale.isChecked = false;
                            mUserList.add(sale);
                        }
                    } else {
                        for (SaleManModel mUser : selUserMapList.values()) {
                            SaleManModel sale = new SaleManModel();
                            sale.UserID = (TextUtils.isEmpty(mUser.SalesmanID)) ? mUser.UserID
                                    : mUser.SalesmanID;
                            sale.Name = mUser.Name;
                            sale.UserPhoto = mUser.UserPhoto;
                            if (data.SalesmanID.equals(mUser.UserID)) { // user选中行
                                sale.isChecked = true;
                            } else {
                                sale.isChecked = false;
                            }
                            mUserList.add(sale);
                        }
                    }
                    // Same row bookkeeping for request code 1231, the matching salesman picker.
                    otherIndex = index;
                    Intent intent = new Intent(activity,
                            UserSelectMainAct.class);
                    Bundle extras = new Bundle();
                    extras.putString("valueTitle", "选择对应业务员");
                    extras.putSerializable("valueList",
                            (Serializable) mUserList);
                    extras.putBoolean("isSingle", true);
                    intent.putExtras(extras);
                    startActivityForResult(intent, 1231);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            TextView tvIndex, tvMustSign, tvUser, tvSaleMan;
            ImageView ivDelete;
        }
    }

    /**
     * 相似客户名称Adapter
     */
    private class NameAdapter extends BaseAdapter {
        private List<SimilarCustomer> mSimiCustList;

        public NameAdapter(List<SimilarCustomer> custlist) {
            this.mSimiCustList = custlist;
        }

        @Override
        public int getCount() {
            return mSimiCustList.size();
        }

        @Override
        public Object getItem(int index) {
            return mSimiCustList.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            NameViewHolder vh = null;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.popu_custname_item,
                        null);
                vh = new NameViewHolder();
                vh.tvName = (TextView) convertView.findViewById(R.id.tvName);
                vh.tvSubName = (TextView) convertView
                        .findViewById(R.id.tvSubName);
                convertView.setTag(vh);
            } else {
                vh = (NameViewHolder) convertView.getTag();
            }
            SimilarCustomer data = mSimiCustList.get(index);
            vh.tvName.setText(data.Name);
            String address = StrUtil.nullToStr(data.Address);
            // The space between name and phone is always present, hence the trim below. With
            // address "A" and no contact name or phone the subtitle is just "A"; with name "B" and
            // phone "1" it is "A (B 1)".
            String linkPerson = StrUtil.nullToStr(data.ContactName) + " " +
                    StrUtil.nullToStr(data.ContactTel);
            String tvSubName = "";
            if (!TextUtils.isEmpty(linkPerson.trim())) {
                tvSubName = address + " (" + linkPerson + ")";
            } else {
                tvSubName = address;
            }
            vh.tvSubName.setText(tvSubName);
            return convertView;
        }

        private class NameViewHolder {
            TextView tvName, tvSubName;
        }
    }

    /**
     * 判断Map中除指定字段外是否存在非空数据
     */
    private boolean checkMapData(HashMap<String, Object> mapData,
                                 List<String> lsMustFieldInputF) {
        // Returns true at the first field outside the excluded list whose value is non-blank after
        // trimming; an empty map, or one with only excluded or blank fields, gives false.
        for (Map.Entry<String, Object> entry : mapData.entrySet()) {
            String fieldSig = entry.getKey();
            Object itemMapOrField = entry.getValue();
            if (lsMustFieldInputF.contains(fieldSig)) {
                continue; // 跳过指定字段
            }
            if (!"".equals(StrUtil.nullToStr(itemMapOrField).trim())) {
                return true;
            }
        }
        return false;
    }

    /* ====================================================================== */

    @Override
    public int getLayoutId() {
        return R.layout.khgl_sdedit;
    }


    /**
     * 区域列表Adapter
     */
    private class MyAdapter extends BaseAdapter {

        private List<Bas_Area> datas;
        private int select;

        private void fresh(List<Bas_Area> datas) {
            this.datas = datas;
            // A new list starts with nothing highlighted; this select belongs to the adapter, not
            // to the activity's field of the same name.
            this.select = -1;
        }

        public List<Bas_Area> getDatas() {
            return datas;
        }

        public void setSelect(int select) {
            this.select = select;
            notifyDataSetChanged();
        }

        public int getSelect() {
            return select;
        }

        @Override
        public int getCount() {
            // A list never set counts as empty.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(activity, R.layout.khgl_edit_right_item,
                        null);
            }
            TextView text = (TextView) view.findViewById(R.id.text);
            text.setText(datas.get(i).AreaName);
            if (i == select) {
                text.setTextColor(getResources().getColor(R.color.top_bg_color));
            } else {
                text.setTextColor(getResources().getColor(R.color.light_black2));
            }
            return view;
        }
    }

    /**
     * 图片展示Adapter
     */
    private class PicGridAdapter extends BaseAdapter {

        private List<FKImgData> mImgDatas;
        private int maxPicNum;

        public int getImgCount() {
            return mImgDatas != null ? mImgDatas.size() : 0;
        }

        public PicGridAdapter(List<FKImgData> mImgDatas, int maxPicNum) {
            this.mImgDatas = mImgDatas;
            this.maxPicNum = maxPicNum;
        }

        @Override
        public int getCount() {
            // Reserves one extra cell for the add-picture slot until the limit is reached. With
            // maxPicNum 9: no images give 1 cell, 3 images give 4, and 9 images give 10, which
            // exceeds 9, so only the 9 images show and the add slot disappears.
            int size = (mImgDatas == null || mImgDatas.size() == 0) ? 1
                    : (mImgDatas.size() + 1);
            if (size > maxPicNum) { // 已满
                return mImgDatas.size();
            } else {
                return size;
            }
        }

        @Override
        public Object getItem(int position) {
            return mImgDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated for each cell; convertView is not reused.
            View view = View.inflate(activity, R.layout.gv_pic_item, null);
            ImageView mIv = (ImageView) view.findViewById(R.id.img);
            ImageView mDelete = (ImageView) view.findViewById(R.id.delete);
            // Positions below the image count are pictures; the single position equal to the count
            // is the add-picture cell.
            if (position < mImgDatas.size()) { // [0,n)

                FKImgData fkData = mImgDatas.get(position);
                // Without an absolute URL the picture is loaded from the server image path by its
                // photo URL, with a default placeholder; otherwise Glide loads the absolute URL.
                if (fkData.getAbsUrl() == null || fkData.getAbsUrl().length() == 0) {
                    DMSImg.create().loadImage(activity, mIv,
                            R.drawable.icon_pic_def, DMSImg.getImgUrlPath(),
                            fkData.getPhotoUrl());
                } else {
                    String absUrl = mImgDatas.get(position).getAbsUrl();
                    Glide.with(activity).load(absUrl).into(mIv);
                }
                mDelete.setVisibility(View.VISIBLE); // 删除标志
            } else { // 最后一个，即新增图片（新增图片不显示删除标志）
                // Delete is hidden on the add cell, so the click listener below cannot be reached
                // there.
                mDelete.setVisibility(View.GONE);
                mIv.setImageResource(R.drawable.icon_photo_gray);
            }
            mDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mImgDatas.remove(position);
                    PicGridAdapter.this.notifyDataSetChanged();
                }
            });
            return view;
        }
    }

}
