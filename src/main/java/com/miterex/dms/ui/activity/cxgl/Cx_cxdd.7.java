package com.miterex.dms.ui.activity.cxgl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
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
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.DgOrderHeader;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class Cx_cxdd extends BaseFragment{

    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;

    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;

    private TextView tvDgNum;
    private PopupWindow popuwindow;

    /**
     * 购物车
     */
    private RecyclerViewDgAdapter mDgAdapter;

    //保存的商品
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();
    //可售产品
    protected HashMap<String, BasMaterielData> mSaleData = new HashMap<>();
    //添加的商品
    protected HashMap<String, BasMaterielData> addData = new HashMap<>();
    private HashMap<String, BasMaterielData> recycleData;//收瓶
    private HashMap<String, BasMaterielData> capData;

    //选中的订单明细，Key 为 OrderID + MaterID + SalesCategoryID
    private HashMap<String,DgOrderLine> mDgMap= new HashMap<>();
    //全部订单明细数据
    private HashMap<String,DgOrderLine> allDgData;

    private boolean isCommit;
    private int isZt,isJj,isUseDisc;


    private BaseListAdapter<BasMaterielData> contentAdapter;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 99 is checked before any request code and passes the reason and order id up
        // to the caller, whichever request produced it.
        if (resultCode == 99) {
            Intent intent = new Intent();
            if (data != null) {
                intent.putExtra("noOrderReasonID", data.getStringExtra("noOrderReasonID"));
                intent.putExtra("OrderID", data.getStringExtra("OrderID"));
            }
            finishFragmentWhitReslut(99, intent);
        }else
            if (requestCode == 899 && resultCode == Activity.RESULT_OK) {
                // With RESULT_OK, data is expected to be non-null. The maps are replaced as a
                // whole, not merged.
                mBuyData =  (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
                mSaleData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("saleData");
                addData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("addData");
                isCommit = data.getBooleanExtra("isCommit",false);
                allDgData = (HashMap<String, DgOrderLine>) data.getSerializableExtra("allData");

            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
            freshBarPrice();
        }else
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                // Request 1 also returns recycleData, capData and the three flags. isZt is 2 when
                // absent; isJj and isUseDisc are 0.
                mBuyData =  (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
                mSaleData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("saleData");
                addData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("addData");
                isCommit = data.getBooleanExtra("isCommit",false);
                allDgData = (HashMap<String, DgOrderLine>) data.getSerializableExtra("allData");
                recycleData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("recycleData");//收瓶
                capData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("capData");

                isZt = data.getIntExtra("isZt",2);
                isJj = data.getIntExtra("isJj",0);
                isUseDisc = data.getIntExtra("isUseDisc",0);
                freshBarPrice();

            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
        }
        else if (requestCode == 816 && resultCode == Activity.RESULT_OK) {
            // Request 816 only replaces mBuyData; the other maps and flags are kept.
            mBuyData =  (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
            //改变
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
            freshBarPrice();
        }
        // Runs for every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the popup from outliving the fragment's window.
        if (popuwindow != null) {
            popuwindow.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Holds the views of one material row. tvOringinPrice shows the struck-through original price
     * and tvCurrPrice the effective price set by getOptimalPricePolicy.
     */
    public  class ContentViewHolder {
        private ImageView ivMaterIcon,ivMaterProm;
        private TextView tvMaterName,tvMaterCode,tvBaseNum,tvBaseUnit,tvSmallNum,tvSmallUnit,tvMaterGg,tvBaseLabel,tvSmallLabel,tvOringinPrice,tvCurrPrice;//两个价格
        private ImageView ivJian,ivJia;
        private LinearLayout llStock;
        private EditText etNum;
        private int pos;

        public ContentViewHolder(View root) {
            tvMaterName = root.findViewById(R.id.tvMaterName);
            tvMaterCode = root.findViewById(R.id.tvMaterCode);
            tvMaterGg = root.findViewById(R.id.tvMaterGg);
            llStock = root.findViewById(R.id.llStock);
            tvBaseNum = root.findViewById(R.id.tvBaseNum);
            tvBaseUnit = root.findViewById(R.id.tvBaseUnit);
            tvSmallNum = root.findViewById(R.id.tvSmallNum);
            tvSmallUnit = root.findViewById(R.id.tvSmallUnit);
            ivMaterIcon = root.findViewById(R.id.ivMaterIcon);
            ivMaterProm = root.findViewById(R.id.ivMaterProm);
            tvBaseLabel = root.findViewById(R.id.tvBaseLabel);
            tvSmallLabel = root.findViewById(R.id.tvSmallLabel);
            //价格
            tvCurrPrice = root.findViewById(R.id.tvCurrPrice);
            tvOringinPrice = root.findViewById(R.id.tvOriginPrice);
            etNum = root.findViewById(R.id.etNum);
            ivJian = root.findViewById(R.id.ivJian);
            ivJia = root.findViewById(R.id.ivJia);

        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

    }

    private boolean IsShowPrice;
    /**
     * 根据阶梯价格，修改显示原价 & 促销价格 & 验证是否超过了对应的订货量，超过的就重新设置对应的显示
     * @param prices  当前物料的所有阶梯价
     * @param data  当前修改的数据
     * @param amount  输入框修改后的总数量
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> prices, BasMaterielData data, int amount, ContentViewHolder holder) {
        //初始数据  --> 这里先把物料的价格策略清除
        data.Pricepolicy = "";
        //判断当前的数量--》是否命中阶梯
        if(prices != null && prices.size() > 0){
            // Tiers are checked in list order. One is taken only when the quantity has reached its
            // MaxAmount but not the next tier's MaxAmount, so the list must be sorted by ascending
            // MaxAmount. If no tier matches, the loop ends with the base price shown and
            // Pricepolicy left empty.
            for (int i = 0; i < prices.size(); i++) {
                BasePricePolicy tmp = prices.get(i);
                //默认是下一个阶梯为空
                BasePricePolicy tmp2 = null;
                if( i + 1 < prices.size())//判断
                    tmp2 = prices.get(i + 1);//目标阶梯的下一个
                double mb_amount = amount;
                // Tier thresholds are in big units, so a small-unit quantity is first divided by
                // ConFactor. For example, 30 small units with ConFactor 12 give 2.5, which does
                // not reach a tier at 3.
                if(data.isSmall == 1 )//小单位转换 为 大 单位数量
                    mb_amount = (double) amount / data.ConFactor;
                if( mb_amount < tmp.MaxAmount ) { //未达到当前阶梯，显示原价并继续判断下一个阶梯
                    // A manually modified price is kept. Otherwise yhPrice falls back to SalePrice
                    // before the next tier is tried.
                    if(!data.isModify){
                        data.yhPrice = data.SalePrice;
                    }
                    holder.tvOringinPrice.setVisibility(View.GONE);
                    holder.tvCurrPrice.setText("\u00A5" + StrUtil.formatDoubleStr(data.isModify ? data.yhPrice : data.isSmall == 1 ? data.SmallPrice : data.SalePrice,"0.00"));
                    if(IsShowPrice){
                        holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    }else{
                        holder.tvCurrPrice.setVisibility(View.GONE);
                    }
                    continue;
                }else if(tmp2 != null && !( mb_amount <  tmp2.MaxAmount)){
                    //已达到下一个阶梯，继续判断下一个阶梯
                    if(!data.isModify){
                        data.yhPrice = data.SalePrice;
                    }
                    holder.tvOringinPrice.setVisibility(View.GONE);
                    holder.tvCurrPrice.setText("\u00A5" + StrUtil.formatDoubleStr(data.isModify ? data.yhPrice : data.isSmall == 1 ? data.SmallPrice : data.SalePrice,"0.00"));
                    if(IsShowPrice){
                        holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    }else{
                        holder.tvCurrPrice.setVisibility(View.GONE);
                    }
                    continue;
                }else{//否则就是命中了，当前阶梯

                    //命中阶梯
                    BigDecimal mDecimal = StrUtil.nullToBigDecimal(data.ConFactor);
                    // When isZt is 1 the tier's MaxselfPrice is used; any other value uses
                    // MaxsendPrice. isZt is 2 when the result intent does not carry it.
                    if(isZt  == 1){
                        // The small-unit price is the big-unit tier price divided by ConFactor,
                        // rounded half up to 6 decimals. For example, 60 / 12 gives 5.000000 and
                        // 10 / 3 gives 3.333333.
                        data.yhPrice = data.isSmall == 1 ?  StrUtil.nullToDouble(StrUtil.nullToBigDecimal(tmp.MaxselfPrice).divide(mDecimal,6,BigDecimal.ROUND_HALF_UP)) : tmp.MaxselfPrice;
                        data.mBasPrice = tmp.MaxselfPrice;
                        data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(tmp.MaxselfPrice).divide(mDecimal,6,BigDecimal.ROUND_HALF_UP));
                    }
                    else{
                        data.yhPrice = data.isSmall == 1 ?  StrUtil.nullToDouble(StrUtil.nullToBigDecimal(tmp.MaxsendPrice).divide(mDecimal,6,BigDecimal.ROUND_HALF_UP)) : tmp.MaxsendPrice;//BigDecimal.ROUND_HALF_UP 四舍五入法
                        data.mBasPrice = tmp.MaxsendPrice;//物料大单位价格
                        data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(tmp.MaxsendPrice).divide(mDecimal,6,BigDecimal.ROUND_HALF_UP));
                    }
                    // The policy id marks the line as priced by this tier. It stays empty when no
                    // tier matched.
                    data.Pricepolicy = tmp.policyid;
                    //命中阶梯之后，ui修改
                    if(IsShowPrice){
                        holder.tvOringinPrice.setVisibility(View.VISIBLE);
                        holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    }else{
                        holder.tvOringinPrice.setVisibility(View.GONE);
                        holder.tvCurrPrice.setVisibility(View.GONE);
                    }
                    holder.tvOringinPrice.setText("\u00A5" + StrUtil.formatDoubleStr( data.isSmall == 1 ? data.SmallPrice : data.SalePrice,"0.00"));//原价
                    // setFlags replaces every paint flag, so anti-aliasing has to be set again
                    // alongside the strike-through.
                    holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.tvCurrPrice.setText("\u00A5" + StrUtil.formatDoubleStr(data.yhPrice,"0.00"));

                    //优惠价不低于原价时隐藏原价
                    if( data.yhPrice != null) {
                        // The tier price is compared with the original price in the same unit. A
                        // tier price that is not lower hides the struck-through original.
                        if (data.yhPrice >= (data.isSmall == 1 ? data.SmallPrice :data.SalePrice)) {
                            holder.tvOringinPrice.setVisibility(View.GONE);
                        } else
                            holder.tvOringinPrice.setVisibility(View.VISIBLE);
                    }
                    // The first matching tier wins and ends the loop.
                    break;
                }
            }
        }
    }

    /**
     * 更新订货商品数量
     * @param objs
     * @param obj
     * @param buyNum 订货量
     * @param isAdd 是否在原数量上累加
     */
    public void refMaterielBuyNum(HashMap<String, DgOrderLine> objs, DgOrderLine obj, int buyNum,boolean isAdd) {
        // Selected lines live in objs under OrderID + MaterID + SalesCategoryID, the same key the
        // check box builds. Unselected lines are only updated in place.
        if (obj.isSelect == 1) {  //被选中，需要更新
            DgOrderLine _obj;
            String key = obj.OrderID+obj.MaterID + obj.SalesCategoryID;
            _obj = objs.get(key);
            // A line not yet in the map becomes the stored entry itself.
            if(_obj == null){
                _obj = obj;
            }
            if (isAdd)
                _obj.loc_buy = StrUtil.nullToInt(_obj.loc_buy) + buyNum;
            else
                _obj.loc_buy = buyNum;
            // A quantity at or below zero is clamped to 0 and drops the line from the map, while
            // its isSelect stays 1. A later increase puts it back in.
            if (_obj.loc_buy <= 0) {
                _obj.loc_buy = 0;
                objs.remove(key);
            } else {
                objs.put(key, _obj);
            }
            // The map entry may be a different instance from obj, so the row's own quantity is
            // synced for display.
            obj.loc_buy = _obj.loc_buy;
            //这里将金额平摊到量上
            if(_obj.UnitType == 1){
                // The line's Discount is spread over the ordered quantity. For example, Discount
                // 10, OrderQTY 5 and 2 bought give 4.00.
                _obj.allDgDiscount = StrUtil.formatDouble(_obj.Discount * _obj.loc_buy / _obj.OrderQTY,"0.00");
            }else{
                _obj.allDgDiscount = StrUtil.formatDouble(_obj.Discount * _obj.loc_buy / _obj.OrderQTY,"0.00");
            }
        }else{
            if (isAdd)
                obj.loc_buy = StrUtil.nullToInt(obj.loc_buy) + buyNum;
            else
                obj.loc_buy = buyNum;
            // Unselected lines are clamped at zero but never touch the map.
            if (obj.loc_buy <= 0) {
                obj.loc_buy = 0;
            }
            //这里将金额平摊到量上
            if(obj.UnitType == 1){
                obj.allDgDiscount = StrUtil.formatDouble(obj.Discount * obj.loc_buy / obj.OrderQTY,"0.00");
            }else{
                obj.allDgDiscount  = StrUtil.formatDouble(obj.Discount * obj.loc_buy / obj.OrderQTY,"0.00");
            }
        }
    }


    /**
     * Lists the lines of one order head. Quantity and selection changes update mDgMap, then the
     * head totals through pHolder and the row at mPosition in mDgAdapter.
     */
    private class DgMaterAdapter extends BaseAdapter {
        private RecyclerViewDgAdapter.ViewHolder pHolder;

        //当前的订单单头数据
        private int mPosition;
        private DgOrderHeader mHead;
        //订单的所有物料
        private List<DgOrderLine> mList;


        public DgMaterAdapter(int position ,DgOrderHeader head, List<DgOrderLine> list ,RecyclerViewDgAdapter.ViewHolder holder) {
            this.mPosition = position;
            this.mHead = head;
            this.mList = list;
            this.pHolder = holder;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = View.inflate(Cx_cxdd.this.manageActivity, R.layout.dgdd_list_item, null);
                holder = new ViewHolder();
                holder.ivCheck = view.findViewById(R.id.ivCheck);//选框
                holder.ivMaterIcon = view.findViewById(R.id.ivMaterIcon);
                holder.llLog = view.findViewById(R.id.llLog);
                holder.tvMaterName = view.findViewById(R.id.tvMaterName);//名称
                holder.tvMaterCode = view.findViewById(R.id.tvMaterCode);//代码
                holder.tvMaterPrice = view.findViewById(R.id.tvMaterPrice);
                holder.tvMaterUnit = view.findViewById(R.id.tvMaterUnit);
                holder.tvDgNum = view.findViewById(R.id.tvDgNum);
                holder.tvDgUnit = view.findViewById(R.id.tvDgUnit);
                holder.tvSxNum = view.findViewById(R.id.tvSxNum);
                holder.tvSxUnit = view.findViewById(R.id.tvSxUnit);
                holder.ivJia = view.findViewById(R.id.item_menu_content_jia);
                holder.ivJian = view.findViewById(R.id.item_menu_content_jian);
                holder.etBuyNum = view.findViewById(R.id.item_menu_content_number);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }


            final DgOrderLine data = mList.get(i);

            DMSImg.create().loadImage(Cx_cxdd.this.manageActivity, holder.ivMaterIcon,R.drawable.goods,DMSImg.getImgUrlPath(),data.ThumbnailMaterPhotoURL);
            holder.llLog.setVisibility(data.SalesCategoryID == 11 ? View.GONE:View.VISIBLE);

            holder.tvMaterName.setText(StrUtil.nullToStr(data.MaterName));
            holder.tvMaterCode.setText(StrUtil.nullToStr(data.MaterCode));

            if(IsShowPrice){
                BigDecimal importPrice = StrUtil.formatBigDecimal(data.UnitPrice,"0.00");
                holder.tvMaterPrice.setText("¥"+importPrice);
            }else{
                holder.tvMaterPrice.setVisibility(View.INVISIBLE);
            }

            holder.tvMaterUnit.setText(StrUtil.nullToStr(data.UomCode));

            holder.tvDgNum.setText(StrUtil.nullToStr(data.OrderQTY));
            holder.tvDgUnit.setText(StrUtil.nullToStr(data.UomCode));

            holder.tvSxNum.setText(StrUtil.nullToStr(data.SalesQTY));
            holder.tvSxUnit.setText(StrUtil.nullToStr(data.UomCode));

            if(data.isSelect == 1){
                holder.ivCheck.setImageResource(R.drawable.check_slect_zhong);
            }else{
                holder.ivCheck.setImageResource(R.drawable.check_slect_gray);
            }

            //销售量
            if (holder.etBuyNum.getTag(R.id.item_menu_content_number) instanceof TextWatcher)//一个控件多次使用 避免重复添加监听
                holder.etBuyNum.removeTextChangedListener((TextWatcher) holder.etBuyNum.getTag(R.id.item_menu_content_number));
            // The previous watcher is removed before setText and the new one added after it. This
            // keeps a recycled view's text from being written into another line's quantity.
            holder.etBuyNum.setText(StrUtil.nullToStr(data.loc_buy));
            TextWatcher mTextChangeListener = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    //1.
                    DgOrderLine  item = data;
                    //2.改变
                    String valueStr = s.toString();
                    // An empty field counts as 0, which drops a selected line from mDgMap.
                    int  value = valueStr.length() == 0 ? 0 : StrUtil.nullToInt(valueStr);
                    refMaterielBuyNum(mDgMap,item,value,false);

                    // Only selected lines count toward the head and bar totals.
                    if(data.isSelect == 1) {
                        freshDgPrice(mHead,pHolder);
                        freshBarPrice();
                        mRecyclerViewClassApter.notifyDataSetChanged();
                    }

                }
            };
            holder.etBuyNum.addTextChangedListener(mTextChangeListener);
            holder.etBuyNum.setTag(R.id.item_menu_content_number, mTextChangeListener);


            //监听
            holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Must match the key built in refMaterielBuyNum so that unchecking removes the
                    // same entry.
                    String key = data.OrderID+data.MaterID + data.SalesCategoryID;
                    if(data.isSelect ==0 ){//不被选中才加进map里面
                        data.isSelect = 1;
                        mDgMap.put(key,data);
                    }else{
                        data.isSelect = 0;
                        mDgMap.remove(key);
                    }
                    freshDgPrice(mHead,pHolder);
                    // The head row is redrawn because its totals changed.
                    mDgAdapter.notifyItemChanged(mPosition);
                    freshBarPrice();
                    mRecyclerViewClassApter.notifyDataSetChanged();
                }
            });

            //加
            holder.ivJia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DgOrderLine  item = data;
                    // Adds one to the stored quantity.
                    refMaterielBuyNum(mDgMap, item,1,true);
                    //选中状态才刷新价格
                    if(data.isSelect == 1){
                        freshDgPrice(mHead,pHolder);
                        freshBarPrice();
                    }
                    // Redraws this list so the new quantity shows for unselected lines too.
                    notifyDataSetChanged();
                }
            });


            //减
            holder.ivJian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DgOrderLine  item = data;
                    // Subtracts one; the quantity stops at 0.
                    refMaterielBuyNum(mDgMap,item,-1,true);
                    if(data.isSelect == 1) {
                        freshDgPrice(mHead, pHolder);
                        freshBarPrice();
                    }
                    notifyDataSetChanged();
                }
            });

            return view;
        }


        private class ViewHolder {
            public ImageView ivCheck,ivMaterIcon,ivJia,ivJian;
            public EditText etBuyNum;
            public LinearLayout llLog;
            public TextView tvMaterName,tvMaterCode,tvMaterPrice,tvMaterUnit,
                            tvDgNum,tvDgUnit,tvSxNum,tvSxUnit;

        }
    }

    /**
     * 刷新订单单头的物料价格
     * @param head 当前订单单头
     * @param holder 单头对应的ViewHolder
     */
    private void freshDgPrice(DgOrderHeader head,RecyclerViewDgAdapter.ViewHolder holder){
        //累加总金额与总优惠金额
        double maxCurrPrice = 0;double maxTotalPrice = 0;
        // Totals take only the selected lines of this head that have a positive quantity. For
        // example, 3.5 × 4 plus 2.0 × 3 give 20.00, and discounts of 2.00 leave 18.00. OrderID
        // must be non-null on every stored line.
        if(mDgMap != null && mDgMap.size()>0){
            for (DgOrderLine item : mDgMap.values()) {
                //属于同一订单单头
                if(item.OrderID.equals(head.OrderID) && item.loc_buy > 0 ){
                    maxCurrPrice += item.UnitPrice* item.loc_buy;
                    //累加所有折扣
                    maxTotalPrice += item.allDgDiscount;
                }

            }
        }


        //1.UI设置
        head.materAmount = maxCurrPrice;//总金额

        head.discAmount = maxTotalPrice;//优惠金额
        // The payable total is the goods amount minus the summed discounts.
        head.totalAmount = head.materAmount - head.discAmount;//总金额 - 优惠金额

        holder.tvAllPrice.setText("¥"+StrUtil.formatDoubleStr(head.materAmount,"0.00"));
        holder.tvYhPrice.setText("¥"+StrUtil.formatDoubleStr(head.discAmount,"0.00"));
        holder.tvTotalPrice.setText("¥"+StrUtil.formatDoubleStr(head.totalAmount,"0.00"));
    }

}
