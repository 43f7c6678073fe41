package com.miterex.dms.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.tagview.TagView;
import com.miterex.dms.ui.widget.tagview.TagViewUtils;
import com.miterex.framework.util.StrUtil;
import java.util.List;

/**
 * Lists order headers from showData through MyAdapter, and a column of material types from types
 * through LeftAdapter, with the entry at SELECT_INDEX highlighted.
 */
public class ShopHistory extends HzBaseActivity {
    private int SELECT_INDEX;
    private boolean IsShowPrice;
    private int txtTop;
    private boolean singleMode = false;
    private MyAdapter adapter;
    private List<SFAOrderHeader> showData;
    private List<BaseMaterType> types;
    private boolean isSelected;
    private int txtTopMoudle;
    private List<BaseValue> valueList;
    private boolean isShowOrderTag = false;
    private CustomerData custoData;

    /**
     * One material type and its detail entries. dataList may be null or empty; LeftAdapter checks
     * for both before reading it.
     */
    public class BaseMaterType {
        public String MaterTypeID;
        public String MaterTypeName;
        public List<BaseMaterTypeDetail> dataList;
    }

    /**
     * Binds each SFAOrderHeader in showData to a common_order_item row. getCount reads showData
     * directly, so showData must be set before this adapter is attached.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return showData.size();
        }

        @Override
        public Object getItem(int position) {
            return showData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // This block runs only when a row is first inflated. The tag view's visibility and the
            // tvIsOrderSum visibility are fixed here, so a later change to isShowOrderTag or
            // txtTopMoudle does not reach rows that are already being reused.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.common_order_item, null);
                TagView tagView = convertView.findViewById(R.id.tagView);
                if (isShowOrderTag) {
                    TagViewUtils.tagViewByCustTag(tagView);
                    tagView.setVisibility(View.VISIBLE);
                } else {
                    tagView.setVisibility(View.GONE);
                }
                // For any other module, tvIsOrderSum keeps the visibility its layout gives it.
                if (txtTopMoudle == 704 || txtTopMoudle == 705) {
                    convertView.findViewById(R.id.tvIsOrderSum).setVisibility(View.VISIBLE);
                }
            }
            LinearLayout llInfo = (LinearLayout) convertView.findViewById(R.id.llInfo);

            final SFAOrderHeader header = showData.get(position);
            TextView tvCode = (TextView) convertView.findViewById(R.id.tvOrderCode);
            tvCode.setText(header.getOrderNo());
            TextView tvCustName = (TextView) convertView.findViewById(R.id.tvCustName);
            tvCustName.setText(header.getName());
            TextView tvPrice = (TextView) convertView.findViewById(R.id.tvMaterAmount);
            if (IsShowPrice) {
                tvPrice.setVisibility(View.VISIBLE);
                tvPrice.setText("\u00A5" + StrUtil.formatDoubleStr(header.getTotalPrice(), "#,##0.00"));
            } else {
                tvPrice.setVisibility(View.GONE);
            }
            TextView tvTime = (TextView) convertView.findViewById(R.id.tvOrderTime);
            tvTime.setText(header.getOrderDate());
            TextView tvProductNum = (TextView) convertView.findViewById(R.id.tvMaterNum);
            tvProductNum.setText(StrUtil.nullToStr(header.getProductNum()));
            TextView tvQTY = (TextView) convertView.findViewById(R.id.tvMaterTotal);
            tvQTY.setText(StrUtil.nullToStr(header.getQTY()));
            ImageView ivState = (ImageView) convertView.findViewById(R.id.ivOrderState);
            // nullToInt is called with 1 as its default value.
            int status = StrUtil.nullToInt(header.getStatus(), 1);
            // In this group, status 4 picks its icon by txtTop. A status of 0, 3 or 5 sets no
            // image here.
            if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29 || txtTop == 729) {
                if (status == 1) {
                    ivState.setImageResource(R.drawable.icon_state_save);
                } else if (status == 2) {
                    ivState.setImageResource(R.drawable.icon_state_audit);
                } else if (status == 4) {
                    if (txtTop == 7 || txtTop == 29 || txtTop == 729) {
                        ivState.setImageResource(R.drawable.icon_state_wqsh);
                    } else {
                        ivState.setImageResource(R.drawable.icon_state_ysh);
                    }
                } else if (status == 9) {
                    ivState.setImageResource(R.drawable.icon_state_invalid);
                }

            } else {
                if (status == 0) {
                    ivState.setImageResource(R.drawable.icon_state_invalid);
                } else if (status == 1) {
                    ivState.setImageResource(R.drawable.icon_state_save);
                } else if (status == 2) {
                    ivState.setImageResource(R.drawable.icon_state_audit);
                } else if (status == 3) {
                    // Statuses 3 and 4 map to the same icon. A txtTop outside both sets sets no
                    // image.
                    if (txtTop == 1 || txtTop == 4 || txtTop == 1007) {
                        ivState.setImageResource(R.drawable.icon_state_delivery);
                    } else if (txtTop == 2 || txtTop == 5 || txtTop == 702) {
                        ivState.setImageResource(R.drawable.icon_state_wqsh);
                    }
                } else if (status == 4) {
                    if (txtTop == 1 || txtTop == 4 || txtTop == 1007) {
                        ivState.setImageResource(R.drawable.icon_state_delivery);
                    } else if (txtTop == 2 || txtTop == 5 || txtTop == 702) {
                        ivState.setImageResource(R.drawable.icon_state_wqsh);
                    }
                } else if (status == 5) {
                    // status 5 shows no state icon
                } else if (status == 9) {
                    ivState.setImageResource(R.drawable.icon_state_invalid);
                }

            }
            ImageView ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
            ImageView iv = (ImageView) convertView.findViewById(R.id.ivCustIcon);
            DMSImg.create().loadImage(activity, iv, R.drawable.tupian, DMSImg.getImgUrlPath(),
                    header.getBigIcon());

            // The order ID is kept as the view's tag, and the click handler reads it back through
            // nullToStr.
            llInfo.setTag(header.getOrderID());
            llInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // saved orders in these views are opened for editing instead of the detail page
                    if ((txtTop == 729 || txtTop == 702) && "1".equals(header.getStatus())) {
                        editHsOrder(header);
                    } else {
                        String orderID = StrUtil.nullToStr(v.getTag());
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isWhite", true);
                        bundle.putString("no", orderID);
                        // A local copy is used so the field txtTop stays unchanged for the other
                        // rows. With txtTop 1007 and another module, the detail page receives
                        // txtTop 1 and isBtnGone true. A module of 704 or 705 is checked first, so
                        // in that case 1007 is passed on unchanged.
                        int topTxt = txtTop;
                        if (txtTopMoudle == 704 || txtTopMoudle == 705) {
                            bundle.putBoolean("isBtnGone", true);
                        } else if (txtTop == 1007) {
                            topTxt = 1;
                            bundle.putBoolean("isBtnGone", true);
                        }
                        bundle.putInt("txtTop", topTxt);
                        bundle.putInt("txtTopMoudle", txtTopMoudle);
                        bundle.putString("OrderNo", header.getOrderNo());
                        bundle.putSerializable("CustomerData", custoData);
                        bundle.putString("orderType", header.getSaleSourceID());
                        bundle.putString("status", header.getStatus());
                        intent.putExtras(bundle);
                        intent.setClass(activity, OrderDetailActivity.class);
                        // 1016 is the request code that a result handler for this screen has to
                        // match.
                        startActivityForResult(intent, 1016);
                    }
                }
            });
            TextView printNums = (TextView) convertView.findViewById(R.id.tvPrintNum);
            // A null, empty or "0" count selects the gray style. Any other string selects the blue
            // style, and the raw value is placed inside the label text.
            if (header.getPrintnums() == null || header.getPrintnums().length() == 0 || "0".equals(header.getPrintnums())) {
                printNums.setTextColor(getResources().getColor(R.color.color_label_gray));
                printNums.setText("\u672A\u6253\u5370");
                printNums.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray1));
            } else {
                printNums.setTextColor(getResources().getColor(R.color.top_bg_color));
                printNums.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue1));
                printNums.setText("\u5DF2\u6253\u5370" + header.getPrintnums() + "\u6B21");
            }
            TextView tvIsOrderSum = (TextView) convertView.findViewById(R.id.tvIsOrderSum);
            // A null hasWholesalerOrder, or any value other than 1, selects the gray style.
            if (header.hasWholesalerOrder == null || header.hasWholesalerOrder.intValue() != 1) {
                tvIsOrderSum.setTextColor(getResources().getColor(R.color.color_label_gray));
                tvIsOrderSum.setText("\u672A\u6C47\u603B");
                tvIsOrderSum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray1));
            } else {
                tvIsOrderSum.setTextColor(getResources().getColor(R.color.top_bg_color));
                tvIsOrderSum.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue1));
                tvIsOrderSum.setText("\u5DF2\u6C47\u603B");
            }
            // isSelected only shows or hides the check icon. The icon's image comes from each
            // header's isSelect and is set again on every bind.
            if (isSelected) {
                ivCheck.setVisibility(View.VISIBLE);
            } else {
                ivCheck.setVisibility(View.GONE);
            }
            if (header.isSelect) {
                ivCheck.setImageResource(R.drawable.check_slect_zhong);
            } else {
                ivCheck.setImageResource(R.drawable.check_slect_gray);
            }
            ivCheck.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The new value is taken before single mode clears every order. Tapping the
                    // one selected row therefore leaves nothing selected, and tapping any other
                    // row leaves only that row selected.
                    boolean newSelect = !header.isSelect;
                    if (singleMode) {
                        for (SFAOrderHeader order : showData) {
                            order.isSelect = false;
                        }
                    }
                    header.isSelect = newSelect;
                    // Every row is redrawn, because single mode may have cleared rows other than
                    // this one. freshOrderNum runs after the flags are final.
                    adapter.notifyDataSetChanged();
                    freshOrderNum();
                }
            });
            TextView tvOrderRType = (TextView) convertView.findViewById(R.id.tvOrderType);
            // A null or empty SaleSourceID leaves the type text as it is. Inside the fixed cases,
            // a code not listed also leaves the text unchanged.
            if (header.getSaleSourceID() != null && header.getSaleSourceID().length() > 0) {
                switch (txtTop) {
                    case 2:
                    case 5:
                    case 702:
                        switch (header.getSaleSourceID()) {
                            case "21":
                                tvOrderRType.setText("普通退货");
                                break;
                            case "24":
                                tvOrderRType.setText("手机退货");
                                break;
                            case "25":
                                tvOrderRType.setText("车销退货");
                                break;
                        }
                        break;
                    case 7:
                    case 8:
                        switch (header.getSaleSourceID()) {
                            case "41":
                                tvOrderRType.setText("普通包装回收");
                                break;
                            case "43":
                                tvOrderRType.setText("手机包装回收");
                                break;
                            case "44":
                                tvOrderRType.setText("车销包装回收");
                                break;
                        }
                        break;
                    case 9:
                    case 29:
                        switch (header.getSaleSourceID()) {
                            case "51":
                                tvOrderRType.setText("普通奖盖回收");
                                break;
                            case "53":
                                tvOrderRType.setText("手机奖盖回收");
                                break;
                            case "54":
                                tvOrderRType.setText("车销奖盖回收");
                                break;
                        }
                        break;
                    case 729:
                        switch (header.getSaleSourceID()) {
                            case "51":
                                tvOrderRType.setText("普通奖盖回收");
                                break;
                            case "53":
                                tvOrderRType.setText("手机奖盖回收");
                                break;
                            case "54":
                                tvOrderRType.setText("车销奖盖回收");
                                break;
                            case "41":
                                tvOrderRType.setText("普通包装回收");
                                break;
                            case "43":
                                tvOrderRType.setText("手机包装回收");
                                break;
                            case "44":
                                tvOrderRType.setText("车销包装回收");
                                break;
                        }
                        break;
                    // Every other view resolves the name through valueList rather than through
                    // fixed codes.
                    default:
                        tvOrderRType.setText(SFAOrderHeader.getSaleSourceNameById(header.getSaleSourceID(), valueList));
                        break;
                }
            }
            TextView tvPaymentStatus = (TextView) convertView.findViewById(R.id.tvPaymentStatus);
            if (!TextUtils.isEmpty(header.PaymentStatus)) {
                tvPaymentStatus.setVisibility(View.VISIBLE);
                tvPaymentStatus.setText(header.PaymentStatus);
            } else {
                tvPaymentStatus.setVisibility(View.GONE);
            }
            // The tag view is looked up again because this row keeps no view holder.
            if (isShowOrderTag) {
                TagView tagView = convertView.findViewById(R.id.tagView);
                tagView.addNewTags(TagViewUtils.getTagListByOrderTag(header.orderTagList));
            }
            return convertView;
        }
    }

    /**
     * Lists the material types. The entry at SELECT_INDEX gets a white background, bold text and a
     * colored side line. Its title color is the same as for the other entries.
     */
    private class LeftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClassViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.matertype_select_left, null);
                holder = new ClassViewHolder();
                holder.ivDot = (ImageView) convertView.findViewById(R.id.ivDot);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.llClass = (LinearLayout) convertView.findViewById(R.id.llClass);
                holder.line = convertView.findViewById(R.id.lineView);
                holder.hLine = convertView.findViewById(R.id.h_line);
                convertView.setTag(holder);
            } else {
                holder = (ClassViewHolder) convertView.getTag();
            }
            // Both branches set every styled property, so a reused view never carries over the
            // selected look.
            if (SELECT_INDEX == position) {
                holder.tvTitle.setTextColor(getResources().getColor(R.color.title_color));
                holder.llClass.setBackgroundColor(getResources().getColor(R.color.white));
                holder.tvTitle.getPaint().setFakeBoldText(true);
                holder.line.setBackgroundColor(getResources().getColor(R.color.top_bg_color));
            } else {
                holder.tvTitle.setTextColor(getResources().getColor(R.color.title_color));
                holder.llClass.setBackgroundColor(getResources().getColor(R.color.colorBg));
                holder.tvTitle.getPaint().setFakeBoldText(false);
                holder.line.setBackgroundColor(getResources().getColor(R.color.colorBg));
            }
            BaseMaterType item = types.get(position);
            holder.tvTitle.setText(item.MaterTypeName);
            // The dot shows when any detail of the type is checked. A null or empty dataList hides
            // it. INVISIBLE keeps its space, so the titles stay aligned.
            boolean isHasCheck = false;
            if (item != null && item.dataList != null && item.dataList.size() > 0) {
                for (int i = 0; i < item.dataList.size(); i++) {
                    if (item.dataList.get(i).isChecked) {
                        isHasCheck = true;
                        break;
                    }
                }
            }
            if (isHasCheck) {
                holder.ivDot.setVisibility(View.VISIBLE);
            } else {
                holder.ivDot.setVisibility(View.INVISIBLE);
            }
            // Only the last entry hides its divider. INVISIBLE keeps every row the same height.
            if (types != null && types.size() > 0) {
                if (position == types.size() - 1) {
                    holder.hLine.setVisibility(View.INVISIBLE);
                } else {
                    holder.hLine.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        private class ClassViewHolder {
            ImageView ivDot;
            TextView tvTitle;
            LinearLayout llClass;
            View line;
            View hLine;
        }

    }

}
