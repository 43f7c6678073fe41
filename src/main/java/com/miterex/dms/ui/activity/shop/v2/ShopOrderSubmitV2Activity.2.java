package com.miterex.dms.ui.activity.shop.v2;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.yuyinlibrary.VoiceInface;
import com.example.yuyinlibrary.VoiceListener;
import com.miterex.dms.R;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.business.SyncDownMaterbatchnoBuiness;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseDefValue;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.BaseVendorModel;
import com.miterex.dms.model.CgOrderHeadModel;
import com.miterex.dms.model.DgHisDetailHead;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.sjdd.GjsqEntity;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.ui.activity.shop.ShopHistory;
import com.miterex.dms.ui.activity.shop.ShopSwzkcContractAct;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Order confirmation screen shared by many business types. Nearly every view, default and handler
 * depends on txtTop. Several fields are rebound to type-specific layout copies, and later code
 * acts on the last binding.
 */
public class ShopOrderSubmitV2Activity extends BaseActivity2 {

    private String id;

    private TextView tvBusyType;
    private TextView tvDoman;


    private TextView tvOrderTime;



    private View ivDriver;
    private TextView tvDriver;
    /**
     * Replaced by a fresh list when a purchase head supplies an agent user.
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> selectList;

    private String saleManStr;
    /**
     * Set only when a purchase head carries an agent user, and otherwise empty.
     */
    private String userId = "";
    private CgOrderHeadModel cgOrderHeadModel;
    private BaseVendorModel baseVendorModel;
    private GjsqEntity gjsqEntity;

    protected List<BasMaterielData> mBuyData;
    protected List<BasMaterielData> mListContentData = new ArrayList<>();
    private List<BasMaterielData> addDatas = new ArrayList<>();



    private TextView tvOrderdate;

    private View root;
    private RecyclerView m_list_content;
    private RecyclerView rvPackage;
    private RecyclerView rvGifts;
    private RecyclerView rvCxMater;
    private RecyclerView rvComboPromotion;
    private RecyclerView rvDgMater;
    private RecyclerView rvRecycle;
    private RecyclerView rvBottleCaps;
    private RecyclerView rvPrebillMater;

    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
    private RecyclerViewPackageAdapter mRecyclerViewPackageApter;
    private RecyclerViewGiftAdapter mRecyclerViewGiftApter;
    private RecyclerViewCxAdapter mRecyclerViewCxApter;
    private RecyclerViewComboPromotionAdapter mRecyclerViewComboPromotionApter;
    private RecyclerViewDgAdapter mRecyclerViewDgApter;
    private RecyclerViewRecycleAdapter mRecyclerViewRecycleApter;
    private RecyclerViewCapAdapter mRecyclerViewCapApter;
    private RecyclerViewPrebillAdapter mRecyclerViewPrebillApter;

    private List<BaseValue> userList;



    private View btn_submit;



    private TextView order_time;
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> selectPorterList;

    /**
     * Builds the whole screen. psWayArr is filled first because the delivery-mode loop indexes it,
     * and initData runs before any field it fills is read.
     */
    private void initAll() {

        // Exactly three entries, in the order that ids 1, 2 and 3 refer to.
        psWayArr = new String[]{getResources().getString(R.string.ps_way_store),
                getResources().getString(R.string.ps_way_vehicle), getResources().getString(R.string.ps_way_factory)};

        initData();
        List<String> commTableList = new ArrayList<>();
        HashMap<String, BaseDefValue> defaultValue = new HashMap<>();

        // 7, 29 and 729 rebind the delivery-mode views to the _sjhs copies. Later visibility
        // changes and the click listener act on whichever view is bound last.
        llPsWay = (LinearLayout) root.findViewById(R.id.llPsWay);
        tvPsWay = (TextView) root.findViewById(R.id.tvPsWay);
        if (txtTop == 7 || txtTop == 29 || txtTop == 729) {
            llPsWay = (LinearLayout) root.findViewById(R.id.llPsWay_sjhs);
            tvPsWay = (TextView) root.findViewById(R.id.tvPsWay_sjhs);

            llPsWay.setVisibility(View.VISIBLE);
            tvPsWay.setVisibility(View.VISIBLE);
            findViewById(R.id.linePsWay_sjhs).setVisibility(View.VISIBLE);
        }
        // 729 and 702 hide the arrow because the picker does nothing for them (see the tvPsWay
        // click handler).
        if (txtTop == 729) {
            findViewById(R.id.ivPsWay_sjhs).setVisibility(View.GONE);
        } else if (txtTop == 702) {
            findViewById(R.id.ivPsWay).setVisibility(View.GONE);
        }
        linePsWay = (View) root.findViewById(R.id.linePsWay);

        order_time = (TextView) root.findViewById(R.id.order_time);

        llLabel = (LinearLayout) root.findViewById(R.id.llLabel);
        lineLabel = (View) root.findViewById(R.id.lineLabel);

        llFpx = (LinearLayout) root.findViewById(R.id.llFpx);
        tvFpxSymbol = (TextView) root.findViewById(R.id.tvFpxSymbol);
        tvFpxPrice = (TextView) root.findViewById(R.id.tvFpxPrice);
        llFjg = (LinearLayout) root.findViewById(R.id.llFjg);
        tvFjgSymbol = (TextView) root.findViewById(R.id.tvFjgSymbol);
        tvFjgPrice = (TextView) root.findViewById(R.id.tvFjgPrice);
        tvYhSymbol = (TextView) root.findViewById(R.id.tvYhSymbol);
        tvZkSymbol = (TextView) root.findViewById(R.id.tvZkSymbol);
        dgSaleMan = (TextView) root.findViewById(R.id.dgSaleMan);
        etDgName = (EditText) root.findViewById(R.id.etDgName);
        TextView tvDgNameTitle = (TextView) root.findViewById(R.id.tvDgNameTitle);
        TextView tvHtNameTitle = (TextView) root.findViewById(R.id.tvHtNameTitle);

        // 104 reuses the contract fields as discount-info fields.
        if (txtTop == 104) {
            tvHtNameTitle.setText("折扣信息");
            tvDgNameTitle.setText("折扣名称");
            etDgName.setHint("请输入折扣名称");
        }

        // 104 swaps in the _swzkc start-date view and hides the start/end range and validity
        // switch.
        tvStartDate = (TextView) root.findViewById(R.id.tvStartDate);
        if (txtTop == 104) {
            root.findViewById(R.id.h_line_StartEndDate).setVisibility(View.GONE);
            root.findViewById(R.id.llSwitchValid).setVisibility(View.GONE);
            root.findViewById(R.id.llStartEndDate).setVisibility(View.GONE);
            root.findViewById(R.id.line_StartDate_swzkc).setVisibility(View.VISIBLE);
            root.findViewById(R.id.llStartDate_swzkc).setVisibility(View.VISIBLE);
            root.findViewById(R.id.line_Orderdate_swzkc).setVisibility(View.VISIBLE);
            root.findViewById(R.id.llOrderdate_swzkc).setVisibility(View.VISIBLE);
            root.findViewById(R.id.line_IsValid_swzkc).setVisibility(View.VISIBLE);
            root.findViewById(R.id.llIsValid_swzkc).setVisibility(View.VISIBLE);
            tvStartDate = (TextView) root.findViewById(R.id.tvStartDate_swzkc);
        }

        // The order date defaults to today and is replaced by the history head's Orderdate when
        // one is present.
        tvOrderdate = (TextView) root.findViewById(R.id.tvOrderdate_swzkc);
        tvOrderdate.setText(DateUtil.getDateStr(new Date(), "yyyy-MM-dd"));
        if (dgHisDetailHead != null) {
            tvOrderdate.setText(DateUtil.getDateStr(dgHisDetailHead.Orderdate, "yyyy-MM-dd"));
        }
        tvOrderdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView startTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvOrderdate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();

                // An empty field opens the picker on today.
                Calendar calendar = DateUtil.dateToCalendar(DateUtil.getDate(TextUtils.isEmpty(tvOrderdate.getText()) ? DateUtil.getDateStr("yyyy-MM-dd") : tvOrderdate.getText().toString(), "yyyy-MM-dd"));
                startTime.setDate(calendar);
                startTime.show();

            }
        });

        // The list is cleared before refilling so it holds only the values from getIsValidBv. A
        // stored IsValid from the history head is then marked as the selection.
        isValidList.clear();
        isValidList.addAll(DgHisDetailHead.getIsValidBv());
        tvIsValid = (TextView) root.findViewById(R.id.tvIsValid_swzkc);
        if (dgHisDetailHead != null) {
            BaseValue.setSignValue(isValidList, dgHisDetailHead.IsValid);
        }
        BaseValue bv1 = BaseValue.getSingle(isValidList);
        tvIsValid.setText(StrUtil.nullToStr(bv1.name));

        tvIsValid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(activity, ValueChooseMainAct.class);
                Bundle b = new Bundle();
                b.putString("valueTitle", "选择使用状态");
                b.putSerializable("valueList", (Serializable) isValidList);
                b.putBoolean("isSingle", true);
                b.putBoolean("isSingleCancel", false);
                in.putExtras(b);
                // Request code 1929 identifies this pick when its result returns.
                startActivityForResult(in, 1929);
            }
        });

        tvEndDate = (TextView) root.findViewById(R.id.tvEndDate);


        switchValid = (Switch) root.findViewById(R.id.switchValid);

        tvUseDisc = (TextView) root.findViewById(R.id.tvUseDisc);


        tvContact = (TextView) root.findViewById(R.id.tvContact);

        llAddGifts = (LinearLayout) root.findViewById(R.id.llAddGifts);

        time = (TextView) root.findViewById(R.id.time);

        tvTotalAmount = (TextView) root.findViewById(R.id.tvTotalAmount);

        llRefresh = (LinearLayout) root.findViewById(R.id.llRefresh);
        llRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Contract types 103, 104 and 301 need a start date before the discount can be
                // calculated. Other types refresh straight away.
                if (TextUtils.isEmpty(tvStartDate.getText().toString()) && (txtTop == 103 || txtTop == 104 || txtTop == 301)) {
                    DialogUtil.showToast("请先选择合同开始日期");
                    return;
                }
                calcuDiscMoney1();
            }
        });
        llZk = (LinearLayout) root.findViewById(R.id.llZk);
        // Label, discount and zk rows are shown only for 1, 4, 103, 104 and 301.
        if (txtTop == 1 || txtTop == 4 || txtTop == 103 || txtTop == 104 || txtTop == 301) {
            lineLabel.setVisibility(View.VISIBLE);
            llLabel.setVisibility(View.VISIBLE);
            llZk.setVisibility(View.VISIBLE);
        } else {
            lineLabel.setVisibility(View.GONE);
            llLabel.setVisibility(View.GONE);
            llZk.setVisibility(View.GONE);
        }


        tvDiscPrice = (TextView) root.findViewById(R.id.tvDiscPrice);

        //获客户名称和地址
        tvName = (TextView) root.findViewById(R.id.tvName_qtck);
        if (txtTop == 201 || txtTop == 202) {
            tvName = (TextView) root.findViewById(R.id.tvName_qtck);
        }


        View layAddress = (View) root.findViewById(R.id.layAddress_qtck);
        if (txtTop == 201 || txtTop == 202) {
            layAddress = (View) root.findViewById(R.id.layAddress_qtck);
        }

        tvAddress = (TextView) root.findViewById(R.id.tvAddress_qtck);
        if (txtTop == 201 || txtTop == 202) {
            tvAddress = (TextView) root.findViewById(R.id.tvAddress_qtck);
        }
        // Vendor data is applied after customer data, so the vendor name and address win when both
        // are present.
        if (customerData != null) {
            tvName.setText(customerData.getName());
            tvAddress.setText(customerData.getAddress());
        }
        if (baseVendorModel != null) {
            tvName.setText(baseVendorModel.VendorName);
            tvAddress.setText(baseVendorModel.Address);
        }
        View line_info = (View) root.findViewById(R.id.lineInfo_qtck);
        // With neither a customer nor a vendor, the name, address and divider are hidden.
        if (customerData == null && baseVendorModel == null) {
            layAddress.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            line_info.setVisibility(View.GONE);
        }


        BaiduLocationUtil6.ListenCallBack listenCallBack = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 dao, BDLocation location) {

                // Coordinates are stored before delegating to super, for both the normal and the
                // timed callback.
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                super.callBackOk(dao, location);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 dao, BDLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                super.callBackTimeOk(dao, location);
            }
        };
        // Location is only requested for types 4 and 5.
        if (txtTop == 4 || txtTop == 5) {
            util6 = new BaiduLocationUtil6(this, listenCallBack);
            util6.startLocation();
        }


        TextView tv_time_text = (TextView) root.findViewById(R.id.tv_time_text);
        // The label reads "送货时间" only for 1 and 4, and "退货时间" for every other type that shows it.
        tv_time_text.setText(txtTop == 1 || txtTop == 4 ? "送货时间" : "退货时间");
        if (txtTop == 201 || txtTop == 202) {
            tv_time_text.setVisibility(View.GONE);
        }
        TextView tvCustoCode = (TextView) root.findViewById(R.id.tvCustoCode);

        //明细数据
        if (IsShowPrice && txtTop != 101 && txtTop != 102 && txtTop != 201 && txtTop != 202) {
            ((LinearLayout) root.findViewById(R.id.ll_price)).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) root.findViewById(R.id.ll_price)).setVisibility(View.GONE);
        }
        llSecondWs = (LinearLayout) root.findViewById(R.id.llSecondWs);
        if (isWholeSaler) {
            llSecondWs.setVisibility(View.VISIBLE);
            // customerData must be non-null for wholesalers.
            getWsNameByCustId(customerData.CustomerID);
        } else {
            llSecondWs.setVisibility(View.GONE);
        }

        //促销信息
        llCxInfo = (LinearLayout) root.findViewById(R.id.llCxInfo);

        //业务员
        tvSaleMan = (TextView) root.findViewById(R.id.tvSaleMan);

        //促销员
        tvCxMan = (TextView) root.findViewById(R.id.tvCxMan);

        // 101 and 102 use the purchase layout, and every other type uses the order layout.
        if (txtTop == 101 || txtTop == 102) {
            root.findViewById(R.id.line_show_order).setVisibility(View.GONE);
            root.findViewById(R.id.line_show_caigou).setVisibility(View.VISIBLE);
            root.findViewById(R.id.line_hs_info).setVisibility(View.VISIBLE);
        } else {
            root.findViewById(R.id.line_show_order).setVisibility(View.VISIBLE);
            root.findViewById(R.id.line_show_caigou).setVisibility(View.GONE);
            root.findViewById(R.id.line_hs_info).setVisibility(View.GONE);
            if (txtTop == 103 || txtTop == 104 || txtTop == 301) {
                root.findViewById(R.id.line_dg_info).setVisibility(View.VISIBLE);
                root.findViewById(R.id.line_order_info).setVisibility(View.GONE);

                // The salesman list arrives with the intent under "userValues". It may be null,
                // which the picker click handles.
                userList = (List<BaseValue>) getIntent().getSerializableExtra("userValues");
                // The contract types need customerData to be non-null here.
                getContactByCustId(customerData.CustomerID);

                if (txtTop == 104) {
                    // For 104 the discount toggle is forced off and hidden. With
                    // isAllowAPPCancelDis false, the history branch below always sets
                    // Isdiscountcost to 0.
                    isUseDisc = false;
                    isAllowAPPCancelDis = false;
                    root.findViewById(R.id.llUseDisc).setVisibility(View.GONE);
                }

                if (dgHisDetailHead != null) {
                    DgHisDetailHead dgHisDetailHead = this.dgHisDetailHead;
                    salemanId = dgHisDetailHead.salesmanid;
                    salemanName = dgHisDetailHead.salesmanName;

                    // History flags are stored as ints, and only the value 1 counts as true.
                    isValid = dgHisDetailHead.isperiodvalid == 1;
                    isUseDisc = dgHisDetailHead.isallocation == 1;

                    tvStartDate.setText(StrUtil.nullToStr(dgHisDetailHead.OrderbgnDate));
                    etDgName.setText(StrUtil.nullToStr(dgHisDetailHead.fbookname));
                    dgSaleMan.setText(StrUtil.nullToStr(dgHisDetailHead.salesmanName));
                    tvEndDate.setText(StrUtil.nullToStr(dgHisDetailHead.OrderendDate));
                    switchValid.setChecked(isValid);

                    // Isdiscountcost becomes 1 only when the saved order used the discount and the
                    // app is allowed to cancel it. Otherwise it is 0 even if the saved order used
                    // the discount.
                    if (isUseDisc && isAllowAPPCancelDis) {
                        Isdiscountcost = 1;
                        tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
                        tvUseDisc.setTextColor(getResources().getColor(R.color.color_sub_purple));
                    } else {
                        Isdiscountcost = 0;
                        tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                        tvUseDisc.setTextColor(getResources().getColor(R.color.color_text_describe));
                    }

                    // This pre-checks the saved salesman in the list handed to the picker. Only
                    // the first matching id is checked, and nothing is checked when salemanId is
                    // empty or the list is empty.
                    if (!TextUtils.isEmpty(salemanId) && userList != null && userList.size() > 0) {
                        for (int i = 0; i < userList.size(); i++) {
                            BaseValue v = userList.get(i);
                            if (salemanId.equals(v.id)) {
                                v.isChecked = true;
                                break;
                            }
                        }
                    }
                } else {
                    tvStartDate.setText(StrUtil.nullToStr(DateUtil.getDateStr("yyyy-MM-dd")));
                    tvEndDate.setText(StrUtil.nullToStr(DateUtil.getDateStr("yyyy-MM-dd")));


                    tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                    tvUseDisc.setTextColor(getResources().getColor(R.color.color_text_describe));
                }

                // The switch only updates isValid and does not recalculate anything.
                switchValid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        isValid = isChecked;
                        Log.i("ok", "isValid:" + isValid);
                    }
                });


                if (isAllowAPPCancelDis) {
                    tvUseDisc.setVisibility(View.VISIBLE);
                    if (isUseDisc) {
                        tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
                        tvUseDisc.setTextColor(getResources().getColor(R.color.color_sub_purple));
                    } else {
                        tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                        tvUseDisc.setTextColor(getResources().getColor(R.color.color_text_describe));
                    }
                } else {
                    tvUseDisc.setVisibility(View.GONE);
                }
                tvUseDisc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switching on recalculates the discount. Switching off zeroes discAmount,
                        // hides the refresh button and redraws the totals without a server call.
                        isUseDisc = !isUseDisc;
                        if (isUseDisc) {
                            Isdiscountcost = 1;
                            tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
                            tvUseDisc.setTextColor(getResources().getColor(R.color.color_sub_purple));

                            isUseDisc = true;

                            calcuDiscMoney1();
                        } else {
                            Isdiscountcost = 0;
                            tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                            tvUseDisc.setTextColor(getResources().getColor(R.color.color_text_describe));

                            isUseDisc = false;
                            discAmount = 0.0;
                            llRefresh.setVisibility(View.GONE);
                            tvDiscPrice.setText("¥" + StrUtil.formatDoubleStr(discAmount, "#,##0.00"));
                            freshBarPrice();
                        }
                    }
                });

                dgSaleMan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userList != null && userList.size() > 0) {
                            Intent in = new Intent(activity, ValueChooseMainAct.class);
                            Bundle b = new Bundle();
                            b.putString("valueTitle", "选择业务员");
                            b.putSerializable("valueList", (Serializable) userList);
                            b.putBoolean("isSingle", true);
                            in.putExtras(b);
                            startActivityForResult(in, 827);
                        } else {
                            DialogUtil.showToast("暂无可供选择的业务员");
                        }
                    }
                });

                tvStartDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimePickerView startTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                // For 104 there is no separate end date. The picked start date is
                                // copied into tvEndDate and no order check is made. Other types
                                // reject a start after the current end date and leave the text
                                // unchanged.
                                if (txtTop == 104) {
                                    tvEndDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                                } else {
                                    Date tmpEndData = null;
                                    try {
                                        tmpEndData = new SimpleDateFormat("yyyy-MM-dd").parse(tvEndDate.getText().toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (DateUtil.dateCompare(date, tmpEndData) > 0) {
                                        DialogUtil.showToast("开始日期不能大于结束日期");
                                        return;
                                    }
                                }

                                tvStartDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                                // The discount is only recalculated when it is both allowed and
                                // switched on. Otherwise a new start date leaves discAmount as it
                                // was.
                                if (isAllowAPPCancelDis && isUseDisc) {
                                    calcuDiscMoney1();
                                }

                            }
                        }).build();

                        Calendar calendar = DateUtil.dateToCalendar(DateUtil.getDate(TextUtils.isEmpty(tvStartDate.getText()) ? DateUtil.getDateStr("yyyy-MM-dd") : tvStartDate.getText().toString(), "yyyy-MM-dd"));
                        startTime.setDate(calendar);
                        startTime.show();

                    }
                });

                tvEndDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimePickerView startTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                Date tmpStartData = null;
                                try {
                                    tmpStartData = new SimpleDateFormat("yyyy-MM-dd").parse(tvStartDate.getText().toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // An end date before the start date is rejected, and the field
                                // keeps its previous value.
                                if (DateUtil.dateCompare(tmpStartData, date) > 0) {
                                    DialogUtil.showToast("结束日期不能小于开始日期");
                                    return;
                                }

                                tvEndDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                            }
                        }).build();
                        Calendar calendar = DateUtil.dateToCalendar(DateUtil.getDate(TextUtils.isEmpty(tvEndDate.getText()) ? DateUtil.getDateStr("yyyy-MM-dd") : tvEndDate.getText().toString(), "yyyy-MM-dd"));
                        startTime.setDate(calendar);

                        startTime.show();

                    }
                });
            } else if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29 || txtTop == 729) {
                root.findViewById(R.id.line_dg_info).setVisibility(View.GONE);
                root.findViewById(R.id.line_show_order).setVisibility(View.VISIBLE);
                root.findViewById(R.id.line_hs_info).setVisibility(View.VISIBLE);
                time.setText(DateUtil.getDateStr(new Date(), "yyyy-MM-dd"));
                if (originalOrder != null && !TextUtils.isEmpty(originalOrder.getDeliveryDate())) {
                    time.setText(originalOrder.getDeliveryDate());
                }
                time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimePickerView startTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                time.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                            }
                        }).build();
                        Calendar calendar = DateUtil.dateToCalendar(DateUtil.getDate(TextUtils.isEmpty(time.getText()) ? DateUtil.getDateStr(new Date(), "yyyy-MM-dd") : time.getText().toString(), "yyyy-MM-dd"));
                        startTime.setDate(calendar);
                        startTime.show();
                    }
                });

            } else {
                // Types 201 and 202 use the _qtck block. The remaining types load the contact and
                // the default salesman for the customer.
                if (txtTop == 201 || txtTop == 202) {
                    root.findViewById(R.id.line_show_qtck).setVisibility(View.VISIBLE);
                    root.findViewById(R.id.line_show_order).setVisibility(View.GONE);
                    root.findViewById(R.id.line_dg_info).setVisibility(View.GONE);
                } else {
                    root.findViewById(R.id.line_dg_info).setVisibility(View.GONE);
                    root.findViewById(R.id.line_order_info).setVisibility(View.VISIBLE);
                    root.findViewById(R.id.line_hs_info).setVisibility(View.GONE);

                    // 根据客户获取联系人
                    getContactByCustId(customerData.CustomerID);
                    // 默认 业务员
                    if (TextUtils.isEmpty(saleManId)) {
                        // This is only reached when no salesman id is set. Otherwise the name
                        // already in saleManStr is shown.
                        getSaleManData();
                    } else {
                        tvSaleMan.setText(StrUtil.nullToStr(saleManStr));
                    }
                }
            }

        }

        initDataByServer();
        tvLabelJi = (TextView) root.findViewById(R.id.tvLabelJi);
        // The urgent label is hidden for 2, 5 and 702. For 4 it is shown only when isDms2Tms is
        // true, and other types keep the layout's visibility.
        if (txtTop == 2 || txtTop == 5 || txtTop == 702) {
            tvLabelJi.setVisibility(View.GONE);
        } else if (txtTop == 4) {
            if (isDms2Tms) {
                tvLabelJi.setVisibility(View.VISIBLE);
            } else {
                tvLabelJi.setVisibility(View.GONE);
            }
        }
        // isPrio 0 means off, and any other value is drawn as on.
        if (isPrio == 0) {
            tvLabelJi.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
            tvLabelJi.setTextColor(getResources().getColor(R.color.color_label_gray));
        } else {
            tvLabelJi.setBackground(getResources().getDrawable(R.drawable.shape_label_check_red));
            tvLabelJi.setTextColor(getResources().getColor(R.color.red));
        }
        tvLabelJi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPrio == 0) {
                    isPrio = 1;
                    tvLabelJi.setBackground(getResources().getDrawable(R.drawable.shape_label_check_red));
                    tvLabelJi.setTextColor(getResources().getColor(R.color.red));
                } else {
                    isPrio = 0;
                    tvLabelJi.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                    tvLabelJi.setTextColor(getResources().getColor(R.color.color_label_gray));
                }
            }
        });

        tvLabelXf = (TextView) root.findViewById(R.id.tvLabelXf);
        if (isPayByCash == 0) {
            tvLabelXf.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
            tvLabelXf.setTextColor(getResources().getColor(R.color.color_label_gray));
        } else {
            tvLabelXf.setBackground(getResources().getDrawable(R.drawable.shape_label_check_orange));
            tvLabelXf.setTextColor(getResources().getColor(R.color.color_sub_yellow));
        }

        tvLabelZk = (TextView) root.findViewById(R.id.tvLabelZk);
        // This runs after the contract branch above, so from here on isUseDisc is true exactly
        // when Isdiscountcost is non-zero. For 104, Isdiscountcost was forced to 0 there, so
        // isUseDisc ends up false.
        if (Isdiscountcost == 0) {
            isUseDisc = false;
            tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
            tvUseDisc.setTextColor(getResources().getColor(R.color.color_text_describe));


            tvLabelZk.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
            tvLabelZk.setTextColor(getResources().getColor(R.color.color_label_gray));
        } else {
            isUseDisc = true;
            tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
            tvUseDisc.setTextColor(getResources().getColor(R.color.color_sub_purple));

            tvLabelZk.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
            tvLabelZk.setTextColor(getResources().getColor(R.color.color_sub_purple));
        }

        // Orders passed on to TMS cannot change their urgent, cash or discount labels.
        if (isDms2Tms) {
            tvLabelJi.setEnabled(false);
            tvLabelXf.setEnabled(false);
            tvLabelZk.setEnabled(false);
        } else {
            tvLabelJi.setEnabled(true);
            tvLabelXf.setEnabled(true);
            tvLabelZk.setEnabled(true);
        }


        if (txtTop == 4) {
            tvLabelXf.setVisibility(View.VISIBLE);
        }
        // The discount label is hidden for 2, 5 and 702. Elsewhere it appears only when the app
        // may cancel the discount.
        if (txtTop == 2 || txtTop == 5 || txtTop == 702) {
            tvLabelZk.setVisibility(View.GONE);
        } else if (isAllowAPPCancelDis) {
            tvLabelZk.setVisibility(View.VISIBLE);
        } else {
            tvLabelZk.setVisibility(View.GONE);
        }


        tvLabelXf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPayByCash == 0) {
                    isPayByCash = 1;
                    tvLabelXf.setBackground(getResources().getDrawable(R.drawable.shape_label_check_orange));
                    tvLabelXf.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                } else {
                    isPayByCash = 0;
                    tvLabelXf.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                    tvLabelXf.setTextColor(getResources().getColor(R.color.color_label_gray));
                }
            }
        });
        // This toggles Isdiscountcost only and leaves isUseDisc as it was. Switching off resets
        // discAmount and the totals the same way as tvUseDisc does.
        tvLabelZk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Isdiscountcost == 0) {
                    Isdiscountcost = 1;
                    tvLabelZk.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
                    tvLabelZk.setTextColor(getResources().getColor(R.color.color_sub_purple));

                    calcuDiscMoney1();
                } else {
                    Isdiscountcost = 0;
                    tvLabelZk.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                    tvLabelZk.setTextColor(getResources().getColor(R.color.color_label_gray));

                    discAmount = 0.0;
                    llRefresh.setVisibility(View.GONE);
                    tvDiscPrice.setText("¥" + StrUtil.formatDoubleStr(discAmount, "#,##0.00"));
                    freshBarPrice();
                }
            }
        });

        llRecycle = (LinearLayout) root.findViewById(R.id.llRecycle);
        llBottleCaps = (LinearLayout) root.findViewById(R.id.llBottleCaps);
        // Only type 4 can show the empty-bottle and cap sections. Each pair is controlled by its
        // own flag, IsVanOrderRetbottle for bottles and IsVanOrderRetUTC for caps.
        if (txtTop == 4) {
            if (IsVanOrderRetbottle) {
                llFpx.setVisibility(View.VISIBLE);
                llRecycle.setVisibility(View.VISIBLE);
            } else {
                llFpx.setVisibility(View.GONE);
                llRecycle.setVisibility(View.GONE);
            }
            if (IsVanOrderRetUTC) {
                llFjg.setVisibility(View.VISIBLE);
                llBottleCaps.setVisibility(View.VISIBLE);
            } else {
                llFjg.setVisibility(View.GONE);
                llBottleCaps.setVisibility(View.GONE);
            }
        } else {
            llFpx.setVisibility(View.GONE);
            llFjg.setVisibility(View.GONE);

            llRecycle.setVisibility(View.GONE);
            llBottleCaps.setVisibility(View.GONE);
        }

        llRecycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // The picker receives iswholesaler == 2 as its wholesaler flag, and is opened as
                // type 8 for bottles (request 1023) or 9 for caps (request 814).
                b.putBoolean("isWholeSaler", customerData.iswholesaler == 2);
                b.putInt("txtTop", 8);
                b.putInt("isSelect", 1);
                b.putSerializable("objs", (Serializable) recycleData);
                b.putSerializable("customerData", customerData);
                Intent in = new Intent(activity, ShopSelectV2Activity.class);
                in.putExtras(b);
                startActivityForResult(in, 1023);
            }
        });
        llBottleCaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putBoolean("isWholeSaler", customerData.iswholesaler == 2);
                b.putInt("txtTop", 9);
                b.putInt("isSelect", 1);
                b.putSerializable("objs", (Serializable) capData);
                b.putSerializable("customerData", customerData);
                Intent in = new Intent(activity, ShopSelectV2Activity.class);
                in.putExtras(b);
                startActivityForResult(in, 814);
            }
        });

        // Because && binds tighter than ||, this reads as 103 || 104 || 301 ||
        // (IsAddSalesPromotion && !isDms2Tms && txtTop is none of 101, 102, 7, 8, 9, 201, 202, 29,
        // 729, 702). The three contract types show the gift row even when IsAddSalesPromotion is
        // false or isDms2Tms is true.
        if (txtTop == 103 || txtTop == 104 || txtTop == 301
                || (IsAddSalesPromotion && !isDms2Tms)
                && ((txtTop != 101 && txtTop != 102 && txtTop != 7 && txtTop != 8 && txtTop != 9 && txtTop != 201 && txtTop != 202 && txtTop != 29) && txtTop != 729 && txtTop != 702)) {
            llAddGifts.setVisibility(View.VISIBLE);
        } else {
            llAddGifts.setVisibility(View.GONE);
        }

        llAddGifts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle b = new Bundle();
                // Contract types open the item picker as type 10, and other types keep their own
                // value. The real type is always passed as txtTopBase.
                b.putInt("txtTop", txtTop == 103 || txtTop == 104 || txtTop == 301 ? 10 : txtTop);
                b.putInt("txtTopBase", txtTop);
                b.putInt("txtTopMoudle", txtTopMoudle);
                b.putString("CustTypeID", customerData.CustTypeID);
                b.putSerializable("stockDatas", stockMap);
                b.putSerializable("objs", (Serializable) addDatas);
                b.putString("CustomerID", customerData.CustomerID);

                Intent in = new Intent(ShopOrderSubmitV2Activity.this, Sjdd_addV2Act.class);
                in.putExtras(b);
                startActivityForResult(in, 1010);
            }
        });

        selectList = new ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>();
        tvWareHouse = (TextView) root.findViewById(R.id.tvWareHouse);
        // 201 and 202 use the _qtck warehouse field, with defFirt true and an empty default. Order
        // and recovery types below use defFirt false.
        if (txtTop == 201 || txtTop == 202) {
            tvWareHouse = (TextView) root.findViewById(R.id.tvWareHouse_qtck);
            commTableList.add("WareHouse");
            BaseDefValue bdv = new BaseDefValue();
            bdv.defFirt = true;
            bdv.defStr = "";
            defaultValue.put("WareHouse", bdv);
            tvWareHouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectWareHouse();
                }
            });
        } else if (txtTop == 1 || txtTop == 2 || txtTop == 7 || txtTop == 29 || txtTop == 702 || txtTop == 729) {
            if (txtTop == 7 || txtTop == 29 || txtTop == 729) {
                findViewById(R.id.line_hs_ck).setVisibility(View.VISIBLE);
                findViewById(R.id.h_line_hs_ck).setVisibility(View.VISIBLE);
                tvWareHouse = (TextView) root.findViewById(R.id.tvWareHouse_sjhs);
            } else if (txtTop == 1 || txtTop == 2 || txtTop == 702) {
                findViewById(R.id.llWareHouse_sjdd).setVisibility(View.VISIBLE);
                findViewById(R.id.lineWareHouse_sjdd).setVisibility(View.VISIBLE);
                tvWareHouse = (TextView) root.findViewById(R.id.tvWareHouse_sjdd);
            }

            commTableList.add("WareHouse");
            BaseDefValue bdv = new BaseDefValue();
            bdv.defFirt = false;
            bdv.defStr = "";
            // Edit mode takes the default warehouse from originalOrder, so originalOrder must be
            // non-null whenever isEditOrder is true. Order types read WareHouseID and recovery
            // types read WarehouseID, which are two differently cased fields. select_ck keeps the
            // chosen id for the batch-number lookups below.
            if (isEditOrder) {
                if (txtTop == 1 || txtTop == 2 || txtTop == 702) {
                    bdv.defStr = originalOrder.WareHouseID;
                } else if (txtTop == 7 || txtTop == 29 || txtTop == 729) {
                    bdv.defStr = originalOrder.WarehouseID;
                }
                select_ck = bdv.defStr;
            }
            // New recovery orders of type 7 or 29, but not 729, default to the customer's bottle
            // warehouse when one is set. Otherwise the default stays empty.
            if (!isEditOrder && (txtTop == 7 || txtTop == 29) && !TextUtils.isEmpty(customerData.BottleWarehouseID)) {
                bdv.defStr = customerData.BottleWarehouseID;
            }

            defaultValue.put("WareHouse", bdv);
            tvWareHouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectWareHouse();
                }
            });
        }

        if (txtTop == 1 || txtTop == 2 || txtTop == 7 || txtTop == 29 || txtTop == 729 || txtTop == 702 || txtTop == 101 || txtTop == 102 || txtTop == 201 || txtTop == 202) {
            if (txtTop == 7 || txtTop == 29 || txtTop == 729) {
                findViewById(R.id.line_driver_sjhs).setVisibility(View.VISIBLE);
                findViewById(R.id.h_line_driver_sjhs).setVisibility(View.VISIBLE);
            } else if (txtTop == 1 || txtTop == 2 || txtTop == 702) {
                findViewById(R.id.line_driver_sjdd).setVisibility(View.VISIBLE);
                findViewById(R.id.h_line_driver_sjdd).setVisibility(View.VISIBLE);
            } else if (txtTop == 201 || txtTop == 202) {
                findViewById(R.id.line_driver_qtck).setVisibility(View.VISIBLE);
            }
            // Only new orders preload a driver. The last id is read from a per-type key, so txtTop
            // 7 reads "ordersub_driverId_7" and never sees another type's choice. Edit orders
            // leave Driver out of commTableList and take drivers from originalOrder below.
            if (!isEditOrder) {
                driverList = new ArrayList<>();
                String driverId = SharedPreferencesUtil.getValue("ordersub_driverId_" + txtTop);
                commTableList.add("Driver");
                BaseDefValue bdv = new BaseDefValue();
                bdv.defFirt = false;
                bdv.defStr = driverId;

                defaultValue.put("Driver", bdv);
            }
            tvDriver = (TextView) root.findViewById(R.id.tvDriver_sjdd);
            ivDriver = findViewById(R.id.ivDriver_sjdd);
            if (txtTop == 7 || txtTop == 29 || txtTop == 729) {
                tvDriver = (TextView) root.findViewById(R.id.tvDriver_sjhs);
                ivDriver = findViewById(R.id.ivDriver_sjhs);
            } else if (txtTop == 101 || txtTop == 102) {
                tvDriver = (TextView) root.findViewById(R.id.tvDriver_caigou);
                ivDriver = findViewById(R.id.ivDriver_caigou);
            } else if (txtTop == 201 || txtTop == 202) {
                tvDriver = (TextView) root.findViewById(R.id.tvDriver_qtck);
                ivDriver = findViewById(R.id.ivDriver_qtck);
            }
            tvDriver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The driver picker opens only while its arrow is visible.
                    if (ivDriver.getVisibility() == View.VISIBLE) {
                        selectDriver();
                    }

                }
            });
            // DriverIDs is a comma-separated id list, and each id becomes one checked entry
            // carrying only its userid. The display text comes from DriverIDsName, so the two
            // fields must stay in the same order. For example, "a,b" yields two entries.
            if (originalOrder != null && !TextUtils.isEmpty(originalOrder.DriverIDs)) {
                driverList = new ArrayList<>();
                for (String strs : originalOrder.DriverIDs.split(",")) {
                    SyncDown_SFA_SyncDown_GetUser_Dept user = new SyncDown_SFA_SyncDown_GetUser_Dept();
                    user.setUserid(strs);
                    user.isChecked = true;
                    driverList.add(user);
                }
                tvDriver.setText(StrUtil.nullToStr(originalOrder.DriverIDsName));
            }
        }

        tvPorderno = (TextView) root.findViewById(R.id.tvPorderno);
        // Source-order lookup is offered for 7, 29, 2, 729 and 702. It opens ShopHistory as type
        // 1007 in single-select mode, prefilled with the current porderno.
        if (txtTop == 7 || txtTop == 29 || txtTop == 2 || txtTop == 729 || txtTop == 702) {
            findViewById(R.id.llPorderno).setVisibility(View.VISIBLE);
            findViewById(R.id.h_line_porderno).setVisibility(View.VISIBLE);
            tvPorderno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(ShopOrderSubmitV2Activity.this, ShopHistory.class);
                    in.putExtra("txtTop", 1007);
                    in.putExtra("CustomerData", customerData);
                    in.putExtra("settlecustomerid", customerData.settlecustomerid);
                    in.putExtra("singleMode", true);
                    in.putExtra("keyHintStr", "订单编号/客户名称...");
                    in.putExtra("keyValue", porderno);
                    startActivityForResult(in, 928);
                }
            });
            if (originalOrder != null) {
                porderid = originalOrder.porderid;
                porderno = originalOrder.porderno;
                tvPorderno.setText(StrUtil.nullToStr(porderno));
            }
        }

        tvSalesAgreementId = (TextView) root.findViewById(R.id.tvSalesAgreementId);
        // Only 104 links a sales agreement. Both salesAgreementId and serialNumber are sent so the
        // chooser can mark the current one.
        if (txtTop == 104) {
            findViewById(R.id.llSalesAgreementId).setVisibility(View.VISIBLE);
            findViewById(R.id.h_line_SalesAgreementId).setVisibility(View.VISIBLE);
            tvSalesAgreementId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(ShopOrderSubmitV2Activity.this, ShopSwzkcContractAct.class);
                    in.putExtra("txtTop", txtTop);
                    in.putExtra("CustomerData", customerData);
                    in.putExtra("settlecustomerid", customerData.settlecustomerid);
                    in.putExtra("singleMode", true);
                    in.putExtra("keyHintStr", "单据编号");
                    in.putExtra("keyValue", salesAgreementId);
                    in.putExtra("salesAgreementId", salesAgreementId);
                    in.putExtra("serialNumber", serialNumber);
                    startActivityForResult(in, 1928);
                }
            });
            if (dgHisDetailHead != null) {
                salesAgreementId = dgHisDetailHead.SalesAgreementId;
                serialNumber = dgHisDetailHead.SerialNumber;
                tvSalesAgreementId.setText(StrUtil.nullToStr(dgHisDetailHead.FbookName1));
            }
        }

        //初始化
        tvBusyType = (TextView) root.findViewById(R.id.tvBusyType_qtck);
        if (txtTop == 201 || txtTop == 202) {
            tvBusyType = (TextView) root.findViewById(R.id.tvBusyType_qtck);
        }
        if (txtTop == 201 || txtTop == 202) {
            commTableList.add("BusyType");
            tvBusyType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectBusyType();
                }
            });
        }

        tvDoman = (TextView) root.findViewById(R.id.tvDoman);
        if (txtTop == 201 || txtTop == 202) {
            tvDoman = (TextView) root.findViewById(R.id.tvDoman_qtck);
        }
        // These locals shadow the userId field, and the field is only set through this.userId when
        // an agent user exists.
        String userId = null;
        String userName = null;
        if (cgOrderHeadModel != null && !TextUtils.isEmpty(cgOrderHeadModel.agentuserid)) {
            userId = cgOrderHeadModel.agentuserid;
            userName = cgOrderHeadModel.agentusername;
        }
        // The purchase head's agent user is pre-selected as the handler, using only the id. The
        // display name comes from agentusername.
        if (userId != null) {
            selectList = new ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>();
            this.userId = userId;
            SyncDown_SFA_SyncDown_GetUser_Dept user = new SyncDown_SFA_SyncDown_GetUser_Dept();
            user.setUserid(userId);
            user.isChecked = true;
            selectList.add(user);
            tvDoman.setText(StrUtil.nullToStr(userName));
        }
        tvDoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDoman();
            }
        });

        tvPorter = (TextView) root.findViewById(R.id.tvPorter_caigou);
        if (txtTop == 201 || txtTop == 202) {
            tvPorter = (TextView) root.findViewById(R.id.tvPorter_qtck);
        }
        tvPorter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPorter();
            }
        });
        selectPorterList = new ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>();
        String[] strs = null;
        String porterName = null;
        // The original order's porters take precedence over the purchase head's. RemoverIDs is
        // comma-separated, and RemoverIDsName supplies the display text.
        if (originalOrder != null && !TextUtils.isEmpty(originalOrder.RemoverIDs)) {
            strs = originalOrder.RemoverIDs.split(",");
            porterName = originalOrder.RemoverIDsName;
        } else if (cgOrderHeadModel != null && !TextUtils.isEmpty(cgOrderHeadModel.RemoverIDs)) {
            strs = cgOrderHeadModel.RemoverIDs.split(",");
            porterName = cgOrderHeadModel.RemoverIDsName;
        }
        if (strs != null) {
            for (String str : strs) {
                SyncDown_SFA_SyncDown_GetUser_Dept user = new SyncDown_SFA_SyncDown_GetUser_Dept();
                user.setUserid(str);
                user.isChecked = true;
                selectPorterList.add(user);
            }
            tvPorter.setText(StrUtil.nullToStr(porterName));
        }
        // The caption is set only for 201 and 202, and other types keep the layout text.
        tvCkTitle = (TextView) root.findViewById(R.id.tvCkTitle_qtck); // 出库仓库
        if (txtTop == 201) {
            tvCkTitle.setText("出库仓库：");
        } else if (txtTop == 202) {
            tvCkTitle.setText("入库仓库：");
        }

        tvDept = (TextView) root.findViewById(R.id.tvDept);

        LinearLayout llDept = (LinearLayout) root.findViewById(R.id.llDept);
        // Types 1, 2, 4 and 5 use the _sjdd department views.
        if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5) {
            tvDept = (TextView) root.findViewById(R.id.tvDept_sjdd);
            llDept = (LinearLayout) root.findViewById(R.id.llDept_sjdd);
        }
        // Department is shown for sales and purchase types unless the order was passed on to TMS.
        if ((txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 101 || txtTop == 102) && !isDms2Tms) {
            llDept.setVisibility(View.VISIBLE);
            root.findViewById(R.id.h_line_dept_sjdd).setVisibility(View.VISIBLE);
        }
        tvDept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(activity, ValueChooseMainAct.class);
                Bundle b = new Bundle();
                b.putString("valueTitle", "选择部门");
                b.putSerializable("valueList", (Serializable) deptList);

                b.putBoolean("isSingle", true);
                in.putExtras(b);
                startActivityForResult(in, 116);
            }
        });
        // Deptid is always registered, and it is the last entry before initCommData(commTableList,
        // defaultValue) runs after the time pickers below. Any table or default meant for that
        // call must be added before it. bdv goes into the map before defStr is filled in. Because
        // the map holds this same object, the later defStr assignments still take effect.
        commTableList.add("Deptid");
        BaseDefValue bdv = new BaseDefValue();
        bdv.defFirt = false;
        bdv.defStr = "";
        defaultValue.put("Deptid", bdv);
        // The original order's department wins over the purchase head's, and an empty deptid falls
        // through to the next source.
        if (originalOrder != null && !TextUtils.isEmpty(originalOrder.deptid)) {
            bdv.defStr = originalOrder.deptid;
            tvDept.setText(StrUtil.nullToStr(originalOrder.deptname));
        } else if (cgOrderHeadModel != null && !TextUtils.isEmpty(cgOrderHeadModel.deptid)) {
            bdv.defStr = cgOrderHeadModel.deptid;
            tvDept.setText(StrUtil.nullToStr(cgOrderHeadModel.deptname));
        }

        tvSumPrice = (TextView) root.findViewById(R.id.tvSumPrice);
        tvSalePrice = (TextView) root.findViewById(R.id.tvSalePrice);
        tvTypeNum = (TextView) root.findViewById(R.id.tvTypeNum);

        tvTimeTitle = (TextView) root.findViewById(R.id.tvTimeTitle);
        // Only 201 and 202 switch to the _qtck time title.
        if (txtTop == 201) {
            tvTimeTitle = (TextView) root.findViewById(R.id.tvTimeTitle_qtck);
            tvTimeTitle.setText("出库时间：");
        } else if (txtTop == 202) {
            tvTimeTitle = (TextView) root.findViewById(R.id.tvTimeTitle_qtck);
            tvTimeTitle.setText("入库时间：");
        }
        tvOrderTime = (TextView) root.findViewById(R.id.tvOrderTime);
        if (txtTop == 201 || txtTop == 202) {
            tvOrderTime = (TextView) root.findViewById(R.id.tvOrderTime_qtck);
            tvOrderTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
            tvOrderTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerView startTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            tvOrderTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false}).build();
                    Calendar calendar = DateUtil.dateToCalendar(DateUtil.getDate(tvOrderTime.getText().toString(), "yyyy-MM-dd"));
                    startTime.setDate(calendar);
                    startTime.show();
                }
            });
        }
        //初始化工作
        initCommData(commTableList, defaultValue);

        TextView top = (TextView) root.findViewById(R.id.txtTop);
        // Title by type: 101 and 102 have their own strings, 301 and 729 use fixed text, and
        // everything else uses the default confirm title.
        top.setText(txtTop == 101 ? getString(R.string.qrjhd) :
                txtTop == 102 ? getString(R.string.qrthd) : txtTop == 301 ? "提交改价申请" : txtTop == 729 ? "回收审核" : getString(R.string.qrdd));

        // Purchase types need baseVendorModel to be non-null. The arrival time carries hours and
        // minutes, so the picker and the parse must both use "yyyy-MM-dd HH:mm".
        if (txtTop == 101 || txtTop == 102) {
            ((TextView) root.findViewById(R.id.tvVendorName)).setText(StrUtil.nullToStr(baseVendorModel.VendorName));
            ((TextView) root.findViewById(R.id.tvVendorAddress)).setText(StrUtil.nullToStr(baseVendorModel.Address));
            tvOrderTime.setText(DateUtil.getDateStr("yyyy-MM-dd HH:mm"));
            tvCkTitle = (TextView) root.findViewById(R.id.tvCkTitle);
            if (txtTop == 101) {
                tvTimeTitle.setText("到货时间：");
                tvCkTitle.setText("到货仓库：");
            } else {
                tvTimeTitle.setText("退货时间：");
                tvCkTitle.setText("退货仓库：");
            }
            initCaigouData();

            tvOrderTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerView startTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            tvOrderTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd HH:mm"));
                        }
                    }).setType(new boolean[]{true, true, true, true, true, false}).build();

                    Calendar calendar = DateUtil.dateToCalendar(DateUtil.getDate(tvOrderTime.getText().toString(), "yyyy-MM-dd HH:mm"));
                    startTime.setDate(calendar);
                    startTime.show();
                }
            });
            // For purchase types the warehouse is picked from ckList with request code 925.
            tvWareHouse.setOnClickListener(new View.OnClickListener() { // 采购的时候 选择仓库
                @Override
                public void onClick(View v) {
                    UtilMenTen.testLog("11111111111111");
                    Intent in = new Intent(activity, ValueChooseMainAct.class);
                    Bundle b = new Bundle();
                    b.putString("valueTitle", "选择仓库");
                    b.putSerializable("valueList", (Serializable) ckList);
                    b.putBoolean("isSingle", true);
                    in.putExtras(b);
                    startActivityForResult(in, 925);
                }
            });
            // This replaces the selectDoman listener set above, because a view keeps only its last
            // click listener.
            tvDoman.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(activity, UserListMainAct.class);
                    Bundle b = new Bundle();
                    b.putBoolean("isSingle", true);
                    b.putInt("status", 1);
                    b.putSerializable("users", (Serializable) selectList);
                    in.putExtras(b);
                    startActivityForResult(in, 1050);
                }
            });
        } else {
            TextView tv_custName = (TextView) root.findViewById(R.id.tv_custName);
            TextView tv_address = (TextView) root.findViewById(R.id.tv_address);
            TextView tvSettlecustomername = (TextView) root.findViewById(R.id.tvSettlecustomername);
            if (customerData != null) {
                tv_custName.setText(StrUtil.nullToStr(customerData.Name));
                tv_address.setText(StrUtil.nullToStr(customerData.Address));
                // 结算客户与下单客户不同时显示结算客户
                if (!TextUtils.isEmpty(customerData.settlecustomerid)
                        && !customerData.getCustomerID().equals(customerData.settlecustomerid)) {
                    // The settlement customer row appears only when it is set and differs from the
                    // ordering customer.
                    findViewById(R.id.llSettlecustomername).setVisibility(View.VISIBLE);
                    tvSettlecustomername.setText(customerData.settlecustomername);
                }
            }
            final TextView tv_time = (TextView) root.findViewById(R.id.tv_time);
            // The delivery date is chosen in precedence order, last writer wins. Types other than
            // 4/5 start at today + DeliveryAddDays, and 4/5 start at today. isAllowTime then
            // forces today + DeliveryAddDays for every type. A non-empty delivery date on
            // originalOrder overrides both.
            Calendar instance = Calendar.getInstance();
            instance.add(Calendar.DATE, DeliveryAddDays);
            order_time.setText(DateUtil.getDateStr("yyyy-MM-dd"));
            final String initDate = DateUtil.getDateStr(instance.getTime(), "yyyy-MM-dd");
            if (txtTop != 4 && txtTop != 5) {
                tv_time.setText(DateUtil.getDateStr(initDate));
            } else {
                tv_time.setText(DateUtil.getDateStr("yyyy-MM-dd"));
            }
            if (isAllowTime) {
                tv_time.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), DeliveryAddDays), "yyyy-MM-dd"));
                order_time.setText(DateUtil.getDateStr("yyyy-MM-dd"));
            }
            if (originalOrder != null && !TextUtils.isEmpty(originalOrder.getDeliveryDate())) {
                tv_time.setText(originalOrder.getDeliveryDate());
            }
            tv_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerView startTime = new TimePickerBuilder(ShopOrderSubmitV2Activity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            tv_time.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        }
                    }).build();
                    // An empty field falls back to initDate (today + DeliveryAddDays), not to
                    // today, so the picker opens on the default delivery day.
                    Calendar calendar = DateUtil.dateToCalendar(DateUtil.getDate(TextUtils.isEmpty(tv_time.getText()) ? initDate : tv_time.getText().toString(), "yyyy-MM-dd"));
                    startTime.setDate(calendar);
                    startTime.show();
                }
            });
            // 选择下单日期后，送货日期随之顺延
            order_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerView startTime = new TimePickerBuilder(ShopOrderSubmitV2Activity.this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            order_time.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                            // Picking an order date also rewrites the delivery date to that date
                            // plus DeliveryAddDays. With DeliveryAddDays = 3, the delivery date
                            // lands three days after the chosen order date and overwrites any
                            // delivery date picked by hand earlier.
                            tv_time.setText(DateUtil.getDateStr(DateUtil.addDay(date, DeliveryAddDays), "yyyy-MM-dd"));
                        }
                    }).build();
                    // The order-date picker also falls back to initDate when empty, even though
                    // the field is normally filled with today just above.
                    Calendar calendar = DateUtil.dateToCalendar(DateUtil.getDate(TextUtils.isEmpty(order_time.getText()) ? initDate : order_time.getText().toString(), "yyyy-MM-dd"));
                    startTime.setDate(calendar);
                    startTime.show();
                }
            });
        }

        // This schedules a single run of task one second after setup, and only when the discount
        // is on.
        if (Isdiscountcost == 1) {
            timer.schedule(task, 1000);
        }

        // 进行初始化
        rvPackage = (RecyclerView) root.findViewById(R.id.rvPackage);
        // Every adapter is created and gets its click listener below. Only the main list is always
        // attached, and the other lists are attached only when their data is non-empty at this
        // point.
        mRecyclerViewPackageApter = new RecyclerViewPackageAdapter(this);
        rvPackage.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvPackage.setNestedScrollingEnabled(false);
        if (mPackageDatas != null && mPackageDatas.size() > 0) {
            rvPackage.setAdapter(mRecyclerViewPackageApter);
        }

        m_list_content = (RecyclerView) root.findViewById(R.id.m_list_content);
        mRecyclerViewContentApter = new RecyclerViewContentAdapter(this);
        m_list_content.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        m_list_content.setNestedScrollingEnabled(false);
        m_list_content.setAdapter(mRecyclerViewContentApter);

        rvCxMater = (RecyclerView) root.findViewById(R.id.rvCxMater);
        mRecyclerViewCxApter = new RecyclerViewCxAdapter(this);
        rvCxMater.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvCxMater.setNestedScrollingEnabled(false);
        if (mCxData != null && mCxData.size() > 0) {
            rvCxMater.setAdapter(mRecyclerViewCxApter);
        }

        rvDgMater = (RecyclerView) root.findViewById(R.id.rvDgMater);
        mRecyclerViewDgApter = new RecyclerViewDgAdapter(this);
        rvDgMater.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvDgMater.setNestedScrollingEnabled(false);
        if (mDgMap != null && mDgMap.size() > 0) {
            rvDgMater.setAdapter(mRecyclerViewDgApter);
        }

        rvPrebillMater = (RecyclerView) root.findViewById(R.id.rvPrebillMater);
        mRecyclerViewPrebillApter = new RecyclerViewPrebillAdapter(this);
        rvPrebillMater.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvPrebillMater.setNestedScrollingEnabled(false);
        if (mPrebillMap != null && mPrebillMap.size() > 0) {
            rvPrebillMater.setAdapter(mRecyclerViewPrebillApter);
        }


        rvComboPromotion = (RecyclerView) root.findViewById(R.id.rvComboPromotion);
        mRecyclerViewComboPromotionApter = new RecyclerViewComboPromotionAdapter(this);
        rvComboPromotion.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvComboPromotion.setNestedScrollingEnabled(false);
        if (comboPromotionList != null && comboPromotionList.size() > 0) {
            rvComboPromotion.setAdapter(mRecyclerViewComboPromotionApter);
        }


        rvGifts = (RecyclerView) root.findViewById(R.id.rvGifts);
        mRecyclerViewGiftApter = new RecyclerViewGiftAdapter(this);
        rvGifts.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvGifts.setNestedScrollingEnabled(false);
        if (mGiftDatas != null && mGiftDatas.size() > 0) {
            rvGifts.setAdapter(mRecyclerViewGiftApter);
        }

        rvRecycle = (RecyclerView) root.findViewById(R.id.rvRecycle);
        mRecyclerViewRecycleApter = new RecyclerViewRecycleAdapter(this);
        rvRecycle.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvRecycle.setNestedScrollingEnabled(false);
        if (mRecycleDatas != null && mRecycleDatas.size() > 0) {
            rvRecycle.setAdapter(mRecyclerViewRecycleApter);
        }

        rvBottleCaps = (RecyclerView) root.findViewById(R.id.rvBottleCaps);
        mRecyclerViewCapApter = new RecyclerViewCapAdapter(this);
        rvBottleCaps.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvBottleCaps.setNestedScrollingEnabled(false);
        if (mCapDatas != null && mCapDatas.size() > 0) {
            rvBottleCaps.setAdapter(mRecyclerViewCapApter);
        }

        tvLabelZt = (TextView) root.findViewById(R.id.tvLabelZt);
        tvLabelZt.setVisibility(View.GONE);
        // Delivery mode is hidden for 4, 5, 201 and 202.
        if (txtTop == 4 || txtTop == 5 || txtTop == 201 || txtTop == 202) {
            llPsWay.setVisibility(View.GONE);
            linePsWay.setVisibility(View.GONE);
        }

        psWayList = new ArrayList<>();
        // psWayArr must hold exactly three names, because ids "1" to "3" are built from index + 1.
        // The entry whose id equals isZt is checked and shown. When isZt is 0 or above 3, nothing
        // is checked and tvPsWay keeps its layout text.
        for (int i = 0; i < 3; i++) {
            BaseValue bv = new BaseValue();
            bv.name = psWayArr[i];
            bv.id = StrUtil.nullToStr(i + 1);
            if (isZt == i + 1) {
                bv.isChecked = true;
                tvPsWay.setText(bv.name);
            } else {
                bv.isChecked = false;
            }
            psWayList.add(bv);
        }

        tvPsWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delivery mode is read-only for 702 and 729, which also hide its arrow above.
                if (txtTop == 702 || txtTop == 729) {
                    return;
                }
                Bundle b = new Bundle();
                b.putString("valueTitle", "选择配送方式");
                b.putSerializable("valueList", (Serializable) psWayList);
                b.putBoolean("isSingle", true);
                b.putBoolean("isSingleCancel", false);
                Intent in = new Intent(ShopOrderSubmitV2Activity.this, ValueChooseMainAct.class);
                in.putExtras(b);
                startActivityForResult(in, 826);
            }
        });
        mRecyclerViewContentApter.setOnItemClickListener(new OnItemClickContentListener() {
            @Override
            public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }

            @Override
            public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                // getAdapterPosition returns -1 while the holder has no bound position. The guard
                // prevents mListContentData.get(-1) from throwing. The same guard appears in every
                // +/- handler below.
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                final BasMaterielData name = mListContentData.get(position);
                name.isModify = false;
                name.isEditMater = false;

                // Period-promotion items stop increasing once loc_buy reaches
                // mUnfinishedrebateqty. With a limit of 5, the fifth press still adds, and the
                // sixth only shows the toast. Items without periodpromotionid have no limit, and
                // decreasing is never limited here.
                if (name.periodpromotionid != null && name.periodpromotionid.length() != 0) { // 是否为期间促销商品
                    if (name.loc_buy < name.mUnfinishedrebateqty) { // 累计数小于最大赠送数
                        refMaterielBuyNum(mBuyData, name, 1, true);
                        freshBottleBox();
                        freshBarPrice();
                        freshItemPrice(name, holder.tvXj, holder.tvTotal);
                        mRecyclerViewContentApter.notifyItemChanged(position);
                    } else {
                        DialogUtil.showToast(name.MaterName + "\n期间促销最大赠送数量为" + name.mUnfinishedrebateqty);
                    }
                } else {
                    refMaterielBuyNum(mBuyData, name, 1, true);
                    freshBottleBox();
                    freshBarPrice();
                    freshItemPrice(name, holder.tvXj, holder.tvTotal);
                    mRecyclerViewContentApter.notifyItemChanged(position);
                }

                // Purchase returns (102) reload batch numbers for the changed item against the
                // currently selected warehouse select_ck. The callback refreshes the row at the
                // position captured when the button was pressed.
                if (txtTop == 102) {
                    SyncDownMaterbatchnoBuiness buiness = new SyncDownMaterbatchnoBuiness(ShopOrderSubmitV2Activity.this);
                    buiness.callback = new CommBusinessCallback() {
                        @Override
                        public void callback(JsonResult jr) {
                            mRecyclerViewContentApter.notifyItemChanged(position);
                        }
                    };
                    buiness.loadMaterBatchno(name, select_ck, false);
                }
            }

            @Override
            public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                final BasMaterielData name = mListContentData.get(position);
                name.isModify = false;
                name.isEditMater = false;
                refMaterielBuyNum(mBuyData, name, -1, true);
                freshBottleBox();
                freshBarPrice();
                freshItemPrice(name, holder.tvXj, holder.tvTotal);
                mRecyclerViewContentApter.notifyItemChanged(position);
                if (txtTop == 102) {
                    SyncDownMaterbatchnoBuiness buiness = new SyncDownMaterbatchnoBuiness(ShopOrderSubmitV2Activity.this);
                    buiness.callback = new CommBusinessCallback() {
                        @Override
                        public void callback(JsonResult jr) {
                            mRecyclerViewContentApter.notifyItemChanged(position);
                        }
                    };
                    // On decrease, the batch list is only reloaded when loadMaterBatchnoJian
                    // returns true.
                    if (buiness.loadMaterBatchnoJian(name)) {
                        buiness.loadMaterBatchno(name, select_ck, false);
                    }
                }
            }

            @Override
            public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }
        });
        mRecyclerViewGiftApter.setOnItemClickListener(new OnItemClickGiftListener() {
            @Override
            public void onItemClick(RecyclerViewGiftAdapter.GiftViewHolder holder) {

            }

            @Override
            public void onItemJiaClick(RecyclerViewGiftAdapter.GiftViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                final BasMaterielData name = mGiftDatas.get(position);
                name.isModify = false;
                name.isEditMater = false;
                // Gift rows in contract types, or rows whose IsPLANOrder is 0, are priced at zero
                // before their quantity changes, so they add nothing to the amount. Rows with a
                // non-zero IsPLANOrder in other types keep their prices.
                if (name.IsPLANOrder == 0 || txtTop == 103 || txtTop == 104 || txtTop == 301) {
                    if (!name.isModify && !name.isEditMater) {
                        name.yhPrice = 0;
                        name.mBasPrice = 0;
                    }
                }

                if (name.periodpromotionid != null && name.periodpromotionid.length() != 0) { // 是否为期间促销商品
                    if (name.loc_buy < name.mUnfinishedrebateqty) { // 累计数小于最大赠送数
                        // Gift quantities are counted in addDatas, which is the same list passed
                        // to Sjdd_addV2Act as "objs". Main items are counted in mBuyData.
                        refMaterielBuyNum(addDatas, name, 1, true);
                        freshBottleBox();
                        freshBarPrice();
                        freshItemPrice(name, holder.tvXj);
                        mRecyclerViewGiftApter.notifyItemChanged(position);
                    } else {
                        DialogUtil.showToast(name.MaterName + "\n期间促销最大赠送数量为" + name.mUnfinishedrebateqty);
                    }
                } else {
                    refMaterielBuyNum(addDatas, name, 1, true);
                    freshBottleBox();
                    freshBarPrice();
                    freshItemPrice(name, holder.tvXj);
                    mRecyclerViewGiftApter.notifyItemChanged(position);
                }
            }


            @Override
            public void onItemJianClick(RecyclerViewGiftAdapter.GiftViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                final BasMaterielData name = mGiftDatas.get(position);
                name.isModify = false;
                name.isEditMater = false;
                if (name.IsPLANOrder == 0 || txtTop == 103 || txtTop == 104 || txtTop == 301) {
                    if (!name.isModify && !name.isEditMater) {
                        name.yhPrice = 0;
                        name.mBasPrice = 0;
                    }
                }
                refMaterielBuyNum(addDatas, name, -1, true);
                freshBottleBox();
                freshBarPrice();
                freshItemPrice(name, holder.tvXj);
                mRecyclerViewGiftApter.notifyItemChanged(position);
            }

            @Override
            public void onItemLongClick(RecyclerViewGiftAdapter.GiftViewHolder holder) {

            }
        });

        mRecyclerViewRecycleApter.setOnItemClickListener(new OnItemClickRecycleListener() {
            @Override
            public void onItemClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder) {

            }

            @Override
            public void onItemJiaClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                final BasMaterielData data = mRecycleDatas.get(position);
                data.isModify = false;
                // Recycled bottles are counted in recycleData and caps in capData. These handlers
                // skip freshBottleBox and only refresh the totals and the row subtotal.
                refMaterielBuyNum(recycleData, data, 1, true);
                freshBarPrice();
                freshItemPrice(data, holder.tvXj);
                mRecyclerViewRecycleApter.notifyItemChanged(position);
            }

            @Override
            public void onItemJianClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                final BasMaterielData data = mRecycleDatas.get(position);
                data.isModify = false;
                refMaterielBuyNum(recycleData, data, -1, true);
                freshBarPrice();
                freshItemPrice(data, holder.tvXj);
                mRecyclerViewRecycleApter.notifyItemChanged(position);
            }

            @Override
            public void onItemLongClick(RecyclerViewRecycleAdapter.RecycleViewHolder holder) {

            }
        });

        mRecyclerViewCapApter.setOnItemClickListener(new OnItemClickCapListener() {
            @Override
            public void onItemClick(RecyclerViewCapAdapter.RecycleViewHolder holder) {

            }

            @Override
            public void onItemJiaClick(RecyclerViewCapAdapter.RecycleViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                final BasMaterielData data = mCapDatas.get(position);
                data.isModify = false;
                refMaterielBuyNum(capData, data, 1, true);
                freshBarPrice();
                freshItemPrice(data, holder.tvXj);
                mRecyclerViewCapApter.notifyItemChanged(position);
            }


            @Override
            public void onItemJianClick(RecyclerViewCapAdapter.RecycleViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                final BasMaterielData data = mCapDatas.get(position);
                data.isModify = false;
                refMaterielBuyNum(capData, data, -1, true);
                freshBarPrice();
                freshItemPrice(data, holder.tvXj);
                mRecyclerViewCapApter.notifyItemChanged(position);
            }

            @Override
            public void onItemLongClick(RecyclerViewCapAdapter.RecycleViewHolder holder) {

            }
        });

        mRecyclerViewPackageApter.setOnItemClickListener(new OnItemClickPackageListener() {

            @Override
            public void onItemClick(RecyclerViewPackageAdapter.RecycleViewHolder holder) {

            }


            @Override
            public void onItemJiaClick(RecyclerViewPackageAdapter.RecycleViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                final BasMaterielData name = mPackageDatas.get(position);
                // Package rows change quantities in mBuyData, the same list used by the main item
                // rows.
                refMaterielBuyNum(mBuyData, name, 1, true);
                freshBottleBox();
                freshItemPrice(name, holder);
                freshBarPrice();
                mRecyclerViewPackageApter.notifyItemChanged(position);

            }


            @Override
            public void onItemJianClick(RecyclerViewPackageAdapter.RecycleViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                final BasMaterielData name = mPackageDatas.get(position);
                refMaterielBuyNum(mBuyData, name, -1, true);
                freshBottleBox();
                freshItemPrice(name, holder);
                freshBarPrice();
                mRecyclerViewPackageApter.notifyItemChanged(position);
            }

            @Override
            public void onItemLongClick(RecyclerViewPackageAdapter.RecycleViewHolder holder) {

            }
        });

        tv_spts = (TextView) root.findViewById(R.id.tv_spts);
        tv_allprice = (TextView) root.findViewById(R.id.tv_allprice);
        btn_submit = root.findViewById(R.id.btn_submit);
        // 301 turns the button into "下一步". Other types get the button's text from
        // moduleBtnService.
        if (txtTop == 301) {
            ((TextView) btn_submit).setText("下一步");
        } else {
            moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_tijiao, (TextView) btn_submit, null);
        }
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick repeat taps are ignored so one press cannot submit twice.
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    goOrder();
                }
            }
        });

        tv_remark = (EditText) root.findViewById(R.id.tv_remark);
        // The remark is chosen by precedence: the intent value first, then the history head for
        // 103/104, then the price-change entry for 301.
        tv_remark.setText(StrUtil.nullToStr(getIntent().getStringExtra("remark")));
        if (dgHisDetailHead != null && (txtTop == 103 || txtTop == 104)) {
            tv_remark.setText(StrUtil.nullToStr(dgHisDetailHead.Remark));
        }

        if (txtTop == 301) {
            findViewById(R.id.llRemark).setVisibility(View.GONE);
        }

        if (gjsqEntity != null && txtTop == 301) {
            tv_remark.setText(StrUtil.nullToStr(gjsqEntity.remark));
        }

        ImageView im = (ImageView) root.findViewById(R.id.ly);
        im.setImageResource(R.drawable.yuying);
        VoiceListener voiceListener = new VoiceListener(this);
        voiceListener.init(im, new VoiceInface() {
            @Override
            public void getValue(String xx) {
                String value = tv_remark.getText().toString();
                value += xx;
                // Recognised speech is appended to the remark, and a single trailing "。" is
                // dropped. For example, "送到后门。" becomes "送到后门".
                if (value != null && value.length() > 0 && "。".equals(value.substring(value.length() - 1, value.length()))) {
                    tv_remark.setText(value.substring(0, value.length() - 1));
                } else {
                    tv_remark.setText(value);
                }
            }
        });

        // This refreshes once more after every list and label is bound, so the totals reflect the
        // initial data.
        freshBottleBox();
        freshBarPrice();
    }

    private TextView dgSaleMan;
    private TextView tvPorderno;
    private String porderno;
    private String porderid;
    private EditText etDgName;
    private TextView tvFjgSymbol;
    private TextView tvFjgPrice;
    private TextView tvFpxPrice;
    private TextView tvYhSymbol;
    private TextView tvZkSymbol;
    private TextView tvFpxSymbol;
    private double latitude;
    private double longitude;
    private BaiduLocationUtil6 util6;
    private View lineLabel;
    /**
     * Business type that drives the whole layout. Values used here: 1, 2, 4, 5, 7, 8, 9, 29, 101,
     * 102, 103, 104, 201, 202, 301, 702, 729.
     */
    private int txtTop;
    private int txtTopMoudle;
    private LinearLayout llLabel;
    private LinearLayout llFpx;
    private LinearLayout llFjg;
    private TextView tvLabelJi;
    private TextView tvLabelXf;
    private TextView tvTypeNum;
    private TextView tvTimeTitle;
    private TextView tvCkTitle;

    private TextView tvLabelZk;
    private LinearLayout llRecycle;
    private LinearLayout llBottleCaps;
    private TextView tvLabelZt;
    /**
     * One-based id into psWayArr, where 1 to 3 select an entry and other values select none.
     */
    private int isZt;
    private LinearLayout llPsWay;
    private View linePsWay;
    private TextView tvPsWay;
    private String[] psWayArr;

    private TextView tvSumPrice;
    private TextView tvSalePrice;
    private TextView tvDept;
    private TextView tvPorter;
    private List<BaseValue> psWayList;
    private List<BaseValue> ckList;
    private TextView tvSaleMan;
    private TextView tvCxMan;
    private TextView tvContact;
    private LinearLayout llAddGifts;
    private TextView time;
    private TextView tvTotalAmount;
    private LinearLayout llRefresh;
    private LinearLayout llSecondWs;
    private LinearLayout llZk;
    private TextView tvDiscPrice;
    private TextView tvWareHouse;
    private TextView tv_spts;
    private TextView tv_allprice;

    private EditText tv_remark;
    private LinearLayout llCxInfo;
    private boolean isWholeSaler;
    private TextView tvUseDisc;
    private TextView tvName;
    private TextView tvAddress;
    private TextView tvStartDate;
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;
    private String serialNumber;
    private String salesAgreementId;
    private TextView tvSalesAgreementId;
    private TextView tvIsValid;
    private TextView tvEndDate;
    private Switch switchValid;
    private boolean isUseDisc;
    /**
     * 1 when the discount is applied, 0 otherwise. Set from the history head, the labels and the
     * toggles.
     */
    private int Isdiscountcost;
    private double discAmount;
    private String saleManId;
    private boolean isAllowAPPCancelDis;
    DgHisDetailHead dgHisDetailHead;
    private boolean isEditOrder;
    private String salemanId;
    private String salemanName;
    /**
     * 0 or 1, flipped by the urgent label.
     */
    private int isPrio;
    /**
     * 0 or 1, flipped by the cash label.
     */
    private int isPayByCash;
    private String select_ck;
    private CustomerData customerData;
    private HashMap<String, TMSCarLoadStock> stockMap;
    private SFA_Order_Header_Detail originalOrder;

    /**
     * Days added to the order date to get the default delivery date.
     */
    private int DeliveryAddDays;
    private boolean IsShowPrice;
    private boolean isDms2Tms;
    private boolean IsAddSalesPromotion;
    private boolean IsVanOrderRetUTC;
    private boolean IsVanOrderRetbottle;
}
