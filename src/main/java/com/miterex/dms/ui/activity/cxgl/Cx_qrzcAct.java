/*
 * Confirms a vehicle load. The screen shows the chosen materials with editable quantities, keeps
 * each item's production-date (batch) split in step with those quantities, and submits the load to
 * the server. The caller passes the items, driver, warehouse, vehicle, date, remark and an
 * optional load id as intent extras. initData fetches the vehicle list, and only a successful
 * reply builds the layout and starts the first batch refresh. Quantity changes go through
 * refMaterielBuyNum into mBuyData; freshBarPrice then redraws the totals, and loadMaterBatchnoJian
 * and loadMaterBatchno trim or re-request the batch split. goOrder checks and uploads everything,
 * and onBackPressed hands the edited state back to the caller.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.MaterBatchno;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.ZxOrderNoModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.Data.psgl.VehicleData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mListContentData and mBuyData hold the same item objects, so a quantity or batch change made
 * through either list is seen through the other.
 */
public class Cx_qrzcAct extends HzBaseActivity {
    private RecyclerView m_list_content;
    // 适配器
    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
    /**
     * Rows shown in the list. A row stays here after its quantity drops to zero and leaves only
     * through its delete control.
     */
    protected List<BasMaterielData> mListContentData = new ArrayList<>();
    private SyncDown_SFA_SyncDown_GetUser_Dept driver;
    private TextView tv_custName;
    private TextView tv_cheliang;
    private TextView tv_cangku;
    private TextView tvSure;
    private List<VehicleData> vehList;
    private EditText editText;
    /**
     * Id of the chosen vehicle, sent as VehID. It is null or empty until a vehicle is picked.
     */
    private String select_cl;
    private List<ZxOrderNoModel> orderNoList;
    /**
     * Items with a positive quantity, found by MaterID. This list drives the totals bar, the row
     * subtotals, the submitted detail lines and the result returned on back.
     */
    protected List<BasMaterielData> mBuyData;
    private TextView tvTypeNum;
    private TextView tv_spts;
    private TextView tv_allprice;
    /**
     * True only when the config value is the string "1". When false, prices, subtotals and the
     * total amount are hidden.
     */
    private boolean IsShowPurPrice;
    private TMS_CarLoad_Warehouse wareHouse;
    private LinearLayout llHead;
    private LinearLayout llBottom;
    /**
     * The row whose batch editor was last opened, so that result 929 knows which item's scrqList
     * to replace.
     */
    private BasMaterielData mBasMaterielSel;
    /**
     * A non-empty value means an existing load is being edited: it is sent in the header and
     * switches the upload to the update method.
     */
    private String LoadID;
    private String Remark;
    /**
     * Load date as yyyy-MM-dd. It defaults to today and is reread from tvTime on submit, because
     * the picker only updates the text view.
     */
    private String zcTime;
    private TextView tvTime;
    private String orderIdStr;
    /**
     * Vehicle choices built from the server reply. It stays null when the reply has no vehicles,
     * and the vehicle label then shows a toast instead of opening the chooser.
     */
    private List<BaseValue> mVechList;
    /**
     * Precision taken from the WSAMgmtBatchColprecision config and passed to batchnoFormat
     * whenever batch dates are shown.
     */
    private int showBatchYMD;
    private Map<String, String> basConfigMap;
    @Override
    public int getLayoutId() {
        return R.layout.cx_qrzc;
    }
    /**
     * Reads the intent extras needed before the network call, sets up the date picker, then starts
     * initData. The remaining views are wired later in initLayout, after the vehicle reply.
     */
    @Override
    public void initView() {

        setBtnBack();
        basConfigMap = ConfigData.getConfigValueMap("WSAMgmtBatchColprecision");
        showBatchYMD = ConfigData.getDefWSAMgmtBatchColprecision(basConfigMap);
        LoadID=getIntent().getStringExtra("LoadID");
        llHead=(LinearLayout)findViewById(R.id.llHead);
        llBottom=(LinearLayout)findViewById(R.id.llBottom);
        TextView txtTop = (TextView) findViewById(R.id.txtTop);
        txtTop.setText(R.string.cxzc_qrzc);
        zcTime=getIntent().getStringExtra("LoadDate");
        orderIdStr=getIntent().getStringExtra("orderIdStr");
       // An absent or empty LoadDate falls back to today, so both the label and the picker's first
       // date have a parseable value.
       if (zcTime==null || zcTime.length()==0)zcTime= DateUtil.getDateStr("yyyy-MM-dd");
        tvTime=(TextView)findViewById(R.id.tvTime);
        tvTime.setText(zcTime);
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at zcTime, not at the last value picked. A selection only
                // rewrites tvTime, which goOrder and onBackPressed read.
                TimePickerView timePickerView = new TimePickerBuilder(activity,
                        new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {//选中事件回调
                                tvTime.setText(DateUtil.getDateStr(date,"yyyy-MM-dd"));
                            }
                        }).build();
                timePickerView.setDate(DateUtil.dateToCalendar(DateUtil.getDate(zcTime,"yyyy-MM-dd")));
                timePickerView.show();
            }
        });
        initData();
    }
    // RecyclerView中条目的点击事件监听
    public interface OnItemClickContentListener {
        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);
        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);
        /**
         * Jia and Jian are fired by the plus and minus buttons of a row's quantity control and of
         * its attribute sub-rows. The click and long-click methods are wired by setOnListtener.
         */
        void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);
        void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);
    }
    /**
     * Binds each BasMaterielData in mListContentData to a row with a quantity control, optional
     * attribute sub-rows and a batch section. The listener from initLayout is set before any row
     * binds; setOnListtener checks it at bind time and the plus/minus actions check it at click
     * time.
     */
    public class RecyclerViewContentAdapter  extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;
        public void setOnItemClickListener(OnItemClickContentListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }
        public RecyclerViewContentAdapter(Context mContext) {
            this.mLayoutInflater = LayoutInflater.from(mContext);
        }
        // 创建ViewHolder，返回每一项的布局
        @Override
        public RecyclerViewContentAdapter.ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item3, parent, false);
            return new RecyclerViewContentAdapter.ContentViewHolder(view);
        }
        // 绑定数据到ViewHolder上
        @Override
        public void onBindViewHolder(final RecyclerViewContentAdapter.ContentViewHolder holder, final int position) {
            // Rows index straight into mListContentData, so any change to that list must be
            // followed by a notify call.
            final BasMaterielData obj = mListContentData.get(position);
            //前面数据
            holder.tvMaterName.setText(obj.MaterName);
            holder.tvMaterCode.setText("编码:" + StrUtil.nullToStr(obj.MaterCode));
            // The spec line shows one unit as ConFactor smaller units, e.g. ConFactor 12 gives
            // "规格:1x12".
            holder.tvMaterGg.setText("规格:" + "1x" + StrUtil.formatDoubleStr(obj.ConFactor,"0"));
            // isSmall==1 means the quantity is counted in the smallest unit; any other value uses
            // the basic unit.
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.isSmall==1?obj.SmallestUnitName:obj.BasicUnitName));
            holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice,"#,##0.00"));
            holder.llTotal.setVisibility(View.GONE);
            holder.lineTotal.setVisibility(View.GONE);
            // With prices hidden, the price keeps its space (INVISIBLE) while the subtotal row is
            // removed (GONE).
            if (IsShowPurPrice){
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.llXj.setVisibility(View.VISIBLE);
            } else {
                holder.tvPrice.setVisibility(View.INVISIBLE);
                holder.llXj.setVisibility(View.GONE);
            }
            // Only the last row hides its divider.
            if (position == mListContentData.size()-1) holder.fa_id_line.setVisibility(View.GONE);
            else holder.fa_id_line.setVisibility(View.VISIBLE);

            // The row's quantity comes from the matching mBuyData entry. A row with no entry there
            // shows 0.
            BasMaterielData shopCarData = null;
            for (int i=0; i<mBuyData.size(); i++){
                if (obj.MaterID.equals(mBuyData.get(i).MaterID)){
                    shopCarData=mBuyData.get(i);
                    break;
                }
            }
            int num=0;
            if (shopCarData!=null)num = StrUtil.nullToInt(shopCarData.loc_buy);
            // The subtotal is unit price times quantity, e.g. yhPrice 2.5 and quantity 4 show
            // "¥10.00".
            holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice*num,"#,##0.00"));
            DMSImg.create().loadImage(activity,holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(),obj.ThumbnailMaterPhotoURL);

            // The expanded or collapsed state is kept on the item (isHide), so it survives view
            // recycling and rebinds.
            if (obj.isHide) {
                holder.view_norm_line.setVisibility(View.GONE);
                holder.norm_listview.setVisibility(View.GONE);
                holder.list_hide_text.setText("展开");
                holder.list_hide_img.setImageResource(R.drawable.unfold);
            } else {
                holder.view_norm_line.setVisibility(View.VISIBLE);
                holder.norm_listview.setVisibility(View.VISIBLE);
                holder.list_hide_text.setText("收起");
                holder.list_hide_img.setImageResource(R.drawable.put_away);
            }
            // position is the one captured at bind time. The toggle writes through
            // mListContentData, so the flag stays on this row's item.
            holder.list_hide_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (obj.isHide) {
                        mListContentData.get(position).isHide = false;
                        holder.view_norm_line.setVisibility(View.VISIBLE);
                        holder.norm_listview.setVisibility(View.VISIBLE);
                        holder.list_hide_text.setText("收起");
                        holder.list_hide_img.setImageResource(R.drawable.put_away);
                    } else {
                        mListContentData.get(position).isHide = true;
                        holder.view_norm_line.setVisibility(View.GONE);
                        holder.norm_listview.setVisibility(View.GONE);
                        holder.list_hide_text.setText("展开");
                        holder.list_hide_img.setImageResource(R.drawable.unfold);
                    }
                }
            });
            holder.shop_plus.setEditText(num);
            // For items with attribute rows, the sub-rows drive the total: the main control is
            // made read-only and each sub-row edits its own PurNum.
            if (obj.AttList != null && obj.AttList.size() > 0) {
                // The normalized list is written back to the stored row, so later totals and the
                // submitted AttList use it.
                obj.AttList = ShopNorm.getListNorm(obj.MaterID,obj.AttList);
                mListContentData.get(position).AttList = obj.AttList;
                holder.shop_plus.setCanEdit(false);
                holder.show_attlist_line.setVisibility(View.VISIBLE);
                holder.norm_listview.setAdapter(new CommonListAdapter<ShopNorm>(activity, obj.AttList, R.layout.shop_pop_list_item) {
                    @Override
                    public void convert(ViewHolder holder1, final  ShopNorm t, final int positionChild, View convertView) {
                        holder1.setText(R.id.name, t.materAttributeName);
                        ShopPlusView shopPlusView = (ShopPlusView) holder1.getView(R.id.pop_plus);
                        shopPlusView.setEditText(StrUtil.nullToInt(t.PurNum));
                        shopPlusView.setCanEdit(true);
                        shopPlusView.setEditAction();
                        shopPlusView.setOnTextChange(new ShopPlusView.OnTextChange() {
                            @Override
                            public void editChange(int num) {
                                // A typed child quantity sets the parent's absolute quantity:
                                // totalNUm sums the sub-rows and the sum is passed with isAdd
                                // false.
                                mListContentData.get(position).AttList.get(positionChild).setPurNum(num);
                                int buyNumOld = mListContentData.get(position).loc_buy;
                                int attNum = totalNUm(mListContentData.get(position).AttList);
                                holder.shop_plus.setEditText(totalNUm(mListContentData.get(position).AttList));
                                Cx_qrzcAct.refMaterielBuyNum(mBuyData, mListContentData.get(position),  totalNUm(mListContentData.get(position).AttList), false);
                                freshBarPrice();
                                // When the total drops, the existing batch split is trimmed first,
                                // and the server is asked again only if the trimmed split covers
                                // less than the new quantity. A rise always re-requests.
                                if (buyNumOld>attNum){
                                    if (loadMaterBatchnoJian(mListContentData.get(position),holder))
                                        loadMaterBatchno(mListContentData.get(position),holder);
                                } else {
                                    loadMaterBatchno(mListContentData.get(position),holder);
                                }
                            }
                        });
                        shopPlusView.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                            @Override
                            public void cutAction() {
                                // The child count changes here, and the parent's loc_buy changes
                                // by the same step through onItemJianClick, which keeps the parent
                                // equal to the sum of its sub-rows.
                                mListContentData.get(position).AttList.get(positionChild).setPurNum(t.PurNum-1);
                                if (mOnRecyclerViewItemClickListener != null) {
                                    mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                                }
                            }

                            @Override
                            public void addAction() {
                                mListContentData.get(position).AttList.get(positionChild).setPurNum(t.PurNum+1);
                                if (mOnRecyclerViewItemClickListener != null) {
                                    mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                                }
                            }
                        });
                    }
                });
            } else {
                // Without attributes, the main control takes typed input directly.
                holder.shop_plus.setCanEdit(true);
                holder.show_attlist_line.setVisibility(View.GONE);
            }
            holder.shop_plus.setEditAction();
            holder.shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                @Override
                public void cutAction() {
                    if (mOnRecyclerViewItemClickListener != null) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                }

                @Override
                public void addAction() {
                    if (mOnRecyclerViewItemClickListener != null) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                }
            });
            holder.shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                @Override
                public void editChange(int num) {
                    // The old quantity must be read before refMaterielBuyNum overwrites loc_buy on
                    // this same item. The comparison below uses it to decide between trimming and
                    // reloading batches.
                    int buyNumOld = obj.loc_buy;
                    Cx_qrzcAct.refMaterielBuyNum(mBuyData,obj,num,false);
                    freshBarPrice();
                    if (buyNumOld>num){
                        if (loadMaterBatchnoJian(obj,holder))
                            loadMaterBatchno(obj,holder);
                    } else {
                        loadMaterBatchno(obj,holder);
                    }

                }
            });

            holder.llDelete.setVisibility(View.VISIBLE);
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read at click time, because the bind-time position
                    // can be stale after earlier deletions.
                    int i2 = holder.getAdapterPosition();
                    mListContentData.remove(i2);
                    // Only the first mBuyData entry with this MaterID is dropped.
                    // refMaterielBuyNum never appends a second entry for a MaterID it already
                    // finds.
                    for (int i=0; i<mBuyData.size(); i++){
                        if (obj.MaterID.equals(mBuyData.get(i).MaterID)){
                            mBuyData.remove(i);
                            break;
                        }
                    }
                    // A full refresh is used because removal shifts every following row and
                    // changes which row is last.
                    mRecyclerViewContentApter.notifyDataSetChanged();
                    freshBarPrice();
                }
            });

            //生产日期
            if (obj.isMgmtBatch==1) holder.llScrqAll.setVisibility(View.VISIBLE);
            else holder.llScrqAll.setVisibility(View.GONE);
            // The batch section shows only for isMgmtBatch==1, and its edit link appears only once
            // the item has a batch split to change.
            if (obj.scrqList!=null && obj.scrqList.size()>0) holder.llScrqModifyAll.setVisibility(View.VISIBLE);
            else holder.llScrqModifyAll.setVisibility(View.GONE);

            // Like isHide, isHideScrq keeps the batch list's collapsed state on the item across
            // rebinds.
            if (obj.isHideScrq) {
                holder.llScrqDetail.setVisibility(View.GONE);
                holder.llScrqUdTxt.setText("展开");
                holder.llScrqUdImg.setImageResource(R.drawable.unfold);
            } else {
                holder.llScrqDetail.setVisibility(View.VISIBLE);
                holder.llScrqUdTxt.setText("收起");
                holder.llScrqUdImg.setImageResource(R.drawable.put_away);
            }
            holder.llScrqUd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (obj.isHideScrq) {
                        obj.isHideScrq = false;
                        holder.llScrqDetail.setVisibility(View.VISIBLE);
                        holder.llScrqUdTxt.setText("收起");
                        holder.llScrqUdImg.setImageResource(R.drawable.put_away);
                    } else {
                        obj.isHideScrq = true;
                        holder.llScrqDetail.setVisibility(View.GONE);
                        holder.llScrqUdTxt.setText("展开");
                        holder.llScrqUdImg.setImageResource(R.drawable.unfold);
                    }
                }
            });
            holder.llScrqAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // mBasMaterielSel is recorded before the editor starts, so onActivityResult can copy
            // the edited batch list back into this item under request code 929.
            holder.llScrqModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Cx_qrzcAct.this, CxqrzcSelectManageAct.class);
                    intent.putExtra("wareHouse",wareHouse);
                    intent.putExtra("basMaterielData",obj);
                    mBasMaterielSel = obj;
                    startActivityForResult(intent,929);
                }
            });
            holder.tvScrqTiltle2.setVisibility(View.INVISIBLE);
            // The adapter wraps the item's own scrqList. This is why batch updates elsewhere
            // refill that list in place instead of assigning a new one.
            holder.lvScrqDetail.setAdapter(new CommonListAdapter<MaterBatchno>(activity, obj.scrqList, R.layout.shop_scrq_item) {
                @Override
                public void convert(ViewHolder holder, MaterBatchno t, int position, View convertView) {
                    holder.setText(R.id.tvMaterAttribute, StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD,t.batchno)));
                    holder.setText(R.id.tvLocation,StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD,t.ExpiringDate)));
                    holder.setVisible(R.id.tvLocation);
                    // Each batch's loc_buy is a count in the smallest unit, shown through
                    // getMaterNumStrBySmall.
                    holder.setText(R.id.tvNum,StrUtil.nullToStr(t.getMaterNumStrBySmall(StrUtil.nullToDouble(t.loc_buy).intValue())));
                }
            });

            setOnListtener(holder);
        }
        /**
         * Attaches the click and long-click handlers only when a listener exists. The long click
         * is consumed by returning true.
         */
        protected void setOnListtener(final RecyclerViewContentAdapter.ContentViewHolder holder) {
            // 如果设置了回调，则设置点击事件
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        return true;
                    }
                });
            }
        }
        @Override
        public int getItemCount() {
            return mListContentData.size();
        }
        /**
         * Caches the views of one mater_select_item3 row, so binding does not search the view tree
         * again.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder{
            public TextView tvMaterName;
            public TextView tvMaterCode;
            public TextView tvMaterGg;
            public ImageView ivMaterIcon;
            public ImageView ivMaterProm;
            public TextView tvUnitLabel;
            public TextView tvPrice;
            public TextView tvOriginPrice;
            public ImageView ivModifyPrice;
            public LinearLayout llPromAdd;
            public LinearLayout llPxAdd;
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
            public LinearLayout llDelete;
            public ShopPlusView shop_plus;
            public LinearLayout show_attlist_line;
            public LinearLayout list_hide_line;
            public MyListView norm_listview;
            public ImageView list_hide_img;
            public View view_norm_line;
            public TextView list_hide_text;
            public LinearLayout add_data;
            public LinearLayout modify_data;
            public LinearLayout mgmt_batch_line;
            public TextView manufacturingDate;
            public TextView menuOverDate;
            public LinearLayout fa_id_line;
            public LinearLayout llScrqAll;
            public LinearLayout llScrqAddAll;
            public LinearLayout llScrqAdd;
            public LinearLayout llScrqModifyAll;
            public LinearLayout llScrqModify;
            public LinearLayout llScrqUd;
            public LinearLayout llScrqDetail;
            public TextView llScrqUdTxt;
            public ImageView llScrqUdImg;
            public MyListView lvScrqDetail;
            public TextView tvScrqModify;
            public TextView tvScrqTiltle2;

            public ContentViewHolder(View itemView) {
                super(itemView);
                // 在这里获取子条目的各个控件
                tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) itemView.findViewById(R.id.tvUnitLabel);
                tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) itemView.findViewById(R.id.ivModifyPrice);
                llPromAdd = (LinearLayout) itemView.findViewById(R.id.llPromAdd);
                llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);
                llXj = (LinearLayout) itemView.findViewById(R.id.llXj);
                tvXj = (TextView) itemView.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) itemView.findViewById(R.id.ivModifyXj);
                lineTmgz = itemView.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout) itemView.findViewById(R.id.llTmgz);
                llNotify = (LinearLayout) itemView.findViewById(R.id.llNotify);
                tvNotify = (TextView) itemView.findViewById(R.id.tvNotify);
                llTotal = (LinearLayout) itemView.findViewById(R.id.llTotal);
                tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);
                lineTotal = itemView.findViewById(R.id.lineTotal);
                llDelete = (LinearLayout) itemView.findViewById(R.id.llDelete);
                shop_plus = (ShopPlusView) itemView.findViewById(R.id.shop_plus);
                show_attlist_line = (LinearLayout) itemView.findViewById(R.id.show_attlist_line);
                list_hide_line = (LinearLayout) itemView.findViewById(R.id.list_hide_line);
                norm_listview = (MyListView) itemView.findViewById(R.id.norm_listview);
                list_hide_img = (ImageView) itemView.findViewById(R.id.list_hide_img);
                view_norm_line = itemView.findViewById(R.id.view_norm_line);
                list_hide_text = (TextView) itemView.findViewById(R.id.list_hide_text);
                add_data = (LinearLayout) itemView.findViewById(R.id.add_data);
                modify_data = (LinearLayout) itemView.findViewById(R.id.modify_data);
                mgmt_batch_line = (LinearLayout) itemView.findViewById(R.id.mgmt_batch_line);
                manufacturingDate = (TextView) itemView.findViewById(R.id.manufacturingDate);
                menuOverDate = (TextView) itemView.findViewById(R.id.menuOverDate);
                fa_id_line = (LinearLayout) itemView.findViewById(R.id.fa_id_line);

                llScrqAll = (LinearLayout) itemView.findViewById(R.id.llScrqAll);
                llScrqAddAll = (LinearLayout) itemView.findViewById(R.id.llScrqAddAll);
                llScrqAdd = (LinearLayout) itemView.findViewById(R.id.llScrqAdd);
                llScrqModifyAll = (LinearLayout) itemView.findViewById(R.id.llScrqModifyAll);
                llScrqModify = (LinearLayout) itemView.findViewById(R.id.llScrqModify);
                llScrqUd = (LinearLayout) itemView.findViewById(R.id.llScrqUd);
                llScrqDetail = (LinearLayout) itemView.findViewById(R.id.llScrqDetail);
                llScrqUdTxt = (TextView) itemView.findViewById(R.id.llScrqUdTxt);
                llScrqUdImg = (ImageView) itemView.findViewById(R.id.llScrqUdImg);
                lvScrqDetail = (MyListView) itemView.findViewById(R.id.lvScrqDetail);
                tvScrqModify = (TextView) itemView.findViewById(R.id.tvScrqModify);
                // setFlags replaces the text view's paint flags with the underline flag alone.
                tvScrqModify.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvScrqTiltle2 = (TextView) itemView.findViewById(R.id.tvScrqTiltle2);

            }
        }
    }
    /**
     * Restores the caller's state from the intent and requests the vehicle table. Everything that
     * needs the vehicle list, or the views made in initLayout, runs inside the reply.
     */
    private void initData() {
        IsShowPurPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));
        driver=(SyncDown_SFA_SyncDown_GetUser_Dept)getIntent().getSerializableExtra("driver");
        // mBuyData and mListContentData receive the same item objects, so a field change made
        // through one list is visible in the other.
        mBuyData=new ArrayList<>();
        if (getIntent().getSerializableExtra("objs")!=null)
            mBuyData.addAll((Collection<BasMaterielData>)getIntent().getSerializableExtra("objs"));
        select_cl=getIntent().getStringExtra("VehID");
        wareHouse=(TMS_CarLoad_Warehouse)getIntent().getSerializableExtra("wareHouse");
        Remark=getIntent().getStringExtra("Remark");
        if (mBuyData.size() > 0){
            mListContentData.addAll(mBuyData);
        }
        //获取车辆
        String parameter = DMSGlobalService.getAPIPageDownload(activity);
        // Asks for the Bas_Vehicle table through the logged-in download endpoint.
        BaseReqModel entity = DMSGlobalService.createLoginBaseReqModel(
                new TableModel[]{
                        new TableModel("Bas_Vehicle"),//车辆档案
                });
        String json = new GsonBuilder().create().toJson(entity);
        Log.i("ok", "body:"+json);
        DMSAsynTask.create(activity).addLoginComm().setParameter(parameter).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                // Success needs three checks in turn: the transport result, isResult2 after
                // parsing, and the model's own isResult. Each failure after the first shows a
                // toast.
                if (dataResult.isResult()) {
                    //string匹配gson
                    DMSGlobalService.jsonToObj(dataResult,new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                    BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (dataResult.isResult2()){
                        if (resModel.isResult()){
                            // A null or empty vehicle table leaves mVechList null, but the layout
                            // is still built.
                            vehList=resModel.getData().getBas_Vehicle();
                            if (vehList!=null)
                                if (vehList.size()>0){
                                    mVechList  = new ArrayList<>();
                                    for (int i=0; i<vehList.size(); i++){
                                        VehicleData vehicleData = vehList.get(i);
                                        BaseValue baseValue = new BaseValue();
                                        baseValue.id = vehicleData.getVehID();
                                        baseValue.name = vehicleData.getVehName();
                                        // The vehicle passed in as VehID is pre-checked, so the
                                        // label and the chooser open with it selected.
                                        if (!TextUtils.isEmpty(select_cl) && select_cl.equals(vehicleData.getVehID())){
                                            baseValue.isChecked = true;
                                        }
                                        mVechList.add(baseValue);
                                    }
                                }
                            // initLayout must run before the calls below, because it creates the
                            // adapter and the totals views that they use.
                            initLayout();
                            // The existing split is first trimmed to each row's current quantity
                            // without touching any row view. Then one request with no holder,
                            // which passes true to setShow, refreshes the split for every
                            // batch-managed row.
                            for (BasMaterielData iObj : mListContentData){
                                loadMaterBatchnoJian(iObj,null);
                            }
                            loadMaterBatchnoList(mListContentData,null);
                            mRecyclerViewContentApter.notifyDataSetChanged();
                        } else
                            DialogUtil.showToast(resModel.getErrorMsg());
                    }
                    else
                        DialogUtil.showToast(dataResult.getInfo());
                }
                else dataResult.setResult(false);
            }
            @Override
            public void doInBackground(DataResult dataResult) {
            }

        }).execute("");
    }
    /**
     * Builds the header, vehicle picker, list, totals bar and submit button once the vehicle reply
     * is in. It reads driver and wareHouse, so both extras must be present.
     */
    private void initLayout() {
        llHead.setVisibility(View.VISIBLE);
        llBottom.setVisibility(View.VISIBLE);
        tv_custName=(TextView)findViewById(R.id.tv_custName);
        tv_custName.setText(StrUtil.nullToStr(driver.Name));
        tv_cangku=(TextView)findViewById(R.id.tv_cangku);
        tv_cangku.setText(StrUtil.nullToStr(wareHouse.WarehouseName));
        tv_cheliang=(TextView)findViewById(R.id.tv_cheliang);
        // The label shows the first checked vehicle and stays empty when none matched VehID.
        if (mVechList != null){
            if (mVechList.size() > 0){
                for (int i=0; i<mVechList.size(); i++){
                    BaseValue baseValue = mVechList.get(i);
                    if (baseValue.isChecked){
                        tv_cheliang.setText(baseValue.name);
                        break;
                    }
                }
            }
        }
        tv_cheliang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser gets the whole list with its current checks, in single-select mode,
                // and returns it under request code 913.
                if (mVechList != null && mVechList.size() > 0) {
                    Intent intent = new Intent(activity, ValueChooseMainAct.class);
                    Bundle b = new Bundle();
                    b.putString("valueTitle", "选择车辆");
                    b.putSerializable("valueList", (Serializable) mVechList);
                    b.putBoolean("isSingle", true);
                    intent.putExtras(b);
                    startActivityForResult(intent, 913);
                } else DialogUtil.showToast("暂无可供选择的车辆");
            }
        });
        //列表
        m_list_content = (RecyclerView) findViewById(R.id.m_list_content);
        mRecyclerViewContentApter = new RecyclerViewContentAdapter(activity);
        m_list_content.setLayoutManager(new RecyclerLinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // Nested scrolling is turned off for the list, so it does not join nested scroll dispatch
        // with its parent.
        m_list_content.setNestedScrollingEnabled(false);
        m_list_content.setAdapter(mRecyclerViewContentApter);
        // 给RecyclerView添加点击事件
        mRecyclerViewContentApter.setOnItemClickListener(new OnItemClickContentListener() {
            @Override
            public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
            }

            @Override
            public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
            }
            @Override
            public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                // Adds one to the stored quantity, refreshes the totals, re-requests the batch
                // split for the new quantity and redraws only this row.
                int i = holder.getLayoutPosition();
                BasMaterielData basMaterielData = mListContentData.get(i);
                refMaterielBuyNum(mBuyData,basMaterielData,1, true);
                freshBarPrice();
                loadMaterBatchno(basMaterielData,holder);
                mRecyclerViewContentApter.notifyItemChanged(i);
            }
            @Override
            public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                // A decrease trims the split locally first, and reloads only when the trimmed
                // split is smaller than the need. For example, allocations of 10 and 10 against a
                // need of 24 units return true and trigger a reload. At zero, refMaterielBuyNum
                // clamps the count and drops the entry.
                int i = holder.getLayoutPosition();
                BasMaterielData basMaterielData = mListContentData.get(i);
                refMaterielBuyNum(mBuyData,basMaterielData,-1, true);
                freshBarPrice();
                if (loadMaterBatchnoJian(basMaterielData,holder))
                    loadMaterBatchno(basMaterielData,holder);
                mRecyclerViewContentApter.notifyItemChanged(i);
            }

        });
        tvTypeNum=(TextView)findViewById(R.id.tvTypeNum);
        tv_spts=(TextView)findViewById(R.id.tv_spts);
        tv_allprice=(TextView)findViewById(R.id.tv_allprice);
        tvSure=(TextView)findViewById(R.id.tvSure);

        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_tijiao,tvSure,null);

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOrder();
            }
        });
        // The remark from the intent is shown only when non-empty. The submitted and returned
        // remark is always reread from this field.
        editText=(EditText)findViewById(R.id.tv_remark);
        if (Remark!=null && Remark.length()>0) editText.setText(Remark);
        // Totals are drawn once here, because freshBarPrice needs tvTypeNum, tv_spts and
        // tv_allprice, which are only found above.
        freshBarPrice();
    }
    /**
     * Builds one header map with a Detail list and uploads it. A batch mismatch on any line stops
     * the method before anything is sent.
     */
    private void goOrder() {
        // An empty cart stops with a toast and sends nothing.
        if (mBuyData.size() == 0)
        {
            DialogUtil.showToast(getString(R.string.gmsp_tip1));
            return;
        }
        Map<String ,Object> map = new HashMap<String, Object>();
        map.put("VehID", select_cl);
        map.put("WarehouseID", wareHouse.WarehouseID);
        map.put("DriverID", driver.userid);
        map.put("Remark", UtilMenTen.replaceBlank(editText.getText().toString()));
        // LoadID is sent only for an existing load; for a new load the key is left out.
        if (LoadID!=null && LoadID.length()>0) map.put("LoadID", StrUtil.nullToStr(LoadID));
        // The date is taken from tvTime, because the picker writes there and not into zcTime.
        zcTime=tvTime.getText().toString();
        map.put("LoadDate",zcTime);
        map.put("OrderIds",orderIdStr);
        List<Object> details = new ArrayList<Object>();
        BigDecimal totalNum = new BigDecimal("0");
        BigDecimal totalAmount = new BigDecimal("0");
        BasMaterielData obj = null;
        int seq = 1;
        for (int i=0; i<mBuyData.size(); i++){
            obj = mBuyData.get(i);
            // Zero-quantity entries are skipped without using a line number.
            if (obj.loc_buy == 0) continue;
            BigDecimal buyNum = StrUtil.nullToBigDecimal(obj.loc_buy);
            BigDecimal price = StrUtil.nullToBigDecimal(obj.yhPrice);
            BigDecimal addPrice = buyNum.multiply(price);
            totalAmount = totalAmount.add(addPrice);
            totalNum = totalNum.add(buyNum);

            Map<String, Object> items = new HashMap<String, Object>();
            items.put("MaterID", obj.MaterID);
            // UnitType 2 marks smallest-unit quantities and 1 marks basic-unit ones, following
            // isSmall.
            items.put("UnitType", obj.isSmall == 1 ? 2 : 1);
            items.put("QTY", obj.loc_buy);
            items.put("UnitPrice", obj.yhPrice);
            items.put("OrderLineID", seq);

            // Attribute rows are sent only when their total is positive, and only those with
            // PurNum above zero. Each is tied to its parent by PMaterID and OrderLineID.
            if (obj.AttList!=null && obj.AttList.size()>0 && totalNUm(obj.AttList)>0){
                List<Object> details2 = new ArrayList<Object>();
                for (int i1=0; i1<obj.AttList.size(); i1++){
                    if (obj.AttList.get(i1).PurNum>0){
                        Map<String, Object> map2 = new HashMap<String, Object>();
                        map2.put("PMaterID", obj.MaterID);
                        map2.put("OrderLineID", seq);
                        map2.put("materAttributeId", obj.AttList.get(i1).materAttributeId);
                        map2.put("QTY", obj.AttList.get(i1).PurNum);
                        details2.add(map2);
                    }
                }
                items.put("AttList",details2);
            }
            // For batch-managed items, each allocation with a positive count becomes a
            // batchnoAttList row in smallest units (UnitType 2), with ManufacturingDate set from
            // batchno. The counts are summed in JnumAll.
            if (obj.isMgmtBatch==1){
                int JnumAll = 0;
                if (obj.scrqList!=null && obj.scrqList.size()>0){
                    List<Object> details2 = new ArrayList<Object>();
                    for (int i1=0; i1<obj.scrqList.size(); i1++){
                        MaterBatchno object = obj.scrqList.get(i1);
                        if (object.loc_buy>0){
                            Map<String, Object> map2 = new HashMap<String, Object>();
                            map2.put("PMaterID", obj.MaterID);
                            map2.put("OrderLineID", seq);
                            map2.put("materAttributeId", 0);
                            map2.put("ManufacturingDate", object.batchno);
                            map2.put("UnitType",2);
                            map2.put("QTY",object.loc_buy);
                            JnumAll = JnumAll + object.loc_buy;

                            details2.add(map2);
                        }
                    }
                    items.put("batchnoAttList",details2);
                }
                // The batch total must equal getQtyByLocBuy for the line. Otherwise a toast names
                // the item and goOrder returns, so nothing is uploaded, even for lines already
                // built.
                if (JnumAll!=obj.getQtyByLocBuy()){
                    Toast.makeText(Cx_qrzcAct.this,obj.MaterName+"生产日期数量不一致",Toast.LENGTH_LONG).show();
                    return;
                }
            }

            seq++;
            details.add(items);
        }
        // Detail holds only lines with a positive quantity, numbered by seq.
        map.put("Detail", details);

        List<Object> entity_obj = new ArrayList<>();
        entity_obj.add(map);

        // The request wraps one upload entry whose params list holds the single header map.
        BaseUploadReqModel entity = new BaseUploadReqModel();

        BaseUploadDataModel uploadDataModel = new BaseUploadDataModel();
        // The method name picks update or insert, using the same LoadID test as the header.
        if (LoadID!=null && LoadID.length()>0) uploadDataModel.setMethodName("TMS_CarLoad_Item_Bill_Update");
        else uploadDataModel.setMethodName("Upload_TMS_CarLoad_Item_Bill");

        uploadDataModel.setParams(entity_obj);
        entity.getUploadData().add(uploadDataModel);
        //上传
        String parameter = DMSGlobalService.getAPIPageUploadDown(activity);
        String json = new GsonBuilder().create().toJson(entity);
        Log.i("ok", "body:"+json);
        DMSAsynTask.create(activity).addLoginComm().setParameter(parameter).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    //string匹配gson
                    DMSGlobalService.jsonToObj(dataResult,new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                    BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (dataResult.isResult2()){
                        if (resModel.isResult()){
                            // The reply list is read from the field that matches the method
                            // called. The LoadID of its first entry, when present, is passed on.
                            if (LoadID!=null && LoadID.length()>0) orderNoList=resModel.getData().getTMS_CarLoad_Item_Bill_Update();
                            else orderNoList=resModel.getData().getUpload_TMS_CarLoad_Item_Bill();
                            Bundle b = new Bundle();
                            b.putInt("index",1);
                            if (orderNoList!=null && orderNoList.size()>0){
                                b.putString("LoadID",StrUtil.nullToStr(orderNoList.get(0).LoadID));
                            }
                            Intent intent2 = new Intent(activity, Cx_wczcAct.class);
                            intent2.putExtras(b);
                            // The completion screen opens with index 1. If it returns result code
                            // 99, onActivityResult closes this screen as well.
                            startActivityForResult(intent2,1);
                        } else
                            DialogUtil.showToast(resModel.getErrorMsg());
                    }
                    else DialogUtil.showToast(dataResult.getInfo());
                }
                else DialogUtil.showToast(dataResult.getInfo());
            }

            @Override
            public void doInBackground(DataResult dataResult) {

            }
        }).execute("");
    }
    /**
     * Finds the mBuyData entry with the same MaterID, or uses addMaterielData itself, then either
     * adds num to its quantity (isAdd) or sets the quantity to num. A result of zero or less is
     * clamped to 0 and the entry is dropped: quantity 2 with num -3 and isAdd ends at 0 and is
     * removed. A positive result copies addMaterielData's AttList onto the entry and stores it,
     * appending only when it was missing. Being static, the method works only on the list passed
     * in.
     */
    public static void refMaterielBuyNum(List<BasMaterielData> mBuyData,  BasMaterielData addMaterielData,int num, boolean isAdd){
        BasMaterielData basMaterielData = null;
        int position = -1;
        for (int i=0; i<mBuyData.size(); i++){
            if (addMaterielData.MaterID.equals(mBuyData.get(i).MaterID)){
                basMaterielData = mBuyData.get(i);
                position = i;
                break;
            }
        }
        if (basMaterielData == null) basMaterielData = addMaterielData;
        if (isAdd) basMaterielData.loc_buy = StrUtil.nullToInt(basMaterielData.loc_buy)+num;
        else basMaterielData.loc_buy = num;
        if (basMaterielData.loc_buy<=0){
            basMaterielData.loc_buy = 0;
            if (position>=0) mBuyData.remove(position);
        } else {
            basMaterielData.AttList = addMaterielData.AttList;
            if (position>=0) mBuyData.set(position, basMaterielData);
            else mBuyData.add(basMaterielData);
        }
    }
    /**
     * Recomputes the totals bar from mBuyData. The kinds count is the number of distinct MaterIDs,
     * the piece count sums loc_buy, and the amount sums loc_buy times yhPrice. For example, A with
     * 3 at 1.50 and B with 2 at 4 give 2 kinds, 5 pieces and 12.50.
     */
    private void freshBarPrice() {
        int i;
        BigDecimal totalNum = new BigDecimal("0");
        BigDecimal totalAmount = new BigDecimal("0.00");
        BasMaterielData obj = null;
        Map<String, BasMaterielData> mater2 = new HashMap<String, BasMaterielData>();
        for (i=0; i<mBuyData.size(); i++){
            obj = mBuyData.get(i);
            BigDecimal buyNum = StrUtil.nullToBigDecimal(obj.loc_buy);
            BigDecimal price = StrUtil.nullToBigDecimal(obj.yhPrice);
            BigDecimal addD = buyNum.multiply(price);
            totalAmount = totalAmount.add(addD);
            totalNum = totalNum.add(buyNum);
            // Keying by MaterID makes the kinds count distinct materials rather than list entries.
            mater2.put(obj.MaterID, obj);
        }
        tvTypeNum.setText(StrUtil.nullToStr(mater2.size()));
        tv_spts.setText(""+totalNum.intValue());
        if (IsShowPurPrice){
            tv_allprice.setVisibility(View.VISIBLE);
            tv_allprice.setText(getString(R.string.money_symbol)+StrUtil.formatDoubleStr(totalAmount, "#,##0.00"));
        }
        else tv_allprice.setVisibility(View.GONE);
    }
    /**
     * Returns the edited cart, vehicle, date, order ids and remark with RESULT_OK, under the keys
     * initData reads, so the caller can reopen this screen in the same state. If the layout was
     * never built, the remark falls back to the one passed in.
     */
    public void onBackPressed(){
        Intent i = new Intent();
        i.putExtra("objs", (Serializable)mBuyData);
        i.putExtra("VehID",select_cl);
        i.putExtra("LoadDate",tvTime.getText().toString());
        i.putExtra("orderIdStr",orderIdStr);
        i.putExtra("Remark", UtilMenTen.replaceBlank(editText != null ? editText.getText().toString() : StrUtil.nullToStr(Remark)));
        setResult(RESULT_OK, i);
        super.onBackPressed();
    }
    /**
     * Result code 99 is checked before the request code, so any child that returns 99 closes this
     * screen and passes 99 up.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (resultCode==99){
            Intent i = new Intent();
            setResult(99, i);
            finish();
        } else if (requestCode==913){
            if (resultCode==RESULT_OK){
                mVechList=(List<BaseValue>)data.getSerializableExtra("valueList");
                String name = "";
                for (int i=0; i<mVechList.size(); i++){
                    BaseValue baseValue2 = mVechList.get(i);
                    if (baseValue2.isChecked){
                        select_cl = baseValue2.id;
                        name = baseValue2.name;
                        break;
                    } else select_cl="";
                }
                tv_cheliang.setText(name);
            }
        } else if (requestCode==929 && resultCode==RESULT_OK){
            // The item's scrqList is refilled in place rather than replaced, which keeps the list
            // object its row adapter wraps.
            mBasMaterielSel.scrqList.clear();
            BasMaterielData basMaterielData = (BasMaterielData)data.getSerializableExtra("basMaterielData");
            mBasMaterielSel.scrqList.addAll(basMaterielData.scrqList);
            mRecyclerViewContentApter.notifyDataSetChanged();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Sums only positive PurNum values; a null or empty list gives 0. For example, 2, -1 and 3
     * give 5.
     */
    private int totalNUm(List<ShopNorm> attList) {
        int i = 0;
        if (attList != null)
            if (attList.size()>0){
                for (int i1=0; i1<attList.size(); i1++){
                    if (attList.get(i1).PurNum>0){
                        i = i + attList.get(i1).PurNum;
                    }
                }
            }
        return i;
    }
    /**
     * 根据购买数量 调整生产日期
     * @param materData
     * @param holder
     * @return 购买数量是否大于生产日期
     */
    private boolean loadMaterBatchnoJian(BasMaterielData materData,RecyclerViewContentAdapter.ContentViewHolder holder){
        // locBuy is the needed count in smallest units: a basic-unit quantity is scaled by
        // ConFactor and truncated, so 2 with ConFactor 12 gives 24.
        int locBuy = materData.loc_buy;
        if (materData.isSmall!=1){
            locBuy=(int)(locBuy*materData.ConFactor);
        }
        List<MaterBatchno> scrqList = new ArrayList<>();
        if (materData.scrqList!=null){
            int kc = 0;
            // Batches are taken in list order. Whole batches are kept while the running total
            // stays within locBuy; the first batch that overshoots is cut by the excess, kept only
            // if anything remains, and ends the walk. With batches 10, 10, 10 and locBuy 24, the
            // third becomes 4 and any later batches are dropped.
            for (MaterBatchno batchno : materData.scrqList){
                kc = kc + batchno.loc_buy;
                if (kc<=locBuy){
                    scrqList.add(batchno);
                } else {
                    // This changes the batch object itself, so the row and the next request both
                    // see the cut count.
                    batchno.loc_buy = batchno.loc_buy - (kc - locBuy);
                    if (batchno.loc_buy>0){
                        scrqList.add(batchno);
                    }
                    break;
                }
            }
        }
        // The item's list is refilled in place when it exists, so a row's date adapter built on
        // it sees the trimmed allocations.
        if (materData.scrqList==null) materData.scrqList = scrqList;
        else {
            materData.scrqList.clear();
            materData.scrqList.addAll(scrqList);
        }
        // Bulk callers pass no holder, so no row view is touched here.
        if (holder!=null)
        ((CommonListAdapter<MaterBatchno>)holder.lvScrqDetail.getAdapter()).notifyDataSetChanged();
        int scrqLocBuy = 0;
        for (MaterBatchno _batchno : materData.scrqList){
            scrqLocBuy = scrqLocBuy + _batchno.loc_buy;
        }
        // True means the kept split covers fewer units than needed, which callers take as the cue
        // to ask the server again. Batches of 5 and 5 against 24 give true.
        return locBuy > scrqLocBuy;
    }
    /**
     *更新物料生产日期
     * @param materData
     * @param holder
     */
    private void loadMaterBatchno(final BasMaterielData materData, final RecyclerViewContentAdapter.ContentViewHolder holder){
        // Single-item form of loadMaterBatchnoList. Passing the holder redraws only that row and
        // makes the request pass false to setShow.
        List<BasMaterielData> basMaterielDataList = new ArrayList<>();
        basMaterielDataList.add(materData);
        loadMaterBatchnoList(basMaterielDataList,holder);
    }
    /**
     * 更新生产日期
     * @param basMaterielDataList
     * @param holder
     */
    private void loadMaterBatchnoList(final List<BasMaterielData> basMaterielDataList, final RecyclerViewContentAdapter.ContentViewHolder holder){
        // Sends one SFA_SyncDown_Mater_batchno request covering every batch-managed item in the
        // list, each with its needed quantity and current split, then replaces each item's split
        // with the server's.
        String parameter = DMSGlobalService.getAPIPageUploadDown(activity);
        BaseUploadReqModel entity = new BaseUploadReqModel();
        List<Object> materList = new ArrayList<>();
        for (BasMaterielData materData : basMaterielDataList){
            if (materData.isMgmtBatch!=1) continue;
            Map<String, Object> parameterMap = new HashMap<>();
            String materID = materData.MaterID;
            String warehouseID = wareHouse.WarehouseID;
            // Qty is in smallest units, using the same ConFactor scaling as loadMaterBatchnoJian,
            // so both agree on the need.
            int qty = materData.loc_buy;
            if (materData.isSmall!=1){
                qty=(int)(qty*materData.ConFactor);
            }
            parameterMap.put("UserID",TrSetData.USER_ID);
            parameterMap.put("Qty",qty);
            parameterMap.put("WarehouseID",warehouseID);
            parameterMap.put("MaterID",materID);
            List<Object> detailList = new ArrayList<>();
            // The current split is sent as Detail rows, each with its own count and
            // ManufacturingDate. An item with no list sends an empty Detail.
            if (materData.scrqList!=null){
                for (MaterBatchno batchno : materData.scrqList){
                    Map<String, Object> detailMap = new HashMap<>();
                    int locBuy = batchno.loc_buy;
                    detailMap.put("UserID",TrSetData.USER_ID);
                    detailMap.put("Qty",locBuy);
                    detailMap.put("WarehouseID",warehouseID);
                    detailMap.put("ManufacturingDate",batchno.batchno);
                    detailMap.put("materAttributeId",0);
                    detailMap.put("MaterID",materID);
                    detailList.add(detailMap);
                }
            }
            parameterMap.put("Detail",detailList);
            materList.add(parameterMap);

        }
        // When no item is batch-managed, no request is made and no row is redrawn.
        if (materList.size()==0) return;

        BaseUploadDataModel uploadDataModel = new BaseUploadDataModel();
        uploadDataModel.setMethodName("SFA_SyncDown_Mater_batchno");
        uploadDataModel.setParams(materList);
        entity.getUploadData().add(uploadDataModel);
        String json = new GsonBuilder().create().toJson(entity);
        Log.i("ok", "body:"+json);
        boolean isShow = true;
        // Row-level updates pass false to setShow; the bulk call from initData passes true.
        if (holder!=null) isShow = false;
        DMSAsynTask.create(activity).addLoginComm().setShow(isShow).setParameter(parameter).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    //string匹配gson
                    DMSGlobalService.jsonToObj(dataResult,new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                    BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (dataResult.isResult2()){
                        if (resModel.isResult()){
                            // A missing list in the reply is treated as empty, so batch-managed
                            // items end up with a cleared split.
                            List<MaterBatchno> scrqList = resModel.getData().SFA_SyncDown_Mater_batchno;
                            if (scrqList==null) scrqList = new ArrayList<>();
                            for (BasMaterielData data1 : basMaterielDataList){
                                if (data1.isMgmtBatch!=1) continue;
                                if (data1.scrqList==null) data1.scrqList = new ArrayList<MaterBatchno>();
                                // Entries are matched to items by MaterID, and each item's list is
                                // refilled in place so any adapter built on it stays attached.
                                // init is called on each entry before it is stored.
                                data1.scrqList.clear();
                                for (MaterBatchno batchno2 : scrqList){
                                    if (data1.MaterID.equals(batchno2.MaterID)){
                                        batchno2.init();
                                        data1.scrqList.add(batchno2);
                                    }
                                }
                            }
                        } else
                            DialogUtil.showToast(resModel.getErrorMsg());
                    }
                    else DialogUtil.showToast(dataResult.getInfo());
                    // The redraw runs after any reply that passed isResult, error replies
                    // included. The holder's layout position is read when the reply arrives, not
                    // when the request was made.
                    if (holder!=null) {
                        int adapterPosition = holder.getLayoutPosition();
                        mRecyclerViewContentApter.notifyItemChanged(adapterPosition);
                    } else {
                        mRecyclerViewContentApter.notifyDataSetChanged();
                    }
                }
                else dataResult.setResult(false);
            }
            @Override
            public void doInBackground(DataResult dataResult) {

            }

        }).execute("");
    }


}
