package com.miterex.dms.ui.activity.visit;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.miterex.dms.ui.activity.BaseActivity3;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SjddMainAct extends BaseActivity3 {
    private boolean IsShowPrice;
    private int isZt = 2;
    private int isJj;
    private int isUseDisc;
    private boolean isCommit;
    private RecyclerViewDgAdapter mDgAdapter;
    private TextView tvDgNum;
    private HashMap<String, DgOrderLine> mDgMap = new HashMap<String, DgOrderLine>();


    private void freshDgPrice(DgOrderHeader head, RecyclerViewDgAdapter.ViewHolder pHolder) {
        double allPrice = 0, allDgDiscount = 0;
        for (DgOrderLine line : head.materList) {
            if (line.isSelect == 1) {
                if (line.loc_buy > 0) {
                    allPrice += line.UnitPrice * line.loc_buy;
                    allDgDiscount += line.allDgDiscount;
                }
            }
        }
        head.materAmount = allPrice;
        head.discAmount = allDgDiscount;
        head.totalAmount = head.materAmount - head.discAmount;
        if (pHolder != null) {
            pHolder.tvAllPrice.setText("¥" + StrUtil.formatDoubleStr(head.materAmount, "0.00"));
            pHolder.tvYhPrice.setText("¥" + StrUtil.formatDoubleStr(head.discAmount, "0.00"));
            pHolder.tvTotalPrice.setText("¥" + StrUtil.formatDoubleStr(head.totalAmount, "0.00"));
        }
    }


    //刷新材料采购数量
    public void refMaterielBuyNum(HashMap<String, DgOrderLine> dgMap,
                                  DgOrderLine mater, int buyNum, boolean isRel) {
        // With isRel, buyNum is a step added to the current quantity (+1 or -1 from the buttons).
        // Otherwise it replaces the quantity (the typed value). Unselected lines get the same
        // quantity and discount update but are never put in the map.
        if (mater.isSelect == 1) {
            // Key of a line in the selection map. The check box handler builds the same key, so
            // both must use the same three fields in the same order.
            String conKey = mater.OrderID + mater.MaterID + mater.SalesCategoryID;
            DgOrderLine materTemp = dgMap.get(conKey);
            if (materTemp == null) {
                materTemp = mater;
            }
            if (isRel) {
                materTemp.loc_buy = StrUtil.nullToInt(materTemp.loc_buy) + buyNum;
            } else {
                materTemp.loc_buy = buyNum;
            }

            // A selected line stays in the map only while its quantity is above zero. Zero or a
            // negative result is clamped to 0 and the entry is dropped.
            if (materTemp.loc_buy <= 0) {
                materTemp.loc_buy = 0;
                dgMap.remove(conKey);
            } else {
                dgMap.put(conKey, materTemp);
            }

            // The map may hold a different object for this key than the one passed in, so the
            // shown line takes the quantity from the stored one to keep both equal.
            mater.loc_buy = materTemp.loc_buy;

            if (materTemp.UnitType == 1) {
                // The line discount is prorated by how much of the ordered quantity is bought,
                // then rounded to two places. For example, Discount 6.00, OrderQTY 4 and loc_buy 3
                // give 4.50.
                materTemp.allDgDiscount = StrUtil.formatDouble(materTemp.Discount * materTemp.loc_buy / materTemp.OrderQTY, "0.00");
            } else {
                materTemp.allDgDiscount = StrUtil.formatDouble(materTemp.Discount * materTemp.loc_buy / materTemp.OrderQTY, "0.00");
            }
        } else {
            if (isRel) {
                mater.loc_buy = StrUtil.nullToInt(mater.loc_buy) + buyNum;
            } else {
                mater.loc_buy = buyNum;
            }

            if (mater.loc_buy <= 0) {
                mater.loc_buy = 0;
            }

            if (mater.UnitType == 1) {
                mater.allDgDiscount = StrUtil.formatDouble(mater.Discount * mater.loc_buy / mater.OrderQTY, "0.00");
            } else {
                mater.allDgDiscount = StrUtil.formatDouble(mater.Discount * mater.loc_buy / mater.OrderQTY, "0.00");
            }
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 99 from a child screen ends this one too, passing the reason and order id on
        // with result -1 (RESULT_OK).
        if (resultCode == 99) {
            Intent to = new Intent();
            if (data != null) {
                to.putExtra("noOrderReasonID", data.getStringExtra("noOrderReasonID"));
                to.putExtra("OrderID", data.getStringExtra("OrderID"));
            }
            setResult(-1, to);
            finish();
        } else if (requestCode == 899 && resultCode == RESULT_OK) {
            mBuyData = (HashMap<String, BasMaterielData>) data
                    .getSerializableExtra("objs");
            mSaleData = (HashMap<String, BasMaterielData>) data
                    .getSerializableExtra("saleData");
            addData = (HashMap<String, BasMaterielData>) data
                    .getSerializableExtra("addData");
            isCommit = data.getBooleanExtra("isCommit", false);
            allDgData = (HashMap<String, DgOrderLine>) data
                    .getSerializableExtra("allData");
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
            freshBarPrice();

        } else if (requestCode == 816 && resultCode == RESULT_OK) {
            mBuyData = (HashMap<String, BasMaterielData>) data
                    .getSerializableExtra("objs");
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
            freshBarPrice();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            mBuyData = (HashMap<String, BasMaterielData>) data
                    .getSerializableExtra("objs");
            mSaleData = (HashMap<String, BasMaterielData>) data
                    .getSerializableExtra("saleData");
            addData = (HashMap<String, BasMaterielData>) data
                    .getSerializableExtra("addData");
            isCommit = data.getBooleanExtra("isCommit", false);
            allDgData = (HashMap<String, DgOrderLine>) data.getSerializableExtra("allData");
            // These defaults match the fields' initial values: isZt 2, isJj and isUseDisc 0.
            isZt = data.getIntExtra("isZt", 2);
            isJj = data.getIntExtra("isJj", 0);
            isUseDisc = data.getIntExtra("isUseDisc", 0);
            freshBarPrice();
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void initData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Keeps only the material types whose id is in mParentIdList
    private void loadDataFromDb() {
        // Cleared first so a reload does not add the same types twice. With an empty mParentIdList
        // nothing is kept.
        mListClassData.clear();
        List<BasMaterTypeData> list = loadBasMaterTypeData("");
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                BasMaterTypeData data = list.get(i);
                if (mParentIdList.contains(data.MaterTypeID)) {
                    mListClassData.add(data);
                }
            }
        }
    }

    protected List<BasMaterTypeData> mListClassData = new ArrayList<>();
    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    private BaseListAdapter<BasMaterielData> contentAdapter;
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<String, BasMaterielData>();
    protected HashMap<String, BasMaterielData> mSaleData = new HashMap<String, BasMaterielData>();
    protected HashMap<String, BasMaterielData> addData = new HashMap<String, BasMaterielData>();
    private HashMap<String, DgOrderLine> allDgData;
    private List<String> mParentIdList = new ArrayList<>();

    /**
     * Lists the order lines of one header inside its row of mDgAdapter. mHead and pHolder are the
     * header and row whose totals each change refreshes.
     */
    private class DgMaterAdapter extends BaseAdapter {
        private int mPosition;
        private DgOrderHeader mHead;
        private List<DgOrderLine> mList;
        private RecyclerViewDgAdapter.ViewHolder pHolder;

        public DgMaterAdapter(int position, DgOrderHeader head, List<DgOrderLine> list, RecyclerViewDgAdapter.ViewHolder pHolder) {
            this.mPosition = position;
            this.mHead = head;
            this.mList = list;
            this.pHolder = pHolder;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(SjddMainAct.this, R.layout.dgdd_list_item, null);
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
            DMSImg.create().loadImage(SjddMainAct.this, holder.ivMaterIcon, R.drawable.goods,
                    DMSImg.getImgUrlPath(), data.ThumbnailMaterPhotoURL);
            // Lines with SalesCategoryID 11 hide the llLog block.
            holder.llLog.setVisibility(data.SalesCategoryID == 11 ? (View.GONE) : (View.VISIBLE));
            holder.tvMaterName.setText(StrUtil.nullToStr(data.MaterName));
            holder.tvMaterCode.setText(StrUtil.nullToStr(data.MaterCode));
            if (IsShowPrice) {
                BigDecimal price2 = StrUtil.formatBigDecimal(data.UnitPrice, "0.00");
                holder.tvMaterPrice.setText("¥" + price2);
            } else {
                // INVISIBLE rather than GONE keeps the row layout the same whether prices are
                // shown or not.
                holder.tvMaterPrice.setVisibility(View.INVISIBLE);
            }

            holder.tvMaterUnit.setText(StrUtil.nullToStr(data.UomCode));
            holder.tvDgNum.setText(StrUtil.nullToStr(data.OrderQTY));
            holder.tvDgUnit.setText(StrUtil.nullToStr(data.UomCode));
            holder.tvSxNum.setText(StrUtil.nullToStr(data.SalesQTY));
            holder.tvSxUnit.setText(StrUtil.nullToStr(data.UomCode));

            if (data.isSelect == 1) {
                holder.ivCheck.setImageResource(R.drawable.check_slect_zhong);
            } else {
                holder.ivCheck.setImageResource(R.drawable.check_slect_gray);
            }


            holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String conKey = data.OrderID + data.MaterID + data.SalesCategoryID;
                    if (data.isSelect == 0) {
                        data.isSelect = 1;
                        // Selecting puts the line in the map even at quantity 0. It adds to the
                        // totals only once its quantity is above zero.
                        mDgMap.put(conKey, data);
                    } else {
                        data.isSelect = 0;
                        mDgMap.remove(conKey);
                    }
                    freshDgPrice(mHead, pHolder);
                    // mPosition is this list's header row in mDgAdapter. Refreshing it redraws the
                    // header totals just recomputed.
                    mDgAdapter.notifyItemChanged(mPosition);
                    freshBarPrice();
                    mRecyclerViewClassApter.notifyDataSetChanged();
                }
            });

            // A recycled row still carries the watcher of the line it showed before, kept in this
            // tag. It is removed before setText so that binding this line does not write its
            // quantity into the previous line through the old watcher.
            if (holder.etBuyNum.getTag(R.id.item_menu_content_number) instanceof TextWatcher) {
                holder.etBuyNum.removeTextChangedListener((TextWatcher) holder.etBuyNum.getTag(R.id.item_menu_content_number));
            }
            // The text is set while no watcher is attached, so binding a row never calls
            // refMaterielBuyNum. The new watcher is added only after this.
            holder.etBuyNum.setText(StrUtil.nullToStr(data.loc_buy));
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int before) {
                }

                @Override
                public void afterTextChanged(Editable text) {
                    long start = System.currentTimeMillis();
                    String contentStr = text.toString();
                    int buyNum = 0;
                    if (contentStr.length() != 0) {
                        buyNum = StrUtil.nullToInt(contentStr);
                    }
                    // Typed input sets the quantity absolutely, and an empty field counts as 0,
                    // which clears the line. There is no notifyDataSetChanged here, since a rebind
                    // would call setText on the field being typed in.
                    refMaterielBuyNum(mDgMap, data, buyNum, false);

                    // Header and bar totals only count selected lines, so an unselected line needs
                    // no refresh.
                    if (data.isSelect == 1) {
                        freshDgPrice(mHead, pHolder);
                        freshBarPrice();
                        mRecyclerViewClassApter.notifyDataSetChanged();
                    }

                    long end = System.currentTimeMillis();
                    Log.e("dps time", "" + (end - start));
                }
            };
            holder.etBuyNum.addTextChangedListener(watcher);
            holder.etBuyNum.setTag(R.id.item_menu_content_number, watcher);


            holder.ivJia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refMaterielBuyNum(mDgMap, data, 1, true);

                    if (data.isSelect == 1) {
                        freshDgPrice(mHead, pHolder);
                        freshBarPrice();
                        mRecyclerViewClassApter.notifyDataSetChanged();
                    }

                    // Rebinds the rows so the field shows the new quantity. The watcher is
                    // detached during that setText, so this does not loop back.
                    notifyDataSetChanged();
                }
            });

            holder.ivJian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A step of -1; refMaterielBuyNum stops the quantity at 0.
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
            public ImageView ivMaterIcon, ivCheck, ivJia, ivJian;
            public LinearLayout llLog;
            public TextView tvMaterName, tvMaterCode, tvMaterUnit, tvMaterPrice,
                    tvDgNum, tvDgUnit, tvSxNum, tvSxUnit;
            public EditText etBuyNum;
        }
    }

    public class ContentViewHolder {

        private TextView tvMaterName, tvMaterCode, tvMaterGg, tvBaseNum,
                tvBaseUnit, tvSmallNum, tvSmallUnit, tvBaseLabel,
                tvSmallLabel, tvCurrPrice, tvOringinPrice;
        private EditText etNum;
        private ImageView ivMaterIcon, ivMaterProm;
        private ImageView ivJia, ivJian;
        private LinearLayout llStock;

        /**
         * Stores the list position this holder is bound to.
         */
        public void setPos(int pos) {
            this.pos = pos;
        }

        private int pos;

        public int getPos() {
            return pos;
        }

        public ContentViewHolder(View convertView) {
            tvMaterName = (TextView) convertView.findViewById(R.id.tvMaterName);
            tvMaterCode = (TextView) convertView.findViewById(R.id.tvMaterCode);
            tvMaterGg = (TextView) convertView.findViewById(R.id.tvMaterGg);
            llStock = (LinearLayout) convertView.findViewById(R.id.llStock);
            tvBaseNum = (TextView) convertView.findViewById(R.id.tvBaseNum); //基础数
            tvBaseUnit = (TextView) convertView.findViewById(R.id.tvBaseUnit);//基本单位
            tvSmallNum = (TextView) convertView.findViewById(R.id.tvSmallNum);//最小数
            tvSmallUnit = (TextView) convertView.findViewById(R.id.tvSmallUnit);//最小单位
            ivMaterIcon = (ImageView) convertView.findViewById(R.id.ivMaterIcon);
            ivMaterProm = (ImageView) convertView.findViewById(R.id.ivMaterProm);
            tvBaseLabel = (TextView) convertView.findViewById(R.id.tvBaseLabel);//基本
            tvSmallLabel = (TextView) convertView.findViewById(R.id.tvSmallLabel);
            tvCurrPrice = (TextView) convertView.findViewById(R.id.tvCurrPrice);  //现在价格
            tvOringinPrice = (TextView) convertView
                    .findViewById(R.id.tvOriginPrice);//原价
            ivJian = (ImageView) convertView.findViewById(R.id.ivJian);
            etNum = (EditText) convertView.findViewById(R.id.etNum);

            ivJia = (ImageView) convertView.findViewById(R.id.ivJia);
        }
    }

}
