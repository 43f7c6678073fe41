package com.miterex.dms.ui.activity.cxgl;

import android.content.Context;
import android.content.Intent;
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
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.visit.SjddSpxqMainAct;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Product selection list for an order. Each row shows the promotion mark, unit choice, stock and
 * tiered price, and edits the cart held in mBuyData.
 */
public class Cx_cxddAct extends BaseActivity2 {

	// 内容
	private BaseListAdapter<BasMaterielData> contentAdapter;
	private ListView m_list_content;
	// 商品列表
	protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();
	/**
	 * Cart entries keyed by MaterID + LineType + periodpromotionid + perioddetailid.
	 */
	protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();
	protected HashMap<String, BasMaterielData> addData=new HashMap<>();
	private HashMap<String, DgOrderLine> allDgData;
	/**
	 * 1 or 2. It selects the promotion bill type and the price types that are queried.
	 */
	private int titleNum;
	private boolean IsShowPrice;

	private String CustomerID;
	private String CustTypeID;
	private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
	private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
	private boolean isCommit;

	private BaseListAdapter.OnGetView<BasMaterielData> onGetView = new BaseListAdapter.OnGetView<BasMaterielData>() {
		@Override
		public View onGetView(Context context, final int pos, BasMaterielData oneData, View view) {
			ContentViewHolder holder = null;
			if (view == null) {
				view = View.inflate(Cx_cxddAct.this, com.miterex.dms.R.layout.mater_select_item, null);
				holder = new ContentViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ContentViewHolder) view.getTag();
			}
			// Position must be stored before the quantity is set below: on a recycled view the
			// TextWatcher is already attached, so setText fires it, and it reads the row through
			// holder.getPos().
			holder.setPos(pos);

			// LineType decides the cart key below: 17 for sales category 71, 11 for everything
			// else.
			oneData.LineType = oneData.SalesCategoryID == 71 ? 17 : 11;
			boolean isProm = false;// 是否进行提示
			// 查出客户与商品对应的促销政策表
			String strPromoSql = "select * from Bas_Customer_Mater_Promotion where CustomerID=? and MaterID=?";
			Cursor c1 = TrSetData.getDbUser().getRawSql(strPromoSql, new String[] { String.valueOf(CustomerID), String.valueOf(oneData.MaterID) });
			List<BaseMaterPromotion> mPromotionList = BaseMaterPromotion.getListData(c1);
			c1.close();
			if (mPromotionList != null && mPromotionList.size() > 0) {
				List<BaseSalePromotion> mMaterList = null;
				for (int i = 0; i < mPromotionList.size(); i++) {
					// 获取商品ID
					Cursor c3 = TrSetData.getDbUser().getRawSql(
							"select * from Bas_Sales_Promotion where billtype_code=? and promotionid=? and sequence=?",
							new String[] { titleNum == 1 ? "51" : titleNum == 2 ? "53" : "",
									String.valueOf(mPromotionList.get(i).promotionid), String.valueOf(mPromotionList.get(i).sequence) });
					if (c3 != null) {
						if (c3.getCount() > 0) {
							c3.moveToFirst();
							mMaterList = BaseSalePromotion.getListData(c3);
						}
						c3.close();
					}

					// The flag is set when any promoted material of the policy still exists in
					// Bas_Materiel.
					if (mMaterList != null && mMaterList.size() > 0) {
						for (int k = 0; k < mMaterList.size(); k++) {
							BaseSalePromotion mSalePromotion = mMaterList.get(k);
							if (mSalePromotion != null) {
								BasMaterielData data = null;
								Cursor c4 = TrSetData.getDbUser().getRawSql("select * from Bas_Materiel where MaterID=?", new String[] { String.valueOf(mSalePromotion.MaterID) });
								if (c4 != null) {
									if (c4.getCount() > 0) {
										c4.moveToFirst();
										data = BasMaterielData.getData(c4);
									}
									c4.close();
								}
								// 如果在对应的商品列表中就提示
								if (data != null) {
									isProm = true;
									break;
								}
							}
						}
					} else {
						isProm = false;
					}

				}
			}

			if (isProm) {
				holder.ivMaterProm.setVisibility(View.VISIBLE);
				holder.ivMaterProm.setImageResource(com.miterex.dms.R.drawable.promotion);
			} else {
				holder.ivMaterProm.setVisibility(View.GONE);
			}

			holder.tvMaterName.setText(oneData.MaterName);
			holder.tvMaterCode.setText(StrUtil.nullToStr(oneData.MaterCode));
			// Spec text, e.g. ConFactor 12 shows "1x12".
			holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(oneData.ConFactor, "0"));

			int buy_num = 0;
			// Cart key is MaterID, LineType and the two period ids joined as text. For example,
			// MaterID "1001", LineType 11 and empty period ids give "100111". LineType must
			// already be set for this row, or the key misses.
			BasMaterielData materielData = mBuyData.get(oneData.MaterID + oneData.LineType+ StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid));
			if (materielData != null) {//已经在购物车的商品
				buy_num = StrUtil.nullToInt(materielData.loc_buy);
				oneData.IsPLANOrder = materielData.IsPLANOrder;
				oneData.isSmall=materielData.isSmall;
				oneData.loc_buy=mBuyData.get(materielData.MaterID + materielData.LineType
						+ StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid)).loc_buy;
				oneData.SalePrice=mBuyData.get(materielData.MaterID + materielData.LineType
						+ StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid)).SalePrice;
				oneData.SmallPrice=mBuyData.get(materielData.MaterID + materielData.LineType
						+ StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid)).SmallPrice;
				oneData.yhPrice=mBuyData.get(materielData.MaterID + materielData.LineType
						+ StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid)).yhPrice;
				oneData.basDgDiscount=materielData.basDgDiscount;
				oneData.smalDgDiscount=materielData.smalDgDiscount;
				oneData.allDgDiscount=materielData.allDgDiscount;
			}


			if(oneData.SalesCategoryID == 71){
				holder.tvBaseLabel.setText(oneData.BasicUnitName);
				holder.tvSmallLabel.setVisibility(View.GONE);
			}else {
				holder.tvBaseLabel.setText(StrUtil.nullToStr(oneData.BasicUnitName));
				holder.tvSmallLabel.setText(StrUtil.nullToStr(oneData.SmallestUnitName));

				if (oneData.isSmall == 1) {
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

			if (titleNum == 1&&oneData.SalesCategoryID != 71) {
				holder.llStock.setVisibility(View.VISIBLE);
				holder.tvBaseNum.setText("" + oneData.BoxNum);
				holder.tvBaseUnit.setText(StrUtil.nullToStr(oneData.BasicUnitName));
				// A zero bottle count hides the small-unit stock figure.
				if (oneData.BottleNum == 0) {
					holder.tvSmallNum.setVisibility(View.GONE);
					holder.tvSmallUnit.setVisibility(View.GONE);
				} else {
					holder.tvSmallNum.setVisibility(View.VISIBLE);
					holder.tvSmallUnit.setVisibility(View.VISIBLE);
					holder.tvSmallNum.setText("" + oneData.BottleNum);
					holder.tvSmallUnit.setText(StrUtil.nullToStr(oneData.SmallestUnitName));
				}
			} else {
				holder.llStock.setVisibility(View.GONE);
			}
			// Shows the cart quantity, or 0 when the item is not in the cart.
			holder.etNum.setText("" + buy_num);
			if(oneData.SalesCategoryID != 71){
				// For plan orders, only the unit already chosen is shown. Unit switching is also
				// blocked in the label click handlers.
				if (oneData.IsPLANOrder == 0) {
					holder.tvBaseLabel.setVisibility(View.VISIBLE);
					holder.tvSmallLabel.setVisibility(View.VISIBLE);
				} else {
					if (oneData.isSmall == 1) {
						holder.tvSmallLabel.setVisibility(View.VISIBLE);
						holder.tvBaseLabel.setVisibility(View.GONE);
					} else {
						holder.tvBaseLabel.setVisibility(View.VISIBLE);
						holder.tvSmallLabel.setVisibility(View.GONE);
					}
				}
			}
				if (oneData.IsPLANOrder == 0&&!oneData.isModify) {////如果是自动单(IsPLANOrder==1)，则不判断价格政策 如果没有保存的情况下，修改了之后，不需要价格分箱
					// Four price-policy sources, used in priority order: this customer (type 3),
					// the customer's groups (type 2), the customer type (type 1), then all
					// customers (type 0). pricetype 1 or 0 applies when titleNum is 1, otherwise 2
					// or 0.
					Cursor c1 = TrSetData.getDbUser().getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=?"
							+ " and pricetype in(" + (titleNum == 1 ? "1,0" : "2,0")
							+ ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
							new String[] { String.valueOf(CustomerID), String.valueOf(oneData.MaterID) });// 分箱信息
					Cursor c2 = TrSetData.getDbUser().getRawSql(
							"select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=?"
									+ " and a.MaterID=? and a.pricetype in(" + (titleNum == 1 ? "1,0" : "2,0")
									+ ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",
							new String[] { String.valueOf(CustomerID), String.valueOf(oneData.MaterID) });// 客户群组

					Cursor c3 = TrSetData.getDbUser().getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=?"
							+ " and pricetype in(" + (titleNum == 1 ? "1,0" : "2,0")
							+ ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
							new String[] { String.valueOf(CustTypeID), String.valueOf(oneData.MaterID) });

					Cursor c4 = TrSetData
							.getDbUser().getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in("
									+ (titleNum == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
									new String[] { String.valueOf(oneData.MaterID) });

					List<BasePricePolicy> mList = null;// 用于辅助返回结果

					// 优先使用分箱的价格
					if (c1 != null && c1.getCount() > 0) {
						mList = BasePricePolicy.getListData(c1);
						c1.close();
					} else if (c2 != null && c2.getCount() > 0) {
						mList = BasePricePolicy.getListData(c2);
						c2.close();
					} else if (c3 != null && c3.getCount() > 0) {
						mList = BasePricePolicy.getListData(c3);
						c3.close();
					} else if (c4 != null && c4.getCount() > 0) {
						mList = BasePricePolicy.getListData(c4);
						c4.close();
					}
					
					// Closes whichever cursors the priority chain above did not consume.
					if(c4!=null&&!c4.isClosed()){
						c4.close();
					}
					if(c3!=null&&!c3.isClosed()){
						c3.close();
					}
					if(c2!=null&&!c2.isClosed()){
						c2.close();
					}
					if(c1!=null&&!c1.isClosed()){
						c1.close();
					}

					if (mList != null && mList.size() > 0) {
						// 获取当前商品所选数量
						double mbuyCount = StrUtil.nullToDouble(holder.etNum.getText().toString());
						if(oneData.isSmall!=1)
						{
							// Converts a box count to smallest units so it compares with the tier
							// thresholds, e.g. 3 boxes at ConFactor 12 become 36.
							mbuyCount= mbuyCount * oneData.ConFactor;
						}
						for (int i = 0; i < mList.size(); i++) {
							BasePricePolicy mData = mList.get(i);
							BasePricePolicy mNextData = null;
							if ((i + 1) >= mList.size()) {
								mNextData = null;
							} else {
								mNextData = mList.get(i + 1);
							}
							// Tiers are sorted by MaxAmount ascending, and a tier applies when the
							// quantity in smallest units lies in [MaxAmount*ConFactor, next
							// MaxAmount*ConFactor). With tiers 1 and 5 and ConFactor 12, 36 units
							// picks the first tier, and 60 or more picks the second.
							if (mbuyCount >= mData.MaxAmount* oneData.ConFactor && (mNextData == null || mbuyCount < mNextData.MaxAmount* oneData.ConFactor)) {
								// MaxsendPrice is per base unit. In small-unit mode it is divided
								// by ConFactor, e.g. 120 / 12 = 10.
								oneData.yhPrice=oneData.isSmall==1?(mData.MaxsendPrice/oneData.ConFactor.doubleValue()):mData.MaxsendPrice;
								if (materielData != null) {
									// Keeps the cart entry's tier price in step with the row.
									materielData.yhPrice=oneData.yhPrice;
								}
								oneData.Pricepolicy=mData.policyid;
								holder.tvOringinPrice.setVisibility(View.VISIBLE);
								holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isSmall==1?oneData.SmallPrice:oneData.SalePrice, "0.00"));
								holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
								holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.yhPrice, "0.00"));
								freshBarPrice();
								break;
							} else {
								// Shows the regular price for a tier that does not match. A later
								// matching tier overwrites it and stops the loop.
								holder.tvOringinPrice.setVisibility(View.GONE);
								holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isSmall==1?oneData.SmallPrice:oneData.SalePrice, "0.00"));
							}
						}
					} else {
						holder.tvOringinPrice.setVisibility(View.GONE);
						holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isSmall==1?oneData.SmallPrice:oneData.SalePrice, "0.00"));
					}
				} else {//如果是自动单，价格为建议零售价
					if (materielData != null) {
						oneData.SmallPrice=materielData.SmallPrice;
						oneData.SalePrice=materielData.SalePrice;
					}
					holder.tvOringinPrice.setVisibility(View.GONE);
					// Plan orders show the saved price. A modified line shows yhPrice instead of
					// the list price.
					holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isModify?oneData.yhPrice:oneData.isSmall==1?oneData.SmallPrice:oneData.SalePrice, "0.00"));
				}

			// Runs after pricing on purpose: it overrides the price visibility set above, so
			// prices stay hidden when IsShowPrice is false.
			if(IsShowPrice){
				holder.tvCurrPrice.setVisibility(View.VISIBLE);
				if(oneData.isModify){
					holder.tvOringinPrice.setVisibility(View.VISIBLE);
					holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isSmall==1?oneData.SmallPrice:oneData.SalePrice, "0.00"));
					holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				}
			}
			else{
				holder.tvOringinPrice.setVisibility(View.INVISIBLE);
				holder.tvCurrPrice.setVisibility(View.INVISIBLE);
			}

			// 加载图片
			DMSImg.create().loadImage(Cx_cxddAct.this, holder.ivMaterIcon, com.miterex.dms.R.drawable.goods, DMSImg.getImgUrlPath(), oneData.ThumbnailMaterPhotoURL);

			setOnListtener(holder, pos);
			return view;
		}

		/**
		 * 设置条目内数量输入、大小包切换、详情及加减按钮的监听
		 */
		protected void setOnListtener(final ContentViewHolder holder, final int pos) {
			
			// The watcher is attached only once per view and is remembered in the tag, so recycled
			// rows do not stack listeners.
			if (holder.etNum.getTag(com.miterex.dms.R.id.textWatch) == null) {
				TextWatcher mTextWatcher = new TextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {
						int lPos = holder.getPos();
						int lnum = StrUtil.nullToInt(s.toString());
						BasMaterielData oneData = mListContentData.get(lPos);
						// A typed count that differs from loc_buy clears isModify. An equal count
						// restores the flag from the cart entry.
						if(lnum!=oneData.loc_buy){
							oneData.isModify=false;
						}else{
							if(mBuyData!=null&&mBuyData.containsKey(oneData.MaterID + oneData.LineType+
									StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid))) {
								oneData.isModify=mBuyData.get(oneData.MaterID + oneData.LineType+
										StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid)).isModify;
							}

						}
						refMaterielBuyNum(mBuyData, oneData, lnum,false);
						//促销政策-输入标志位，不需要价格分箱
						if (!oneData.isModify) {
							freshPricePolicy(oneData, lnum,holder);
						}
						// Both menu adapters must be set before any quantity change, or these
						// calls throw NullPointerException.
						mRecyclerViewClassApter.notifyDataSetChanged();
						mRecyclerViewMenuApter.notifyDataSetChanged();
						freshBarPrice();
						holder.etNum.setSelectAllOnFocus(false);
					}

					@Override
					public void beforeTextChanged(CharSequence s,int start, int count, int after) {
						
					}
					
					@Override
					public void onTextChanged(CharSequence s, int start,int before, int count) {
						
					}
				};
				holder.etNum.addTextChangedListener(mTextWatcher);
				holder.etNum.setTag(com.miterex.dms.R.id.textWatch, mTextWatcher);
			}
			holder.etNum.setSelectAllOnFocus(true);
			holder.etNum.setImeOptions(EditorInfo.IME_ACTION_NEXT);//设置下一步
			holder.etNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				// 点击下一步时滚动并聚焦到下一行的数量输入框
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_NEXT) {
						// Scrolls only when this row is at or below the last visible row and is
						// not the last row. The 200 ms delay lets the next row be laid out before
						// focusSearch looks for it. Returning true consumes the action.
						if(pos>=m_list_content.getLastVisiblePosition()&&pos!=mListContentData.size()-1)
						{
							m_list_content.smoothScrollToPosition(pos+1);
							m_list_content.postDelayed(new Runnable() {
								@Override
								public void run() {
									View nextFocus = holder.etNum.focusSearch(View.FOCUS_DOWN);
									if(nextFocus!=null&&nextFocus instanceof EditText)
									{
										((EditText)nextFocus).requestFocus();
									}
								}
							},200);
							return true;
						}
					}
					return false;
				}
			});

			//物料ID作为tag
			String materID=mListContentData.get(holder.getPos()).MaterID;
			holder.etNum.setTag(R.id.MaterID,materID);
			//焦点监听
			holder.etNum.setOnFocusChangeListener(onFocusChangeListener);
			//大小包切换
			holder.tvBaseLabel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int lPos = holder.getPos();
					BasMaterielData oneData = mListContentData.get(lPos);
					// Category 71 items and plan orders keep a fixed unit.
					if(oneData.SalesCategoryID == 71||oneData.IsPLANOrder ==1)return;
					oneData.isModify=false;
					oneData.isSmall=0;
					// Discount total follows the chosen unit, e.g. basDgDiscount 2.5 times loc_buy
					// 4 gives 10.
					oneData.allDgDiscount=oneData.basDgDiscount*oneData.loc_buy;
					//沿用购物车中已有订单行的OrderLineID
					if(mBuyData!=null&&mBuyData.containsKey(oneData.MaterID + oneData.LineType+StrUtil.nullToStr(oneData.periodpromotionid)+StrUtil.nullToStr(oneData.perioddetailid)))
					{
						// Reuses the existing OrderLineID so replacing the cart entry keeps the
						// same order line.
						oneData.OrderLineID=mBuyData.get(oneData.MaterID + oneData.LineType+StrUtil.nullToStr(oneData.periodpromotionid)+StrUtil.nullToStr(oneData.perioddetailid)).OrderLineID;
						mBuyData.put(oneData.MaterID + oneData.LineType+StrUtil.nullToStr(oneData.periodpromotionid)+StrUtil.nullToStr( oneData.perioddetailid),oneData);
					}
					//促销政策-输入标志位，不需要价格分箱
					if (!oneData.isModify) {
						freshPricePolicy(oneData, oneData.loc_buy);
					}
					freshBarPrice();
					contentAdapter.notifyDataSetChanged();
				}
			});
			//大小包切换
			holder.tvSmallLabel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int lPos = holder.getPos();
					BasMaterielData oneData = mListContentData.get(lPos);
					if(oneData.SalesCategoryID == 71||oneData.IsPLANOrder ==1)return;
					oneData.isSmall=1;
					oneData.allDgDiscount=oneData.smalDgDiscount*oneData.loc_buy;
					//沿用购物车中已有订单行的OrderLineID
					if(mBuyData!=null&&mBuyData.containsKey(oneData.MaterID + oneData.LineType+StrUtil.nullToStr(oneData.periodpromotionid)+StrUtil.nullToStr(oneData.perioddetailid)))
					{
						oneData.OrderLineID=mBuyData.get(oneData.MaterID + oneData.LineType+StrUtil.nullToStr(oneData.periodpromotionid)+StrUtil.nullToStr( oneData.perioddetailid)).OrderLineID;
						mBuyData.put(oneData.MaterID + oneData.LineType+StrUtil.nullToStr(oneData.periodpromotionid)+StrUtil.nullToStr( oneData.perioddetailid),oneData);
					}
					//促销政策-输入标志位，不需要价格分箱
					if (!oneData.isModify) {
						freshPricePolicy(oneData, oneData.loc_buy);
					}
					freshBarPrice();
					contentAdapter.notifyDataSetChanged();
				}
			});
			//商品详情
			holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle=new Bundle();
					// The detail screen gets the cart, added items and order data, and returns
					// with request code 1.
					bundle.putSerializable("oneData",mListContentData.get(holder.getPos()));
					bundle.putSerializable("objs",mBuyData);
					bundle.putSerializable("addData",addData);
					bundle.putString("CustomerID",getIntent().getStringExtra("CustomerID"));
					bundle.putInt("Title",1);
					bundle.putBoolean("isCommit",isCommit);
					bundle.putSerializable("allData",allDgData);
					bundle.putString("CustTypeID",CustTypeID);
					Intent intent = new Intent(Cx_cxddAct.this, SjddSpxqMainAct.class);
					intent.putExtras(bundle);
					startActivityForResult(intent,1);

				}
			});
			//+添加
			holder.ivJia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					BasMaterielData oneData = mListContentData.get(holder.getPos());
					oneData.isModify=false;
					refMaterielBuyNum(mBuyData, oneData, 1,true);
					freshPricePolicy(oneData, oneData.loc_buy);
					mRecyclerViewClassApter.notifyDataSetChanged();
					mRecyclerViewMenuApter.notifyDataSetChanged();
					// setText also fires the row's TextWatcher, which runs the cart update again
					// with the new count.
					holder.etNum.setText(""+oneData.loc_buy);
					freshBarPrice();
				}
			});
			// -减少
			holder.ivJian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					BasMaterielData oneData = mListContentData.get(holder.getPos());
					oneData.isModify=false;
					refMaterielBuyNum(mBuyData, oneData, -1,true);
					freshPricePolicy(oneData, oneData.loc_buy);
					mRecyclerViewClassApter.notifyDataSetChanged();
					mRecyclerViewMenuApter.notifyDataSetChanged();
					holder.etNum.setText(""+oneData.loc_buy);
					freshBarPrice();

				}
			});
		}
	};


}
