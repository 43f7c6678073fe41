/*
 * Confirms an order for one customer before it is sent to the server. Bought items and gift items
 * arrive in the fragment arguments as maps keyed by MaterID concatenated with LineType. Each map
 * is copied into a list that backs its own RecyclerView. Quantity edits go back into the maps
 * through refMaterielBuyNum, and freshBarPrice sums the maps for the bottom totals. When the
 * configuration allows it and the discount label is on, calcuDisctMoney asks the server for a
 * discount that freshBarPrice subtracts; goOrder uploads the order and opens the result page, and
 * back() hands every edited value to the calling page.
 */
package com.miterex.dms.ui.activity.dgdd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.yuyinlibrary.VoiceInface;
import com.example.yuyinlibrary.VoiceListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.CalcuDiscModel;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.common.ValueChooseMain;
import com.miterex.dms.ui.activity.visit.Sjdd_add;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * manageActivity, setBtnBack, openPageForResult and finishFragmentWhitReslut are not declared
 * here, so they come from the BaseFragment hierarchy. The page uses them to open the salesman
 * chooser, the gift picker and the result page, and to return its own result.
 */
public class DgOrderConfirm extends BaseFragment {

    /**
     * Kept across onCreateView calls so that a returning page shows the same inflated view, with
     * its edited text, instead of a fresh layout.
     */
    private View root;
    private CustomerData customer;
    private ImageView ivRefresh;
    /**
     * Several of these TextViews also hold state: tvStartDate and tvEndDate carry the current
     * contract dates, which calcuDisctMoney, goOrder and back read directly.
     */
    private TextView tvContact, tvAddress, tvSaleMan, tvStartDate, tvEndDate, tvUseDisc;
    private EditText etDgName, etRemark;
    private Switch switchValid;
    private RecyclerView rvContent, rvGifts;
    private ImageView ivVoice;
    private LinearLayout llAddGifts;
    private TextView tvSumPrice, tvYhFu, tvYhPrice, tvZkFu, tvDiscPrice, tvHjPrice, tvTotalAmount, tvMaterNum, tvTypeNum, tvSure;

    /**
     * Seeded once from the fragment arguments. After initView copies them into the views, the
     * dates, order name and remark are read back from the views, while salemanId and salemanName
     * stay the live values that the salesman chooser changes.
     */
    private String dgNameStr, startDateStr, endDateStr, remarkStr, salemanId, salemanName, orderId;
    /**
     * isValid follows the switch and isUseDisc follows the discount label; both are sent in the
     * upload and returned by back().
     */
    private boolean isValid, isUseDisc;
    private List<BaseValue> userList;
    /**
     * Read from configuration in onCreateView; true only when the stored value is exactly "1".
     */
    private boolean isAllowAPPCancelDis;
    private boolean IsModifyPrice;
    /**
     * freshBottleBox returns immediately while this is false, its default value.
     */
    private boolean IsmgmtBottleboxdeposit;

    /**
     * Bought lines keyed by MaterID + LineType. The same objects are listed in mListContentData,
     * so a quantity change made through the map shows in the list row without copying.
     */
    protected HashMap<String, BasMaterielData> mBuyData;
    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
    protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();

    /**
     * Gift lines, stored the same way as mBuyData and mirrored into mListAddData; onActivityResult
     * replaces the whole map when the gift picker returns.
     */
    protected HashMap<String, BasMaterielData> mGiftData;
    private List<BasMaterielData> mListAddData = new ArrayList<BasMaterielData>();
    private RecyclerViewGiftAdapter mRecyclerViewGiftApter;

    /**
     * Discount amount from the last successful calcuDisctMoney reply. freshBarPrice subtracts it
     * from the total, and it is set to 0 when the discount label is turned off or a new
     * calculation starts.
     */
    private double zkMoney;
    /**
     * Packaging lines built by freshBottleBox, keyed by packaging MaterID + parent MaterID +
     * parent LineType.
     */
    private HashMap<String, BasMaterielData> mYpxData = new HashMap<>();

    /**
     * Page name is the simple name of the runtime class.
     */
    public DgOrderConfirm() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeat call the cached root may still be attached to its old container. It is
        // detached first because Android throws IllegalStateException when a view that already has
        // a parent is added again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.dgorder_confirm, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null)
                parent.removeView(root);
        }
        // Setting an OnClickListener makes root clickable, so taps on empty areas are consumed
        // here rather than reaching a page stacked beneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        ((TextView) root.findViewById(R.id.txtTop)).setText(R.string.title_dgorder_add);

        isAllowAPPCancelDis = "1".equals(ConfigData.getConfigValue("isAllowAPPCancelDis"));
        IsModifyPrice = "1".equals(ConfigData.getConfigValue("IsModifyPrice"));

        // The arguments must be present with "customer" and "objs"; unlike "giftData", neither is
        // checked for null before use.
        customer = (CustomerData) getArguments().getSerializable("customer");
        dgNameStr = getArguments().getString("dgName");
        startDateStr = getArguments().getString("startDate");
        // Empty or missing dates default to today in yyyy-MM-dd, the same format the date pickers
        // parse and write.
        if (TextUtils.isEmpty(startDateStr)) startDateStr = DateUtil.getDateStr("yyyy-MM-dd");
        endDateStr = getArguments().getString("endDate");
        if (TextUtils.isEmpty(endDateStr)) endDateStr = DateUtil.getDateStr("yyyy-MM-dd");
        isValid = getArguments().getBoolean("isValid");
        isUseDisc = getArguments().getBoolean("isUseDisc");
        remarkStr = getArguments().getString("remark");
        salemanId = getArguments().getString("salemanId");
        salemanName = getArguments().getString("salemanName");
        orderId = getArguments().getString("orderId");
        userList = (List<BaseValue>) getArguments().getSerializable("userValues");
        // Marks the chooser entry whose id equals salemanId so the salesman list opens with the
        // current choice ticked. The loop stops at the first match and leaves the other entries as
        // they are.
        if (!TextUtils.isEmpty(salemanId)) {
            if (userList != null && userList.size() > 0) {
                for (int i = 0; i < userList.size(); i++) {
                    BaseValue value = userList.get(i);
                    if (salemanId.equals(value.id)) {
                        value.isChecked = true;
                        break;
                    }
                }
            }
        }

        // The list is rebuilt from the map on each onCreateView; its order follows HashMap
        // iteration, not the order in which the caller added items.
        mBuyData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("objs");
        mListContentData.clear();
        for (Map.Entry<String, BasMaterielData> entry : mBuyData.entrySet()) {
            BasMaterielData bas = entry.getValue();
            mListContentData.add(bas);
        }

        // Gifts are optional; a missing map becomes empty so that the loops in calcuDisctMoney,
        // goOrder and freshBarPrice can iterate it.
        mGiftData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("giftData");
        if (mGiftData == null) {
            mGiftData = new HashMap<>();
        }
        mListAddData.clear();
        for (Map.Entry<String, BasMaterielData> entry : mGiftData.entrySet()) {
            BasMaterielData bas = entry.getValue();
            mListAddData.add(bas);
        }

        // Order matters. initView binds the views that everything else uses, initData creates both
        // adapters, and listener() attaches row callbacks to those adapters, so it must come after
        // initData and before the lists are first bound.
        initView();
        initData();

        // Loads the contact line asynchronously; tvContact must already be bound, which initView
        // guarantees.
        getContactByCustId(customer.CustomerID);

        listener();

        // When the discount is on at entry, the server discount is fetched one second later
        // through timer, task and handler. The flag stops the same TimerTask from being scheduled
        // twice when the view is recreated, which java.util.Timer rejects with
        // IllegalStateException.
        if (isAllowAPPCancelDis && isUseDisc && !isDiscTaskScheduled) {
            timer.schedule(task, 1000);
            isDiscTaskScheduled = true;
        }

        return root;
    }

    /**
     * Fetches the customer's contacts through table "Bas_Contact_CustomerID" and shows only the
     * first one, as name and mobile; an empty result clears tvContact. setShow(false) runs the
     * request without a progress dialog.
     */
    private void getContactByCustId(String custId) {
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel contactTable = new TableModel("Bas_Contact_CustomerID")
                .addParams("CustomerID", custId);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                contactTable
        });
        Gson gson = new GsonBuilder()
                .create();
        String body = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + body);

        DMSAsynTask dmsAsynTask = DMSAsynTask.create(getActivity());
        dmsAsynTask.setShow(false);
        dmsAsynTask.addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void doInBackground(DataResult dr) {

                    }

                    @Override
                    public void processing(DataResult dr) {
                        BaseResModel<BaseModel> bas = null;
                        if (dr.isResult()) {
                            DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            bas = (BaseResModel<BaseModel>) dr.getDatas();
                            // Three failure layers are checked in turn, each with its own toast:
                            // transport (isResult), the second result flag (isResult2), and the
                            // server's own flag in the parsed body, whose error message is shown.
                            if (!dr.isResult2()) {
                                DialogUtil.showToast(dr.getInfo());
                            } else if (bas.isResult()) {
                                List<ContactData> listContact = bas.getData().getBas_Contact_CustomerID();
                                if (listContact == null || listContact.size() == 0) {
                                    tvContact.setText("");
                                } else {
                                    // Only the first contact in the reply is displayed, however
                                    // many are returned.
                                    ContactData contact = listContact.get(0);
                                    tvContact.setText(StrUtil.nullToStr(contact.Name) + " " + StrUtil.nullToStr(contact.Mobile));
                                }
                            } else {
                                DialogUtil.showToast(bas.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }
                })
                .execute("");
    }

    /**
     * Binds every view from root and fills it from the argument values; it runs once per
     * onCreateView, before any listener is attached.
     */
    private void initView() {
        ivRefresh = (ImageView) root.findViewById(R.id.ivRefresh);
        ((TextView) root.findViewById(R.id.tvCustName)).setText(StrUtil.nullToStr(customer.Name));
        tvContact = (TextView) root.findViewById(R.id.tvContact);
        tvAddress = (TextView) root.findViewById(R.id.tvAddress);
        tvAddress.setText(StrUtil.nullToStr(customer.Address));
        tvSaleMan = (TextView) root.findViewById(R.id.tvSaleMan);
        tvSaleMan.setText(StrUtil.nullToStr(salemanName));
        etDgName = (EditText) root.findViewById(R.id.etDgName);
        etDgName.setText(StrUtil.nullToStr(dgNameStr));
        tvStartDate = (TextView) root.findViewById(R.id.tvStartDate);
        tvStartDate.setText(StrUtil.nullToStr(startDateStr));
        tvEndDate = (TextView) root.findViewById(R.id.tvEndDate);
        tvEndDate.setText(StrUtil.nullToStr(endDateStr));
        switchValid = (Switch) root.findViewById(R.id.switchValid);
        switchValid.setChecked(isValid);
        // Only updates the field; goOrder and back() read it later.
        switchValid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isValid = isChecked;
                Log.i("ok", "isValid:" + isValid);
            }
        });
        tvUseDisc = (TextView) root.findViewById(R.id.tvUseDisc);
        // The label is shown only when the configuration allows cancelling the discount; its
        // colours reflect the current isUseDisc.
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
        // Turning the discount on asks the server again. Turning it off needs no request, so
        // zkMoney is cleared and the totals are redrawn locally.
        tvUseDisc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUseDisc = !isUseDisc;
                if (isUseDisc) {
                    tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_check_purple));
                    tvUseDisc.setTextColor(getResources().getColor(R.color.color_sub_purple));
                    isUseDisc = true;
                    calcuDisctMoney();
                } else {
                    tvUseDisc.setBackground(getResources().getDrawable(R.drawable.shape_label_default));
                    tvUseDisc.setTextColor(getResources().getColor(R.color.color_text_describe));
                    isUseDisc = false;
                    zkMoney = 0;
                    freshBarPrice();
                }
            }
        });
        rvContent = (RecyclerView) root.findViewById(R.id.rvContent);
        llAddGifts = (LinearLayout) root.findViewById(R.id.llAddGifts);
        rvGifts = (RecyclerView) root.findViewById(R.id.rvGifts);
        etRemark = (EditText) root.findViewById(R.id.etRemark);
        etRemark.setText(StrUtil.nullToStr(remarkStr));
        // The voice button has the id ly in the layout.
        ivVoice = (ImageView) root.findViewById(R.id.ly);
        tvSumPrice = (TextView) root.findViewById(R.id.tvSumPrice);
        tvYhFu = (TextView) root.findViewById(R.id.tvYhFu);
        tvYhPrice = (TextView) root.findViewById(R.id.tvYhPrice);
        tvZkFu = (TextView) root.findViewById(R.id.tvZkFu);
        tvDiscPrice = (TextView) root.findViewById(R.id.tvDiscPrice);
        tvHjPrice = (TextView) root.findViewById(R.id.tvHjPrice);
        tvTotalAmount = (TextView) root.findViewById(R.id.tv_allprice);
        tvMaterNum = (TextView) root.findViewById(R.id.tvMaterNum);
        tvTypeNum = (TextView) root.findViewById(R.id.tvTypeNum);
        tvSure = (TextView) root.findViewById(R.id.tvSure);
    }

    /**
     * Each list gets a new adapter over mListContentData or mListAddData. The lists are shared by
     * reference, so later changes to them need only a notify call.
     */
    private void initData() {
        mRecyclerViewContentApter = new RecyclerViewContentAdapter(getActivity());
        rvContent.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), 1, false));
        rvContent.setAdapter(mRecyclerViewContentApter);

        mRecyclerViewGiftApter = new RecyclerViewGiftAdapter(getActivity());
        rvGifts.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), 1, false));
        rvGifts.setAdapter(mRecyclerViewGiftApter);
    }

    private void listener() {
        // The refresh icon recalculates the discount on demand. A start date is required because
        // the request sends OrderbgnDate.
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(tvStartDate.getText().toString())) {
                    DialogUtil.showToast("请先选择合同开始日期");
                    return;
                }
                calcuDisctMoney();
            }
        });
        tvSaleMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the single-choice salesman list under request code 826, and
                // onActivityResult reads back the chosen entry. With no list from the arguments,
                // nothing opens and a toast is shown.
                if (userList != null && userList.size() > 0) {
                    ValueChooseMain addMater = new ValueChooseMain();
                    Bundle bundle = new Bundle();
                    bundle.putString("valueTitle", "选择业务员");
                    bundle.putSerializable("valueList", (Serializable) userList);
                    bundle.putBoolean("isSingle", true);
                    openPageForResult(addMater, bundle,
                            826);
                } else {
                    DialogUtil.showToast("暂无可供选择的业务员");
                }
            }
        });
        // Recognised speech is appended to the remark, and a trailing "。" is dropped: remark "abc"
        // plus "def。" becomes "abcdef".
        VoiceListener voice = new VoiceListener(manageActivity);
        voice.init(ivVoice, new VoiceInface() {
            @Override
            public void getValue(String value) {
                String str = etRemark.getText().toString() + value;
                if (str != null && str.length() > 0 && "。".equals(str.substring(str.length() - 1, str.length()))) {
                    etRemark.setText(str.substring(0, str.length() - 1));
                } else {
                    etRemark.setText(str);
                }
            }
        });
        // A picked start date is accepted only if it is not after the end date on screen. The
        // shown date is then replaced, and with the discount on the discount is recalculated,
        // because it depends on the start date.
        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        Date endDate = null;
                        try {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            // The end date is read back from its TextView, in the same yyyy-MM-dd
                            // format the pickers write.
                            endDate = format.parse(tvEndDate.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        int compareSec = DateUtil.dateCompare(date, endDate);
                        if (compareSec > 0) {
                            DialogUtil.showToast("开始日期不能大于结束日期");
                            return;
                        }
                        tvStartDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        if (isAllowAPPCancelDis && isUseDisc) {
                            calcuDisctMoney();
                        }
                    }
                }).build();
                // The picker opens on the date shown, or on today when the field is empty.
                Date date = DateUtil.getDate(!TextUtils.isEmpty(tvStartDate.getText()) ? tvStartDate.getText().toString() : DateUtil.getDateStr("yyyy-MM-dd"), "yyyy-MM-dd");
                pvTime.setDate(DateUtil.dateToCalendar(date));
                pvTime.show();
            }
        });
        // Mirrors the start date picker but rejects an end date before the start date. It triggers
        // no discount recalculation, since calcuDisctMoney does not send the end date.
        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        Date startDate = null;
                        try {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            startDate = format.parse(tvStartDate.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        int compareSec = DateUtil.dateCompare(startDate, date);
                        if (compareSec > 0) {
                            DialogUtil.showToast("结束日期不能小于开始日期");
                            return;
                        }
                        tvEndDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                Date date = DateUtil.getDate(!TextUtils.isEmpty(tvEndDate.getText()) ? tvEndDate.getText().toString() : DateUtil.getDateStr("yyyy-MM-dd"), "yyyy-MM-dd");
                pvTime.setDate(DateUtil.dateToCalendar(date));
                pvTime.show();
            }
        });
        // Opens the gift picker with the current gift map and CustomerID under request code 616;
        // onActivityResult replaces mGiftData with what it returns.
        llAddGifts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sjdd_add addMater = new Sjdd_add();
                Bundle bundle = new Bundle();
                bundle.putSerializable("objs", mGiftData);
                bundle.putString("CustomerID", customer.CustomerID);
                bundle.putInt("txtTop", 10);
                openPageForResult(addMater, bundle,
                        616);
            }
        });
        // Submits the order; goOrder performs its own field checks first.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOrder();
            }
        });

        // Row callbacks for the bought list. Click and long click are empty, so only plus and
        // minus change anything.
        mRecyclerViewContentApter
                .setOnItemClickListener(new OnItemClickContentListener() {

                    @Override
                    public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

                    }

                    @Override
                    public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

                    }

                    // Plus adds one to the stored quantity in mBuyData. notifyItemChanged then
                    // rebinds the row, which rewrites etNum with the new count and redraws the
                    // totals.
                    @Override
                    public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                        int pos = holder.getAdapterPosition();
                        BasMaterielData item = mListContentData.get(pos);

                        refMaterielBuyNum(mBuyData, item, +1, true);

                        mRecyclerViewContentApter.notifyItemChanged(pos);
                    }

                    // Minus subtracts one; refMaterielBuyNum clamps the result at 0, so pressing
                    // minus on a zero count leaves it at 0.
                    @Override
                    public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                        int pos = holder.getAdapterPosition();
                        BasMaterielData item = mListContentData.get(pos);

                        refMaterielBuyNum(mBuyData, item, -1, true);

                        mRecyclerViewContentApter.notifyItemChanged(pos);
                    }
                });

        // Same callbacks for the gift list, working on mGiftData and mListAddData.
        mRecyclerViewGiftApter
                .setOnItemClickListener(new OnItemClickGiftListener() {

                    @Override
                    public void onItemLongClick(RecyclerViewGiftAdapter.GiftViewHolder holder) {

                    }

                    @Override
                    public void onItemClick(RecyclerViewGiftAdapter.GiftViewHolder holder) {

                    }

                    @Override
                    public void onItemJiaClick(RecyclerViewGiftAdapter.GiftViewHolder holder) {
                        int pos = holder.getAdapterPosition();
                        BasMaterielData item = mListAddData.get(pos);

                        refMaterielBuyNum(mGiftData, item, +1, true);

                        mRecyclerViewGiftApter.notifyItemChanged(pos);
                    }

                    @Override
                    public void onItemJianClick(RecyclerViewGiftAdapter.GiftViewHolder holder) {
                        int pos = holder.getAdapterPosition();
                        BasMaterielData item = mListAddData.get(pos);

                        refMaterielBuyNum(mGiftData, item, -1, true);

                        mRecyclerViewGiftApter.notifyItemChanged(pos);
                    }
                });
    }

    /**
     * Asks the server to work out the discount for the current lines with method
     * "Upload_DMS_PlanOrder_Header_fentan". Bought and gift lines with a positive quantity are
     * merged, each line gets a new OrderLineGUID, and a random OrderGUID is sent as the header id.
     * Only the customer, the start date and the lines are sent. zkMoney is zeroed first, and the
     * totals are redrawn only when a reply with a result row arrives.
     */
    private void calcuDisctMoney() {
        zkMoney = 0;
        String startDateStr = tvStartDate.getText().toString();
        if (TextUtils.isEmpty(startDateStr)) return;
        // Keyed by MaterID + LineType, so a gift with the same material and line type as a bought
        // line replaces it in temp.
        HashMap<String, BasMaterielData> temp = new HashMap<>();
        String tempGuid = UUID.randomUUID().toString();
        for (BasMaterielData bas : mBuyData.values()) {
            if (bas.loc_buy > 0) {
                // The GUIDs are written onto the shared BasMaterielData objects, so each call
                // gives every line a new id that stays on it until the next call or goOrder.
                bas.OrderLineGUID = UUID.randomUUID().toString();
                temp.put(bas.MaterID + bas.LineType, bas);
            }
        }
        if (mGiftData != null && mGiftData.size() > 0) {
            for (BasMaterielData bas : mGiftData.values()) {
                if (bas.loc_buy > 0) {
                    bas.OrderLineGUID = UUID.randomUUID().toString();
                    temp.put(bas.MaterID + bas.LineType, bas);
                }
            }
        }
        // Only line types 11 and 12 get their UnitType recomputed here: "2" when isSmall is 1,
        // otherwise "1". Other line types keep whatever UnitType they already carry.
        for(BasMaterielData bas : temp.values()){
            if(bas.LineType == 12){
                bas.UnitType = StrUtil.nullToStr(bas.isSmall==1?2:1);
            }else if(bas.LineType == 11){
                bas.UnitType = StrUtil.nullToStr(bas.isSmall==1?2:1);
            }
        }
        BaseUploadReqModel uploadRequest = new BaseUploadReqModel<>();
        List<Map<String, Object>> uploadParams = new ArrayList<Map<String, Object>>();
        Map<String, Object> params = new HashMap<>();
        params.put("OrderGUID", tempGuid);
        params.put("Customerid", customer.CustomerID);
        params.put("OrderbgnDate", startDateStr);
        List<Map<String, Object>> listDetail = new ArrayList<Map<String, Object>>();
        for (BasMaterielData bas : temp.values()) {
            if (bas.loc_buy > 0) {
                Map<String, Object> detail = new HashMap<>();
                detail.put("OrderGUID", tempGuid);
                detail.put("OrderLineGUID", StrUtil.nullToStr(bas.OrderLineGUID));
                detail.put("ProductID", StrUtil.nullToStr(bas.MaterID));
                detail.put("QTY", bas.loc_buy);
                // UnitPrice is yhPrice when present, otherwise SalePrice, rounded to six decimals.
                double newPrice = StrUtil.formatDouble((bas.yhPrice == null) ? bas.SalePrice : bas.yhPrice, "0.000000");
                detail.put("UnitPrice", newPrice);
                detail.put("PMaterID", StrUtil.nullToStr(bas.PMaterID));
                detail.put("LineType", bas.LineType);
                detail.put("UnitType", StrUtil.nullToStr(bas.UnitType));
                // Only line type 11 carries its own discount into Discount; every other type sends
                // 0.00.
                double dis = 0.0;
                if (bas.LineType == 11) {
                    dis += bas.discount;
                }
                detail.put("Discount", StrUtil.formatDouble(dis, "0.00"));
                // After a manual price change the basic-unit price set by showModifyPriceDialog is
                // sent; otherwise SalePrice is sent.
                detail.put("BasicUnitPrice", bas.isModify ? bas.mBasPrice : bas.SalePrice.doubleValue());
                // The line amount is price times quantity less a deduction. For a line with
                // IsPLANOrder 1 the deduction is allDgDiscount instead. Example: 12.5 × 4 = 50;
                // line type 11 with discount 5 gives 45.00, and with IsPLANOrder 1 and
                // allDgDiscount 8 it gives 42.00. The Discount field above still carries only the
                // line-type-11 discount.
                double totalamount = newPrice * bas.loc_buy;
                if (bas.IsPLANOrder == 1) {
                    dis = bas.allDgDiscount;
                }
                detail.put("totalamount", StrUtil.formatDouble(totalamount - dis, "0.00"));
                detail.put("POrderLineGUID", StrUtil.nullToStr(bas.POrderLineGUID));
                // Every line is sent as a plain line, with issubmater and combqty fixed at 0.
                detail.put("issubmater", 0);
                detail.put("combqty", 0);
                listDetail.add(detail);
            }
        }
        params.put("Detail", listDetail);
        uploadParams.add(params);
        // The request carries exactly one upload entry holding one header map; its Detail list
        // holds the line maps.
        BaseUploadDataModel uploadDataModel = new BaseUploadDataModel<>();
        uploadDataModel.setMethodName("Upload_DMS_PlanOrder_Header_fentan");
        uploadDataModel.setParams(uploadParams);
        uploadRequest.getUploadData().add(uploadDataModel);
        Gson gson = new GsonBuilder()
                .create();
        String bodyValue = gson.toJson(uploadRequest);
        Log.i("ok", "bodyValue:" + bodyValue);

        String url = DMSGlobalService.getAPIPageUploadDown(manageActivity);
        DMSAsynTask dmsAsynTask = DMSAsynTask.create(getActivity());
        dmsAsynTask
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dr) {

                    }

                    @Override
                    public void processing(DataResult dr) {
                        BaseResModel<BaseModel> bas = null;
                        if (dr.isResult()) {
                            DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            bas = (BaseResModel<BaseModel>) dr.getDatas();
                            if (!dr.isResult2()) {
                                DialogUtil.showToast(dr.getInfo());
                            } else if (bas.isResult()) {
                                // A fresh discount hides the refresh icon; it reappears when
                                // quantities change while the discount is on.
                                ivRefresh.setVisibility(View.GONE);
                                List<CalcuDiscModel> upload_DMS_PlanOrder_Header_fentan = bas.getData().getUpload_DMS_PlanOrder_Header_fentan();
                                if (upload_DMS_PlanOrder_Header_fentan != null && upload_DMS_PlanOrder_Header_fentan.size() > 0) {
                                    // Only the first reply row is used. An empty reply leaves
                                    // zkMoney at 0 without redrawing the totals.
                                    zkMoney = upload_DMS_PlanOrder_Header_fentan.get(0).discountcost; // 折扣费
                                    freshBarPrice();
                                }
                            } else {
                                DialogUtil.showToast(bas.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * Checks the name, both dates and that at least one map has entries. It then uploads the order
     * with method "Upload_DMS_PlanOrder" and IsSubmit 1, and on success opens DgOrderResult with
     * the server's OrderID under request code 612.
     */
    private void goOrder() {
        if (TextUtils.isEmpty(etDgName.getText().toString())) {
            DialogUtil.showToast(getResources().getString(R.string.tips_dgname_null));
            return;
        }
        if (TextUtils.isEmpty(tvStartDate.getText())) {
            DialogUtil.showToast(getResources().getString(R.string.tips_startdate_null));
            return;
        }
        if (TextUtils.isEmpty(tvEndDate.getText())) {
            DialogUtil.showToast(getResources().getString(R.string.tips_enddate_null));
            return;
        }
        // The check looks only at map sizes. Entries whose quantity was brought down to 0 still
        // count here, but they are skipped when Detail is built.
        if (mBuyData.size() == 0 && mGiftData.size() == 0) {
            DialogUtil.showToast(getResources().getString(R.string.tips_materdata_null));
            return;
        }
        // A new OrderGUID is generated on every tap, so each submission is a separate header.
        // OrderId carries the id passed in the arguments, or an empty string when none was passed.
        String tempGuid = UUID.randomUUID().toString();
        int total = 0;
        // LinkedHashMap keeps bought lines ahead of gifts in the Detail list. A gift with the same
        // MaterID + LineType key replaces the bought entry in place.
        LinkedHashMap<String, BasMaterielData> addObjs = new LinkedHashMap<>();
        for (BasMaterielData bas : mBuyData.values()) {
            if (bas.loc_buy > 0) {
                bas.OrderLineGUID = UUID.randomUUID().toString();
                // Here UnitType follows isSmall for every line type: 0 gives "1", any other value
                // gives "2".
                if (bas.isSmall == 0) {
                    bas.UnitType = "1";
                } else {
                    bas.UnitType = "2";
                }
                addObjs.put(bas.MaterID + bas.LineType, bas);
                // TotalQty adds the quantity of each positive line as it is read from either map.
                total += bas.loc_buy;
            }
        }
        for (BasMaterielData bas : mGiftData.values()) {
            if (bas.loc_buy > 0) {
                bas.OrderLineGUID = UUID.randomUUID().toString();
                if (bas.isSmall == 0) {
                    bas.UnitType = "1";
                } else {
                    bas.UnitType = "2";
                }
                addObjs.put(bas.MaterID + bas.LineType, bas);
                total += bas.loc_buy;
            }
        }
        BaseUploadReqModel uploadRequest = new BaseUploadReqModel<>();
        List<Map<String, Object>> uploadParams = new ArrayList<Map<String, Object>>();
        Map<String, Object> params = new HashMap<>();
        // The header sends only the Isdiscountcost flag; no discount amount from calcuDisctMoney
        // is included.
        params.put("IsSubmit", 1);
        params.put("OrderGUID", tempGuid);
        params.put("CustomerID", StrUtil.nullToStr(customer.CustomerID));
        params.put("TotalQty", total);
        params.put("salesmanid", StrUtil.nullToStr(salemanId));
        params.put("OrderbgnDate", StrUtil.nullToStr(tvStartDate.getText()));
        params.put("OrderendDate", StrUtil.nullToStr(tvEndDate.getText()));
        params.put("isperiodvalid", isValid ? 1 : 0);
        params.put("fbookname", StrUtil.nullToStr(etDgName.getText().toString()));
        params.put("Isdiscountcost", isUseDisc ? 1 : 0);
        // The remark goes through UtilMenTen.replaceBlank, as it does in back().
        params.put("Remark", UtilMenTen.replaceBlank(etRemark.getText().toString()));
        params.put("OrderId", StrUtil.nullToStr(orderId));
        List<Map<String, Object>> listDetail = new ArrayList<Map<String, Object>>();
        for (BasMaterielData bas : addObjs.values()) {
            if (bas.loc_buy > 0) {
                Map<String, Object> detail = new HashMap<>();
                detail.put("OrderGUID", tempGuid);
                // OrderLineID is left empty; lines are identified by their fresh OrderLineGUID.
                detail.put("OrderLineID", "");
                detail.put("SalesAttId", bas.SalesAttId != null ? bas.SalesAttId : "");
                detail.put("OrderLineGUID", StrUtil.nullToStr(bas.OrderLineGUID));
                detail.put("ProductID", StrUtil.nullToStr(bas.MaterID));
                double orderPrice = StrUtil.formatDouble((bas.yhPrice == null) ? bas.SalePrice : bas.yhPrice, "0.000000");
                detail.put("UnitPrice", orderPrice);
                detail.put("UnitType", StrUtil.nullToStr(bas.UnitType));
                detail.put("QTY", bas.loc_buy);
                detail.put("POrderLineGUID", StrUtil.nullToStr(bas.POrderLineGUID));
                // Lines are submitted without a discount: Discount is 0 and totalamount is price
                // times quantity, for example 12.5 × 4 = 50.00.
                detail.put("Discount", 0);
                double amount = orderPrice * bas.loc_buy;
                detail.put("totalamount", StrUtil.formatDouble(amount, "0.00"));
                detail.put("LineType", bas.LineType);
                listDetail.add(detail);
            }
        }
        params.put("Detail", listDetail);
        uploadParams.add(params);
        BaseUploadDataModel uploadDataModel = new BaseUploadDataModel<>();
        uploadDataModel.setMethodName("Upload_DMS_PlanOrder");
        uploadDataModel.setParams(uploadParams);
        uploadRequest.getUploadData().add(uploadDataModel);
        Gson gson = new GsonBuilder()
                .create();
        String bodyValue = gson.toJson(uploadRequest);
        Log.i("ok", "bodyValue:" + bodyValue);

        String url = DMSGlobalService.getAPIPageUploadDown(manageActivity);
        DMSAsynTask dmsAsynTask = DMSAsynTask.create(getActivity());
        dmsAsynTask
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dr) {

                    }

                    @Override
                    public void processing(DataResult dr) {
                        BaseResModel<BaseModel> bas = null;
                        if (dr.isResult()) {
                            DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            bas = (BaseResModel<BaseModel>) dr.getDatas();
                            if (!dr.isResult2()) {
                                DialogUtil.showToast(dr.getInfo());
                            } else {
                                if (bas != null && bas.isResult()) {
                                    // Only the first returned row's OrderID is passed to the
                                    // result page; with no rows, nothing opens.
                                    List<OrderNoModel> models=bas.getData().getUpload_DMS_PlanOrder();
                                    if(models!=null&&models.size()>0){
                                        DgOrderResult orderData = new DgOrderResult();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("orderId", models.get(0).OrderID);
                                        openPageForResult(orderData, bundle,
                                                612);
                                    }
                                } else {
                                    DialogUtil.showToast(bas.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }
                })
                .execute("");
    }

    /**
     * Adapter for bought items. It reads mListContentData for row order and mBuyData for the
     * current quantity, both fields of the enclosing fragment.
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickContentListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewContentAdapter(Context ctx) {
            mLayoutInflater = LayoutInflater.from(ctx);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
            ContentViewHolder holder = new ContentViewHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, final int position) {
            final BasMaterielData item = mListContentData.get(position);

            int buyNum = 0;
            // The quantity shown comes from the map entry for the row's key, or 0 when the map has
            // none.
            BasMaterielData bas = mBuyData.get(item.MaterID + item.LineType);
            if (bas != null) buyNum = StrUtil.nullToInt(bas.loc_buy);
            // The previous watcher is removed before etNum.setText. Otherwise the programmatic
            // text change would run a watcher bound to another row when the holder is recycled.
            // The watcher object is kept in the view's tag for this purpose.
            if (holder.etNum.getTag() instanceof TextWatcher) holder.etNum.removeTextChangedListener((TextWatcher) holder.etNum.getTag());

            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), item.ThumbnailMaterPhotoURL);
            holder.tvMaterName.setText(StrUtil.nullToStr(item.MaterName));
            holder.tvMaterCode.setText(StrUtil.nullToStr(item.MaterCode));
            // Pack size is shown as "1x" followed by ConFactor without decimals; ConFactor 12
            // gives "1x12".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(item.ConFactor, "0"));
            // The unit label follows isSmall: 1 shows SmallestUnitName, any other value
            // BasicUnitName.
            holder.tvUnitLabel.setText(StrUtil.nullToStr(item.isSmall == 1 ? item.SmallestUnitName : item.BasicUnitName));
            holder.etNum.setText(StrUtil.nullToStr(buyNum));
            holder.llTotal.setVisibility(View.GONE);
            holder.lineTotal.setVisibility(View.GONE);
            TextWatcher numWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The adapter position is read at edit time rather than the captured position,
                    // because the holder may have been rebound since.
                    int pos = holder.getAdapterPosition();
                    int editCount = StrUtil.nullToInt(s.toString());

                    BasMaterielData bas = mListContentData.get(pos);
                    // Typed text sets the absolute quantity (isAdd false), unlike the plus and
                    // minus buttons.
                    refMaterielBuyNum(mBuyData, bas, editCount, false);
                    freshItemPrice(bas, holder);

                    // Any edit while the discount is on makes the stored discount stale, so the
                    // refresh icon is shown.
                    if (isAllowAPPCancelDis && isUseDisc) {
                        ivRefresh.setVisibility(View.VISIBLE);
                    } else {
                        ivRefresh.setVisibility(View.GONE);
                    }

                    freshBarPrice();
                }
            };
            holder.etNum.addTextChangedListener(numWatcher);
            holder.etNum.setTag(numWatcher);

            freshItemPrice(item, holder);
            // Totals are recomputed on every bind. This is how plus, minus and price edits reach
            // the bottom bar after notifyItemChanged.
            freshBarPrice();

            // The price edit icon appears only when IsModifyPrice is configured.
            if (IsModifyPrice) {
                holder.ivModifyPrice.setVisibility(View.VISIBLE);
            } else {
                holder.ivModifyPrice.setVisibility(View.GONE);
            }
            holder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time; showModifyPriceDialog passes it to
                    // notifyItemChanged to rebind this row.
                    showModifyPriceDialog(item, position, mRecyclerViewContentApter);
                }
            });

            setOnListtener(holder);
        }

        /**
         * Wires row tap, long press, plus and minus to the listener. Nothing is wired if no
         * listener was set before the row is bound; listener() sets it during onCreateView, before
         * the first bind.
         */
        protected void setOnListtener(final ContentViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView
                        .setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                mOnRecyclerViewItemClickListener
                                        .onItemLongClick(holder);
                                // Returning true consumes the long press so it does not also count
                                // as a click.
                                return true;
                            }
                        });

                holder.ivJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });

                holder.ivJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mListContentData.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * Holder over mater_select_item2. It binds every view of that layout, though this page
         * fills only some of them.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {

            public TextView tvMaterName, tvMaterCode, tvMaterGg;
            public ImageView ivMaterIcon, ivMaterProm;
            public TextView tvUnitLabel, tvPrice, tvOriginPrice;
            public ImageView ivModifyPrice;
            public ImageView ivJian;
            public EditText etNum;
            public ImageView ivJia;
            public LinearLayout llPromAdd, llPxAdd;
            public LinearLayout llXj;
            public TextView tvXj;
            public ImageView ivModifyXj;
            public View lineTmgz;
            public LinearLayout llTmgz;
            public LinearLayout llNotify;
            public TextView tvNotify;
            public LinearLayout llTotal;
            public TextView tvTotal;
            public View lineTotal;

            public ContentViewHolder(View view) {
                super(view);
                tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) view.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) view.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) view.findViewById(R.id.tvUnitLabel);
                tvPrice = (TextView) view.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) view.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) view.findViewById(R.id.ivModifyPrice);
                ivJian = (ImageView) view.findViewById(R.id.ivJian);
                etNum = (EditText) view.findViewById(R.id.etNum);
                ivJia = (ImageView) view.findViewById(R.id.ivJia);
                llPromAdd = (LinearLayout) view.findViewById(R.id.llPromAdd);
                llPxAdd = (LinearLayout) view.findViewById(R.id.llPxAdd);
                llXj = (LinearLayout) view.findViewById(R.id.llXj);
                tvXj = (TextView) view.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) view.findViewById(R.id.ivModifyXj);
                lineTmgz = view.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout) view.findViewById(R.id.llTmgz);
                llNotify = (LinearLayout) view.findViewById(R.id.llNotify);
                tvNotify = (TextView) view.findViewById(R.id.tvNotify);
                llTotal = (LinearLayout) view.findViewById(R.id.llTotal);
                tvTotal = (TextView) view.findViewById(R.id.tvTotal);
                lineTotal = view.findViewById(R.id.lineTotal);
            }
        }
    }

    /**
     * Callbacks that the bought-list adapter raises from row taps; the fragment implements them in
     * listener().
     */
    public interface OnItemClickContentListener {
        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);
    }

    /**
     * Lets the user enter a new price for a row. The dialog shows the current yhPrice as the old
     * price. On save, the new price becomes yhPrice, isModify is set, and the basic and small unit
     * prices are derived from it through ConFactor.
     */
    private void showModifyPriceDialog(BasMaterielData item, int pos, RecyclerView.Adapter adapter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View contentView = View.inflate(getActivity(), R.layout.modify_price_dialog, null);
        builder.setView(contentView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();

        TextView tvOldPrice = (TextView) contentView.findViewById(R.id.tvOldPrice);
        tvOldPrice.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice, "0.00"));
        EditText etNewPrice = (EditText) contentView.findViewById(R.id.etNewPrice);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        TextView tvSave = (TextView) contentView.findViewById(R.id.tvSave);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPrice = etNewPrice.getText().toString();
                // An empty entry keeps the dialog open with a toast, and nothing is changed.
                if (TextUtils.isEmpty(newPrice)) {
                    DialogUtil.showToast("请输入价格");
                    return;
                }
                dialog.cancel();

                item.yhPrice = StrUtil.formatDouble(newPrice, "0.000000");
                item.isModify = true;
                // Example with ConFactor 12: for a small-unit row a new price of 2.5 gives
                // mBasPrice 30 and mSmalPrice 2.5. For a basic-unit row a new price of 30 gives
                // mBasPrice 30 and mSmalPrice 30 / 12.00 = 2.500000.
                if (item.isSmall == 1) {
                    item.mBasPrice = item.yhPrice * item.ConFactor;
                    item.mSmalPrice = item.yhPrice;
                } else {
                    item.mBasPrice = item.yhPrice;
                    // ConFactor is rounded to two decimals before the six-place HALF_UP division;
                    // a ConFactor of 0 makes BigDecimal.divide throw ArithmeticException.
                    BigDecimal bigDecimal = StrUtil.formatBigDecimal(item.ConFactor, "0.00");
                    BigDecimal bigDecimal1 = StrUtil.formatBigDecimal(item.yhPrice, "0.000000");
                    item.mSmalPrice = StrUtil.nullToDouble(bigDecimal1.divide
                            (bigDecimal, 6, BigDecimal.ROUND_HALF_UP));
                }

                // Rebinding the row shows the struck-out original price and, through
                // freshBarPrice, the new totals; the discount is not recalculated here.
                adapter.notifyItemChanged(pos);
            }
        });
    }

    /**
     * Gift counterpart of RecyclerViewContentAdapter, reading mListAddData and mGiftData. The
     * visible differences are the gift badge on every row and a zero original price in
     * freshItemPrice.
     */
    public class RecyclerViewGiftAdapter extends RecyclerView.Adapter<RecyclerViewGiftAdapter.GiftViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickGiftListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickGiftListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewGiftAdapter(Context ctx) {
            mLayoutInflater = LayoutInflater.from(ctx);
        }

        @Override
        public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
            GiftViewHolder holder = new GiftViewHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(final GiftViewHolder holder, final int position) {
            final BasMaterielData item = mListAddData.get(position);

            int buyNum = 0;
            // Quantity from mGiftData for this row's key, or 0 when there is no entry.
            BasMaterielData gift = mGiftData.get(item.MaterID + item.LineType);
            if (gift != null) buyNum = StrUtil.nullToInt(gift.loc_buy);
            if (holder.etNum.getTag() instanceof TextWatcher) holder.etNum.removeTextChangedListener((TextWatcher) holder.etNum.getTag());

            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), item.ThumbnailMaterPhotoURL);
            // ivMaterProm is made visible with the zeng drawable on every gift row.
            holder.ivMaterProm.setVisibility(View.VISIBLE);
            holder.ivMaterProm.setImageResource(R.drawable.zeng);
            holder.tvMaterName.setText(StrUtil.nullToStr(item.MaterName));
            holder.tvMaterCode.setText(StrUtil.nullToStr(item.MaterCode));
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(item.ConFactor, "0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(item.isSmall == 1 ? item.SmallestUnitName : item.BasicUnitName));
            holder.etNum.setText(StrUtil.nullToStr(buyNum));
            holder.llTotal.setVisibility(View.GONE);
            holder.lineTotal.setVisibility(View.GONE);
            TextWatcher numWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The current adapter position is used here for the same reason as in the
                    // bought list.
                    int pos = holder.getAdapterPosition();
                    int editCount = StrUtil.nullToInt(s.toString());

                    BasMaterielData bas = mListAddData.get(pos);
                    // Sets the absolute gift quantity from the typed text.
                    refMaterielBuyNum(mGiftData, bas, editCount, false);
                    freshItemPrice(bas, holder);

                    if (isAllowAPPCancelDis && isUseDisc) {
                        ivRefresh.setVisibility(View.VISIBLE);
                    } else {
                        ivRefresh.setVisibility(View.GONE);
                    }

                    freshBarPrice();
                }
            };
            holder.etNum.addTextChangedListener(numWatcher);
            holder.etNum.setTag(numWatcher);

            freshItemPrice(item, holder);
            freshBarPrice();

            if (IsModifyPrice) {
                holder.ivModifyPrice.setVisibility(View.VISIBLE);
            } else {
                holder.ivModifyPrice.setVisibility(View.GONE);
            }
            holder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showModifyPriceDialog(item, position, mRecyclerViewGiftApter);
                }
            });

            setOnListtener(holder);
        }

        /**
         * Same wiring as in the bought list, against the gift listener.
         */
        protected void setOnListtener(final GiftViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView
                        .setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                mOnRecyclerViewItemClickListener
                                        .onItemLongClick(holder);
                                return true;
                            }
                        });

                holder.ivJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });

                holder.ivJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mListAddData.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        public class GiftViewHolder extends RecyclerView.ViewHolder {

            public TextView tvMaterName, tvMaterCode, tvMaterGg;
            public ImageView ivMaterIcon, ivMaterProm;
            public TextView tvUnitLabel, tvPrice, tvOriginPrice;
            public ImageView ivModifyPrice;
            public ImageView ivJian;
            public EditText etNum;
            public ImageView ivJia;
            public LinearLayout llPromAdd, llPxAdd;
            public LinearLayout llXj;
            public TextView tvXj;
            public ImageView ivModifyXj;
            public View lineTmgz;
            public LinearLayout llTmgz;
            public LinearLayout llNotify;
            public TextView tvNotify;
            public LinearLayout llTotal;
            public TextView tvTotal;
            public View lineTotal;

            public GiftViewHolder(View view) {
                super(view);
                tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) view.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) view.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) view.findViewById(R.id.tvUnitLabel);
                tvPrice = (TextView) view.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) view.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) view.findViewById(R.id.ivModifyPrice);
                ivJian = (ImageView) view.findViewById(R.id.ivJian);
                etNum = (EditText) view.findViewById(R.id.etNum);
                ivJia = (ImageView) view.findViewById(R.id.ivJia);
                llPromAdd = (LinearLayout) view.findViewById(R.id.llPromAdd);
                llPxAdd = (LinearLayout) view.findViewById(R.id.llPxAdd);
                llXj = (LinearLayout) view.findViewById(R.id.llXj);
                tvXj = (TextView) view.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) view.findViewById(R.id.ivModifyXj);
                lineTmgz = view.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout) view.findViewById(R.id.llTmgz);
                llNotify = (LinearLayout) view.findViewById(R.id.llNotify);
                tvNotify = (TextView) view.findViewById(R.id.tvNotify);
                llTotal = (LinearLayout) view.findViewById(R.id.llTotal);
                tvTotal = (TextView) view.findViewById(R.id.tvTotal);
                lineTotal = view.findViewById(R.id.lineTotal);
            }
        }
    }

    /**
     * Gift-list callbacks, matching OnItemClickContentListener.
     */
    public interface OnItemClickGiftListener {
        void onItemLongClick(RecyclerViewGiftAdapter.GiftViewHolder holder);

        void onItemClick(RecyclerViewGiftAdapter.GiftViewHolder holder);

        void onItemJiaClick(RecyclerViewGiftAdapter.GiftViewHolder holder);

        void onItemJianClick(RecyclerViewGiftAdapter.GiftViewHolder holder);
    }

    /**
     * Changes a line's quantity in the given map. The stored entry for MaterID + LineType is used
     * when present, otherwise the passed object. With isAdd, num is added to the quantity (the
     * buttons pass +1 and -1) and the refresh icon is updated; otherwise num replaces the
     * quantity.
     */
    public void refMaterielBuyNum(HashMap<String, BasMaterielData> buyData, final BasMaterielData material, final int num, boolean isAdd) {
        BasMaterielData dd = buyData.get(material.MaterID + material.LineType);
        if (dd == null) dd = material;
        if (isAdd) {
            if (isAllowAPPCancelDis && isUseDisc) {
                ivRefresh.setVisibility(View.VISIBLE);
            } else {
                ivRefresh.setVisibility(View.GONE);
            }
            dd.loc_buy = StrUtil.nullToInt(dd.loc_buy) + num;
        } else {
            dd.loc_buy = num;
        }

        // Negative results are clamped to 0, so a count of 0 with num -1 stays 0.
        dd.loc_buy = (dd.loc_buy <= 0) ? 0 : dd.loc_buy;
        // Only a positive count puts the entry into the map. An entry already there that drops to
        // 0 stays with quantity 0; freshBarPrice adds it as zero and the upload loops skip it.
        if (dd.loc_buy > 0) {
            buyData.put(material.MaterID + material.LineType, dd);
        }
    }

    /**
     * Redraws the price and subtotal for a bought row. After a manual price change, the list price
     * is shown struck through: SmallPrice for a small-unit row, SalePrice otherwise. The subtotal
     * is yhPrice × quantity, so 2.5 × 4 gives "¥10.00"; yhPrice must be set, since the
     * multiplication unboxes it.
     */
    public void freshItemPrice(BasMaterielData bas, final RecyclerViewContentAdapter.ContentViewHolder holder) {
        if (bas.isModify) {
            holder.tvOriginPrice.setVisibility(View.VISIBLE);
            holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(bas.isSmall == 1 ? bas.SmallPrice : bas.SalePrice, "0.00"));
            holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            holder.tvOriginPrice.setVisibility(View.GONE);
        }

        holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(bas.yhPrice, "0.00"));
        holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(bas.yhPrice * bas.loc_buy, "0.00"));
    }

    /**
     * Gift version: a changed gift price shows ¥0.00 struck through as its original price.
     */
    public void freshItemPrice(BasMaterielData bas, final RecyclerViewGiftAdapter.GiftViewHolder holder) {
        if (bas.isModify) {
            holder.tvOriginPrice.setVisibility(View.VISIBLE);
            holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(0, "0.00"));
            holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            holder.tvOriginPrice.setVisibility(View.GONE);
        }

        holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(bas.yhPrice, "0.00"));
        holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(bas.yhPrice * bas.loc_buy, "0.00"));
    }

    /**
     * Recomputes the bottom bar from both maps: the sum of yhPrice × quantity, the total quantity
     * and the number of distinct materials. proPriceDecimal and zkPriceDecimal stay at zero here,
     * so the payable total is the sum less zkMoney. Example: bought 2 × 10 plus a gift 1 × 0 with
     * zkMoney 3.5 gives sum ¥20.00, discount ¥3.50, total ¥16.50, quantity 3 and 2 materials.
     */
    public void freshBarPrice() {
        int total = 0;//数量   
        BigDecimal sumPriceDecimal = new BigDecimal("0");    //销售总金额
        BigDecimal proPriceDecimal = new BigDecimal("0.00"); //优惠金额
        HashMap<String, BasMaterielData> mList = new HashMap<>();
        for (BasMaterielData bas : mBuyData.values()) {
            sumPriceDecimal = sumPriceDecimal.add(StrUtil.nullToBigDecimal(bas.yhPrice * bas.loc_buy));
            total += StrUtil.nullToInt(bas.loc_buy);
            // Keyed by MaterID alone, so a material that is both bought and given as a gift counts
            // once in the material count.
            if (bas.loc_buy > 0) mList.put(bas.MaterID, bas);
        }
        for (BasMaterielData bas : mGiftData.values()) {
            sumPriceDecimal = sumPriceDecimal.add(StrUtil.nullToBigDecimal(bas.yhPrice * bas.loc_buy));
            total += StrUtil.nullToInt(bas.loc_buy);
            if (bas.loc_buy > 0) mList.put(bas.MaterID, bas);
        }
        BigDecimal zkPriceDecimal = new BigDecimal("0.00");
        // zkMoney is rounded to two places before it is shown and subtracted.
        BigDecimal currZkMoney = StrUtil.formatBigDecimal(zkMoney, "0.00");
        BigDecimal totalPriceDecimal = new BigDecimal("0.00").add(sumPriceDecimal).subtract(zkPriceDecimal).subtract(currZkMoney);
        tvSumPrice.setText("¥" + StrUtil.formatBigDecimal(sumPriceDecimal, "0.00"));
        // The sign before the promotion amount appears only when that amount is non-zero.
        if (StrUtil.formatDouble(proPriceDecimal, "0.00") != 0) {
            tvYhFu.setVisibility(View.VISIBLE);
        } else {
            tvYhFu.setVisibility(View.GONE);
        }
        tvYhPrice.setText("¥" + StrUtil.formatBigDecimal(proPriceDecimal, "0.00"));
        // Likewise, the sign before the discount is shown only for a non-zero discount.
        if (StrUtil.formatDouble(currZkMoney, "0.00") != 0) {
            tvZkFu.setVisibility(View.VISIBLE);
        } else {
            tvZkFu.setVisibility(View.GONE);
        }
        tvDiscPrice.setText("¥" + StrUtil.formatBigDecimal(currZkMoney, "0.00"));
        tvHjPrice.setText("¥" + StrUtil.formatBigDecimal(totalPriceDecimal, "0.00"));

        tvTotalAmount.setText("¥" + StrUtil.formatBigDecimal(totalPriceDecimal, "0.00"));// 应收金额
        tvMaterNum.setText(StrUtil.nullToStr(total));
        tvTypeNum.setText(StrUtil.nullToStr(mList.size()));
    }

    /**
     * Returns the edited page state to the caller with RESULT_OK, under the same keys onCreateView
     * reads, so the caller can pass them back when it reopens this page; orderId is not among
     * them.
     */
    @Override
    public void back() {
        Intent i = new Intent();
        i.putExtra("objs", mBuyData);
        i.putExtra("giftData", mGiftData);
        i.putExtra("dgName", StrUtil.nullToStr(etDgName.getText().toString()));
        i.putExtra("startDate", StrUtil.nullToStr(tvStartDate.getText()));
        i.putExtra("endDate", StrUtil.nullToStr(tvEndDate.getText()));
        i.putExtra("isValid", isValid);
        i.putExtra("isUseDisc", isUseDisc);
        i.putExtra("remark", UtilMenTen.replaceBlank(etRemark.getText().toString()));
        i.putExtra("salemanId", StrUtil.nullToStr(salemanId));
        i.putExtra("salemanName", StrUtil.nullToStr(salemanName));
        i.putExtra("userValues", (Serializable) userList);
        finishFragmentWhitReslut(Activity.RESULT_OK, i);
    }

    /**
     * Handles the three pages this one opens: the result page (612), the gift picker (616) and the
     * salesman chooser (826).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        // After a submitted order this page closes with result code 100,
        // unlike the RESULT_OK that back() returns.
        if (requestCode == 612 && resultCode == Activity.RESULT_OK) {
            finishFragmentWhitReslut(100, null);
        } else if (requestCode == 616 && resultCode == Activity.RESULT_OK) {
            // The list is emptied and the adapter told at once, so the RecyclerView never holds
            // positions for rows that are gone.
            if (mListAddData != null)
                mListAddData.clear();
            mRecyclerViewGiftApter.notifyDataSetChanged();
            // mGiftData is replaced wholesale by the picker's "addObj" map, and only lines with a
            // positive quantity are listed.
            mGiftData = (HashMap<String, BasMaterielData>) i
                    .getSerializableExtra("addObj");
            if (mGiftData != null && mGiftData.size() > 0) {
                for (BasMaterielData bas : mGiftData.values()) {
                    if (bas.loc_buy > 0) {
                        mListAddData.add(bas);
                    }
                }
                // Setting the adapter again forces a full rebind of the new gift rows.
                rvGifts.setAdapter(mRecyclerViewGiftApter);
            }
            // New gifts change the lines the discount depends on, so the discount is recalculated
            // when in use.
            if (isAllowAPPCancelDis && isUseDisc) {
                calcuDisctMoney();
            }
        } else if (requestCode == 826 && resultCode == Activity.RESULT_OK) {
            // The first checked entry supplies salemanName and salemanId; when none is checked,
            // both become empty. An empty list leaves salemanId unchanged while the name is
            // cleared.
            userList = (List<BaseValue>) i.getSerializableExtra("valueList");
            String name = "";
            for (int j = 0; j < userList.size(); j++) {
                BaseValue value = userList.get(j);
                if (value.isChecked) {
                    name = value.name;
                    salemanId = value.id;
                    break;
                }
                salemanId = "";
            }
            salemanName = name;
            tvSaleMan.setText(salemanName);
        }
        // super runs after this page's own handling, for every request code.
        super.onActivityResult(requestCode, resultCode, i);
    }

    /**
     * Timer, flag, handler and task together run calcuDisctMoney once, one second after
     * onCreateView, when the discount is on at entry.
     */
    Timer timer = new Timer();
    private boolean isDiscTaskScheduled;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * calcuDisctMoney, which touches views, runs there rather than on the Timer thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    calcuDisctMoney();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Runs on the Timer's own thread and only posts message 1 to handler.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * Cancels the timer and the pending task and drops queued handler messages, so no discount
     * request starts after the page is destroyed.
     */
    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    // Builds the packaging lines for bought and gift items that have packaging in Bas_Materiel_packaging
    private void freshBottleBox() {
        // Does nothing unless IsmgmtBottleboxdeposit is true.
        if (!IsmgmtBottleboxdeposit) return;
        DBUtil dbUtil = TrSetData.getDbUser();
        // The packaging map is rebuilt from scratch on each call.
        mYpxData.clear();
        for (BasMaterielData bas : mBuyData.values()) {
            if (bas.loc_buy <= 0) continue;
            // Active packaging rows (isvalid=1) for the bought material. A material may have
            // several rows, and each produces its own line.
            Cursor cursor = dbUtil.getRawSql("select * from Bas_Materiel_packaging where MaterID=? and isvalid=1", new String[]{String.valueOf(bas.MaterID)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // Marks the parent line as having packaging.
                    bas.hasYpx = 1;
                    cursor.moveToFirst();
                    do {
                        String packMaterID = cursor.getString(cursor.getColumnIndex("packMaterID"));
                        String MaterID = cursor.getString(cursor.getColumnIndex("MaterID"));
                        double baseconfactor = cursor.getDouble(cursor.getColumnIndex("baseconfactor"));
                        double smallconfactor = cursor.getDouble(cursor.getColumnIndex("smallconfactor"));
                        int salesunittype = cursor.getInt(cursor.getColumnIndex("salesunittype"));
                        int pkgunittype = cursor.getInt(cursor.getColumnIndex("pkgunittype"));
                        // Loads the packaging material itself; a packaging row whose material is
                        // missing from Bas_Materiel adds nothing.
                        Cursor cursor1 = dbUtil.getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{String.valueOf(packMaterID)});
                        if (cursor1 != null) {
                            if (cursor1.getCount() > 0) {
                                cursor1.moveToFirst();
                                BasMaterielData bas2 = BasMaterielData.getData(cursor1);
                                double unitNum = 0;
                                // unitNum converts the parent quantity into the unit the packaging
                                // row counts in: salesunittype 1 uses basic units, any other value
                                // small units. With ConFactor 12, 24 small units under type 1 give
                                // 2, and 2 basic units under another type give 24.
                                if (salesunittype == 1) {
                                    if (bas.isSmall == 1) {
                                        unitNum = bas.loc_buy / bas.ConFactor;
                                    } else {
                                        unitNum = bas.loc_buy;
                                    }
                                } else {
                                    if (bas.isSmall == 1) {
                                        unitNum = bas.loc_buy;
                                    } else {
                                        unitNum = bas.loc_buy * bas.ConFactor;
                                    }
                                }
                                // The packaging count is unitNum / smallconfactor × baseconfactor,
                                // rounded up: 25 units with smallconfactor 6 and baseconfactor 1
                                // give 4.17, so 5 packages.
                                double packNum = unitNum / smallconfactor * baseconfactor;
                                Log.i("ok", "packNum:" + packNum);
                                if (packNum > 0) {
                                    // PMaterID links the packaging line to its parent. isSmall
                                    // must be set before freshBottPricePolicy, which picks the
                                    // small or basic price from it.
                                    bas2.PMaterID = MaterID;
                                    bas2.loc_buy = (int) Math.ceil(packNum);
                                    bas2.isSmall = pkgunittype == 1 ? 0 : 1;
                                    //计算押瓶金额
                                    freshBottPricePolicy(bas2, bas2.loc_buy);
                                    // LineType 18 and the parent's line type are set after
                                    // pricing; freshBottPricePolicy does not read them.
                                    bas2.LineType = 18;
                                    bas2.pLineType = bas.LineType;
                                    bas2.UnitType = pkgunittype + "";//1：大单位(箱)，2：小单位(瓶)
                                    // Keyed by packaging, parent material and parent line type, so
                                    // the same packaging under a bought line and a gift line of
                                    // one material stays separate.
                                    mYpxData.put(packMaterID + MaterID + bas.LineType, bas2);
                                }
                            }
                            // Each inner cursor is closed per packaging row, and the outer cursor
                            // after its loop.
                            cursor1.close();
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }

        // Same as the bought loop, applied to gift lines.
        for (BasMaterielData bas : mGiftData.values()) {
            if (bas.loc_buy <= 0) continue;
            Cursor cursor = dbUtil.getRawSql("select * from Bas_Materiel_packaging where MaterID=? and isvalid=1", new String[]{String.valueOf(bas.MaterID)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    bas.hasYpx = 1;
                    cursor.moveToFirst();
                    do {
                        String packMaterID = cursor.getString(cursor.getColumnIndex("packMaterID"));
                        String MaterID = cursor.getString(cursor.getColumnIndex("MaterID"));
                        double baseconfactor = cursor.getDouble(cursor.getColumnIndex("baseconfactor"));
                        double smallconfactor = cursor.getDouble(cursor.getColumnIndex("smallconfactor"));
                        int salesunittype = cursor.getInt(cursor.getColumnIndex("salesunittype"));
                        int pkgunittype = cursor.getInt(cursor.getColumnIndex("pkgunittype"));
                        Cursor cursor1 = dbUtil.getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{String.valueOf(packMaterID)});
                        if (cursor1 != null) {
                            if (cursor1.getCount() > 0) {
                                cursor1.moveToFirst();
                                BasMaterielData bas2 = BasMaterielData.getData(cursor1);
                                double unitNum = 0;
                                if (salesunittype == 1) {
                                    if (bas.isSmall == 1) {
                                        unitNum = bas.loc_buy / bas.ConFactor;
                                    } else {
                                        unitNum = bas.loc_buy;
                                    }
                                } else {
                                    if (bas.isSmall == 1) {
                                        unitNum = bas.loc_buy;
                                    } else {
                                        unitNum = bas.loc_buy * bas.ConFactor;
                                    }
                                }
                                double packNum = unitNum / smallconfactor * baseconfactor;
                                Log.i("ok", "packNum:" + packNum);
                                if (packNum > 0) {
                                    bas2.PMaterID = MaterID;
                                    bas2.loc_buy = (int) Math.ceil(packNum);
                                    bas2.isSmall = pkgunittype == 1 ? 0 : 1;
                                    //计算押瓶金额
                                    freshBottPricePolicy(bas2, bas2.loc_buy);
                                    bas2.LineType = 18;
                                    bas2.pLineType = bas.LineType;
                                    bas2.UnitType = pkgunittype + "";//1：大单位(箱)，2：小单位(瓶)
                                    mYpxData.put(packMaterID + MaterID + bas.LineType, bas2);
                                }
                            }
                            cursor1.close();
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
    }

    /**
     * Prices one packaging line from tiered price policies and writes yhPrice, mBasPrice,
     * mSmalPrice and Pricepolicy onto it. When no tier matches, it falls back to the list price
     * for the line's unit.
     */
    private void freshBottPricePolicy(BasMaterielData item, int ypcount) {
        // Policies are taken from the first non-empty set: customer, customer group, customer type, then all customers
        DBUtil dbUtil = TrSetData.getDbUser();
        List<BasePricePolicy> plist = null;
        // All four queries run before any is read. Each sorts by MaxAmount ascending, so the
        // chosen list is in tier order, and pricetype is limited to 1 and 0.
        Cursor cursor = dbUtil.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in(1,0) " +
                "order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", new String[]{String.valueOf(customer.CustomerID), String.valueOf(item.MaterID)});
        Cursor cursor3 = dbUtil.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 " +
                "and b.customerid=? and a.MaterID=? and a.pricetype in(1,0) " +
                "order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc", new String[]{String.valueOf(customer.CustomerID), String.valueOf(item.MaterID)});
        Cursor cursor1 = dbUtil.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(1,0) " +
                "order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", new String[]{String.valueOf(customer.CustTypeID), String.valueOf(item.MaterID)});
        Cursor cursor2 = dbUtil.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(1,0) " +
                "order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", new String[]{String.valueOf(item.MaterID)});
        if (cursor != null && cursor.getCount() > 0) {
            plist = BasePricePolicy.getListData(cursor);
            cursor.close();
        } else if (cursor3 != null && cursor3.getCount() > 0) {
            plist = BasePricePolicy.getListData(cursor3);
            cursor3.close();
        } else if (cursor1 != null && cursor1.getCount() > 0) {
            plist = BasePricePolicy.getListData(cursor1);
            cursor1.close();
        } else if (cursor2 != null && cursor2.getCount() > 0) {
            plist = BasePricePolicy.getListData(cursor2);
            cursor2.close();
        }
        // Cursors not consumed by the chosen branch are closed here; the chosen one was already
        // closed after reading.
        if (cursor2 != null && !cursor2.isClosed()) {
            cursor2.close();
        }
        if (cursor1 != null && !cursor1.isClosed()) {
            cursor1.close();
        }
        if (cursor3 != null && !cursor3.isClosed()) {
            cursor3.close();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        if (plist != null && plist.size() > 0) {
            // The count is scaled by ConFactor unless the line is in small units, matching the
            // thresholds below, which are MaxAmount × ConFactor.
            double realCount = ypcount;
            if (item.isSmall != 1) {
                realCount = realCount * item.ConFactor;
            }
            // Tier j applies when the count reaches its threshold and stays below the next tier's,
            // or when it is the last tier. Example with ConFactor 12, tiers with MaxAmount 1 and
            // 5, and 3 basic units: the count of 36 is at least 12 and below 60, so the first
            // tier's MaxsendPrice is used.
            for (int j = 0; j < plist.size(); j++) {
                final BasePricePolicy ps = plist.get(j);
                BasePricePolicy ps2 = null;
                if (j + 1 < plist.size()) {
                    ps2 = plist.get(j + 1);
                }
                if (realCount >= (ps.MaxAmount * item.ConFactor) && (ps2 == null || realCount < (ps2.MaxAmount * item.ConFactor))) {
                    // A small-unit line gets MaxsendPrice / ConFactor and a basic-unit line
                    // MaxsendPrice itself. mSmalPrice is MaxsendPrice / ConFactor to six places,
                    // HALF_UP.
                    item.yhPrice = (item.isSmall == 1) ? (ps.MaxsendPrice / item.ConFactor) : ps.MaxsendPrice;
                    item.mBasPrice = ps.MaxsendPrice;
                    BigDecimal conbd = new BigDecimal(item.ConFactor);
                    item.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(ps.MaxsendPrice).divide(conbd, 6, BigDecimal.ROUND_HALF_UP));
                    // Records which policy set the price.
                    item.Pricepolicy = ps.policyid;
                    return;
                }
                // Until a tier matches, the list price is written as a fallback, so a count below
                // the first threshold ends with SmallPrice or SalePrice.
                item.yhPrice = (item.isSmall == 1) ? item.SmallPrice : item.SalePrice;
            }
        } else {
            // With no policy rows at any level, the list price for the line's unit is used.
            item.yhPrice = (item.isSmall == 1) ? item.SmallPrice : item.SalePrice;
        }
    }
}
