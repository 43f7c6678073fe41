package com.miterex.dms.ui.activity.cxgl;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseMaterPromotion;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.visit.SjddSpxqMain;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Cx_cxdd extends BaseFragment {

    private ListView m_list_content;
    private int titleNum;
    private BaseListAdapter<BasMaterielData> contentAdapter;
    private boolean IsShowPrice;

    private String CustomerID;//客户ID
    private String CustTypeID;
    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;//分类适配器
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;//商品列表适配器

    //订单选中商品
    protected List<BasMaterielData> mListContentData = new ArrayList<>();
    //订单已选择数据
    protected HashMap<String,BasMaterielData> mBuyData = new HashMap<>();

    protected HashMap<String,BasMaterielData> addData = new HashMap<>();

    private boolean isCommit; // 订单是否提交
    private HashMap<String, DgOrderLine> allDgData;//选中商品



    // 获取搜索数据适配器
    private BaseListAdapter.OnGetView<BasMaterielData> onGetView = new BaseListAdapter.OnGetView<BasMaterielData>() {
        @Override
        public View onGetView(Context context, int pos, BasMaterielData data, View v) {
            View view = null;
            ContentViewHolder holder = null;
            // 1. 获取协议及视图
            if (v == null) {
                view = View.inflate(getActivity(), R.layout.mater_select_item, null);
                holder = new ContentViewHolder(view);
                view.setTag(holder);
            } else {
                view = v;
                holder = (ContentViewHolder) view.getTag();
            }
            // 2. 设置视图中的数据
            holder.setPos(pos);

            // LineType is part of the cart key, so it is assigned here on every bind, before any
            // mBuyData lookup.
            if(data.SalesCategoryID==71) {
                data.LineType = 17;
            }else{
                data.LineType = 11;
            }
            String sql = "select * from Bas_Customer_Mater_Promotion where CustomerID=? and MaterID=?";
            DBUtil db = TrSetData.getDbUser();
            Cursor cursor = db.getRawSql(sql,new String[]{String.valueOf(CustomerID), String.valueOf(data.MaterID)});
            List<BaseMaterPromotion> mPromotion = BaseMaterPromotion.getListData(cursor);
            cursor.close();
            boolean hasPromotion = false;
            //判断商品是否有促销活动
            if(mPromotion!= null && mPromotion.size()>0){
                Cursor Psales=null;
                // Declared outside the loop and not reset per promotion row.
                List<BaseSalePromotion> mSalesPromotion =null;
                for(int p=0;p<mPromotion.size();p++){
                    Psales = db.getRawSql("select * from Bas_Sales_Promotion where billtype_code=? and promotionid=? and sequence=?",
                            new String[]{titleNum==1?"51":titleNum==2?"53":"", String.valueOf(mPromotion.get(p).promotionid), String.valueOf(mPromotion.get(p).sequence)});
                    if(Psales!=null){
                        if(Psales.getCount()>0) {
                            Psales.moveToFirst();
                            mSalesPromotion = BaseSalePromotion.getListData(Psales);
                        }
                        Psales.close();
                    }
                    //促销活动
                    if(mSalesPromotion !=null && mSalesPromotion.size()>0){
                        for(int k=0;k<mSalesPromotion.size();k++){
                            BaseSalePromotion sp = mSalesPromotion.get(k);
                            if(sp!=null){
                                BasMaterielData materiel = null;
                                // A sale promotion counts only if its MaterID exists in
                                // Bas_Materiel.
                                Cursor cursorMateriel = db.getRawSql("select * from Bas_Materiel where MaterID=?",new String[]{String.valueOf(sp.MaterID)});
                                if(cursorMateriel!=null){
                                    if(cursorMateriel.getCount()>0) {
                                        cursorMateriel.moveToFirst();
                                        materiel = BasMaterielData.getData(cursorMateriel);
                                    }
                                    cursorMateriel.close();
                                }
                                if(materiel!=null){
                                    hasPromotion = true;
                                    break;
                                }
                            }
                        }

                    }else{
                        hasPromotion = false;
                    }
                }
            }
            if(hasPromotion){
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                holder.ivMaterProm.setImageResource(R.drawable.promotion);
            }else{
                holder.ivMaterProm.setVisibility(View.GONE);
            }
            holder.tvMaterName.setText(data.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(data.MaterCode));
            // The spec shows the conversion factor with no decimals, for example ConFactor 12
            // gives "1x12".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(data.ConFactor, "0"));
            // Cart entries in mBuyData are keyed by MaterID + LineType + periodpromotionid +
            // perioddetailid joined as one string, so the same material on different line types or
            // promotion periods is a separate entry. For example, MaterID "A100" with LineType 11
            // and no period ids gives "A10011". LineType must be set before this lookup.
            BasMaterielData bfo = mBuyData.get(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid));
            int number = 0;
            // When the item is already in the cart, the row takes its quantity, unit, prices and
            // discounts from the cart entry.
            if (bfo != null) {
                number = StrUtil.nullToInt(bfo.loc_buy);
                data.IsPLANOrder = bfo.IsPLANOrder;
                data.isSmall = bfo.isSmall;
                data.loc_buy = mBuyData.get(bfo.MaterID + bfo.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)).loc_buy;//赋值
                data.SalePrice=mBuyData.get(bfo.MaterID + bfo.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)).SalePrice;
                data.SmallPrice=mBuyData.get(bfo.MaterID + bfo.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)).SmallPrice;
                data.yhPrice=mBuyData.get(bfo.MaterID + bfo.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)).yhPrice;

                data.basDgDiscount=bfo.basDgDiscount;
                data.smalDgDiscount=bfo.smalDgDiscount;
                data.allDgDiscount=bfo.allDgDiscount;
            }
            if(data.SalesCategoryID == 71){
                holder.tvBaseLabel.setText(data.BasicUnitName);
                holder.tvSmallLabel.setVisibility(View.GONE);
            }else{
                holder.tvBaseLabel.setText(StrUtil.nullToStr(data.BasicUnitName));
                holder.tvSmallLabel.setText(StrUtil.nullToStr(data.SmallestUnitName));
                // isSmall 1 highlights the small-unit label, and any other value highlights the
                // base-unit label.
                if (data.isSmall == 1) {
                    holder.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));
                    holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.white));
                    holder.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
                    holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
                } else {
                    holder.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));
                    holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.white));
                    holder.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
                    holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
                }
            }
            if(IsShowPrice){
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
            }else{
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }
            // Stock is shown only when titleNum is 1 and the category is not 71. A BottleNum of 0
            // hides the small-unit stock.
            if(titleNum == 1 && data.SalesCategoryID != 71) {
                holder.llStock.setVisibility(View.VISIBLE);
                holder.tvBaseNum.setText(data.BoxNum+"");
                holder.tvBaseUnit.setText(StrUtil.nullToStr(data.BasicUnitName));
                if(data.BottleNum==0){
                    holder.tvSmallNum.setVisibility(View.GONE);
                    holder.tvSmallUnit.setVisibility(View.GONE);
                }else{
                    holder.tvSmallNum.setVisibility(View.VISIBLE);
                    holder.tvSmallUnit.setVisibility(View.VISIBLE);
                    holder.tvSmallNum.setText(data.BottleNum+"");
                    holder.tvSmallUnit.setText(StrUtil.nullToStr(data.SmallestUnitName));
                }
            }else{
                holder.llStock.setVisibility(View.GONE);
            }
            // On a recycled row this setText fires the existing watcher. holder.setPos at the top
            // of the bind has to come first so the watcher reads the current row.
            holder.etNum.setText(number + "");
            if(data.SalesCategoryID == 71){
                //标签隐藏
            }else{
                // Activity lines show only the label of the unit they use.
                if(data.IsPLANOrder==0){//非活动商品
                    holder.tvBaseLabel.setVisibility(View.VISIBLE);
                    holder.tvSmallLabel.setVisibility(View.VISIBLE);
                }else{
                    if(data.isSmall==1){
                        holder.tvSmallLabel.setVisibility(View.VISIBLE);
                        holder.tvBaseLabel.setVisibility(View.GONE);
                    }else{
                        holder.tvBaseLabel.setVisibility(View.VISIBLE);
                        holder.tvSmallLabel.setVisibility(View.GONE);
                    }
                }
            }
            if(data.IsPLANOrder ==0 && !data.isModify){//不是活动，没有改价才可以更新价格信息
                // Price policies are looked up by customer (custobjecttype 3), then customer group
                // (2), then customer type (1), then for all customers (0). The first query that
                // returns rows is used. titleNum 1 reads price types 1 and 0, and any other value
                // reads 2 and 0. Rows come sorted by MaxAmount ascending, and the tier loop below
                // depends on that order.
                Cursor cursor_1 = db.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in(" + (titleNum == 1 ? "1,0": "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",new String[]{String.valueOf(CustomerID), String.valueOf(data.MaterID)});
                Cursor Cursor2_2 = db.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in(" + (titleNum == 1 ? "1,0": "2,0") + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",new String[]{String.valueOf(CustomerID), String.valueOf(data.MaterID)});
                Cursor Cursor2_3 = db.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(" + (titleNum == 1 ? "1,0": "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",new String[]{String.valueOf(CustTypeID), String.valueOf(data.MaterID)});
                Cursor Cursor2_5 = db.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(" + (titleNum == 1 ? "1,0": "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",new String[]{String.valueOf(data.MaterID)});
                List<BasePricePolicy> mData = null;
                if(cursor_1 != null && cursor_1.getCount() > 0){
                    mData = BasePricePolicy.getListData(cursor_1);
                    cursor_1.close();
                }else{
                    if(Cursor2_2 != null && Cursor2_2.getCount() > 0){
                        mData = BasePricePolicy.getListData(Cursor2_2);
                        Cursor2_2.close();
                    }else{
                        if(Cursor2_3 != null && Cursor2_3.getCount() > 0){
                            mData = BasePricePolicy.getListData(Cursor2_3);
                            Cursor2_3.close();
                        }else{
                            if(Cursor2_5 != null && Cursor2_5.getCount() > 0){
                                mData = BasePricePolicy.getListData(Cursor2_5);
                                Cursor2_5.close();
                            }
                        }
                    }
                }
                // All four cursors are opened up front, but the branch above closes only the one
                // it read. These checks close the rest, and isClosed prevents a second close.
                if (Cursor2_5 != null && !Cursor2_5.isClosed()) {//关闭光标
                    Cursor2_5.close();
                }
                if (Cursor2_3 != null && !Cursor2_3.isClosed()) {//关闭光标
                    Cursor2_3.close();
                }
                if (Cursor2_2 != null && !Cursor2_2.isClosed()) {//关闭光标
                    Cursor2_2.close();
                }
                if (cursor_1 != null && !cursor_1.isClosed()) {//关闭光标
                    cursor_1.close();
                }
                if(mData!= null && mData.size()>0 ){
                    //存在政策
                    double number1 = StrUtil.nullToDouble(holder.etNum.getText().toString());
                    // Quantity in small units. With ConFactor 12, 3 base units gives k = 36, and
                    // 36 small units stays 36.
                    double k = data.isSmall == 1 ? number1 : number1 * data.ConFactor;//转换成辅单位
                    // i is advanced inside the body so that sp2 is the next higher tier. A tier
                    // applies from its own threshold up to just below the next one, and the last
                    // tier has no upper bound.
                    for (int i = 0; i < mData.size(); ) {
                        BasePricePolicy sp = mData.get(i);
                        i = i + 1;
                        BasePricePolicy sp2 = null;
                        if(i<mData.size()){
                            sp2 = mData.get(i);
                        }
                        // MaxAmount is in base units, so it is scaled by ConFactor. With tiers
                        // MaxAmount 0 and 5 and ConFactor 12, the thresholds are 0 and 60, so k =
                        // 36 falls in the first tier.
                        if (k >= sp.MaxAmount * data.ConFactor && (sp2 != null ? k < sp2.MaxAmount * data.ConFactor : true)) {
                            // MaxsendPrice is per base unit and is divided for the small unit. For
                            // example, 120 / 12 gives 10 per small unit.
                            data.yhPrice = data.isSmall == 1 ? sp.MaxsendPrice/data.ConFactor: sp.MaxsendPrice;
                            if(bfo!=null)bfo.yhPrice = data.yhPrice;
                            data.Pricepolicy = sp.policyid;
                            holder.tvOringinPrice.setVisibility(View.VISIBLE);
                            holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "0.00"));//原价---叉
                            holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线
                            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice, "0.00"));//现价
                            freshBarPrice();//更新购物车价格
                            break;
                        }else{
                            holder.tvOringinPrice.setVisibility(View.GONE);
                            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "0.00"));//现价
                        }
                    }
                }else{
                    holder.tvOringinPrice.setVisibility(View.GONE);
                    holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "0.00"));//现价
                }
            }else{//活动有改价，不用更新价格
                if(bfo!=null){
                    data.SmallPrice = bfo.SmallPrice;
                    data.SalePrice = bfo.SalePrice;
                }
                holder.tvOringinPrice.setVisibility(View.GONE);
                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.isModify?data.yhPrice : data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "0.00"));//现价
            }
            // IsShowPrice is applied after all price logic so that it overrides every visibility
            // set above. A manually changed price still shows the struck-through original.
            if(IsShowPrice){
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                if(data.isModify){
                    holder.tvOringinPrice.setVisibility(View.VISIBLE);
                    holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "0.00"));//原价---叉
                    holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线
                }
            }else{
                holder.tvOringinPrice.setVisibility(View.INVISIBLE);
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }
            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), data.ThumbnailMaterPhotoURL);
            setOnListtener(holder, pos);
            return view;
        }

        // 设置监听事件
        protected void setOnListtener(final ContentViewHolder holder, final int pos) {
            // The watcher is stored on the view tag so that a recycled row registers only one. It
            // reads the position from the holder when text changes, not from the captured pos,
            // because the holder may have been rebound to another row.
            Object textWatch = holder.etNum.getTag(R.id.textWatch);
            if (textWatch == null) {
                textWatch = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        int pos = holder.getPos();
                        int num = StrUtil.nullToInt(s.toString());
                        BasMaterielData data = mListContentData.get(pos);
                        // Typing a quantity different from loc_buy drops the manual price flag. An
                        // unchanged quantity, as happens on rebind, restores the flag from the
                        // cart entry so a manual price survives scrolling.
                        if(num!=data.loc_buy){
                            data.isModify = false;
                        }else{
                            if(mBuyData != null && mBuyData.containsKey(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid))){
                                data.isModify=mBuyData.get(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)).isModify;
                            }
                        }
                        refMaterielBuyNum(mBuyData, data, num,false);
                        if(!data.isModify)freshPricePolicy(data,num,holder);//计算政策
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        mRecyclerViewMenuApter.notifyDataSetChanged();
                        freshBarPrice();
                        holder.etNum.setSelectAllOnFocus(false);
                    }
                };
                holder.etNum.addTextChangedListener((TextWatcher) textWatch);
                holder.etNum.setTag(R.id.textWatch, textWatch);
            }
            holder.etNum.setSelectAllOnFocus(true);
            holder.etNum.setImeOptions(EditorInfo.IME_ACTION_NEXT);//软键盘下一步
            holder.etNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        int lastIndex = m_list_content.getLastVisiblePosition();
                        // When the row is at or below the last visible one and is not the final
                        // item, the list scrolls first. Focus moves after a delay because the next
                        // row's EditText may not exist until it scrolls in. Returning true
                        // consumes the action; otherwise the default next-field handling runs.
                        if (pos >= lastIndex) {
                            if (pos != mListContentData.size() - 1) {
                                m_list_content.smoothScrollToPosition(pos + 1);
                                m_list_content.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        View view = holder.etNum.focusSearch(View.FOCUS_DOWN);
                                        if (view!=null && view instanceof EditText) {
                                            ((EditText) view).requestFocus();
                                        }
                                    }
                                }, 200);
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
            // 维护数据
            String MaterID = mListContentData.get(holder.getPos()).MaterID;
            holder.etNum.setTag(R.id.MaterID, MaterID );
            holder.etNum.setOnFocusChangeListener(onFocusChangeListener);

            holder.tvBaseLabel.setOnClickListener(new View.OnClickListener() {// 设置基本单位选中
                @Override
                public void onClick(View v) {
                    int pos = holder.getPos();
                    BasMaterielData data = mListContentData.get(pos);
                    // Lines with SalesCategoryID 71 or activity lines cannot switch units.
                    if(data.SalesCategoryID == 71 || data.IsPLANOrder == 1){
                        return;
                    }
                    data.isModify = false;
                    data.isSmall = 0;
                    // The line discount is the per-unit discount for the chosen unit times
                    // loc_buy. For example, 0.5 × 4 gives 2.
                    data.allDgDiscount= (data.basDgDiscount)*(data.loc_buy);
                    if(mBuyData != null && mBuyData.containsKey(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid))){
                        // The existing OrderLineID is carried over before the cart entry is
                        // replaced by this row object, so the replacement stays tied to the same
                        // order line.
                        data.OrderLineID = mBuyData.get(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)).OrderLineID;
                        mBuyData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid), data);
                    }
                    if(!data.isModify)freshPricePolicy(data, data.loc_buy);//计算政策
                    freshBarPrice();
                    contentAdapter.notifyDataSetChanged();
                }
            });
            holder.tvSmallLabel.setOnClickListener(new View.OnClickListener() {// 设置辅助单位选中
                @Override
                public void onClick(View v) {
                    int pos = holder.getPos();
                    BasMaterielData data = mListContentData.get(pos);
                    if(data.SalesCategoryID == 71 || data.IsPLANOrder == 1){
                        return;
                    }
                    data.isSmall = 1;
                    // Same as the base-unit case, using the small-unit discount.
                    data.allDgDiscount= (data.smalDgDiscount)*(data.loc_buy);
                    if(mBuyData != null && mBuyData.containsKey(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid))){
                        // Keeps the cart entry's OrderLineID when this row object replaces it.
                        data.OrderLineID = mBuyData.get(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)).OrderLineID;
                        mBuyData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid), data);
                    }
                    if(!data.isModify)freshPricePolicy(data, data.loc_buy);//计算政策
                    freshBarPrice();
                    contentAdapter.notifyDataSetChanged();
                }
            });

            // 点击图片处理
            holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    BasMaterielData obj = mListContentData.get(holder.getPos());
                    // The detail page receives the current cart maps and commit state and returns
                    // its result under request code 1.
                    bundle.putSerializable("oneData",obj);
                    bundle.putSerializable("objs",mBuyData);//已选商品
                    bundle.putSerializable("addData",addData);
                    bundle.putString("CustomerID",getArguments().getString("CustomerID"));
                    bundle.putInt("Title",1);
                    bundle.putBoolean("isCommit", isCommit);
                    bundle.putSerializable("allData",allDgData);
                    bundle.putString("CustTypeID",CustTypeID);
                    SjddSpxqMain page = new SjddSpxqMain();
                    openPageForResult(page, bundle,1);
                }
            });

            // 点击 “+” 处理
            holder.ivJia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasMaterielData obj = mListContentData.get(holder.getPos());
                    obj.isModify = false;
                    // Plus and minus change the cart by one and clear any manual price. The
                    // following setText fires the watcher with a quantity equal to loc_buy.
                    refMaterielBuyNum(mBuyData, obj, 1,true);
                    freshPricePolicy(obj, obj.loc_buy);//计算政策
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    holder.etNum.setText(obj.loc_buy + "");
                    freshBarPrice();
                }
            });

            // 点击 “-” 处理
            holder.ivJian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasMaterielData obj = mListContentData.get(holder.getPos());
                    obj.isModify = false;
                    refMaterielBuyNum(mBuyData, obj, -1,true);
                    freshPricePolicy(obj, obj.loc_buy);//计算政策
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    holder.etNum.setText(obj.loc_buy + "");
                    freshBarPrice();
                }
            });
        }
    };

}
