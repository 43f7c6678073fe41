package com.miterex.dms.ui.activity.shop;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.widget.ShopPlusView;

/**
 * RecyclerViewCxAdapter and its CxViewHolder are non-static inner classes, so each instance needs
 * an enclosing ShopOrderSubmitActivity and keeps a reference to it for as long as it lives.
 */
public class ShopOrderSubmitActivity extends BaseActivity2 {

	/**
	 * 拆箱物料列表
	 */
	public class RecyclerViewCxAdapter extends RecyclerView.Adapter<RecyclerViewCxAdapter.CxViewHolder> {

		/**
		 * 标准行的viewholder
		 */
		public class CxViewHolder extends RecyclerView.ViewHolder {

			/**
			 * 物料名
			 */
			public TextView tvMaterName;

			/**
			 * 物料条码
			 */
			public TextView tvMaterCode;

			/**
			 * 物料规格
			 */
			public TextView tvMaterGg;

			/**
			 * item图标
			 */
			public ImageView ivMaterIcon;

			/**
			 * 礼品的标签
			 */
			public ImageView ivMaterProm;

			/**
			 * （商品）的标签
			 */
			public TextView tvUnitLabel;

			/**
			 * 当前价格
			 */
			public TextView tvCurrPrice;

			/**
			 * 原价
			 */
			public TextView tvOriginPrice;

			/**
			 * 关联政策按钮
			 */
			public ImageView ivModifyPrice;

			/**
			 * 促销按钮
			 */
			public LinearLayout llPromAdd;

			/**
			 * 加赠按钮
			 */
			public LinearLayout llPxAdd;

			/**
			 * 箱价
			 */
			public LinearLayout llXj;

			/**
			 * 箱价金额
			 */
			public TextView tvXj;

			/**
			 * 修改箱价按钮
			 */
			public ImageView ivModifyXj;

			/**
			 * 提箱规则
			 * 分割线
			 */
			public View lineTmgz;

			/**
			 * 提箱规则
			 */
			public LinearLayout llTmgz;

			/**
			 * 条箱规则显示
			 */
			public TextView tvBarCodeNum;

			/**
			 * 箱品差额提示
			 */
			public LinearLayout llNotify;

			/**
			 * 箱品差额
			 */
			public TextView tvNotify;

			/**
			 * 小计
			 */
			public LinearLayout llTotal;

			/**
			 * 小计金额显示
			 */
			public TextView tvTotal;

			/**
			 * 小计项的分割线
			 */
			public View lineTotal;

			/**
			 * 删除
			 */
			public LinearLayout llDelete;

			/**
			 * 备注
			 */
			public LinearLayout llRemark;

			/**
			 * 备注文本
			 */
			public EditText etRemark;

			/**
			 * 续订订单的文本布局
			 */
			public LinearLayout llDgOrder;

			/**
			 * 续订订单的类型名
			 */
			public TextView tvDgName;

			/**
			 * 续订订单的续订类型（新订，补征，超搜）
			 */
			public TextView tvDgType;

			/**
			 * 总箱量
			 */
			public LinearLayout llPackage;

			/**
			 * 总箱量数量
			 */
			public TextView tvTotalNum;

			/**
			 * 点击详情行
			 */
			public LinearLayout llDetail;

			/**
			 * 箱链接详情
			 */
			public TextView tvDetailTitle;

			/**
			 * 下一页箭头
			 */
			public ImageView ivArrow;

			/**
			 * 添加赠品属性
			 */
			public LinearLayout llAdd;

			/**
			 * 赠品数量字段
			 */
			public LinearLayout llNum;

			/**
			 * 赠品数量
			 */
			public TextView tvNum;

			/**
			 * 加减按钮
			 */
			public ShopPlusView shop_plus;


			/**
			 * 套装物料列表
			 */
			public LinearLayout show_attlist_line;

			/**
			 * 隐藏列表按钮
			 */
			public LinearLayout list_hide_line;

			/**
			 * 套装物料列表
			 */
			public MyListView norm_listview;

			/**
			 * 隐藏列表箭头
			 */
			public ImageView list_hide_img;

			/**
			 * 隐藏列表分割线
			 */
			public View view_norm_line;

			/**
			 * 隐藏列表文字
			 */
			public TextView list_hide_text;

			/**
			 * 备注
			 */
			public TextView tvRemark;

			/**
			 * Every view is looked up once here, so binding a recycled row never searches the view
			 * tree again. Any id missing from the inflated row layout leaves its field null, so
			 * either the layout carries every id listed or the binding code checks for null.
			 */
			public CxViewHolder(View view) {
				super(view);
				tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
				tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
				tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);
				ivMaterIcon = (ImageView) view.findViewById(R.id.ivMaterIcon);
				ivMaterProm = (ImageView) view.findViewById(R.id.ivMaterProm);
				tvUnitLabel = (TextView) view.findViewById(R.id.tvUnitLabel);
				// The current-price field is bound to the tvPrice id, not to an id matching its
				// own name. Renaming either side must keep the two paired.
				tvCurrPrice = (TextView) view.findViewById(R.id.tvPrice);
				tvOriginPrice = (TextView) view.findViewById(R.id.tvOriginPrice);
				ivModifyPrice = (ImageView) view.findViewById(R.id.ivModifyPrice);
				llPromAdd = (LinearLayout) view.findViewById(R.id.llPromAdd);
				llPxAdd = (LinearLayout) view.findViewById(R.id.llPxAdd);
				llXj = (LinearLayout) view.findViewById(R.id.llXj);
				tvXj = (TextView) view.findViewById(R.id.tvXj);
				ivModifyXj = (ImageView) view.findViewById(R.id.ivModifyXj);
				// The divider lines here, at lineTotal and at view_norm_line are kept as plain
				// View, so the layout may use any view type for them. The other casts throw
				// ClassCastException if the layout declares a different type.
				lineTmgz = view.findViewById(R.id.lineTmgz);
				llTmgz = (LinearLayout) view.findViewById(R.id.llTmgz);
				tvBarCodeNum = (TextView) view.findViewById(R.id.tvBarCodeNum);
				llNotify = (LinearLayout) view.findViewById(R.id.llNotify);
				tvNotify = (TextView) view.findViewById(R.id.tvNotify);
				llTotal = (LinearLayout) view.findViewById(R.id.llTotal);
				tvTotal = (TextView) view.findViewById(R.id.tvTotal);
				lineTotal = view.findViewById(R.id.lineTotal);
				llDelete = (LinearLayout) view.findViewById(R.id.llDelete);
				llRemark = (LinearLayout) view.findViewById(R.id.llRemark);
				etRemark = (EditText) view.findViewById(R.id.etRemark);
				llDgOrder = (LinearLayout) view.findViewById(R.id.llDgOrder);
				tvDgName = (TextView) view.findViewById(R.id.tvDgName);
				tvDgType = (TextView) view.findViewById(R.id.tvDgType);
				llPackage = (LinearLayout) view.findViewById(R.id.llPackage);
				tvTotalNum = (TextView) view.findViewById(R.id.tvTotalNum);
				llDetail = (LinearLayout) view.findViewById(R.id.llDetail);
				tvDetailTitle = (TextView) view.findViewById(R.id.tvDetailTitle);
				ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
				llAdd = (LinearLayout) view.findViewById(R.id.llAdd);
				llNum = (LinearLayout) view.findViewById(R.id.llNum);
				tvNum = (TextView) view.findViewById(R.id.tvNum);
				shop_plus = (ShopPlusView) view.findViewById(R.id.shop_plus);

				//套装相关
				show_attlist_line = (LinearLayout) view.findViewById(R.id.show_attlist_line);
				list_hide_line = (LinearLayout) view.findViewById(R.id.list_hide_line);
				norm_listview = (MyListView) view.findViewById(R.id.norm_listview);
				list_hide_img = (ImageView) view.findViewById(R.id.list_hide_img);
				view_norm_line = view.findViewById(R.id.view_norm_line);
				list_hide_text = (TextView) view.findViewById(R.id.list_hide_text);
				tvRemark = (TextView) view.findViewById(R.id.tvRemark);
			}
		}
	}

	/**
	 * item点击回调接口
	 */
	public interface OnItemClickCxListener {
		/**
		 * Each callback is handed the holder rather than a position, so the listener should read
		 * the adapter position from the holder at click time. A position captured at bind time can
		 * be stale once rows are inserted or removed.
		 */
		void onItemClick(RecyclerViewCxAdapter.CxViewHolder holder);

		void onItemJiaClick(RecyclerViewCxAdapter.CxViewHolder holder);

		void onItemJianClick(RecyclerViewCxAdapter.CxViewHolder holder);

		void onItemLongClick(RecyclerViewCxAdapter.CxViewHolder holder);
	}

}
