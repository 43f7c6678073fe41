package com.miterex.dms.ui.activity.shop;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.ShopAttribute;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.visit.Sjdd_barcode;
import com.miterex.dms.ui.activity.visit.Sjdd_barcodeAct;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.ViewHolder;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订货确认订单
 */

public class ShopOrderSubmitActivity extends BaseActivity2 {

	private RecyclerViewCxAdapter mRecyclerViewCxApter;

	private TextView tvName;
	private int txtTop;
	private String id;

	private boolean isOpen = true;

	/** 是否显示价格 */
	public boolean IsShowPrice;
	private boolean isDms2Tms;
	public HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<String, List<BarCodeModel>>();
	private List<SFA_Order_Line> mCxData = new ArrayList<SFA_Order_Line>();

	private boolean isTmFlag = true;


	/**
	 * Adapter for the order lines on the confirm-order screen. It reads and mutates the activity's
	 * mCxData directly, so the list and getItemCount always share one source.
	 */
	public class RecyclerViewCxAdapter extends RecyclerView.Adapter<RecyclerViewCxAdapter.CxViewHolder> {

		private OnItemClickCxListener mOnRecyclerViewItemClickListener;

		/**
		 * Click and long-click are wired only when a listener is set. The long click returns true,
		 * which consumes the gesture so no plain click follows it.
		 */
		protected void setOnListtener(final CxViewHolder holder) {
			if (mOnRecyclerViewItemClickListener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						mOnRecyclerViewItemClickListener.onItemClick(holder);
					}
				});
				holder.itemView.setOnLongClickListener(new View.OnLongClickListener(){
					@Override
					public boolean onLongClick(View view) {
						mOnRecyclerViewItemClickListener.onItemLongClick(holder);
						return true;
					}
				});
			}
		}

		@Override
		public CxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).
					inflate(R.layout.activity_order_confirm_item,parent,false);
			CxViewHolder holder = new CxViewHolder(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(final CxViewHolder holder, final int position) {

			final SFA_Order_Line obj = mCxData.get(position);
			holder.tvCurrPrice.setText("¥"+ StrUtil.formatDoubleStr(obj.getUnitPrice(),"#,##0.00"));
			holder.tvMaterName.setText(obj.getMaterName());
			holder.tvMaterCode.setText("编号:"+ StrUtil.nullToStr(obj.getMaterCode()));
			// Pattern "0" drops decimals, e.g. a factor of 12.0 shows as "规格:1x12".
			holder.tvMaterGg.setText("规格:1x"+StrUtil.formatDoubleStr(obj.getConFactor(),"0"));
			holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.getUomCode()));
			DMSImg.create().loadImage(ShopOrderSubmitActivity.this,holder.ivMaterIcon,R.drawable.goods,DMSImg.getImgUrlPath(),obj.getThumbnailMaterPhotoURL());
			holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PictureGalleryMainAct.showOnePhoto(activity,obj.getThumbnailMaterPhotoURL());
				}
			});
			// The quantity is display-only on this screen, so the stepper is hidden and a fixed
			// "x" + QTY is shown.
			holder.llNum.setVisibility(View.GONE);
			holder.tvNum.setVisibility(View.VISIBLE);
			holder.tvNum.setText("x"+obj.getQTY());
			// The expand/collapse state lives on the model (isHide), so a recycled holder shows
			// the right state for its line.
			if (obj.isHide) {
				holder.view_norm_line.setVisibility(View.GONE);
				holder.norm_listview.setVisibility(View.GONE);
				holder.list_hide_text.setText("展开");
				holder.list_hide_img.setImageResource(R.drawable.unfold);
			}else {
				holder.view_norm_line.setVisibility(View.VISIBLE);
				holder.norm_listview.setVisibility(View.VISIBLE);
				holder.list_hide_text.setText("收起");
				holder.list_hide_img.setImageResource(R.drawable.put_away);
			}

			holder.list_hide_line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (obj.isHide){
						// Updates the model and the views directly, without a rebind.
						mCxData.get(position).isHide=false;
						holder.view_norm_line.setVisibility(View.VISIBLE);
						holder.norm_listview.setVisibility(View.VISIBLE);
						holder.list_hide_text.setText("收起");
						holder.list_hide_img.setImageResource(R.drawable.put_away);
					}else {
						mCxData.get(position).isHide=true;
						holder.view_norm_line.setVisibility(View.GONE);
						holder.norm_listview.setVisibility(View.GONE);
						holder.list_hide_text.setText("展开");
						holder.list_hide_img.setImageResource(R.drawable.unfold);
					}
				}
			});
			//判断是否有属性
			if (obj.AttList != null && obj.AttList.size() > 0) {
				// For lines with attributes, each attribute's quantity is shown in its own row,
				// and none of them can be edited.
				holder.shop_plus.setCanEdit(false);
				holder.show_attlist_line.setVisibility(View.VISIBLE);
				holder.norm_listview.setAdapter(new CommonListAdapter<ShopAttribute>(activity,obj.AttList
						,R.layout.shop_pop_list_item){
					@Override
					public void convert(ViewHolder holder, ShopAttribute obj, int position, View convertView) {
						holder.setText(R.id.name, obj.materAttributeName);
						ShopPlusView shop_plus = (ShopPlusView) holder.getView(R.id.pop_plus);
						shop_plus.setEditText(StrUtil.nullToInt(obj.QTY));
						shop_plus.setCanEdit(false);
					}
				});
			}else {
				holder.show_attlist_line.setVisibility(View.GONE);
			}

			setOnListtener(holder);

			freshBarPrice();
			if(IsShowPrice) {
				holder.llTotal.setVisibility(View.VISIBLE);
				holder.tvCurrPrice.setVisibility(View.VISIBLE);
				// The subtotal row appears only when the line has ypx detail lines. tvXj adds
				// their amount to the line's own, e.g. 100.00 + 20.50 gives "¥120.50", while
				// tvTotal shows 100.00.
				if (obj.ypxList != null && obj.ypxList.size() > 0) {
					holder.lineTotal.setVisibility(View.VISIBLE);
					holder.llXj.setVisibility(View.VISIBLE);
				} else {
					holder.lineTotal.setVisibility(View.GONE);
					holder.llXj.setVisibility(View.GONE);
				}
				holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(
						obj.totalamountDis + obj.ypxAmount, "#,##0.00"));
				holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(
						obj.totalamountDis, "#,##0.00"));
			}else{
				holder.llTotal.setVisibility(View.GONE);
				// INVISIBLE keeps the price's space in the layout; the other price parts are
				// removed with GONE.
				holder.tvCurrPrice.setVisibility(View.INVISIBLE);
				holder.tvOriginPrice.setVisibility(View.GONE);
				holder.llXj.setVisibility(View.GONE);
				holder.lineTotal.setVisibility(View.GONE);
			}

			//处理赠品标签
			if(obj.LineType==12){
				holder.ivMaterProm.setVisibility(View.VISIBLE);
				holder.ivMaterProm.setImageResource(R.drawable.zeng);
			}else{
				holder.ivMaterProm.setVisibility(View.GONE);
			}

			//处理订单类型
			boolean isHasPromo = false;
			if(!TextUtils.isEmpty(obj.getPlanorderid())){
				holder.llDgOrder.setVisibility(View.VISIBLE);
				holder.tvDgName.setText(StrUtil.nullToStr(obj.fbookname));


				// Only 56, 156 and 256 set the tag and mark isHasPromo. Any other value leaves
				// isHasPromo false, so a remark shows in the disabled edit field instead of the
				// text view.
				int planordertype = StrUtil.nullToInt(obj.planordertype);
				if(planordertype==56){
					isHasPromo = true;
					holder.tvDgType.setText("订");
					holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_purple));
					holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_purple2));
				}else if(planordertype==156){
					isHasPromo = true;
					holder.tvDgType.setText("折");
					holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
					holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
				}else if(planordertype==256){
					isHasPromo = true;
					holder.tvDgType.setText("特价");
					holder.tvDgType.setTextColor(getResources().getColor(R.color.tjsp_color));
					holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_tjsp_bg));
				}
			}else{
				holder.llDgOrder.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(obj.Remark)){
				holder.llRemark.setVisibility(View.GONE);
			}else {
				holder.llRemark.setVisibility(View.VISIBLE);
				// The remark is read-only on both paths: plain text for promo plan lines or when
				// isDms2Tms is set, otherwise a disabled edit field.
				if(isHasPromo || isDms2Tms) {
					holder.tvRemark.setVisibility(View.VISIBLE);
					holder.etRemark.setVisibility(View.GONE);
					holder.tvRemark.setText(StrUtil.nullToStr(obj.Remark));
				}else{
					holder.tvRemark.setVisibility(View.GONE);
					holder.etRemark.setVisibility(View.VISIBLE);
					holder.etRemark.setEnabled(false);
					holder.etRemark.setText(StrUtil.nullToStr(obj.Remark));
				}
			}


			//套装
			if(obj.LineType==17){
				// Holders are recycled, so the package children are cleared before re-adding.
				// Without this, each rebind would append another copy of the items.
				holder.llAdd.removeAllViews();
				holder.llAdd.setVisibility(View.VISIBLE);
				holder.llPackage.setVisibility(View.VISIBLE);
				if (obj.combineList != null&&obj.combineList.size()>0) {
					holder.tvTotalNum.setText(StrUtil.nullToStr(obj.combineList.size()));
					for (int i = 0; i < obj.combineList.size(); i++) {
						final SFA_Order_Line combineMater = obj.combineList.get(i);
						View view = View.inflate(ShopOrderSubmitActivity.this,R.layout.mater_package_item_detail,null);
						ImageView ivMaterPic = (ImageView) view.findViewById(R.id.ivMaterPic);
						DMSImg.create().loadImage(ShopOrderSubmitActivity.this,ivMaterPic,R.drawable.goods,DMSImg.getImgUrlPath(),combineMater.getThumbnailMaterPhotoURL());
						ivMaterPic.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								PictureGalleryMainAct.showOnePhoto(activity,combineMater.getThumbnailMaterPhotoURL());
							}
						});
						ImageView ivMaterLabel = (ImageView) view.findViewById(R.id.ivMaterLabel);
						if(combineMater.LineType==12){
							ivMaterLabel.setVisibility(View.VISIBLE);
							ivMaterLabel.setImageResource(R.drawable.zeng);
						}else{
							ivMaterLabel.setVisibility(View.GONE);
						}
						((TextView)view.findViewById(R.id.tvMaterName)).setText(StrUtil.nullToStr(combineMater.getMaterName()));
						((TextView)view.findViewById(R.id.tvMaterCode)).setText("编号:"+ StrUtil.nullToStr(combineMater.getMaterCode()));
						TextView mater_attribute = (TextView) view.findViewById(R.id.mater_attribute);
						if (TextUtils.isEmpty(combineMater.materAttributeName)){
							mater_attribute.setVisibility(View.GONE);
						}else {
							mater_attribute.setVisibility(View.VISIBLE);
							mater_attribute.setText(StrUtil.nullToStr(combineMater.materAttributeName));
						}
						TextView tvPrice = (TextView) view.findViewById(R.id.tvMaterPrice);
						if(IsShowPrice) {
							tvPrice.setVisibility(View.VISIBLE);
							tvPrice.setText("¥"+StrUtil.formatDoubleStr(combineMater.getUnitPrice(),"#,##0.00"));
						}else{
							tvPrice.setVisibility(View.GONE);
						}
						((TextView)view.findViewById(R.id.tvMaterNum)).setText(StrUtil.nullToStr(combineMater.getQTY()));
						((TextView)view.findViewById(R.id.tvMaterUnit)).setText(StrUtil.nullToStr(combineMater.getUomCode()));
						((TextView)view.findViewById(R.id.tvComMaterUnit)).setText(StrUtil.nullToStr(obj.getUomCode()));
						((TextView)view.findViewById(R.id.tvPackageNum)).setText(StrUtil.nullToStr(obj.getQTY()));
						LinearLayout llXj = (LinearLayout) view.findViewById(R.id.llXj);
						TextView tvXj = (TextView) view.findViewById(R.id.tvXj);
						if(IsShowPrice) {
							// The amount is rounded to two decimals before the thousands-separated
							// format is applied.
							double xj = StrUtil.formatDouble(combineMater.totalamountDis,"0.00");
							llXj.setVisibility(View.VISIBLE);
							tvXj.setText("¥" + StrUtil.formatDoubleStr(xj, "#,##0.00"));
						}
						else{
							llXj.setVisibility(View.GONE);
						}
						holder.llAdd.addView(view);
					}
				}
			}else{
				holder.llAdd.setVisibility(View.GONE);
				holder.llPackage.setVisibility(View.GONE);
			}

			//添加明细
			holder.llPxAdd.removeAllViews();
			if(obj.ypxList!=null&&obj.ypxList.size()>0){
				holder.llPxAdd.setVisibility(View.VISIBLE);
				for (int i = 0; i < obj.ypxList.size(); i++) {
					SFA_Order_Line orderLine = obj.ypxList.get(i);
					View view = View.inflate(ShopOrderSubmitActivity.this,R.layout.order_mater_ypx,null);
					((TextView)view.findViewById(R.id.tvName)).setText(StrUtil.nullToStr(orderLine.getMaterName()));
					TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
					if(IsShowPrice) {
						tvAmount.setVisibility(View.VISIBLE);
						tvAmount.setText("¥"+StrUtil.formatDoubleStr(orderLine.totalamountDis,"#,##0.00"));
					}else{
						tvAmount.setVisibility(View.GONE);
					}
					holder.llPxAdd.addView(view);
				}
			}else{
				holder.llPxAdd.setVisibility(View.GONE);
			}

			// This runs after the package block, so the expand state decides the final visibility
			// of llAdd.
			if(obj.isOpen){
				holder.ivArrow.setImageResource(R.drawable.arrow_up1);
				holder.llAdd.setVisibility(View.VISIBLE);
				holder.tvDetailTitle.setText("收起");
			}else{
				holder.ivArrow.setImageResource(R.drawable.arrow_down1);
				holder.llAdd.setVisibility(View.GONE);
				holder.tvDetailTitle.setText("展开");
			}

			holder.llDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Use the holder's current position rather than the captured one, because
					// items may have moved since binding. NO_POSITION means the holder is detached
					// or a layout is pending, so the click is ignored.
					int truePosition = holder.getAdapterPosition();
					if (truePosition == RecyclerView.NO_POSITION) {
						return;
					}

					// Flip the flag on the model so the state survives recycling.
					// notifyItemChanged rebinds the row, and the block above then applies the new
					// state.
					obj.isOpen = !obj.isOpen;
					mRecyclerViewCxApter.notifyItemChanged(truePosition);
				}
			});

			// The barcode row shows only when isTmFlag is set, txtTop is 4 and the material tracks
			// barcodes. The count is the size of the list stored under the material ID + "11", or
			// 0 if there is none.
			if(isTmFlag){
				if(txtTop == 4 && obj.istrackbarcode == 1) {
					holder.llTmgz.setVisibility(View.VISIBLE);
					holder.lineTmgz.setVisibility(View.VISIBLE);
					List<BarCodeModel> barCodes = barCodeMap.get(obj.getMaterID()+"11");
					if (barCodes != null && barCodes.size() > 0) {
						holder.tvBarCodeNum.setText(StrUtil.nullToStr(barCodes.size()));
					}else {
						holder.tvBarCodeNum.setText("0");
					}
				}else{
					holder.llTmgz.setVisibility(View.GONE);
					holder.lineTmgz.setVisibility(View.GONE);
				}
			}else{
				holder.llTmgz.setVisibility(View.GONE);
				holder.lineTmgz.setVisibility(View.GONE);
			}
			// This listener is attached even when the row is hidden. It passes the same barCodeMap
			// key that the count uses, so the list shown and the list edited stay in step. The
			// result comes back under request code 1313.
			holder.llTmgz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Sjdd_barcode sjdd_barcode = new Sjdd_barcode();
					Bundle bundle = new Bundle();
					bundle.putSerializable("barCodeData", (Serializable) barCodeMap.get(obj.getMaterID()+"11"));
					// The ID is wrapped in single quotes for the array-string lookup. get(0)
					// requires the material to exist locally; an empty result throws
					// IndexOutOfBoundsException.
					List<BasMaterielData> listBasMaterielByArrStr = BasMaterielData.getListBasMaterielByArrStr("'" + obj.getMaterID() + "'", 11);
					BasMaterielData materielData = listBasMaterielByArrStr.get(0);
					// The order line's price and quantity override the stored material values
					// before the material is handed to the barcode screen.
					materielData.yhPrice = StrUtil.nullToDouble(obj.getUnitPrice());
					materielData.loc_buy = StrUtil.nullToInt(obj.getQTY());
					materielData.LineType = 11;
					bundle.putSerializable("materData", materielData);
					Intent intent = new Intent(ShopOrderSubmitActivity.this, Sjdd_barcodeAct.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1313);
				}
			});

		}

		@Override
		public int getItemCount() {
			return mCxData.size();
		}

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}
	}
}
