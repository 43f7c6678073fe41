/*
 * Shows an on-screen preview of a printout before it is printed. onCreate reads the intent extras
 * and picks one of five layouts. It casts the "PrintUtil" extra to the matching variant, using the
 * same precedence: isCalcuPrint, then isXc, then IsShowPrice with noDiscount. It copies that
 * variant's title, head, table and end lines into shared fields, and adds an optional QR code from
 * orderId plus optional payment-code and seal images from file paths. initView binds the views
 * that exist in the chosen layout; initData then fills them with one inflated view per text line,
 * the matching row adapter and summed totals. The five inner adapters render table rows with the
 * view-holder pattern and share the activity's DecimalFormat fields.
 */
package com.miterex.gprinter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sample.R;
import com.miterex.gprinter.BasePrintUtil.LineData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * 打印预览
 *
 */
public class ViewActivity extends Activity {

	/**
	 * Containers for the title, head and end lines and for the summary rows. initView binds llSub,
	 * llHj, llDisc and llYh only in the layout branches that contain them, so in other layouts
	 * they stay null.
	 */
	private LinearLayout llTitle, llHead, llEnd,llSub,llHj,llDisc,llYh;
	/**
	 * Item table; initData attaches an adapter whose row layout matches the selected PrintUtil
	 * variant.
	 */
	private MyListView lvContent;
	/**
	 * onCreate sets only one of util, util_noDiscount, util_noMoney, util_noPrice and util_xchk,
	 * chosen by the same flags that pick the layout. initData tests util and util_noMoney directly
	 * and the other three through their row lists.
	 */
	private PrintUtil util;

	private PrintUtil_NoDiscount util_noDiscount;
	private PrintUtil_NoMoney util_noMoney;
	private PrintUtil_NoPrice util_noPrice;
	private PrintUtil_Xchk util_xchk;
	/**
	 * Flags read from the extras. IsShowPrice defaults to true and the others to false.
	 * isCalcuPrint outranks isXc, which outranks IsShowPrice and noDiscount; isSk only hides
	 * summary rows in initView.
	 */
	private boolean IsShowPrice;
	private boolean isXc;
	private boolean isSk;
	private boolean noDiscount;
	private boolean isCalcuPrint;
	/**
	 * Row lists copied from the selected variant. initData uses whichever list onCreate set to
	 * decide which rendering block runs.
	 */
	private List<PrintUtil.TableData> tableList;
	private List<PrintUtil_NoDiscount.TableData> tableList_noDiscount;
	private List<PrintUtil_NoMoney.TableData> tableList_noMoney;
	private List<PrintUtil_NoPrice.TableData> tableList_noPrice;
	private List<PrintUtil_Xchk.TableData> tableList_xchk;
	/**
	 * Text lines shown above and below the table. Each LineData contributes its str, or its
	 * non-empty preViewStr in the end sections of the no-discount and no-price layouts.
	 */
	private List<LineData> titleList, headList, endList;
	/**
	 * Read only in the full-price layout; its first entry, when present, supplies discountcost.
	 */
	private List<LineData> discList;
	/**
	 * Running sums written by initData. They start at zero and grow once per row, so initData must
	 * run only once per instance or every total would be doubled.
	 */
	private double total = 0.00,discount = 0.00,all = 0.00,discountcost = 0;
	private double count = 0.00;
	/**
	 * Sum of TableData.money, used only in the no-price layout.
	 */
	private double allMoney = 0.00;
	/**
	 * decimalFormat1 gives two decimals (12.5 becomes "12.50"), decimalFormat2 whole numbers (3.6
	 * becomes "4") and decimalFormat3 six decimals (1.5 becomes "1.500000"). The inner adapters
	 * use these same instances.
	 */
	private DecimalFormat decimalFormat1, decimalFormat2,decimalFormat3;
	private TextView tvTotal, tvDiscount, tvAll, tvCount, tvLine1, tvLine2,tvAllMoney,tvOrderNum,tvDisc,tvYhTitle;
	
	/**
	 * payCodePath and sealImgPath are image file paths; orderId becomes the QR content. A
	 * printTemplateName of "TruckOrderDetailAct" hides the header unit column.
	 */
	private String payCodePath, sealImgPath,orderId, printTemplateName;
	private ImageView ivPayPic, ivSealPic,ivQrCode;
	private LinearLayout llPayPic, llSealPic,llQrCode;
	private ArrayList<String> list;
	/**
	 * Shown with the 张订单 suffix in the no-price layout when above zero; defaults to 0.
	 */
	private int orderNum;
	
	private List<BasePrintUtil> printUtils;
	/**
	 * Each map supplies "orderNo" and "totalPrice" for the merged-order list in the no-discount
	 * layout.
	 */
	private ArrayList<HashMap<String,String>> orderIdMapList;

	/**
	 * Reads all extras first, because the layout choice depends on them, then calls setContentView
	 * before any findViewById. The second flag chain picks the class for the "PrintUtil" cast and
	 * must mirror the layout chain; a mismatched cast throws ClassCastException. For example,
	 * isCalcuPrint true together with isXc true still yields the no-price layout and
	 * PrintUtil_NoPrice. initView and initData run last because they need both the bound layout
	 * and the copied lists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// getExtras is dereferenced without a null check, so this activity must be started with
		// extras.
		Bundle bundle = intent.getExtras();
		payCodePath = bundle.getString("payCodePath");
		sealImgPath = bundle.getString("sealImgPath");
		IsShowPrice = bundle.getBoolean("IsShowPrice", true);
		isSk = bundle.getBoolean("isSk", false);
		isXc = bundle.getBoolean("isXc", false);
		noDiscount = bundle.getBoolean("noDiscount", false);
		orderId = bundle.getString("orderId");
		printUtils = (List<BasePrintUtil>) bundle.getSerializable("printUtils");
		isCalcuPrint = bundle.getBoolean("isCalcuPrint", false);
		orderNum = bundle.getInt("orderNum",0);
		
		// These two values are read through the intent rather than the local bundle; both lookups
		// go to the same extras.
		printTemplateName = getIntent().getStringExtra("printTemplateName");
		orderIdMapList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("orderIdMapList");
		
		if (isCalcuPrint) {
			setContentView(R.layout.view_main_noprice);
		} else {
			if (isXc) {
				setContentView(R.layout.view_main_xchk);
			} else {
				if (IsShowPrice) {
					if (noDiscount) {
						setContentView(R.layout.view_main_nodiscount);
					} else {
						setContentView(R.layout.view_main);
					}
				} else {
					setContentView(R.layout.view_main_nomoney);
				}
				
				//隐藏单位列
				if ("TruckOrderDetailAct".equals(printTemplateName)) {
					// Reached only by the full-price, no-discount and no-money layouts. The
					// adapters inflate table rows separately later, so only the header cell is
					// hidden here, not the cells in each row.
					View tvUnitView = findViewById(R.id.tvUnit);
					tvUnitView.setVisibility(View.GONE);
				}
			}
		}
		

		// The QR row is shown only for a non-null, non-empty orderId and is encoded at 200 by 200
		// pixels. If createQRCode returns null, the row stays visible with whatever image the
		// layout supplies.
		llQrCode = (LinearLayout) findViewById(R.id.llQrCode);
		ivQrCode = (ImageView) findViewById(R.id.ivQrCode);
		
		if(orderId != null && orderId.length()>0){
			llQrCode.setVisibility(View.VISIBLE);
			Bitmap bitmap = createQRCode(orderId,200);
			if(bitmap != null){
				ivQrCode.setImageBitmap(bitmap);
			}
		}else{
			llQrCode.setVisibility(View.GONE);
		}

		// decodeFile yields null for a missing or undecodable file, so the payment row is hidden
		// both when the path is empty and when decoding fails.
		llPayPic = (LinearLayout) findViewById(R.id.llPayPic);
		ivPayPic = (ImageView) findViewById(R.id.ivPayPic);
		Bitmap payBitmap = null;
		if (!TextUtils.isEmpty(payCodePath)) {
			payBitmap = BitmapFactory.decodeFile(payCodePath);
		}
		if (payBitmap != null) {
			llPayPic.setVisibility(View.VISIBLE);
			ivPayPic.setImageBitmap(payBitmap);
		} else {
			llPayPic.setVisibility(View.GONE);
		}

		// The seal image follows the same rule as the payment image: shown only if its path
		// decodes to a bitmap.
		llSealPic = (LinearLayout) findViewById(R.id.llSealPic);
		ivSealPic = (ImageView) findViewById(R.id.ivSealPic);

		Bitmap sealBitmap = null;
		if (!TextUtils.isEmpty(sealImgPath)) {
			sealBitmap = BitmapFactory.decodeFile(sealImgPath);
		}
		if (sealBitmap != null) {
			llSealPic.setVisibility(View.VISIBLE);
			ivSealPic.setImageBitmap(sealBitmap);
		} else {
			llSealPic.setVisibility(View.GONE);
		}

		decimalFormat1 = new DecimalFormat("0.00");
		decimalFormat2 = new DecimalFormat("0");
		decimalFormat3 = new DecimalFormat("0.000000");

		list = bundle.getStringArrayList("data");

		// Each branch calls getTitle, getHead, getDatas and getEnd on the chosen variant to fill
		// the shared fields. Only the full-price PrintUtil also supplies discList.
		if (isCalcuPrint) {
			util_noPrice = (PrintUtil_NoPrice) bundle.getSerializable("PrintUtil");
			titleList = util_noPrice.getTitle();
			headList = util_noPrice.getHead();
			tableList_noPrice = util_noPrice.getDatas();
			endList = util_noPrice.getEnd();
		} else {
			if (isXc) {
				util_xchk = (PrintUtil_Xchk) bundle.getSerializable("PrintUtil");
				titleList = util_xchk.getTitle();
				headList = util_xchk.getHead();
				tableList_xchk = util_xchk.getDatas();
				endList = util_xchk.getEnd();
			} else {
				if (IsShowPrice) {
					if (noDiscount) {
						util_noDiscount = (PrintUtil_NoDiscount) bundle.getSerializable("PrintUtil");
						titleList = util_noDiscount.getTitle();
						headList = util_noDiscount.getHead();
						tableList_noDiscount = util_noDiscount.getDatas();
						endList = util_noDiscount.getEnd();
					} else {
						util = (PrintUtil) bundle.getSerializable("PrintUtil");
						titleList = util.getTitle();
						headList = util.getHead();
						tableList = util.getDatas();
						endList = util.getEnd();
						discList = util.getDiscount();
					}
				} else {
					util_noMoney = (PrintUtil_NoMoney) bundle.getSerializable("PrintUtil");
					titleList = util_noMoney.getTitle();
					headList = util_noMoney.getHead();
					tableList_noMoney = util_noMoney.getDatas();
					endList = util_noMoney.getEnd();
				}
			}
		}
		
		// initView must come first, because initData writes into llTitle, tvTotal, tvCount and the
		// other views that initView binds.
		initView();
		initData();
		
	}
	
    /** 
     * 生成二维码Bitmap
     * @param uri		内容 
     * @param QR_WIDTH	宽高 
     * @return 二维码位图 
     */  
    public static Bitmap createQRCode(String uri, int QR_WIDTH) {  
        // Encodes uri as a square QR matrix of QR_WIDTH pixels using the UTF-8 character set, then
        // converts each module into an opaque black or white ARGB pixel. Encoding directly at the
        // target size avoids scaling the bitmap afterwards. A WriterException is printed and the
        // method returns null.
        try {    
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();     
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");    
            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败    
            BitMatrix matrix = new QRCodeWriter().encode(uri, BarcodeFormat.QR_CODE, QR_WIDTH, QR_WIDTH, hst);  
              
            //二维矩阵转为一维像素数组,也就是一直横着排了  
            int[] pixels = new int[QR_WIDTH * QR_WIDTH];    
            // Pixels are stored row-major, so module (x, y) lands at index y*QR_WIDTH + x. With a
            // width of 200, x 3 and y 2 give index 403.
            for (int y = 0; y < QR_WIDTH; y++) {    
                for (int x = 0; x < QR_WIDTH; x++) {    
                    if (matrix.get(x, y)) {    
                        // Set modules become opaque black (0xff000000) and unset modules opaque
                        // white (0xffffffff), so the code has no transparent areas.
                        pixels[y * QR_WIDTH + x] = 0xff000000;    
                    }  else {  
                        pixels[y * QR_WIDTH + x] = 0xffffffff;  
                    }   
                }    
            }    
              
            // ARGB_8888 matches the packed int colours. The following setPixels call, with stride
            // QR_WIDTH, copies the whole array into the bitmap one row at a time.
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_WIDTH, Bitmap.Config.ARGB_8888);    
              
            //通过像素数组生成bitmap,具体参考api    
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_WIDTH);    
            return bitmap;    
        } catch (WriterException e) {    
            e.printStackTrace();    
        }    
        return null;    
    }

	/**
	 * Binds the shared containers, then only the summary views present in the chosen layout,
	 * following the same flag chain as onCreate. Views from other layouts remain null, so initData
	 * and the isSk block may only touch views bound in the current branch. Also wires the back
	 * arrow.
	 */
	private void initView() {
		llTitle = (LinearLayout) findViewById(R.id.llAdd_title);
		llHead = (LinearLayout) findViewById(R.id.llAdd_head);
		lvContent = (MyListView) findViewById(R.id.lvData);
		llEnd = (LinearLayout) findViewById(R.id.llAdd_end);


		if (isCalcuPrint) {
			tvAllMoney = (TextView) findViewById(R.id.tvAllMoney);
			tvCount = (TextView) findViewById(R.id.tvCount);
			tvOrderNum = (TextView) findViewById(R.id.tvOrderNum);
		} else {
			if (isXc) {
				tvLine1 = (TextView) findViewById(R.id.tvLine1);
				tvLine2 = (TextView) findViewById(R.id.tvLine2);
				llSub = (LinearLayout) findViewById(R.id.llSub);

			} else {
				if (IsShowPrice) {
					tvTotal = (TextView) findViewById(R.id.tvTotal);
					tvAll = (TextView) findViewById(R.id.tvAll);
					tvLine1 = (TextView) findViewById(R.id.tvLine1);
					tvLine2 = (TextView) findViewById(R.id.tvLine2);
					llSub = (LinearLayout) findViewById(R.id.llSub);
					llHj = (LinearLayout) findViewById(R.id.llHj);
					// The discount and llYh views exist only in the discounted priced layout, so
					// they stay null when noDiscount is set.
					if (!noDiscount) {
						tvDiscount = (TextView) findViewById(R.id.tvDiscount);
						llYh = (LinearLayout) findViewById(R.id.llYh);
						llDisc = (LinearLayout) findViewById(R.id.llDisc);
						tvDisc = (TextView) findViewById(R.id.tvDisc);
						tvYhTitle = (TextView) findViewById(R.id.tvYhTitle);
					}
					
					tvCount = (TextView) findViewById(R.id.tvCount);

				} else {
					tvCount = (TextView) findViewById(R.id.tvCount);
					tvLine1 = (TextView) findViewById(R.id.tvLine1);
					tvLine2 = (TextView) findViewById(R.id.tvLine2);
					llSub = (LinearLayout) findViewById(R.id.llSub);
					llHj = (LinearLayout) findViewById(R.id.llHj);

				}
			}


			// isSk hides the two separator lines and the sub and total rows. It sits outside the
			// isCalcuPrint branch, so it has no effect in the no-price layout. llHj is null in the
			// xchk layout, and llYh is bound only when IsShowPrice is true and noDiscount false,
			// hence the guards.
			if (isSk) {
				tvLine1.setVisibility(View.GONE);
				tvLine2.setVisibility(View.GONE);
				llSub.setVisibility(View.GONE);
				if (llHj != null) llHj.setVisibility(View.GONE);
				if (IsShowPrice && !noDiscount) llYh.setVisibility(View.GONE);
			}
		}

		((ImageView) findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow closes the preview the same way as the system back key.
				onBackPressed();
			}
		});
	}

	/**
	 * Runs the rendering block that matches the variant chosen in onCreate. Each block adds title
	 * lines with list_item1 and head and end lines with list_item, attaches the matching adapter
	 * and writes summed totals. The xchk, no-discount and no-price blocks key on their row list,
	 * so if that variant's getDatas returned null, nothing renders, not even its title.
	 */
	private void initData() {
		if (util != null) {
			// 标题
			if (titleList != null && titleList.size() > 0) {
				// Lines are appended in list order, and each one is inflated without a parent and
				// then added to its container.
				for (int i = 0; i < titleList.size(); i++) {
					LineData lineData = titleList.get(i);
					View view = View.inflate(this, R.layout.list_item1, null);
					TextView tvLine = (TextView) view.findViewById(R.id.tvContent);
					tvLine.setText(lineData.str);
					llTitle.addView(view);
				}
			}
			if (headList != null && headList.size() > 0) {
				for (int i = 0; i < headList.size(); i++) {
					LineData lineData = headList.get(i);
					View view = View.inflate(this, R.layout.list_item, null);
					TextView tvLine = (TextView) view.findViewById(R.id.tvContent);
					tvLine.setText(lineData.str);
					llHead.addView(view);
				}
			}
			// Totals are computed only when the table has rows, so an empty table leaves the
			// summary views as the layout defines them.
			if (tableList != null && tableList.size() > 0) {
				lvContent.setAdapter(new MyAdapter(tableList, this));
				for (int i = 0; i < tableList.size(); i++) {
					PrintUtil.TableData data = tableList.get(i);
					total += data.total;
					discount += data.discount;
					// Rows with lineType 18 still add to total and discount but are left out of
					// the quantity count.
					if (data.lineType !=18) count += data.nums;
				}
				// Only the first discList entry is used. Thousands separators are stripped before
				// parsing: "1,234.50" becomes "1234.50", so discountcost is 1234.5. The discount
				// row is then shown and the label switches to the 折让后金额 text.
				if(discList!=null && discList.size()>0){
					String discoutnStr = discList.get(0).getData();
					if(!TextUtils.isEmpty(discoutnStr)){
						discoutnStr = discoutnStr.replaceAll(",","");
					}
					discountcost = Double.valueOf(discoutnStr);
					llDisc.setVisibility(View.VISIBLE);
					tvDisc.setText(decimalFormat1.format(discountcost));
					tvYhTitle.setText("折让后金额:");
				}else{
					llDisc.setVisibility(View.GONE);
					tvYhTitle.setText("优惠后金额:");
				}
				// With total 100, discount 5 and discountcost 10, all is 100 + 5 - 10 = 95.
				// discount is added as stored, so its sign comes from the row data.
				all = total+discount-discountcost;

				tvTotal.setText("" + decimalFormat1.format(total));
				tvDiscount.setText("" + decimalFormat1.format(discount));
				tvAll.setText("" + decimalFormat1.format(all));
				// tvCount comes from findViewById and is null if the layout lacks that id, hence
				// the check. It uses the whole-number format.
				if (null != tvCount) tvCount.setText(decimalFormat2.format(count));
			}
			if (endList != null && endList.size() > 0) {
				for (int i = 0; i < endList.size(); i++) {
					LineData lineData = endList.get(i);
					View view = View.inflate(this, R.layout.list_item, null);
					TextView tvLine = (TextView) view.findViewById(R.id.tvContent);
					tvLine.setText(lineData.str);
					llEnd.addView(view);
				}
			}
		}

		// No-money block: the same title and head rendering, but only quantities are summed and no
		// money is shown.
		if (util_noMoney != null) {
			// 标题
			if (titleList != null && titleList.size() > 0) {
				for (int i = 0; i < titleList.size(); i++) {
					LineData lineData = titleList.get(i);
					View view = View.inflate(this, R.layout.list_item1, null);
					TextView tvLine = (TextView) view.findViewById(R.id.tvContent);
					tvLine.setText(lineData.str);
					llTitle.addView(view);
				}
			}
			if (headList != null && headList.size() > 0) {
				for (int i = 0; i < headList.size(); i++) {
					LineData lineData = headList.get(i);
					View view = View.inflate(this, R.layout.list_item, null);
					TextView tvLine = (TextView) view.findViewById(R.id.tvContent);
					tvLine.setText(lineData.str);
					llHead.addView(view);
				}
			}
			if (tableList_noMoney != null && tableList_noMoney.size() > 0) {
				lvContent.setAdapter(new MyAdapterNoMoney(tableList_noMoney, this));
				// bigSmallNumFlag is overwritten on every iteration, so only the last row's flag
				// decides the display. bigNum and smallNum sum only rows whose lineType is not 18.
				boolean bigSmallNumFlag = false;
				int bigNum = 0;
				int smallNum = 0;
				for (int i = 0; i < tableList_noMoney.size(); i++) {
					PrintUtil_NoMoney.TableData data = tableList_noMoney.get(i);
					bigSmallNumFlag = data.bigSmallNumFlag;
					if (data.lineType !=18) {
						count += data.nums;
						bigNum += data.bigNum;
						smallNum += data.smallNum;
					}
				}
				// When the flag is set, the count is shown as big and small parts. bigNum 3 with
				// smallNum 2 gives "3大2小", 3 with 0 gives "3大", and both zero give an empty
				// string. The cell gets zero width and weight 2, so the weight sets its size.
				if(bigSmallNumFlag){
					String bigSmallNumStr = "";
					if(bigNum>0){
						bigSmallNumStr += decimalFormat2.format(bigNum)+"大";
					}
					if(smallNum > 0){
						bigSmallNumStr += decimalFormat2.format(smallNum)+"小";
					}
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);  
				    params.weight = 2;  
				    tvCount.setLayoutParams(params);
					tvCount.setText(bigSmallNumStr);
				}else{
					// Without the flag, the count is the whole-number sum of nums over the rows
					// not of lineType 18.
					tvCount.setText("" + decimalFormat2.format(count));
				}
				
				        
			}
			if (endList != null && endList.size() > 0) {
				for (int i = 0; i < endList.size(); i++) {
					LineData lineData = endList.get(i);
					View view = View.inflate(this, R.layout.list_item, null);
					TextView tvLine = (TextView) view.findViewById(R.id.tvContent);
					tvLine.setText(lineData.str);
					llEnd.addView(view);
				}
			}
		}

		// Xchk block: only the lines and the table are rendered; no totals are computed for this
		// layout.
		if (tableList_xchk != null) {
			// 标题
			if (titleList != null && titleList.size() > 0) {
				for (int i = 0; i < titleList.size(); i++) {
					LineData lineData = titleList.get(i);
					View view = View.inflate(this, R.layout.list_item1, null);
					TextView tvLine = (TextView) view.findViewById(R.id.tvContent);
					tvLine.setText(lineData.str);
					llTitle.addView(view);
				}
			}
			if (headList != null && headList.size() > 0) {
				for (int i = 0; i < headList.size(); i++) {
					LineData lineData = headList.get(i);
					View view = View.inflate(this, R.layout.list_item, null);
					TextView tvLine = (TextView) view.findViewById(R.id.tvContent);
					tvLine.setText(lineData.str);
					llHead.addView(view);
				}
			}

			if (tableList_xchk != null && tableList_xchk.size() > 0) {
				lvContent.setAdapter(new MyAdapterXc(tableList_xchk, this));
			}

			if (endList != null && endList.size() > 0) {
				for (int i = 0; i < endList.size(); i++) {
					LineData lineData = endList.get(i);
					View view = View.inflate(this, R.layout.list_item, null);
					TextView tvLine = (TextView) view.findViewById(R.id.tvContent);
					tvLine.setText(lineData.str);
					llEnd.addView(view);
				}
			}
		}

		// No-discount block: total sums every row, including those of lineType 18, while count,
		// bigNum and smallNum skip them. Unlike the full-price block, it has no discount or
		// discountcost.
		if (tableList_noDiscount != null) {
			// 标题
			if (titleList != null && titleList.size() > 0) {
				for (int i = 0; i < titleList.size(); i++) {
					LineData lineData = titleList.get(i);
					View view = View.inflate(this, R.layout.list_item1, null);
					TextView tvLine = (TextView) view.findViewById(R.id.tvContent);
					tvLine.setText(lineData.str);
					llTitle.addView(view);
				}
			}
			if (headList != null && headList.size() > 0) {
				for (int i = 0; i < headList.size(); i++) {
					LineData lineData = headList.get(i);
					View view = View.inflate(this, R.layout.list_item, null);
					TextView tvLine = (TextView) view.findViewById(R.id.tvContent);
					tvLine.setText(lineData.str);
					llHead.addView(view);
				}
			}
			if (tableList_noDiscount != null && tableList_noDiscount.size() > 0) {
				lvContent.setAdapter(new MyAdapterNoDisct(tableList_noDiscount, this));
				boolean bigSmallNumFlag = false;
				int bigNum = 0;
				int smallNum = 0;
				for (int i = 0; i < tableList_noDiscount.size(); i++) {
					PrintUtil_NoDiscount.TableData data = tableList_noDiscount.get(i);
					bigSmallNumFlag = data.bigSmallNumFlag;
					total += data.total;
					if (data.lineType !=18) {
						count += data.nums;
						bigNum += data.bigNum;
						smallNum += data.smallNum;
					}
					
				}
				tvTotal.setText("" + decimalFormat1.format(total));
				// The same big and small rule as in the no-money block applies, with the flag
				// again taken from the last row, but guarded against a missing tvCount.
				if (null != tvCount) {
					if(bigSmallNumFlag){
						String bigSmallNumStr = "";
						if(bigNum>0){
							bigSmallNumStr += decimalFormat2.format(bigNum)+"大";
						}
						if(smallNum > 0){
							bigSmallNumStr += decimalFormat2.format(smallNum)+"小";
						}
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);  
						params.weight = 2;  
						tvCount.setLayoutParams(params);
						tvCount.setText(bigSmallNumStr);
					}else{
						tvCount.setText(decimalFormat2.format(count));
					}
				}
			}
			if (endList != null && endList.size() > 0) {
				for (int i = 0; i < endList.size(); i++) {
					LineData lineData = endList.get(i);
					View view = View.inflate(this, R.layout.list_item, null);
					TextView tvLine = (TextView) view.findViewById(R.id.tvContent);
					// A non-empty preViewStr replaces str on screen, so the preview text can
					// differ from the line's str.
					if (!TextUtils.isEmpty(lineData.preViewStr)) {
						tvLine.setText(lineData.preViewStr);
					} else {
						tvLine.setText(lineData.str);
					}
					llEnd.addView(view);
				}
			}
			
			//多单合并打印
			if(orderIdMapList != null){
				
				// Each map adds its "orderNo", four spaces, and its "totalPrice" passed through
				// ComUtils.formatDoubleStr with the "0.00" pattern, then a newline. An empty map
				// list leaves the string empty and the section stays as the layout defines it.
				String orderNoStr = "";
				for(HashMap<String,String> orderIdMap : orderIdMapList){
					orderNoStr += orderIdMap.get("orderNo")+"    "+ComUtils.formatDoubleStr(orderIdMap.get("totalPrice"), "0.00")+"\n";
				}
				
				if(orderNoStr.length()>0){
					View orderNosLayout = findViewById(R.id.llOrderNos);
					orderNosLayout.setVisibility(View.VISIBLE);
					TextView tvOrderNos = (TextView)findViewById(R.id.tvOrderNos);
					tvOrderNos.setText(orderNoStr);
				}
					
			}
		}

		// No-price block: count skips lineType 18 rows and uses six decimals (1.5 shows as
		// "1.500000"). allMoney adds money from every row and shows two decimals.
		if (tableList_noPrice != null) {
			// 标题
			if (titleList != null && titleList.size() > 0) {
				for (int i = 0; i < titleList.size(); i++) {
					LineData lineData = titleList.get(i);
					View view = View.inflate(this, R.layout.list_item1, null);
					TextView tvLine = (TextView) view.findViewById(R.id.tvContent);
					tvLine.setText(lineData.str);
					llTitle.addView(view);
				}
			}
			if (headList != null && headList.size() > 0) {
				for (int i = 0; i < headList.size(); i++) {
					LineData lineData = headList.get(i);
					View view = View.inflate(this, R.layout.list_item, null);
					TextView tvLine = (TextView) view.findViewById(R.id.tvContent);
					tvLine.setText(lineData.str);
					llHead.addView(view);
				}
			}
			if (tableList_noPrice != null && tableList_noPrice.size() > 0) {
				lvContent.setAdapter(new MyAdapterNoPrice(tableList_noPrice, this));
				for (int i = 0; i < tableList_noPrice.size(); i++) {
					PrintUtil_NoPrice.TableData data = tableList_noPrice.get(i);
					if (data.lineType !=18) count += data.nums;
					allMoney += data.money;
				}
				tvCount.setText("" + decimalFormat3.format(count));
				tvAllMoney.setText("" + decimalFormat1.format(allMoney));
			}
			if (endList != null && endList.size() > 0) {
				for (int i = 0; i < endList.size(); i++) {
					LineData lineData = endList.get(i);
					View view = View.inflate(this, R.layout.list_item, null);
					TextView tvLine = (TextView) view.findViewById(R.id.tvContent);
					if (!TextUtils.isEmpty(lineData.preViewStr)) {
						tvLine.setText(lineData.preViewStr);
					} else {
						tvLine.setText(lineData.str);
					}
					llEnd.addView(view);
				}
			}
			
			// orderNum defaults to 0 in onCreate; only positive values are written, followed by
			// the 张订单 suffix.
			if(orderNum > 0){
				tvOrderNum.setText(orderNum+"张订单");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 适配器
	 */
	private class MyAdapter extends BaseAdapter {

		/**
		 * Adapter for the full-price table. getView inflates item_list only when no recycled view
		 * is offered, caches its children in a ViewHolder stored as the view's tag, and on reuse
		 * only rebinds the data. The position doubles as the item id.
		 */
		private Context context;
		private List<PrintUtil.TableData> datas;

		public MyAdapter(List<PrintUtil.TableData> datas, Context context) {
			super();
			this.datas = datas;
			this.context = context;
		}

		@Override
		public int getCount() {

			return datas.size();
		}

		@Override
		public Object getItem(int position) {

			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// A null convertView means there is no recycled row. Otherwise its tag holds the
			// holder created along with that row.
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(context, R.layout.item_list, null);
				holder.tvIndex = (TextView) view.findViewById(R.id.tvIndex);
				holder.tvName = (TextView) view.findViewById(R.id.tvName);
				holder.tvCode = (TextView) view.findViewById(R.id.tvCode);
				holder.tvPrice = (TextView) view.findViewById(R.id.tvPrice);
				holder.tvNum = (TextView) view.findViewById(R.id.tvNum);
				holder.tvUnit = (TextView) view.findViewById(R.id.tvUnit);
				holder.tvTotal = (TextView) view.findViewById(R.id.tvTotal);
				holder.tvDiscount = (TextView) view.findViewById(R.id.tvDiscount);
				holder.tvBarCode = (TextView) view.findViewById(R.id.tvBarCode);
				holder.tvMaterRemark = (TextView) view.findViewById(R.id.tvMaterRemark);
				holder.llBarCode = (LinearLayout) view.findViewById(R.id.llBarCode);
				holder.llMaterRemark = (LinearLayout) view.findViewById(R.id.llMaterRemark);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			PrintUtil.TableData data = datas.get(position);
			holder.tvIndex.setText("" + data.index);
			holder.tvName.setText(data.name);
			holder.tvCode.setText(data.no);
			// Price, total and discount use two decimals and nums uses whole numbers, via the
			// activity's shared formatters.
			holder.tvPrice.setText("" + decimalFormat1.format(data.price));
			holder.tvNum.setText("" + decimalFormat2.format(data.nums));
			holder.tvUnit.setText(data.unit);
			holder.tvTotal.setText("" + decimalFormat1.format(data.total));
			holder.tvDiscount.setText("" + decimalFormat1.format(data.discount));
		
			// A recycled row may carry the previous row's visibility, so both branches set it
			// explicitly for the barcode and remark rows.
			if(!TextUtils.isEmpty(data.barcode)){
				holder.llBarCode.setVisibility(View.VISIBLE);
				holder.tvBarCode.setText(data.barcode);
			}else{
				holder.llBarCode.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(data.lremark)){
				holder.llMaterRemark.setVisibility(View.VISIBLE);
				holder.tvMaterRemark.setText("备注："+data.lremark);
			}else {
				holder.llMaterRemark.setVisibility(View.GONE);
			}
			
			return view;
		}

		/**
		 * Caches the child lookups so findViewById runs once per inflated row instead of on every
		 * bind.
		 */
		private class ViewHolder {
			TextView tvIndex;
			TextView tvName;
			TextView tvCode;
			TextView tvPrice;
			TextView tvNum;
			TextView tvUnit;
			TextView tvTotal;
			TextView tvDiscount;
			TextView tvBarCode;
			TextView tvMaterRemark;
			LinearLayout llBarCode;
			LinearLayout llMaterRemark;
		}
	}

	/**
	 * Adapter for the xchk table using the same recycling pattern, with only index, name, code and
	 * quantity columns. nums is passed to setText as stored, without a formatter.
	 */
	private class MyAdapterXc extends BaseAdapter {

		private Context context;
		private List<PrintUtil_Xchk.TableData> datas;

		public MyAdapterXc(List<PrintUtil_Xchk.TableData> datas, Context context) {
			super();
			this.datas = datas;
			this.context = context;
		}

		@Override
		public int getCount() {

			return datas.size();
		}

		@Override
		public Object getItem(int position) {

			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(context, R.layout.item_list_xchk, null);
				holder.tvIndex = (TextView) view.findViewById(R.id.tvIndex);
				holder.tvName = (TextView) view.findViewById(R.id.tvName);
				holder.tvCode = (TextView) view.findViewById(R.id.tvCode);
				holder.tvNum = (TextView) view.findViewById(R.id.tvNum);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			PrintUtil_Xchk.TableData data = datas.get(position);
			holder.tvIndex.setText("" + data.index);
			holder.tvName.setText(data.name);
			holder.tvCode.setText(data.no);
			holder.tvNum.setText(data.nums);
			return view;
		}

		private class ViewHolder {
			TextView tvIndex;
			TextView tvName;
			TextView tvCode;
			TextView tvNum;
		}
	}

	/**
	 * Adapter for the no-discount table. Quantity shows numStrByUnit when the row's
	 * bigSmallNumFlag is set, and otherwise nums as a whole number. Price and total use two
	 * decimals.
	 */
	private class MyAdapterNoDisct extends BaseAdapter {

		private Context context;
		private List<PrintUtil_NoDiscount.TableData> datas;

		public MyAdapterNoDisct(List<PrintUtil_NoDiscount.TableData> datas, Context context) {
			super();
			this.datas = datas;
			this.context = context;
		}

		@Override
		public int getCount() {

			return datas.size();
		}

		@Override
		public Object getItem(int position) {

			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(context, R.layout.item_list_nodiscount, null);
				holder.tvIndex = (TextView) view.findViewById(R.id.tvIndex);
				holder.tvName = (TextView) view.findViewById(R.id.tvName);
				holder.tvCode = (TextView) view.findViewById(R.id.tvCode);
				holder.tvPrice = (TextView) view.findViewById(R.id.tvPrice);
				holder.tvNum = (TextView) view.findViewById(R.id.tvNum);
				holder.tvUnit = (TextView) view.findViewById(R.id.tvUnit);
				holder.tvTotal = (TextView) view.findViewById(R.id.tvTotal);
				holder.tvBarCode = (TextView) view.findViewById(R.id.tvBarCode);
				holder.tvMaterRemark = (TextView) view.findViewById(R.id.tvMaterRemark);
				holder.llBarCode = (LinearLayout) view.findViewById(R.id.llBarCode);
				holder.llMaterRemark = (LinearLayout) view.findViewById(R.id.llMaterRemark);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			PrintUtil_NoDiscount.TableData data = datas.get(position);
			holder.tvIndex.setText("" + data.index);
			holder.tvName.setText(data.name);
			holder.tvCode.setText(data.no);
			holder.tvPrice.setText("" + decimalFormat1.format(data.price));
			if(data.bigSmallNumFlag){
				holder.tvNum.setText(data.numStrByUnit);
			}else{
				holder.tvNum.setText("" + decimalFormat2.format(data.nums));
			}
			holder.tvUnit.setText(data.unit);
			// hiddenColumn is matched with contains, so any value containing "unit" hides the unit
			// cell of that row.
			if(data.hiddenColumn.contains("unit")){
				holder.tvUnit.setVisibility(View.GONE);
			}
			holder.tvTotal.setText("" + decimalFormat1.format(data.total));
			if(!TextUtils.isEmpty(data.barcode)){
				holder.llBarCode.setVisibility(View.VISIBLE);
				holder.tvBarCode.setText(data.barcode);
			}else{
				holder.llBarCode.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(data.lremark)){
				holder.llMaterRemark.setVisibility(View.VISIBLE);
				holder.tvMaterRemark.setText("备注："+data.lremark);
			}else {
				holder.llMaterRemark.setVisibility(View.GONE);
			}
			return view;
		}

		private class ViewHolder {
			TextView tvIndex;
			TextView tvName;
			TextView tvCode;
			TextView tvPrice;
			TextView tvNum;
			TextView tvUnit;
			TextView tvTotal;
			TextView tvBarCode;
			TextView tvMaterRemark;
			LinearLayout llBarCode;
			LinearLayout llMaterRemark;
			
		}
	}

	/**
	 * Adapter for the no-money table: index, name, code, quantity and unit, with no price or total
	 * columns. The quantity and unit rules match the no-discount adapter.
	 */
	private class MyAdapterNoMoney extends BaseAdapter {

		private Context context;
		private List<PrintUtil_NoMoney.TableData> datas;

		public MyAdapterNoMoney(List<PrintUtil_NoMoney.TableData> datas, Context context) {
			super();
			this.datas = datas;
			this.context = context;
		}

		@Override
		public int getCount() {

			return datas.size();
		}

		@Override
		public Object getItem(int position) {

			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(context, R.layout.item_list_nomoney, null);
				holder.tvIndex = (TextView) view.findViewById(R.id.tvIndex);
				holder.tvName = (TextView) view.findViewById(R.id.tvName);
				holder.tvCode = (TextView) view.findViewById(R.id.tvCode);
				holder.tvNum = (TextView) view.findViewById(R.id.tvNum);
				holder.tvUnit = (TextView) view.findViewById(R.id.tvUnit);
				holder.tvBarCode = (TextView) view.findViewById(R.id.tvBarCode);
				holder.tvMaterRemark = (TextView) view.findViewById(R.id.tvMaterRemark);
				holder.llBarCode = (LinearLayout) view.findViewById(R.id.llBarCode);
				holder.llMaterRemark = (LinearLayout) view.findViewById(R.id.llMaterRemark);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			PrintUtil_NoMoney.TableData data = datas.get(position);
			holder.tvIndex.setText("" + data.index);
			holder.tvName.setText(data.name);
			holder.tvCode.setText(data.no);
			if(data.bigSmallNumFlag){
				holder.tvNum.setText(data.numStrByUnit);
			}else{
				holder.tvNum.setText("" + decimalFormat2.format(data.nums));
			}
			holder.tvUnit.setText(data.unit);
			if(data.hiddenColumn.contains("unit")){
				holder.tvUnit.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(data.barcode)){
				holder.llBarCode.setVisibility(View.VISIBLE);
				holder.tvBarCode.setText(data.barcode);
			}else{
				holder.llBarCode.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(data.lremark)){
				holder.llMaterRemark.setVisibility(View.VISIBLE);
				holder.tvMaterRemark.setText("备注："+data.lremark);
			}else {
				holder.llMaterRemark.setVisibility(View.GONE);
			}
			return view;
		}

		private class ViewHolder {
			TextView tvIndex;
			TextView tvName;
			TextView tvCode;
			TextView tvNum;
			TextView tvUnit;
			TextView tvBarCode;
			TextView tvMaterRemark;
			LinearLayout llBarCode;
			LinearLayout llMaterRemark;
		}
	}

	/**
	 * Adapter for the no-price table. tvNum shows the sumNum string, tvUnit shows confactor and
	 * tvMoney shows money with two decimals. The barcode row is toggled per row.
	 */
	private class MyAdapterNoPrice extends BaseAdapter {

		private Context context;
		private List<PrintUtil_NoPrice.TableData> datas;

		public MyAdapterNoPrice(List<PrintUtil_NoPrice.TableData> datas, Context context) {
			super();
			this.datas = datas;
			this.context = context;
		}

		@Override
		public int getCount() {

			return datas.size();
		}

		@Override
		public Object getItem(int position) {

			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(context, R.layout.item_list_noprice, null);
				holder.tvIndex = (TextView) view.findViewById(R.id.tvIndex);
				holder.tvName = (TextView) view.findViewById(R.id.tvName);
				holder.tvCode = (TextView) view.findViewById(R.id.tvCode);
				holder.tvNum = (TextView) view.findViewById(R.id.tvNum);
				holder.tvUnit = (TextView) view.findViewById(R.id.tvUnit);
				holder.tvMoney = (TextView) view.findViewById(R.id.tvMoney);
				holder.tvBarCode = (TextView) view.findViewById(R.id.tvBarCode);
				holder.tvMaterRemark = (TextView) view.findViewById(R.id.tvMaterRemark);
				holder.llBarCode = (LinearLayout) view.findViewById(R.id.llBarCode);
				holder.llMaterRemark = (LinearLayout) view.findViewById(R.id.llMaterRemark);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			PrintUtil_NoPrice.TableData data = datas.get(position);
			holder.tvIndex.setText("" + data.index);
			holder.tvName.setText(data.name);
			holder.tvCode.setText(data.no);
			holder.tvNum.setText(data.sumNum);
			holder.tvUnit.setText(data.confactor);
			holder.tvMoney.setText("" + decimalFormat1.format(data.money));
			if(!TextUtils.isEmpty(data.barcode)){
				holder.llBarCode.setVisibility(View.VISIBLE);
				holder.tvBarCode.setText(data.barcode);
			}else{
				holder.llBarCode.setVisibility(View.GONE);
			}
			return view;
		}

		private class ViewHolder {
			TextView tvIndex;
			TextView tvName;
			TextView tvCode;
			TextView tvNum;
			TextView tvUnit;
			TextView tvMoney;
			TextView tvBarCode;
			TextView tvMaterRemark;
			LinearLayout llBarCode;
			LinearLayout llMaterRemark;
		}
	}
}
