package com.miterex.dms.ui.activity.cxgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.DgOrderHeader;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Cx_cxddAct extends BaseActivity2 {
    private RecyclerViewDgAdapter mDgAdapter;
    // 分类适配器
    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    private BaseListAdapter<BasMaterielData> contentAdapter;
    private TextView tvDgNum;
    private PopupWindow popuwindow;
    private HashMap<String, DgOrderLine> allDgData;
    /**
     * Holds only selected lines with a positive quantity, keyed by OrderID + MaterID +
     * SalesCategoryID. freshDgPrice totals only what is in here.
     */
    private HashMap<String, DgOrderLine> mDgMap = new HashMap<>();
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();
    protected HashMap<String, BasMaterielData> mSaleData = new HashMap<>();
    protected HashMap<String, BasMaterielData> addData = new HashMap<>();
    private int isUseDisc, isZt, isJj;
    private boolean IsShowPrice, isCommit;
    private HashMap<String, BasMaterielData> recycleData;//回收品
    private HashMap<String, BasMaterielData> capData;

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode 99 is checked before requestCode, so any child that returns 99 closes this
        // screen and passes it up to the caller. When data is null, an empty intent is still sent
        // so the caller gets the 99.
        if (resultCode == 99) {
            Intent intent = new Intent();
            if (data != null) {
                intent.putExtra("noOrderReasonID", data.getStringExtra("noOrderReasonID"));
                intent.putExtra("OrderID", data.getStringExtra("OrderID"));
            }
            setResult(99, intent);
            finish();
        } else if (requestCode == 899 && resultCode == Activity.RESULT_OK) {
            mBuyData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
            mSaleData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("saleData");
            addData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("addData");
            isCommit = data.getBooleanExtra("isCommit", false);
            allDgData = (HashMap<String, DgOrderLine>) data.getSerializableExtra("allData");
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
            freshBarPrice();
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            mBuyData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
            mSaleData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("saleData");
            addData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("addData");
            isCommit = data.getBooleanExtra("isCommit", false);
            allDgData = (HashMap<String, DgOrderLine>) data.getSerializableExtra("allData");
            recycleData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("recycleData");
            capData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("capData");
            isZt = data.getIntExtra("isZt", 2);
            isJj = data.getIntExtra("isJj", 0);
            isUseDisc = data.getIntExtra("isUseDisc", 0);
            freshBarPrice();
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
        } else if (requestCode == 816 && resultCode == Activity.RESULT_OK) {
            mBuyData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
            freshBarPrice();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets a line's buy quantity. When toNum is true, num is added (+1 or -1 from the buttons);
     * otherwise num replaces it. The result never goes below 0.
     */
    public void refMaterielBuyNum(HashMap<String, DgOrderLine> map, DgOrderLine data, int num, boolean toNum) {
        if (data.isSelect == 1) {
            // Must build the same key as the check-box handler in DgMaterAdapter, or put and
            // remove would miss each other.
            String key = data.OrderID + data.MaterID + data.SalesCategoryID;
            DgOrderLine temp = map.get(key);
            // A selected line missing from the map (for example, after it dropped to 0) is put
            // back using the row object itself.
            if (temp == null) temp = data;
            if (toNum) {
                temp.loc_buy = StrUtil.nullToInt(temp.loc_buy) + num;
            } else {
                temp.loc_buy = num;
            }
            // A selected line at 0 leaves the map but keeps isSelect == 1. Raising it again puts
            // it back.
            if (temp.loc_buy <= 0) {
                temp.loc_buy = 0;
                map.remove(key);
            } else map.put(key, temp);
            // Copies the count back in case the map held a different object under the same key.
            data.loc_buy = temp.loc_buy;
            // Discount is shared in proportion to the bought share of the order. Discount 30,
            // OrderQTY 10, loc_buy 4 gives 12.00.
            if (temp.UnitType == 1)
                temp.allDgDiscount = StrUtil.formatDouble(temp.Discount * temp.loc_buy / temp.OrderQTY, "0.00");
            else
                temp.allDgDiscount = StrUtil.formatDouble(temp.Discount * temp.loc_buy / temp.OrderQTY, "0.00");
        } else {
            // Unselected lines keep their count only on the object, so they add nothing to the
            // totals until they are ticked.
            if (toNum) {
                data.loc_buy = StrUtil.nullToInt(data.loc_buy) + num;
            } else {
                data.loc_buy = num;
            }
            if (data.loc_buy <= 0) {
                data.loc_buy = 0;
            }
            if (data.UnitType == 1)
                data.allDgDiscount = StrUtil.formatDouble(data.Discount * data.loc_buy / data.OrderQTY, "0.00");
            else
                data.allDgDiscount = StrUtil.formatDouble(data.Discount * data.loc_buy / data.OrderQTY, "0.00");
        }
    }

    /**
     * Totals one order header from mDgMap. Only lines of that OrderID with loc_buy > 0 count.
     * UnitPrice 2.5 × 4 = 10.00, minus discount 1.20, gives a total of 8.80.
     */
    private void freshDgPrice(DgOrderHeader head, RecyclerViewDgAdapter.ViewHolder holder) {
        double MaterAmount, discAmount;
        MaterAmount = 0;//物料总额
        discAmount = 0;//优惠
        if (mDgMap != null && mDgMap.size() > 0) {
            Iterator<DgOrderLine> it = mDgMap.values().iterator();
            while (it.hasNext()) {
                DgOrderLine obj = it.next();
                if (obj.OrderID.equals(head.OrderID) && obj.loc_buy > 0) {
                    MaterAmount += obj.UnitPrice * obj.loc_buy;
                    discAmount += obj.allDgDiscount;
                }
            }
        }
        head.materAmount = MaterAmount;
        head.discAmount = discAmount;
        head.totalAmount = head.materAmount - head.discAmount;
        holder.tvAllPrice.setText("¥" + StrUtil.formatDoubleStr(head.materAmount, "0.00"));
        holder.tvYhPrice.setText("¥" + StrUtil.formatDoubleStr(head.discAmount, "0.00"));
        holder.tvTotalPrice.setText("¥" + StrUtil.formatDoubleStr(head.totalAmount, "0.00"));
    }

    /**
     * Lists the lines of one order header. mPosition is the header's position in mDgAdapter, and
     * pHolder is the header row whose price fields are refreshed.
     */
    private class DgMaterAdapter extends BaseAdapter {
        private List<DgOrderLine> mList;
        private RecyclerViewDgAdapter.ViewHolder pHolder;
        private DgOrderHeader mHead;
        private int mPosition;

        public DgMaterAdapter(int pos, DgOrderHeader head, List<DgOrderLine> list, RecyclerViewDgAdapter.ViewHolder holder) {
            mPosition = pos;
            mHead = head;
            mList = list;
            pHolder = holder;

        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            public ImageView ivCheck, ivMaterIcon, ivJian, ivJia;
            public LinearLayout llLog;
            public TextView tvMaterName, tvMaterCode, tvMaterPrice, tvMaterUnit, tvDgNum, tvDgUnit, tvSxNum,
                    tvSxUnit;
            public EditText etBuyNum;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = View.inflate(Cx_cxddAct.this, R.layout.dgdd_list_item, null);
                mHolder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
                mHolder.ivMaterIcon = (ImageView) convertView.findViewById(R.id.ivMaterIcon);
                mHolder.llLog = (LinearLayout) convertView.findViewById(R.id.llLog);
                mHolder.tvMaterName = (TextView) convertView.findViewById(R.id.tvMaterName);
                mHolder.tvMaterCode = (TextView) convertView.findViewById(R.id.tvMaterCode);
                mHolder.tvMaterPrice = (TextView) convertView.findViewById(R.id.tvMaterPrice);
                mHolder.tvMaterUnit = (TextView) convertView.findViewById(R.id.tvMaterUnit);
                mHolder.tvDgNum = (TextView) convertView.findViewById(R.id.tvDgNum);
                mHolder.tvDgUnit = (TextView) convertView.findViewById(R.id.tvDgUnit);
                mHolder.tvSxNum = (TextView) convertView.findViewById(R.id.tvSxNum);
                mHolder.tvSxUnit = (TextView) convertView.findViewById(R.id.tvSxUnit);
                mHolder.ivJia = (ImageView) convertView.findViewById(R.id.item_menu_content_jia);
                mHolder.ivJian = (ImageView) convertView.findViewById(R.id.item_menu_content_jian);
                mHolder.etBuyNum = (EditText) convertView.findViewById(R.id.item_menu_content_number);
                convertView.setTag(mHolder);
            } else mHolder = (ViewHolder) convertView.getTag();
            final DgOrderLine data = mList.get(position);
            DMSImg.create().loadImage(Cx_cxddAct.this, mHolder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), data.ThumbnailMaterPhotoURL);
            mHolder.llLog.setVisibility(data.SalesCategoryID == 11 ? View.GONE : View.VISIBLE);
            mHolder.tvMaterName.setText(StrUtil.nullToStr(data.MaterName));
            mHolder.tvMaterCode.setText(StrUtil.nullToStr(data.MaterCode));
            if (IsShowPrice) {
                BigDecimal decimal = StrUtil.formatBigDecimal(data.UnitPrice, "0.00");
                mHolder.tvMaterPrice.setText("¥" + decimal);
            } else mHolder.tvMaterPrice.setVisibility(View.INVISIBLE);
            mHolder.tvMaterUnit.setText(StrUtil.nullToStr(data.UomCode));
            mHolder.tvDgNum.setText(StrUtil.nullToStr(data.OrderQTY));
            mHolder.tvDgUnit.setText(StrUtil.nullToStr(data.UomCode));
            mHolder.tvSxNum.setText(StrUtil.nullToStr(data.SalesQTY));
            mHolder.tvSxUnit.setText(StrUtil.nullToStr(data.UomCode));
            if (data.isSelect == 1) mHolder.ivCheck.setImageResource(R.drawable.check_slect_zhong);
            else mHolder.ivCheck.setImageResource(R.drawable.check_slect_gray);

            //移除事件监听
            if (mHolder.etBuyNum.getTag(R.id.item_menu_content_number) instanceof TextWatcher) {
                mHolder.etBuyNum.removeTextChangedListener((TextWatcher) mHolder.etBuyNum.getTag(R.id.item_menu_content_number));
            }
            //设置数据
            mHolder.etBuyNum.setText(StrUtil.nullToStr(data.loc_buy));
            //添加事件
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String bnum = editable.toString();
                    // An empty field counts as 0, which also removes a selected line from mDgMap.
                    int num = bnum.length() == 0 ? 0 : StrUtil.nullToInt(bnum);
                    refMaterielBuyNum(mDgMap, data, num, false);
                    // Prices are refreshed only for selected lines, since unselected ones never
                    // reach mDgMap.
                    if (data.isSelect == 1) {
                        freshDgPrice(mHead, pHolder);
                        freshBarPrice();
                        mRecyclerViewClassApter.notifyDataSetChanged();
                    }
                }
            };
            mHolder.etBuyNum.addTextChangedListener(watcher);
            //把事件添加到tag中
            mHolder.etBuyNum.setTag(R.id.item_menu_content_number, watcher);

            mHolder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key = data.OrderID + data.MaterID + data.SalesCategoryID;
                    // Ticking adds the line under the same key used by refMaterielBuyNum.
                    // Unticking removes it, so its amount leaves the header totals.
                    if (data.isSelect == 0) {
                        data.isSelect = 1;
                        mDgMap.put(key, data);
                    } else {
                        data.isSelect = 0;
                        mDgMap.remove(key);
                    }
                    freshDgPrice(mHead, pHolder);
                    // Rebinds the parent header row so its check state and prices match.
                    mDgAdapter.notifyItemChanged(mPosition);
                    freshBarPrice();
                    mRecyclerViewClassApter.notifyDataSetChanged();
                }
            });
            mHolder.ivJia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refMaterielBuyNum(mDgMap, data, 1, true);
                    if (data.isSelect == 1) {
                        freshDgPrice(mHead, pHolder);
                        freshBarPrice();
                    }
                    // Rebinding redraws the count field. This does not loop back, because getView
                    // removes the watcher before setText.
                    notifyDataSetChanged();
                }
            });
            mHolder.ivJian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus on a 0 count stays at 0. For a selected line it also makes sure the
                    // line is out of mDgMap.
                    refMaterielBuyNum(mDgMap, data, -1, true);
                    if (data.isSelect == 1) {
                        freshDgPrice(mHead, pHolder);
                        freshBarPrice();
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * content
     */
    public class ContentViewHolder {
        private TextView tvMaterName, // 药品名称
                tvMaterCode, // 编码
                tvMaterGg, // 规格及厂家
                tvBaseNum, // 基本数量
                tvBaseUnit, // 基本单位
                tvSmallNum, // 小数量
                tvSmallUnit, // 小单位
                tvBaseLabel, // 大参考单位
                tvSmallLabel, // 小参考单位
                tvCurrPrice, // 价格
                tvOringinPrice; // 原价

        private EditText etNum; // 输入
        private LinearLayout llStock;
        private ImageView ivMaterIcon, ivMaterProm, ivJian, ivJia;
        private int pos; // 下标

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public ContentViewHolder(View view) {
            tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
            tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
            tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);
            llStock = (LinearLayout) view.findViewById(R.id.llStock);
            tvBaseNum = (TextView) view.findViewById(R.id.tvBaseNum);
            tvBaseUnit = (TextView) view.findViewById(R.id.tvBaseUnit);
            tvSmallNum = (TextView) view.findViewById(R.id.tvSmallNum);
            tvSmallUnit = (TextView) view.findViewById(R.id.tvSmallUnit);
            ivMaterIcon = (ImageView) view.findViewById(R.id.ivMaterIcon);
            ivMaterProm = (ImageView) view.findViewById(R.id.ivMaterProm);
            tvBaseLabel = (TextView) view.findViewById(R.id.tvBaseLabel);
            tvSmallLabel = (TextView) view.findViewById(R.id.tvSmallLabel);
            tvCurrPrice = (TextView) view.findViewById(R.id.tvCurrPrice);
            tvOringinPrice = (TextView) view.findViewById(R.id.tvOriginPrice);
            ivJian = (ImageView) view.findViewById(R.id.ivJian);
            etNum = (EditText) view.findViewById(R.id.etNum);
            ivJia = (ImageView) view.findViewById(R.id.ivJia);
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing before destroy stops the popup from outliving the activity's window, which
        // Android reports as a leaked window.
        if (popuwindow != null) popuwindow.dismiss();
        super.onDestroy();
    }
}
