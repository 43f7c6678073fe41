/*
 * Shows the goods picked for a store transfer, lets the user change quantities, the destination
 * warehouse and the date, and then submits the transfer bill. onCreateView reads the source and
 * destination warehouse ids, date, remark, bill id and a map of items keyed by MaterID plus
 * LineType from the arguments, and copies the map's values into the list that backs the rows. The
 * list and the map start out holding the same item objects, so a quantity written through
 * refMaterielBuyNum shows up in both, and freshBarPrice then recomputes the totals. uploadData
 * posts the bill, and back() rebuilds the map from the list and hands it back to the calling page.
 */
package com.miterex.dms.ui.activity.sjdb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.common.ValueChooseMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 *                       门店调拨单确认
 *
 */

public class SjdbConfirm extends BaseFragment {
	/**
	 * Root view kept across onCreateView calls, so the layout is inflated only once for this
	 * fragment instance.
	 */
	private View root;
	/**
	 * Warehouse ids, not names; the destination id can be replaced by the chooser result handled
	 * under request 925.
	 */
	private String mInWareHouse,mExWareHouse;// 入库仓库，出库仓库
	private TextView tvExCk,tvInCk,tvDbDate,tvTypeNum,tvNum,tvSure;
	private EditText etRemark;
	private RecyclerView recyclerView;// 商品列表
	private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
	/**
	 * Rows are read from this list by adapter position, while the map below, keyed by MaterID +
	 * LineType, is the source for quantities, totals and upload.
	 */
	protected List<BasMaterielData> mListContentData = new ArrayList<>();
	protected HashMap<String, BasMaterielData> mBuyData;
	/**
	 * dbDate follows the picker and is returned by back(); billId is sent as WHSID on upload.
	 */
	private String dbDate,remark,billId;
	private List<TMS_CarLoad_Warehouse> wareHouseList;
	public SjdbConfirm() {
		setPageName(getClass().getSimpleName());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//复用缓存界面（防止重复渲染）
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.sjdb_confirm_main, null);
		} else {
        	// A View can have only one parent, so the cached root is detached from its old
        	// container before it is returned again; otherwise adding it would throw
        	// IllegalStateException.
        	ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
            	parent.removeView(root);
            }
        }
		//	屏蔽点击事件传播到下一层
		root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		setBtnBack(root);
		((TextView)root.findViewById(R.id.txtTop)).setText(R.string.title_qrdbd);
		// Arguments must be present, and "objs" must hold a non-null map because its entrySet is
		// read directly below.
		mExWareHouse = getArguments().getString("exCk");
		mInWareHouse = getArguments().getString("inCk");
		dbDate = getArguments().getString("dbDate");
		remark =  getArguments().getString("remark");
		billId =  getArguments().getString("billId");
		mBuyData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("objs");
		// Row order follows HashMap iteration order, not the order in which goods were picked.
		Set<Map.Entry<String, BasMaterielData>> entrySet = mBuyData.entrySet();
		for(Map.Entry<String, BasMaterielData> entry:entrySet) {
			BasMaterielData value = entry.getValue();
			mListContentData.add(value);
		}
		// Order matters: initView binds the widgets that initData fills, and initData creates the
		// adapter that listener() attaches the row callbacks to.
		initView();
		initData();
		listener();
		return root;
	}
	private void initView() {
		tvExCk = (TextView) root.findViewById(R.id.tvExCk);
		tvInCk = (TextView) root.findViewById(R.id.tvInCk);
		tvDbDate = (TextView) root.findViewById(R.id.tvDbDate);
		etRemark = (EditText) root.findViewById(R.id.etRemark);
		recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
		tvTypeNum = (TextView) root.findViewById(R.id.tvTypeNum);
		tvNum = (TextView) root.findViewById(R.id.tvNum);
		tvSure = (TextView) root.findViewById(R.id.tvSure);
		// With no date passed in, the label defaults to today in yyyy-MM-dd, the same pattern the
		// picker and upload use.
		if(dbDate!=null && dbDate.length()>0) {
			tvDbDate.setText(dbDate);
		}else {
			String dateTime = DateUtil.getDateStr("yyyy-MM-dd");
			tvDbDate.setText(dateTime);
		}
		if(remark!=null && remark.length()>0) {
			etRemark.setText(remark);
		}
	}
	/**
	 * Chooser entries built from the warehouse download; stays null until that response arrives.
	 */
	private List<BaseValue> ckList;
	// 初始化数据
	private void initData() {
		// Downloads the warehouses for table Down_TMS_CarLoad_Warehouse_QX, to turn the passed ids
		// into names and to fill the destination chooser.
		String url = DMSGlobalService.getAPIPageDownload(manageActivity);
		TableModel tableModel = new TableModel("Down_TMS_CarLoad_Warehouse_QX");
		BaseReqModel createLoginBaseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
		Gson gson = new GsonBuilder().create();
		String json = gson.toJson(createLoginBaseReqModel);
		Log.i("ok", "body:" + json);
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void doInBackground(DataResult result) {
			}
			@Override
			public void processing(DataResult result) {
				// Three levels are checked in turn (request result, isResult2, then the server
				// model's own flag), and a failure at any level only shows a toast.
				if (result.isResult()) {
					Type tClass = new TypeToken<BaseResModel<BaseModel>>() {
					}.getType();
					DMSGlobalService.jsonToObj(result, tClass);

					BaseResModel baseModel = (BaseResModel) result.getDatas();
					if (result.isResult2()) {
						if (baseModel.isResult()) {
							// 获取返回JSon解析的数据
							BaseModel resultModel = (BaseModel) baseModel.getData();
							wareHouseList = resultModel.getDown_TMS_CarLoad_Warehouse_QX();
							
							// Each warehouse becomes a BaseValue; only the current destination is
							// marked checked, so the chooser opens with it already selected.
							if(wareHouseList!=null && wareHouseList.size()>0) {
								ckList = new ArrayList<BaseValue>();
								
								for(int i=0;i<wareHouseList.size();i++) {
									TMS_CarLoad_Warehouse whs = wareHouseList.get(i);
									BaseValue bean = new BaseValue();
									bean.id = whs.WarehouseID;
									bean.name = whs.WarehouseName;
									// mExWareHouse and mInWareHouse must be non-null here, since
									// equals is called on them.
									if(mExWareHouse.equals(whs.getWarehouseID())) {
										tvExCk.setText(StrUtil.nullToStr(whs.WarehouseName));
									}
									if(mInWareHouse.equals(whs.getWarehouseID())) {
										tvInCk.setText(StrUtil.nullToStr(whs.WarehouseName));
										bean.isChecked = true; 
									}
									
									ckList.add(bean);
								}
							}
						} else {
							DialogUtil.showToast(baseModel.getErrorMsg());
						}
					} else {
						DialogUtil.showToast(result.getInfo());
					}
				} else {
					DialogUtil.showToast(result.getInfo());
				}
			}
		}).execute("");
		
		
		
		// The adapter is set up right away, without waiting for the download, so the goods list is
		// shown at once.
		mRecyclerViewContentApter = new RecyclerViewContentAdapter(getActivity());
		recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false));
		recyclerView.setAdapter(mRecyclerViewContentApter);
		// Fills the type count and quantity total for the items passed in.
		freshBarPrice();
	}

	private void listener() {
		tvInCk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ValueChooseMain details = new ValueChooseMain();
				Bundle bundle = new Bundle();
				bundle.putString("valueTitle", "选择调入仓库");
				// ckList may still be null if the warehouse download has not finished yet.
				bundle.putSerializable("valueList", (Serializable) ckList);
				bundle.putBoolean("isSingle",true);
				// The chosen list comes back in onActivityResult under request code 925.
				openPageForResult(details, bundle, 925);
			}
		});
		tvDbDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picked date goes to both the label, which uploadData reads, and dbDate,
				// which back() returns.
				final TimePickerView pvTime = new TimePickerBuilder(manageActivity,new OnTimeSelectListener() {
			    	
					@Override
					public void onTimeSelect(Date date, View v) {
						tvDbDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
						dbDate = DateUtil.getDateStr(date, "yyyy-MM-dd");
					}
				}).build();
				// The picker opens on the date currently shown, parsed back with the same
				// yyyy-MM-dd pattern.
				Calendar calendar = DateUtil.dateToCalendar(DateUtil.getDate(tvDbDate.getText().toString(), "yyyy-MM-dd"));
				pvTime.setDate(calendar);
				pvTime.show();
			}
		});
		
		tvSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploadData();
			}
		});
		
		mRecyclerViewContentApter.setOnItemClickListener(new OnItemClickContentListener() {
			@Override
			public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
			}

			@Override
			public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
			}

			@Override
			public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
				// Position is read from the holder at click time, so it stays correct after rows
				// above it were deleted.
				int position = holder.getAdapterPosition();
				// Adds one to the stored quantity, e.g. loc_buy 3 becomes 4, then rebinds the row
				// so the number field shows it.
				BasMaterielData materBuyData = mListContentData.get(position);
				// 修改购买数量
				refMaterielBuyNum(mBuyData, materBuyData, 1, true);
				// 刷新购物车价格
				freshBarPrice();
				mRecyclerViewContentApter.notifyItemChanged(position);
			}

			@Override
			public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
				int position = holder.getAdapterPosition();
				// Subtracts one; refMaterielBuyNum clamps at 0, so pressing minus on 0 leaves 0.
				BasMaterielData materBuyData = mListContentData.get(position);
				// 修改购买数量
				refMaterielBuyNum(mBuyData, materBuyData, -1, true);
				// 刷新购物车价格
				freshBarPrice();
				mRecyclerViewContentApter.notifyItemChanged(position);
			}
		});
	}
	
	/**
	 * Checks the input, then builds one bill header whose Detail list holds a line for each item
	 * with a positive quantity.
	 */
	private void uploadData() {
		// 如果没有选中的商品，则不让提交
		if (mBuyData == null || mBuyData.size() == 0) {
			DialogUtil.showToast(getResources().getString(R.string.tips_qxzdbsp));
			return;
		}
		
		// A transfer into the same warehouse it comes from is refused.
		if(mExWareHouse.equals(mInWareHouse)) {
			DialogUtil.showToast(getResources().getString(R.string.tips_different_ck));
			return;
		}
		
		BaseUploadReqModel postBaseModel = new BaseUploadReqModel();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("WarehouseID", StrUtil.nullToStr(mExWareHouse));
		params.put("WarehouseID2", StrUtil.nullToStr(mInWareHouse));
		params.put("WHSID", StrUtil.nullToStr(billId));
		params.put("WhsDate", tvDbDate.getText().toString());
		params.put("Remark", UtilMenTen.replaceBlank(etRemark.getText().toString()));
        // j numbers only the lines actually sent: items with quantities 2, 0 and 5 give WhsNO 1
        // and 2, and the zero item is skipped.
        int j = 0;
        List<Map<String, Object>> list_detail = new ArrayList<Map<String, Object>>();
        for(BasMaterielData materData : mBuyData.values()) {
        	if(materData.loc_buy <= 0)continue;
        	j++;
        	// 明细内容
        	Map<String, Object> bodyMap = new HashMap<String, Object>();
        	bodyMap.put("WhsNO", j);
        	bodyMap.put("MaterID", materData.MaterID);
        	// UnitType 2 when the item counts in its smallest unit (isSmall == 1), else 1,
        	// matching the unit label shown in the row.
        	int iUnitType = 1;
        	if(materData.isSmall ==1) {
        		iUnitType = 2;
        	}
        	bodyMap.put("UnitType", iUnitType);
        	bodyMap.put("WhsNum", materData.loc_buy);
        	list_detail.add(bodyMap);
        }
        params.put("Detail", list_detail);
        list.add(params);
		// The header list is wrapped under method name Upload_DMS_WHS_BILL_Save and added to the
		// request's uploadData list.
		BaseUploadDataModel<Map<String, Object>> baseUploadDataModel = new BaseUploadDataModel<Map<String, Object>>();
		baseUploadDataModel.setMethodName("Upload_DMS_WHS_BILL_Save");
		baseUploadDataModel.setParams(list);
		postBaseModel.getUploadData().add(baseUploadDataModel);
		Gson gson = new GsonBuilder().create();
		String jsonContent = gson.toJson(postBaseModel);
		Log.i("ok", "body:" + jsonContent);
		String url = DMSGlobalService.getAPIPageUploadDown(manageActivity);
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(jsonContent).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void doInBackground(DataResult result) {
			}
			@Override
			public void processing(DataResult result) {
				if (result.isResult()) {
					Type tClass = new TypeToken<BaseResModel<BaseModel>>() {
					}.getType();
					DMSGlobalService.jsonToObj(result, tClass);
					
					BaseResModel baseModel = (BaseResModel) result.getDatas();
					if (result.isResult()) {
						if (baseModel.isResult()) {
							// 获取返回JSon解析的数据
							BaseModel resultModel = (BaseModel) baseModel.getData();
							List<OrderNoModel> orderNos = resultModel.getUpload_DMS_WHS_BILL_Save();
							// The first returned WHSID opens SjdbResult under request 911; if the
							// list comes back empty, nothing happens and no message is shown.
							if(orderNos!=null && orderNos.size()>0) {
								// 去下单成功页面
								SjdbResult goodsDetails = new SjdbResult();
								Bundle bundle = new Bundle();
								bundle.putString("billId", orderNos.get(0).WHSID);
								openPageForResult(goodsDetails, bundle, 911);
							}
						} else {
							DialogUtil.showToast(baseModel.getErrorMsg());
						}
					} else {
						DialogUtil.showToast(result.getInfo());
					}
				} else {
					DialogUtil.showToast(result.getInfo());
				}
			}
		}).execute("");
		
	}
	/**
	 * 采购商品数量变更 bIsOneValue
	 * 是否在原数量上累加，
	 * true：累加addCount，false：赋值为addCount
	 */
	public void refMaterielBuyNum(HashMap<String, BasMaterielData> mBuyMap, BasMaterielData materData, int addCount, boolean bIsOneValue) {
		
		// Looks up the stored entry by MaterID + LineType; if none is stored, the passed object
		// itself is updated.
		BasMaterielData oldData = mBuyMap.get(materData.MaterID + materData.LineType);

		if (oldData == null) {
			oldData = materData;
		}
		// 采购商品的数量
		if (bIsOneValue) {
			// Accumulate mode: e.g. 3 plus -1 gives 2. Assign mode (used when typing) sets the
			// typed value directly.
			oldData.loc_buy = StrUtil.nullToInt(Integer.valueOf(oldData.loc_buy)) + addCount;
		} else {
			oldData.loc_buy = addCount;
		}

		// Negative results are clamped to 0, but the entry is not removed from the map, so it
		// still counts as a type; only positive quantities are put into the map, which can add an
		// item that was missing.
		if (oldData.loc_buy <= 0) {
			oldData.loc_buy = 0;
		} else {
			mBuyMap.put(materData.MaterID + materData.LineType, oldData);
		}
	}
	/**
	 * Sums loc_buy over the map as a BigDecimal and shows the map size as the type count, e.g.
	 * entries with quantities 2 and 0 show 2 types and a total of 2.
	 */
	public void freshBarPrice() {
		// 购物车刷新
		BigDecimal loc_sumBuyCount = new BigDecimal("0");// 购物车数量
		for(BasMaterielData materBuyData : mBuyData.values()) {
			loc_sumBuyCount = loc_sumBuyCount.add(StrUtil.nullToBigDecimal(Integer.valueOf(materBuyData.loc_buy)));
		}
		if(mBuyData!=null && mBuyData.size()>0) {
			tvTypeNum.setText(StrUtil.nullToStr(Integer.valueOf(mBuyData.size())));
		}else {
			tvTypeNum.setText("0");
		}
		tvNum.setText(StrUtil.nullToStr(loc_sumBuyCount));
		
	}
	/**
	 * Row callbacks the adapter forwards from each row's views; the fragment acts only on the plus
	 * and minus presses.
	 */
	public interface OnItemClickContentListener {
		void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);
		void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);
		void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);
		void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);
	}
	/**
	 * Binds one row for each entry in mListContentData, taking the quantity from mBuyData by the
	 * same MaterID + LineType key.
	 */
	public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
		private OnItemClickContentListener mOnRecyclerViewItemClickListener;
		private LayoutInflater mLayoutInflater;

		public void setOnItemClickListener(OnItemClickContentListener listener) {
			mOnRecyclerViewItemClickListener = listener;
		}

		public RecyclerViewContentAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public RecyclerViewContentAdapter.ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
			return new ContentViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerViewContentAdapter.ContentViewHolder holder, int position) {
			
			BasMaterielData materData = mListContentData.get(position);
			// An item missing from the map (after a delete) shows quantity 0.
			BasMaterielData materBuyData = mBuyData.get(materData.MaterID +materData.LineType);
			int loc_buy = 0;
			if(materBuyData!=null) {
				loc_buy = StrUtil.nullToInt(Integer.valueOf(materBuyData.loc_buy));
			}
			DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods,
					DMSImg.getImgUrlPath(),materData.ThumbnailMaterPhotoURL);
			holder.tvMaterName.setText(StrUtil.nullToStr(materData.MaterName));
			holder.tvMaterCode.setText(StrUtil.nullToStr(materData.MaterCode));
		    holder.tvMaterGg.setText("1x"+StrUtil.formatDoubleStr(materData.ConFactor,"0"));
			// Unit name follows isSmall, the same flag that picks UnitType on upload.
			holder.tvUnitLabel.setText(StrUtil.nullToStr(materData.isSmall==1?materData.SmallestUnitName:materData.BasicUnitName));
			holder.etNum.setText(StrUtil.nullToStr(Integer.valueOf(loc_buy)));
			// Price, subtotal and total parts of the shared row layout are hidden here; only
			// delete is shown.
			holder.tvPrice.setVisibility(View.GONE);
			holder.llTotal.setVisibility(View.GONE);
			holder.lineTotal.setVisibility(View.GONE);
			holder.llXj.setVisibility(View.GONE);
			holder.llDelete.setVisibility(View.VISIBLE);
			setOnListtener(holder);
			// Typing assigns the quantity (bIsOneValue false) and refreshes the totals without
			// rebinding the row.
			holder.etNum.addTextChangedListener(new TextWatcher(){
				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
					
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					// The position is read when the text changes, not when the row was bound,
					// because rows shift after deletes.
					int position = holder.getAdapterPosition();
					String count = s.toString();
					int newCount = StrUtil.nullToInt(count);
					BasMaterielData materBuyData = mListContentData.get(position);
					// 修改购买数量
					refMaterielBuyNum(mBuyData, materBuyData, newCount, false);
					// 刷新购物车价格
					freshBarPrice();
				}
		    });
			// 点击删除按键
			holder.llDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removes the item from both the row list and the map so that the totals,
					// upload and back() all leave it out.
					int position = holder.getAdapterPosition();
					BasMaterielData materBuyData = mListContentData.get(position);
					// 移除该商品
					mListContentData.remove(materBuyData);
					mBuyData.remove(materBuyData.MaterID+ materBuyData.LineType);
					// 刷新购物车价格
					freshBarPrice();
					mRecyclerViewContentApter.notifyItemRemoved(position);
				}
			});
		}

		/**
		 * Click handlers are attached only if a listener has been set when the row is bound.
		 */
		protected void setOnListtener(ContentViewHolder holder) {
			if (mOnRecyclerViewItemClickListener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mOnRecyclerViewItemClickListener.onItemClick(holder);
					}
				});

				holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						mOnRecyclerViewItemClickListener.onItemLongClick(holder);
						// Returning true consumes the long press so no normal click follows it.
						return true;
					}
				});

				holder.ivJia.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
					}
				});
				
				holder.ivJian.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mOnRecyclerViewItemClickListener.onItemJianClick(holder);
					}
				});
			}
		}

		@Override
		public int getItemCount() {
			// Count follows the list, which only the delete button shrinks.
			return mListContentData.size();
		}

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}
		/**
		 * Caches the views of layout mater_select_item2; this screen reads only some of them.
		 */
		public class ContentViewHolder extends RecyclerView.ViewHolder {
			public ImageView ivMaterIcon,ivMaterProm,ivModifyPrice,ivModifyXj,ivJia,ivJian;
			public TextView tvUnitLabel,tvMaterName,tvMaterCode,tvMaterGg,tvPrice,tvOriginPrice,tvBarCodeNum,tvXj,tvNotify,tvTotal;
			public EditText etNum;
			public LinearLayout llPxAdd,llPromAdd,llDelete,llTmgz,llNotify,llXj,llTotal;
			public View lineTmgz,lineTotal;
			public ContentViewHolder(View itemView) {
				super(itemView);
				tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
				tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
				tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
				ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
				ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
				tvUnitLabel = (TextView) itemView.findViewById(R.id.tvUnitLabel);
				tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
				tvOriginPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);
				ivModifyPrice = (ImageView) itemView.findViewById(R.id.ivModifyPrice);
				ivJian = (ImageView) itemView.findViewById(R.id.ivJian);
				etNum = (EditText) itemView.findViewById(R.id.etNum);
				ivJia = (ImageView) itemView.findViewById(R.id.ivJia);
				llPromAdd = (LinearLayout) itemView.findViewById(R.id.llPromAdd);
				llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);
				llXj= (LinearLayout) itemView.findViewById(R.id.llXj);
				tvXj = (TextView) itemView.findViewById(R.id.tvXj);
				ivModifyXj = (ImageView) itemView.findViewById(R.id.ivModifyXj);
				lineTmgz= itemView.findViewById(R.id.lineTmgz);
				llTmgz= (LinearLayout) itemView.findViewById(R.id.llTmgz);
				tvBarCodeNum= (TextView) itemView.findViewById(R.id.tvBarCodeNum);
				llNotify= (LinearLayout) itemView.findViewById(R.id.llNotify);
				tvNotify= (TextView) itemView.findViewById(R.id.tvNotify);
				llTotal= (LinearLayout) itemView.findViewById(R.id.llTotal);
				tvTotal= (TextView) itemView.findViewById(R.id.tvTotal);
				llDelete = (LinearLayout) itemView.findViewById(R.id.llDelete);
				lineTotal= itemView.findViewById(R.id.lineTotal);
			}
		}
	}

	/**
	 * Saves the remark and returns the current warehouses, date, remark and items to the previous
	 * page with RESULT_OK.
	 */
	@Override
	public void back() {
		
		remark = etRemark.getText().toString();
		
		// The map is rebuilt from the list, so items deleted or set to 0 are not returned; e.g.
		// rows with quantities 4 and 0 return only the first.
		mBuyData.clear();
		
		if(mListContentData!=null && mListContentData.size()>0){
			for(int i=0;i<mListContentData.size();i++) {
				BasMaterielData materBuyData = mListContentData.get(i);
				if(materBuyData.loc_buy>0) {
					mBuyData.put(materBuyData.MaterID + materBuyData.LineType, materBuyData);
				}
			}
		}
		
		Intent data = new Intent();
		data.putExtra("exCk", mExWareHouse);
		data.putExtra("inCk", mInWareHouse);
		data.putExtra("dbDate", dbDate);
		data.putExtra("remark", UtilMenTen.replaceBlank(remark));
		data.putExtra("objs", mBuyData);
		finishFragmentWhitReslut(Activity.RESULT_OK, data);
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful save, finishes with result code 100 and no data.
		if (requestCode == 911&& resultCode==Activity.RESULT_OK) {
			// 返回首页
			finishFragmentWhitReslut(100, null);
		}else if (requestCode == 925&& resultCode==Activity.RESULT_OK) {
			// The destination becomes the first checked entry: for [A unchecked, B checked] it is
			// B's id and name; if none is checked, both the id and the label end up empty.
			ckList = (List<BaseValue>) data.getSerializableExtra("valueList");
			String value="";
			for (int i = 0; i < ckList.size(); i++) {
				BaseValue basevalue	= ckList.get(i);
				if (!basevalue.isChecked){
					mInWareHouse ="";
					continue;
				}else{
					mInWareHouse = basevalue.id;
					value = basevalue.name;
					break;
				}
			}
			tvInCk.setText(value);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
