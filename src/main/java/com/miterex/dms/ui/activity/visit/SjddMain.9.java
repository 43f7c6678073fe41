package com.miterex.dms.ui.activity.visit;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.DgOrderHeader;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SjddMain extends BaseFragment {

    private BaseListAdapter<BasMaterielData> contentAdapter;
    private boolean IsShowPrice;
    private TextView tvDgNum;
    private RecyclerViewDgAdapter mDgAdapter;

    private int isZt = 2;

    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    protected List<BasMaterTypeData> mListClassData = new ArrayList<BasMaterTypeData>();
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<String, BasMaterielData>();//已选物料数据
    protected HashMap<String, BasMaterielData> mSaleData = new HashMap<String, BasMaterielData>();
    protected HashMap<String, BasMaterielData> addData = new HashMap<String, BasMaterielData>();
    private List<String> mParentIdList = new ArrayList<String>();
    private boolean isCommit;
    private int isJj;
    private HashMap<String, DgOrderLine> allDgData;
    private int isUseDisc;
    /**
     * Selected order lines, keyed by OrderID + MaterID + SalesCategoryID.
     */
    private HashMap<String, DgOrderLine> mDgMap = new HashMap<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 99 is handled for any request code. It passes the no-order reason and order
        // id up and closes this fragment. When data is null, an empty intent is returned.
        if (resultCode == 99) {
            Intent resultIntent = new Intent();
            if (data != null) {
                resultIntent.putExtra("noOrderReasonID", data.getStringExtra("noOrderReasonID"));
                resultIntent.putExtra("OrderID", data.getStringExtra("OrderID"));

            }
            finishFragmentWhitReslut(Activity.RESULT_OK, resultIntent);
        } else if (requestCode == 899 && resultCode == Activity.RESULT_OK) {
            // RESULT_OK is assumed to come with data. The maps returned by the selection screen
            // replace the local ones outright instead of being merged.
            mBuyData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
            mSaleData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("saleData");
            addData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("addData");
            isCommit = data.getBooleanExtra("isCommit", false);
            allDgData = (HashMap<String, DgOrderLine>) data.getSerializableExtra("allData");
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
            freshBarPrice();
        } else if (requestCode == 816 && resultCode == Activity.RESULT_OK) {
            mBuyData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
            freshBarPrice();
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // When the extras are absent, the defaults 2, 0 and 0 match the fields' initial
            // values.
            isZt = data.getIntExtra("isZt", 2);
            isJj = data.getIntExtra("isJj", 0);
            isUseDisc = data.getIntExtra("isUseDisc", 0);
            contentAdapter.notifyDataSetChanged();
        }
        //其他的返回继续下发
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Applies a quantity change to one order line. With isAdd, number is added to the current
     * quantity (+1 or -1 from the buttons); otherwise it replaces it. Quantities below zero are
     * clamped to 0.
     */
    public void refMaterielBuyNum(HashMap<String, DgOrderLine> dataList, DgOrderLine data, int number, boolean isAdd) {
        if (data.isSelect == 1) {//选中的单子，同时更新已选集合
            // This key must match the one the check box uses for mDgMap, or selected lines would
            // be stored twice or never removed.
            String key = data.OrderID + data.MaterID + data.SalesCategoryID;
            DgOrderLine data_old = dataList.get(key);
            // If the map already holds an object for this key, that object is updated, so the map
            // entry and the displayed line share one quantity.
            if (data_old == null) {
                data_old = data;
            }
            if (isAdd) {
                data_old.loc_buy = StrUtil.nullToInt(data_old.loc_buy) + number;
            } else {
                data_old.loc_buy = number;
            }
            // A selected line whose quantity reaches 0 is dropped from the selected map, while the
            // line itself stays selected.
            if (data_old.loc_buy <= 0) {//购买数量不能小于0
                data_old.loc_buy = 0;
                dataList.remove(key);
            } else {
                dataList.put(key, data_old);
            }
            // Copies the quantity back so the row shows it even when data_old was a different
            // object from the map.
            data.loc_buy = data_old.loc_buy;
            // The discount scales with the bought share of the ordered quantity. For example,
            // Discount 10 with OrderQTY 5 and loc_buy 2 gives 10 * 2 / 5 = 4.00.
            if (data_old.UnitType == 1)
                data_old.allDgDiscount = StrUtil.formatDouble(data_old.Discount * data_old.loc_buy / data_old.OrderQTY, "0.00");//计算一下当前批量下的折扣
            else
                data_old.allDgDiscount = StrUtil.formatDouble(data_old.Discount * data_old.loc_buy / data_old.OrderQTY, "0.00");//计算一下当前批量下的折扣
        } else {
            // Unselected lines keep their quantity and discount but are not tracked in any map.
            if (isAdd) {
                data.loc_buy = StrUtil.nullToInt(data.loc_buy) + number;
            } else {
                data.loc_buy = number;
            }
            if (data.loc_buy <= 0) {//购买数量不能小于0
                data.loc_buy = 0;
            }
            if (data.UnitType == 1)
                data.allDgDiscount = StrUtil.formatDouble(data.Discount * data.loc_buy / data.OrderQTY, "0.00");//计算一下当前批量下的折扣
            else
                data.allDgDiscount = StrUtil.formatDouble(data.Discount * data.loc_buy / data.OrderQTY, "0.00");//计算一下当前批量下的折扣

        }

    }

    /**
     * 重新计算整个订单的价格
     */
    private void freshDgPrice(DgOrderHeader header, RecyclerViewDgAdapter.ViewHolder holder) {
        // Only selected lines with a positive quantity count toward the totals. For example,
        // UnitPrice 2.5 with loc_buy 4 adds 10.00, and a line discount of 1.00 gives a total of
        // 9.00.
        double allMoney = 0, discount = 0;
        for (DgOrderLine data : header.materList) {
            if (data.isSelect == 1 && data.loc_buy > 0) {
                allMoney += data.UnitPrice * data.loc_buy;
                discount += data.allDgDiscount;
            }
        }
        header.materAmount = allMoney;
        header.discAmount = discount;
        header.totalAmount = header.materAmount - header.discAmount;
        // With a null holder the header totals are still updated, just not drawn.
        if (holder != null) {
            holder.tvAllPrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(header.materAmount), "0.00"));
            holder.tvYhPrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(header.discAmount), "0.00"));
            holder.tvTotalPrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(header.totalAmount), "0.00"));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Keeps only the material types whose id is in mParentIdList. If that list is empty, no
     * classes are shown.
     */
    private void loadDataFromDb() {
        mListClassData.clear();
        List<BasMaterTypeData> datalist = loadBasMaterTypeData("");
        if (datalist != null && datalist.size() > 0) {
            for (int i = 0; i < datalist.size(); i++) {
                BasMaterTypeData type = datalist.get(i);
                if (mParentIdList.contains(type.MaterTypeID)) {
                    mListClassData.add(type);
                }
            }
        }
    }

    public class ContentViewHolder {
        private TextView tvMaterName, tvMaterCode, tvMaterGg;
        private LinearLayout llStock;
        private TextView tvBaseNum, tvBaseUnit, tvSmallNum, tvSmallUnit;
        private ImageView ivMaterIcon, ivMaterProm;
        private TextView tvBaseLabel, tvSmallLabel;
        private TextView tvCurrPrice, tvOringinPrice;
        private ImageView ivJian;
        private EditText etNum;
        private ImageView ivJia;
        private int pos;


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

    /**
     * Lists the lines of one order header inside row mPosition of the order list. pHolder is that
     * header row, so changes here refresh its totals.
     */
    private class DgMaterAdapter extends BaseAdapter {
        private int mPosition;
        private DgOrderHeader mHead;
        private List<DgOrderLine> mList;
        private RecyclerViewDgAdapter.ViewHolder pHolder;

        public DgMaterAdapter(int position, DgOrderHeader header, List<DgOrderLine> list, RecyclerViewDgAdapter.ViewHolder holder) {
            mPosition = position;
            mHead = header;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views are inflated once and reused through the tag-held ViewHolder, so every bind
            // must reset all listeners and texts.
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.dgdd_list_item, null);
                holder = new ViewHolder();
                holder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
                holder.ivMaterIcon = (ImageView) convertView.findViewById(R.id.ivMaterIcon);
                holder.llLog = (LinearLayout) convertView.findViewById(R.id.llLog);
                holder.tvMaterName = (TextView) convertView.findViewById(R.id.tvMaterName);
                holder.tvMaterCode = (TextView) convertView.findViewById(R.id.tvMaterCode);
                holder.tvMaterPrice = (TextView) convertView.findViewById(R.id.tvMaterPrice);
                holder.tvMaterUnit = (TextView) convertView.findViewById(R.id.tvMaterUnit);
                holder.tvDgNum = (TextView) convertView.findViewById(R.id.tvDgNum);
                holder.tvDgUnit = (TextView) convertView.findViewById(R.id.tvDgUnit);
                holder.tvSxNum = (TextView) convertView.findViewById(R.id.tvSxNum);
                holder.tvSxUnit = (TextView) convertView.findViewById(R.id.tvSxUnit);
                holder.ivJia = (ImageView) convertView.findViewById(R.id.item_menu_content_jia);
                holder.ivJian = (ImageView) convertView.findViewById(R.id.item_menu_content_jian);
                holder.etBuyNum = (EditText) convertView.findViewById(R.id.item_menu_content_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final DgOrderLine data = mList.get(position);
            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), data.ThumbnailMaterPhotoURL);
            // The llLog section is hidden when SalesCategoryID is 11 and shown otherwise.
            holder.llLog.setVisibility(data.SalesCategoryID == 11 ? View.GONE : View.VISIBLE);
            holder.tvMaterName.setText(StrUtil.nullToStr(data.MaterName));
            holder.tvMaterCode.setText(StrUtil.nullToStr(data.MaterCode));
            if (IsShowPrice) {
                BigDecimal price = StrUtil.formatBigDecimal(data.UnitPrice, "0.00");
                holder.tvMaterPrice.setText("¥" + price);
            } else {
                // INVISIBLE keeps the space of the price so the row layout does not shift.
                holder.tvMaterPrice.setVisibility(View.INVISIBLE);
            }
            holder.tvMaterUnit.setText(StrUtil.nullToStr(data.UomCode));
            holder.tvDgNum.setText(StrUtil.nullToStr(data.OrderQTY));
            holder.tvDgUnit.setText(StrUtil.nullToStr(data.UomCode));
            holder.tvSxNum.setText(StrUtil.nullToStr(data.SalesQTY));
            holder.tvSxUnit.setText(StrUtil.nullToStr(data.UomCode));
            if (data.isSelect == 1)
                holder.ivCheck.setImageResource(R.drawable.check_slect_zhong);//选中
            else
                holder.ivCheck.setImageResource(R.drawable.check_slect_gray);//未选中
            holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same key as in refMaterielBuyNum. Selecting adds the line to mDgMap with its
                    // current quantity, and deselecting removes it.
                    String key = data.OrderID + data.MaterID + data.SalesCategoryID;
                    if (data.isSelect == 0) {
                        data.isSelect = 1;
                        mDgMap.put(key, data);
                    } else {
                        data.isSelect = 0;
                        mDgMap.remove(key);
                    }
                    // Header totals are recomputed before the header row is refreshed, so it shows
                    // the new amounts.
                    freshDgPrice(mHead, pHolder);
                    mDgAdapter.notifyItemChanged(mPosition);
                    freshBarPrice();
                    mRecyclerViewClassApter.notifyDataSetChanged();
                }
            });
            // A recycled row still carries the watcher bound to its previous line. It is removed
            // before setText, otherwise filling in this line's quantity would write it into the
            // old line.
            if (holder.etBuyNum.getTag(R.id.item_menu_content_number) instanceof TextWatcher) {
                holder.etBuyNum.removeTextChangedListener((TextWatcher) holder.etBuyNum.getTag(R.id.item_menu_content_number));
            }
            holder.etBuyNum.setText(StrUtil.nullToStr(data.loc_buy));
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String number = s.toString();
                    int num = 0;
                    // An empty field counts as quantity 0, so clearing the text drops a selected
                    // line from mDgMap.
                    if (number.length() == 0) {
                        num = 0;//不输入数据按0处理
                    } else {
                        num = StrUtil.nullToInt(number);
                    }
                    refMaterielBuyNum(mDgMap, data, num, false);//改变购买数量
                    // Totals only change for selected lines, so unselected edits skip the
                    // recalculation.
                    if (data.isSelect == 1) {//若选中，则需要重新计算价格
                        freshDgPrice(mHead, pHolder);
                        freshBarPrice();
                        mRecyclerViewClassApter.notifyDataSetChanged();
                    }
                }
            };
            holder.etBuyNum.addTextChangedListener(textWatcher);
            // Stores the watcher on the view so the next bind of this recycled row can find and
            // remove it.
            holder.etBuyNum.setTag(R.id.item_menu_content_number, textWatcher);
            holder.ivJia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refMaterielBuyNum(mDgMap, data, 1, true);
                    if (data.isSelect == 1) {
                        freshDgPrice(mHead, pHolder);
                        freshBarPrice();
                        mRecyclerViewClassApter.notifyDataSetChanged();
                    }
                    // Redraws the rows so the EditText shows the new quantity. The rebind detaches
                    // the watcher first, so setText does not feed back into refMaterielBuyNum.
                    notifyDataSetChanged();
                }
            });

            holder.ivJian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refMaterielBuyNum(mDgMap, data, -1, true);
                    if (data.isSelect == 1) {
                        freshDgPrice(mHead, pHolder);
                        freshBarPrice();
                        mRecyclerViewClassApter.notifyDataSetChanged();
                    }
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        private class ViewHolder {
            public ImageView ivCheck;
            public ImageView ivMaterIcon;
            public LinearLayout llLog;
            public TextView tvMaterName, tvMaterCode;
            public TextView tvMaterPrice, tvMaterUnit;
            public TextView tvDgNum, tvDgUnit;
            public TextView tvSxNum, tvSxUnit;
            public EditText etBuyNum;
            public ImageView ivJian, ivJia;
        }
    }

}
