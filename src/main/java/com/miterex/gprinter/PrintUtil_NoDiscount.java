/*
 * Turns a sales document, held as title lines, head lines, item rows, end lines and preset totals,
 * into printer output with no discount column. getPrintList and getPrintListByEsc build plain text
 * lines, using the nested TableData helpers and the width functions sckg, length and sbs so each
 * table row fills a 48-column line. The TSC methods place those lines on one or more labels, and
 * the ESC methods send them as text lines. Callers fill the lists and type through the setters or
 * the constructor first; the list builders read those fields afresh on every call.
 */
package com.miterex.gprinter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.gprinter.command.EscCommand;
import com.gprinter.command.TscCommand;
import com.sample.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 不带折扣打印
 */
public class PrintUtil_NoDiscount extends BasePrintUtil implements Serializable {

	//不打印的列名
	public List<String> hiddenColumn = new ArrayList<>();
	//打印模板
	public String printTemple;
	private List<LineData> head = new ArrayList<>();//表头
	private List<LineData> end = new ArrayList<>();//表尾
	// 商品数据
	private List<TableData> datas = new ArrayList<>();
	// 标题
	private List<LineData> title = new ArrayList<>();
	// 为1时合计按商品明细统计
	private int type;
	/**
	 * Quantity total shown in the summary row whenever type is not 1.
	 */
	private double QTY;
	private double totalprice;
	private double totaldiscount;
	private double discountcost;
	/**
	 * Amount total shown in the summary row whenever type is not 1.
	 */
	private double totalamount;
	
	
	/**
	 * Leaves every total at 0, so the summary row prints 0 and 0.00 unless type is 1.
	 */
	public PrintUtil_NoDiscount(){}
	
	/**
	 * 构造函数
	 * 
	 * @param QTY 数量合计
	 * @param totalprice
	 * @param totaldiscount
	 * @param discountcost
	 * @param totalamount 金额合计
	 */
	public PrintUtil_NoDiscount(double QTY, double totalprice, double totaldiscount, double discountcost,
			double totalamount) {
		this.QTY = QTY;
		this.totalprice = totalprice;
		this.totaldiscount = totaldiscount;
		this.discountcost = discountcost;
		this.totalamount = totalamount;
	}

	/**
	 * 获取普通打印的数据
	 */
	@Override
	public List<String> getPrintList(Activity mContext) {
		// Lines come out in this order: head lines, then the table block (dashed line, column
		// header, item rows, total row), then end lines. Title lines are not included here; the
		// callers that need them prepend them.
		List<String> list = new ArrayList<>();
		if (head != null && head.size() >= 0) {
			for (int i = 0; i < head.size(); i++) {
				list.add(head.get(i).getData());
			}
		}
		// With an empty or null datas, the dashed line, header and total row are all left out, and
		// only the head and end lines are returned.
		if (datas != null && datas.size() > 0) {
			// 添加虚线
			StringBuilder gap = new StringBuilder();
			// 48 dashes match the full width that the TableData column tables lay out.
			for (int j = 0; j < 48; j++) {
				gap.append("-");
			}
			list.add(gap.toString());
			// The header row uses this object's hiddenColumn and printTemple, while each item row
			// uses the copies on its own TableData. Both must be set alike, or the header and the
			// rows get different columns.
			list.add(TableData.getTitleData(mContext,hiddenColumn,printTemple));
			// 统计总数量，总金额
			float qty = 0;
			double amout = 0;
			for (int i = 0; i < datas.size(); i++) {
				// getAllData appends two to several lines per item straight into list, so rows
				// keep the order of datas.
				datas.get(i).getAllData(list);
				amout += datas.get(i).total;
				// 行类型18不计入数量
				if(datas.get(i).lineType != 18)
				qty = qty + datas.get(i).nums;
			}
			DecimalFormat df = new DecimalFormat("0.00");
			// Pattern "0" prints no decimals and rounds half-even, so a preset QTY of 2.5 prints
			// as "2" and 3.5 as "4".
			DecimalFormat dfDouble = new DecimalFormat("0");
			String ary[] = new String[3];
			ary[0] = mContext.getString(R.string.hj_print);
			// type 1 uses the sums just counted from the rows. Any other type uses the constructor
			// totals, which can then differ from the rows shown.
			ary[1] = dfDouble.format(type == 1 ? qty : this.QTY);
			ary[2] = df.format(type == 1 ? amout : this.totalamount);
			// Uses the default total-row widths 5/17/23 whatever printTemple is. For example,
			// quantity "12" is right-aligned as 16 spaces plus "12" in its 18-column slot.
			String result = TableData.getData3(ary);
			list.add(result);
		}
		if (end != null && end.size() >= 0) {
			for (int i = 0; i < end.size(); i++) {
				list.add(end.get(i).getData());
			}
		}
		// A line holding one space always ends the list, even when every section is empty.
		list.add(" ");
		return list;
	}

	@Override
	public List<String> getPrintListByEsc(Activity mContext) {
		// Differs from getPrintList in three ways: title lines come first, the quantity total can
		// be split into large and small units, and the total row follows printTemple's widths.
		List<String> list = new ArrayList<>();
		if (title != null && title.size() >= 0) {
			for (int i = 0; i < title.size(); i++) {
				list.add(title.get(i).getData());
			}
		}

		if (head != null && head.size() >= 0) {
			for (int i = 0; i < head.size(); i++) {
				list.add(head.get(i).getData());
			}
		}
		if (datas != null && datas.size() > 0) {
			// 添加虚线
			StringBuilder gap = new StringBuilder();
			for (int j = 0; j < 48; j++) {
				gap.append("-");
			}
			list.add(gap.toString());
			list.add(TableData.getTitleData(mContext,hiddenColumn,printTemple));
			// 统计总数量，总金额
			float qty = 0;
			int bigTotal = 0;
			int smallTotal = 0;
			boolean bigSmallFlag = false;
			double amount = 0;
			for (int i = 0; i < datas.size(); i++) {
				TableData data = datas.get(i);
				// Overwritten on every item, so the last row's flag alone decides the quantity
				// format of the total row.
				bigSmallFlag = data.bigSmallNumFlag;
				data.getAllData(list);
				amount += data.total;
				// 行类型18不计入数量
				if(data.lineType != 18) {
					qty = qty + data.nums;
					bigTotal = bigTotal + data.bigNum;
					smallTotal = smallTotal + data.smallNum;
				}
			}
			String ary[] = new String[3];
			DecimalFormat dfDouble = new DecimalFormat("0");
			String numStr = dfDouble.format(type == 1 ? qty : this.QTY);
			// With bigTotal 3 and smallTotal 5 this gives "3大5小". A zero part is dropped, and if
			// both are 0 the quantity cell is empty.
			if (bigSmallFlag) {
				numStr = "";
				if (bigTotal >0 ) numStr = dfDouble.format(bigTotal) + "大";
				if (smallTotal > 0) numStr += dfDouble.format(smallTotal) + "小";
			}
			DecimalFormat df = new DecimalFormat("0.00");
			ary[0] = mContext.getString(R.string.hj_print);
			ary[1] = numStr;
			ary[2] = df.format(type == 1 ? amount : this.totalamount);
			String result = TableData.getData3(ary, printTemple);
			list.add(result);
		}
		if (end != null && end.size() >= 0) {
			for (int i = 0; i < end.size(); i++) {
				list.add(end.get(i).getData());
			}
		}
		list.add(" ");
		return list;
	}

	@Override
	public List<String> getYlList(Activity mContext) {
		// The title lines go through getData(1) here and are followed by one empty line, ahead of
		// the plain list.
		List<String> printList = getPrintList(mContext);
		List<String> list = new ArrayList<>();
		for (int i = 0; i < title.size(); i++) {
			list.add(title.get(i).getData(1));
		}
		list.add("");
		for (int i = 0; i < printList.size(); i++) {
			list.add(printList.get(i));
		}
		return list;
	}

	@Override
	public TscCommand getPrintCommand(Activity mContext) {
		TscCommand tscCommand = new TscCommand();
		List<String> printList = getPrintList(mContext);

		// Height is the dot span divided by 8 with integer division. With 2 title lines and 10
		// body lines: (300 + 350 + 140) / 8 = 98.
		tscCommand.addSize(400, (300 + printList.size() * 35 + title.size() * 2 * 35)/8);
		tscCommand.addGap(0);
		// BACKWARD direction here, while the paged methods below use FORWARD.
		tscCommand.addDirection(TscCommand.DIRECTION.BACKWARD, TscCommand.MIRROR.NORMAL);
		tscCommand.addReference(0, 0);
		tscCommand.addCls();

		int p = 100;
		if (title != null && title.size() > 0) {
			for (int i = 0; i < title.size(); i++) {
				String data = title.get(i).getData();
				tscCommand.addText(0, p, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
						TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, data);
				p = p + 35 * 2;
			}
		}

		if (printList != null && printList.size() > 0) {
			for (int i = 0; i < printList.size(); i++) {
				String data = printList.get(i);
				tscCommand.addText(0, p, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
						TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, data);
				p = p + 35;
			}
		}
		tscCommand.addPrint(1, 1);
		tscCommand.addSound(2, 100);
		return tscCommand;

	}

	@Override
	public List<TscCommand> getPrintCommand2(Activity mContext) {
		List<TscCommand> tscCommandList = new ArrayList<>();
		// Title lines and body lines are merged into one list so the paging below can count them
		// together.
		List<String> printList = getPrintList(mContext);
		List<String> list = new ArrayList<>();
		for (int i = 0; i < title.size(); i++) {
			list.add(title.get(i).getData());
		}
		for (int i = 0; i < printList.size(); i++) {
			list.add(printList.get(i));
		}
		// Lists longer than 40 lines are split into labels of 40 lines each. Shorter lists take
		// the single-label path below.
		if (list.size() > 40) {
			int count = (list.size() + 39) / 40;
			for (int i = 0; i < count; i++) {
				TscCommand tscCommand = new TscCommand();

				int t = 30;
				int index = 0;
				if (i < count - 1) {
					if (i == 0) {
						// The first label holds the double-height title lines. With 2 titles: (38
						// * 35 + 2 * 70) / 8 + 8 = 183 + 8 = 191.
						tscCommand.addSize(400, ((40 - title.size()) * 35 + title.size() * 2 * 35) / 8 + 8);
					} else {
						// Middle labels always hold 40 single-height lines starting at y 30 and
						// get a fixed height of 180.
						tscCommand.addSize(400, 180);
					}
					index = i * 40 + 40;
				} else {
					// The last label starts its text at y 0, and its height covers only the lines
					// left. For 95 lines: 15 * 35 / 8 = 65.
					t = 0;
					index = list.size();
					tscCommand.addSize(400, (list.size() - i * 40) * 35 / 8);
				}
				tscCommand.addGap(0);
				tscCommand.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
				tscCommand.addReference(0, 0);
				tscCommand.addCls();

				// Index j runs over the shared list, so each label prints its own slice, from i *
				// 40 up to index.
				for (int j = i * 40; j < index; j++) {
					// Only the title lines of the first label are printed at double size, matching
					// the height above.
					if (i == 0 && j < title.size()) {
						tscCommand.addText(0, t, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
								TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, list.get(j));
						t = t + 35 * 2;
					} else {
						tscCommand.addText(0, t, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
								TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, list.get(j));
						t = t + 35;
					}
				}
				tscCommand.addPrint(1, 1);
				tscCommand.addSound(2, 100);
				tscCommandList.add(tscCommand);

			}
		} else {
			// Same layout as getPrintCommand, but printed FORWARD.
			TscCommand tscCommand = new TscCommand();
			tscCommand.addSize(400, (300 + printList.size() * 35 + title.size() * 2 * 35)/8);
			tscCommand.addGap(0);
			tscCommand.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
			tscCommand.addReference(0, 0);
			tscCommand.addCls();

			int p = 100;
			if (title != null && title.size() > 0) {
				for (int i = 0; i < title.size(); i++) {
					String data = title.get(i).getData();
					tscCommand.addText(0, p, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
							TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, data);
					p = p + 35 * 2;
				}
			}

			if (printList != null && printList.size() > 0) {
				for (int i = 0; i < printList.size(); i++) {
					String data = printList.get(i);
					tscCommand.addText(0, p, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
							TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, data);
					p = p + 35;
				}
			}
			tscCommand.addPrint(1, 1);
			tscCommand.addSound(2, 100);

			tscCommandList.add(tscCommand);
		}
		return tscCommandList;
	}


	@Override
	public List<TscCommand> getPrintCommand2(Activity mContext, String qrRemark) {
		// Builds the same body labels as getPrintCommand2(Activity), then adds an optional QR
		// label and a closing label.
		List<TscCommand> tscCommandList = new ArrayList<>();
		List<String> printList = getPrintList(mContext);

		List<String> list = new ArrayList<>();
		for (int i = 0; i < title.size(); i++) {
			list.add(title.get(i).getData());
		}
		for (int i = 0; i < printList.size(); i++) {
			list.add(printList.get(i));
		}
		if (list.size() > 40) {
			int count = (list.size() + 39) / 40;
			for (int i = 0; i < count; i++) {
				TscCommand tscCommand = new TscCommand();

				int t = 30;
				int index = 0;
				if (i < count - 1) {
					if (i == 0) {
						tscCommand.addSize(400, ((40 - title.size()) * 35 + title.size() * 2 * 35) / 8 + 8);
					} else {
						tscCommand.addSize(400, 180);
					}
					index = i * 40 + 40;
				} else {
					t = 0;
					index = list.size();
					tscCommand.addSize(400, (list.size() - i * 40) * 35 / 8);
				}
				tscCommand.addGap(0);
				tscCommand.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
				tscCommand.addReference(0, 0);
				tscCommand.addCls();

				for (int j = i * 40; j < index; j++) {
					if (i == 0 && j < title.size()) {
						tscCommand.addText(0, t, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
								TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, list.get(j));
						t = t + 35 * 2;
					} else {
						tscCommand.addText(0, t, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
								TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, list.get(j));
						t = t + 35;
					}
				}
				tscCommand.addPrint(1, 1);
				tscCommand.addSound(2, 100);
				tscCommandList.add(tscCommand);

			}
		} else {
			TscCommand tscCommand = new TscCommand();
			tscCommand.addSize(400, (300 + printList.size() * 35 + title.size() * 2 * 35)/8);
			tscCommand.addGap(0);
			tscCommand.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
			tscCommand.addReference(0, 0);
			tscCommand.addCls();

			int p = 100;
			if (title != null && title.size() > 0) {
				for (int i = 0; i < title.size(); i++) {
					String data = title.get(i).getData();
					tscCommand.addText(0, p, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
							TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, data);
					p = p + 35 * 2;
				}
			}

			if (printList != null && printList.size() > 0) {
				for (int i = 0; i < printList.size(); i++) {
					String data = printList.get(i);
					tscCommand.addText(0, p, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
							TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, data);
					p = p + 35;
				}
			}
			tscCommand.addPrint(1, 1);
			tscCommand.addSound(2, 100);

			tscCommandList.add(tscCommand);
		}

		//打印二维码的指令
		if (qrRemark != null && qrRemark.length() > 0) {
			TscCommand tscCommand = new TscCommand();
			tscCommand.addSize(400, 30);
			tscCommand.addGap(0);
			tscCommand.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
			tscCommand.addReference(0, 0);
			tscCommand.addCls();
			tscCommand.addQRCode(0, 0, TscCommand.EEC.LEVEL_L, 10, TscCommand.ROTATION.ROTATION_0, qrRemark);
			tscCommand.addPrint(1, 1);
			tscCommand.addSound(2, 100);
			tscCommandList.add(tscCommand);
		}

		//结尾指令
		TscCommand tscCommand = new TscCommand();
		tscCommand.addSize(400, 10);
		tscCommand.addGap(0);
		tscCommand.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
		tscCommand.addReference(0, 0);
		tscCommand.addCls();
		// The closing label prints an empty text at the origin.
		tscCommand.addText(0, 0, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
				TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "");
		tscCommand.addPrint(1, 1);
		tscCommand.addSound(2, 100);
		tscCommandList.add(tscCommand);
		return tscCommandList;
	}

	//重载 打印图片
	@Override
	public List<TscCommand> getPrintCommand2(Activity mContext, String qrRemark, String unused1, String unused2, Bitmap orderBitmap, Bitmap receiptBitmap) {
		// Body labels are paged as in the other getPrintCommand2 overloads, but without addSound.
		// Only the final end label beeps.
		List<TscCommand> tscCommandList = new ArrayList<>();
		List<String> printList = getPrintList(mContext);

		List<String> list = new ArrayList<>();
		for (int i = 0; i < title.size(); i++) {
			list.add(title.get(i).getData());
		}
		for (int i = 0; i < printList.size(); i++) {
			list.add(printList.get(i));
		}
		if (list.size() > 40) {
			int count = (list.size() + 39) / 40;
			for (int i = 0; i < count; i++) {
				TscCommand tscCommand = new TscCommand();

				int t = 30;
				int index = 0;
				if (i < count - 1) {
					if (i == 0) {
						tscCommand.addSize(400, ((40 - title.size()) * 35 + title.size() * 2 * 35) / 8 + 8);
					} else {
						tscCommand.addSize(400, 180);
					}
					index = i * 40 + 40;
				} else {
					t = 0;
					index = list.size();
					tscCommand.addSize(400, (list.size() - i * 40) * 35 / 8);
				}
				tscCommand.addGap(0);
				tscCommand.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
				tscCommand.addReference(0, 0);
				tscCommand.addCls();

				for (int j = i * 40; j < index; j++) {
					if (i == 0 && j < title.size()) {
						tscCommand.addText(0, t, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
								TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, list.get(j));
						t = t + 35 * 2;
					} else {
						tscCommand.addText(0, t, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
								TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, list.get(j));
						t = t + 35;
					}
				}
				tscCommand.addPrint(1, 1);
				tscCommandList.add(tscCommand);
			}
		} else {
			TscCommand tscCommand = new TscCommand();
			tscCommand.addSize(400, (300 + printList.size() * 35 + title.size() * 2 * 35)/8);
			tscCommand.addGap(0);
			tscCommand.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
			tscCommand.addReference(0, 0);
			tscCommand.addCls();

			int p = 100;
			if (title != null && title.size() > 0) {
				for (int i = 0; i < title.size(); i++) {
					String data = title.get(i).getData();
					tscCommand.addText(0, p, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
							TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, data);
					p = p + 35 * 2;
				}
			}

			if (printList != null && printList.size() > 0) {
				for (int i = 0; i < printList.size(); i++) {
					String data = printList.get(i);
					tscCommand.addText(0, p, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
							TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, data);
					p = p + 35;
				}
			}
			tscCommand.addPrint(1, 1);
			tscCommandList.add(tscCommand);
		}

		//获取超大图片的缩略图
		Bitmap bitmapOrder = null;
		// Each supplied image is scaled to 250x250 before placement. A null image is left out of
		// the layout.
		if (orderBitmap!= null) {
			bitmapOrder = createBitmapThumbnail(orderBitmap);
		}
		Bitmap bitmapRecipt = null;
		if (receiptBitmap != null) {
			bitmapRecipt = createBitmapThumbnail(receiptBitmap);
		}

		//打印二维码的指令
		TscCommand tscCommand = new TscCommand();
		// Height 90 when the receipt image shares the label with an order code or image, and 45
		// otherwise. With no receipt image, no order image and an empty qrRemark, the label is
		// left out. TextUtils.isEmpty treats null and "" alike.
		if (bitmapRecipt != null) {
			if (bitmapOrder == null && TextUtils.isEmpty(qrRemark)) {
				tscCommand.addSize(600, 45);
			} else {
				tscCommand.addSize(600, 90);
			}
		} else {
			if (bitmapOrder != null || (!TextUtils.isEmpty(qrRemark))) {
				tscCommand.addSize(600, 45);
			}
		}
		// When there is no receipt image, no order image and an empty qrRemark, no size is set.
		// The label is still built but never added to the list.
		tscCommand.addGap(0);
		tscCommand.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
		tscCommand.addReference(0, 0);
		tscCommand.addCls();

		if (bitmapRecipt != null) {
			// The QR code sits at the left from y 25, captioned at x 50. The 250-wide order image
			// goes at x 550 - 250 = 300, captioned at x 350. The receipt image goes under both at
			// y 320, which is why the label is 90 high.
			if ((!TextUtils.isEmpty(qrRemark)) && bitmapOrder != null) {
				tscCommand.addQRCode(0, 25, TscCommand.EEC.LEVEL_L, 10,
						TscCommand.ROTATION.ROTATION_0, qrRemark);
				tscCommand.addText(50,280,TscCommand.FONTTYPE.SIMPLIFIED_CHINESE,
						TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "订单二维码");

				tscCommand.addBitmap(550 - bitmapOrder.getWidth(), 25,
						TscCommand.BITMAP_MODE.OVERWRITE, bitmapOrder.getWidth(), bitmapOrder);
				tscCommand.addText(350,280,TscCommand.FONTTYPE.SIMPLIFIED_CHINESE,
						TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "收款二维码");

				tscCommand.addBitmap(550 - bitmapRecipt.getWidth(), 320,
						TscCommand.BITMAP_MODE.OVERWRITE, bitmapRecipt.getWidth(), bitmapRecipt);

			} else if ((!TextUtils.isEmpty(qrRemark)) && bitmapOrder == null) {
				tscCommand.addQRCode(0, 25, TscCommand.EEC.LEVEL_L, 10,
						TscCommand.ROTATION.ROTATION_0, qrRemark);
				tscCommand.addText(50,280,TscCommand.FONTTYPE.SIMPLIFIED_CHINESE,
						TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "订单二维码");

				tscCommand.addBitmap(550 - bitmapRecipt.getWidth(), 320,
						TscCommand.BITMAP_MODE.OVERWRITE, bitmapRecipt.getWidth(), bitmapRecipt);
			} else if (TextUtils.isEmpty(qrRemark) && bitmapOrder != null) {
				tscCommand.addBitmap(0, 25,
						TscCommand.BITMAP_MODE.OVERWRITE, bitmapOrder.getWidth(), bitmapOrder);
				tscCommand.addText(50,280,TscCommand.FONTTYPE.SIMPLIFIED_CHINESE,
						TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "收款二维码");

				tscCommand.addBitmap(550 - bitmapRecipt.getWidth(), 320,
						TscCommand.BITMAP_MODE.OVERWRITE, bitmapRecipt.getWidth(), bitmapRecipt);
			} else {
				// With a receipt image alone, it moves up to y 25, matching the 45 height chosen
				// above.
				tscCommand.addBitmap(550 - bitmapRecipt.getWidth(), 25,
						TscCommand.BITMAP_MODE.OVERWRITE, bitmapRecipt.getWidth(), bitmapRecipt);
			}
		} else {
			if ((!TextUtils.isEmpty(qrRemark)) && bitmapOrder != null) {
				tscCommand.addQRCode(0, 25, TscCommand.EEC.LEVEL_L, 10,
						TscCommand.ROTATION.ROTATION_0, qrRemark);
				tscCommand.addText(50,280,TscCommand.FONTTYPE.SIMPLIFIED_CHINESE,
						TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "订单二维码");

				tscCommand.addBitmap(550 - bitmapOrder.getWidth(), 25,
						TscCommand.BITMAP_MODE.OVERWRITE, bitmapOrder.getWidth(), bitmapOrder);
				tscCommand.addText(350,280,TscCommand.FONTTYPE.SIMPLIFIED_CHINESE,
						TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "收款二维码");

			} else if ((!TextUtils.isEmpty(qrRemark)) && bitmapOrder == null) {
				tscCommand.addQRCode(0, 25, TscCommand.EEC.LEVEL_L, 10,
						TscCommand.ROTATION.ROTATION_0, qrRemark);
				tscCommand.addText(50,280,TscCommand.FONTTYPE.SIMPLIFIED_CHINESE,
						TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "订单二维码");
			} else if (TextUtils.isEmpty(qrRemark) && bitmapOrder != null) {
				tscCommand.addBitmap(0, 25,
						TscCommand.BITMAP_MODE.OVERWRITE, bitmapOrder.getWidth(), bitmapOrder);
				tscCommand.addText(50,280,TscCommand.FONTTYPE.SIMPLIFIED_CHINESE,
						TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "收款二维码");
			}
		}
		tscCommand.addPrint(1, 1);
		// Same condition that decided a size was set above, so only a label with content is sent.
		if (bitmapRecipt != null || bitmapOrder != null || !TextUtils.isEmpty(qrRemark))
			tscCommandList.add(tscCommand);

		//结尾指令
		TscCommand tscEndCommand = new TscCommand();
		// The closing label prints the end_tips resource string and carries the only addSound of
		// this overload.
		tscEndCommand.addSize(600, 10);
		tscEndCommand.addGap(0);
		tscEndCommand.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
		tscEndCommand.addReference(0, 0);
		tscEndCommand.addCls();
		tscEndCommand.addText(0, 0, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
				TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, mContext.getResources().getString(R.string.end_tips));
		tscEndCommand.addPrint(1, 1);
		tscEndCommand.addSound(2, 100);
		tscCommandList.add(tscEndCommand);
		return tscCommandList;
	}

	/*
	 * @brief 创建图片的缩略图（缩放为250x250）
	 */
	public Bitmap createBitmapThumbnail(Bitmap bitmap) {
		// 获得图片的宽高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 设置想要的大小
		int newWidth = 250;
		int newHeight = 250;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		// Scales width and height separately, so the aspect ratio is not kept. A 500x1000 image
		// gets factors 0.5 and 0.25 and still ends as 250x250.
		matrix.postScale(scaleWidth, scaleHeight);
		// The true flag asks for filtered scaling. The source bitmap is left as it is.
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return newBitmap;
	}


	@Override
	public EscCommand getPrintCommandByEsc(Activity mContext) {
		EscCommand esc = new EscCommand();
		List<String> printList = getPrintListByEsc(mContext);
		// Consumes getPrintListByEsc, so title lines lead and each list entry becomes one printed
		// line.
		for (int j = 0; j < printList.size(); j++) {
			// The first three lines, whatever section they come from, are centred with two mode
			// flags switched on. All later lines are left-aligned with every flag off.
			if (j < 3) {
				esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
				esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON,
						EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
			} else {
				esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
				esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
						EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
			}
			esc.addText(printList.get(j));
			esc.addPrintAndLineFeed();
		}

		return esc;
	}

	//重载，字符串参数未使用
	@Override
	public EscCommand getPrintCommandByEsc(Activity mContext, String test){
		EscCommand esc = new EscCommand();
		List<String> printList = getPrintListByEsc(mContext);
		// Output is the same as the one-argument getPrintCommandByEsc.
		for (int j = 0; j < printList.size(); j++) {
			if (j < 3) {
				esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
				esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON,
						EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
			} else {
				esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
				esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
						EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
			}
			esc.addText(printList.get(j));
			esc.addPrintAndLineFeed();
		}

		return esc;
	}

	//重载，二维码参数未使用
	@Override
	public EscCommand getPrintCommandByEsc(Activity mContext, String orderQrcRemark, String receiptQrRemark, String storeQrRemark){
		EscCommand esc = new EscCommand();
		List<String> printList = getPrintListByEsc(mContext);
		// Output is the same as the one-argument getPrintCommandByEsc. No QR content is added.
		for (int j = 0; j < printList.size(); j++) {
			if (j < 3) {
				esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
				esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON,
						EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
			} else {
				esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
				esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
						EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
			}
			esc.addText(printList.get(j));
			esc.addPrintAndLineFeed();
		}

		return esc;
	}


	// 设置标签尺寸，按照实际尺寸设置
	public static TscCommand getCommand(List<String> list) {

		TscCommand tscCommand = new TscCommand();
		// Height grows 35 dots per line from a 300-dot base. For 20 lines: (300 + 700) / 8 = 125.
		tscCommand.addSize(400, (300 + list.size() * 35)/8);
		tscCommand.addGap(0);
		tscCommand.addDirection(TscCommand.DIRECTION.BACKWARD, TscCommand.MIRROR.NORMAL);
		tscCommand.addReference(0, 0);
		tscCommand.addCls();
		for (int i = 0; i < list.size(); i++) {
			// Lines are spaced 35 dots apart from y 100, all at single size.
			tscCommand.addText(0, i * 35 + 100, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
					TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, list.get(i));
		}
		tscCommand.addPrint(1, 1);
		tscCommand.addSound(2, 100);

		return tscCommand;
	}

	public TscCommand testPrint(Activity mContext) {
		TscCommand tscCommand = null;
		InputStream in = null;
		try {
			in = mContext.getResources().openRawResource(R.raw.ceshi);
			// Reads the raw resource ceshi line by line and lays it out through getCommand.
			InputStreamReader inputReader = new InputStreamReader(in);
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			List<String> list = new ArrayList<>();
			while ((line = bufReader.readLine()) != null)
				list.add(line);
			return getCommand(list);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after an IOException, so the caller gets null then.
		return tscCommand;
	}

	public List<LineData> getHead() {
		return head;
	}

	public void setHead(List<LineData> head) {
		this.head = head;
	}

	public List<LineData> getEnd() {
		return end;
	}

	public void setEnd(List<LineData> end) {
		this.end = end;
	}

	public List<TableData> getDatas() {
		return datas;
	}

	public void setDatas(List<TableData> datas) {
		this.datas = datas;
	}

	public List<LineData> getTitle() {
		return title;
	}

	public void setTitle(List<LineData> title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * One item row plus the static width tables and formatters for every table line. Constructors
	 * set only the basic row fields. bigNum, smallNum, bigSmallNumFlag, numStrByUnit, hiddenColumn
	 * and printTemple must be assigned directly.
	 */
	public static class TableData implements Serializable {

		//打印详情列
		private final static int[] MaxArray = new int[]{4, 8, 8, 5, 4, 13};
		/**
		 * AdrArray 0 means left-aligned (text, then padding) and 1 means right-aligned (padding,
		 * then text). Each column takes its width plus one space, so the default detail widths
		 * 4+8+8+5+4+13 = 42 plus 6 spaces fill 48. The TruckOrderDetailAct widths 4+11+9+8+10 plus
		 * 5 spaces fill 47.
		 */
		private final static int[] AdrArray = new int[]{0, 0, 0, 0, 0, 1};
		private final static int[] MaxArrayTruckOrderDetailAct = new int[]{4, 11, 9, 8, 10};
		private final static int[] AdrArrayTruckOrderDetailAct = new int[]{0, 0, 0, 0, 1};
		//打印序号名称列、条码列
		private final static int[] MaxArray2 = new int[]{4, 42};
		/**
		 * Index column 4 plus name or barcode column 42, plus 2 spaces, fills 48.
		 */
		private final static int[] AdrArray2 = new int[]{0, 0};
		//打印合计列
		private final static int[] MaxArray3 = new int[]{5, 17, 23};
		/**
		 * Total row widths: 5+17+23+3 = 48 by default, and 24+8+13+3 = 48 for TruckOrderDetailAct.
		 */
		private final static int[] AdrArray3 = new int[]{0, 1, 1};
		//打印合计列
		private final static int[] MaxArray3TruckOrderDetailAct = new int[]{24, 8, 13};
		private final static int[] AdrArray3TruckOrderDetailAct = new int[]{0, 0, 1};

		// 序号
		public int index;
		// 商品编码
		public String no;
		// 商品名称
		public String name;
		// 数量合计
		public int nums;
		//多规大数量
		public int bigNum;
		//多规小数量
		public int smallNum;
		// 是否大小单位显示
		public boolean bigSmallNumFlag;
		// 数量字符串由单位确定
		public String numStrByUnit;
		// 当前单位
		public String unit;
		// 合计金额
		public double total;
		// 商品单价
		public double price;
		// 条码
		public String barcode;

		/**
		 * 商品行类型
		 */
		public int lineType;

		/**
		 * 商品备注
		 */
		public String lremark;

		//不打印的列
		public List<String> hiddenColumn = new ArrayList<>();
		//打印模板
		public String printTemple;

		/**
		 * lineType 18 marks a row whose quantities are left out of every quantity total.
		 */
		public TableData(int index, String no, String name, double price, int nums, String unit, double total, int lineType) {
			this.index = index;
			this.no = no;
			this.name = name;
			this.nums = nums;
			this.total = total;
			this.price = price;
			this.unit = unit;
			this.lineType = lineType;
		}

		/**
		 * 带条形码的构造函数
		 */
		public TableData(int index, String no, String name, double price, int nums, String unit, double total, int lineType, String barcode) {
			this.index = index;
			this.no = no;
			this.name = name;
			this.nums = nums;
			this.total = total;
			this.price = price;
			this.unit = unit;
			this.lineType = lineType;
			this.barcode = barcode;
		}

		public TableData(int index, String no, String name,
						 double price, int nums, String unit, double total, int lineType, String barcode, String lremark) {
			super();
			this.index = index;
			this.no = no;
			this.name = name;
			this.nums = nums;
			this.total = total;
			this.price = price;
			this.unit = unit;
			this.lineType = lineType;
			this.barcode = barcode;
			this.lremark = lremark;
		}



		//打印合计行
		public static String getData3(String[] str3) {
			// Uses the default total-row widths.
			return getData3(str3, null);
		}
		/**
		 * str3 needs at least as many non-null entries as the chosen width table has columns,
		 * since every column indexes it and measures it with length.
		 */
		public static String getData3(String[] str3, String printTemple) {
			StringBuilder sb = new StringBuilder();
			int[] MaxArray = MaxArray3;
			int[] AdrArray = AdrArray3;
			if ("TruckOrderDetailAct".equals(printTemple)) {
				MaxArray = MaxArray3TruckOrderDetailAct;
				AdrArray = AdrArray3TruckOrderDetailAct;
			}
			for (int i = 0; i < MaxArray.length; i++) {

				int templen = 0;
				//不超过列宽则补空格，否则按列宽截断
				String tempStr = str3[i];
				String gap = " ";
				templen = length(tempStr);
				if (templen <= MaxArray[i]) {
					// A cell that fits gets padding to fill width + 1. For example, "12" in the 17
					// column gets 16 spaces, 18 columns in all.
					gap = sckg(MaxArray[i] - templen + 1);
				} else {
					// A cell that is too long is cut by sbs to the column width, and the separator
					// stays one space, so the column still takes width + 1.
					tempStr = sbs(str3[i], MaxArray[i]);
				}
				if (AdrArray[i] == 0) {
					sb.append(tempStr);
					sb.append(gap);
				} else {
					sb.append(gap);
					sb.append(tempStr);
				}
			}
			return sb.toString();
		}

		//打印序号和名称部分
		public static String getData2(String[] str2) {
			// Lays out the index and the name. A name wider than 42 is cut, not wrapped.
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < MaxArray2.length; i++) {
				int templen = 0;
				//不超过列宽则补空格，否则按列宽截断
				String tempStr = str2[i];
				String gap = " ";
				templen = length(tempStr);
				if (templen <= MaxArray2[i]) {
					gap = sckg(MaxArray2[i] - templen + 1);
				} else {
					tempStr = sbs(str2[i], MaxArray2[i]);
				}

				if (AdrArray2[i] == 0) {
					sb.append(tempStr);
					sb.append(gap);
				} else {
					sb.append(gap);
					sb.append(tempStr);
				}
			}
			return sb.toString();
		}

		//打印条码部分
		public static String getBarCodeData(String[] str2) {
			// Same two-column layout as getData2. Callers pass an empty first cell so the barcode
			// or remark lines up under the name.
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < MaxArray2.length; i++) {
				int templen = 0;
				//不超过列宽则补空格，否则按列宽截断
				String tempStr = str2[i];
				String gap = " ";
				templen = length(tempStr);
				if (templen <= MaxArray2[i]) {
					gap = sckg(MaxArray2[i] - templen + 1);
				} else {
					tempStr = sbs(str2[i], MaxArray2[i]);
				}

				if (AdrArray2[i] == 0) {
					sb.append(tempStr);
					sb.append(gap);
				} else {
					sb.append(gap);
					sb.append(tempStr);
				}
			}
			return sb.toString();
		}

		//打印详情部分
		public static String getData(String[] str) {
			return getData(str, null);
		}

		/**
		 * str needs at least 6 entries by default, or 5 for TruckOrderDetailAct, each non-null.
		 * Extra entries are ignored.
		 */
		public static String getData(String[] str, String printTemple) {
			StringBuilder sb = new StringBuilder();
			int[] MaxArray = TableData.MaxArray;
			int[] AdrArray = TableData.AdrArray;
			if ("TruckOrderDetailAct".equals(printTemple)) {
				MaxArray = MaxArrayTruckOrderDetailAct;
				AdrArray = AdrArrayTruckOrderDetailAct;
			}
			for (int i = 0; i < MaxArray.length; i++) {

				int templen = 0;
				//不超过列宽则补空格，否则按列宽截断
				String tempStr = str[i];
				String gap = " ";
				templen = length(tempStr);
				if (templen <= MaxArray[i]) {
					gap = sckg(MaxArray[i] - templen + 1);
				} else {
					tempStr = sbs(str[i], MaxArray[i]);
				}
				if (AdrArray[i] == 0) {
					sb.append(tempStr);
					sb.append(gap);
				} else {
					sb.append(gap);
					sb.append(tempStr);
				}
			}
			return sb.toString();
		}

		/**
		 * Splits the item code into chunks of at most 48 display columns and appends each chunk to
		 * list. A 50-character ASCII code gives a 48-character line and a 2-character line. A null
		 * or empty code adds nothing.
		 */
		public void getNoData(List<String> list) {
			if (this.no != null && this.no.length() != 0) {
				StringBuilder sb = new StringBuilder();
				int templen = 0;
				for (int i = 0; i < this.no.length(); i++) {
					String tempStr = this.no.substring(i, i + 1);
					templen = templen + length(tempStr);
					// The character that would pass 48 starts the next chunk, and its width begins
					// the new count.
					if (templen > 48) {
						list.add(sb.toString());
						sb = new StringBuilder();
						sb.append(tempStr);
						templen = length(tempStr);
					} else {
						sb.append(tempStr);
					}
				}
				if (sb.length() > 0) {
					list.add(sb.toString());
				}
			}
		}

		/**
		 * Appends, in order: the index-and-name line, the values line, an optional barcode line,
		 * optional remark lines and a 48-dash separator.
		 */
		public void getAllData(List<String> list) {
			list.add(getData2(new String[]{index + "", name}));

			// 把数值组合在一起，
			DecimalFormat df = new DecimalFormat("0.00");
			DecimalFormat dfDouble = new DecimalFormat("0");
			// 序号，编码，单价，数量，单位，合价金额
			List<String> list1 = new ArrayList<>();
			// An empty first cell keeps the values under the index column. The item code goes in
			// the second column.
			list1.add("");
			list1.add(no);
			list1.add(df.format(price));
			// In large/small unit mode the prepared numStrByUnit text replaces the plain count.
			if (bigSmallNumFlag) {
				list1.add(numStrByUnit);
			} else {
				list1.add(dfDouble.format(nums));
			}
			// Hiding "unit" drops that cell entirely, so the later cells move one column left.
			if (!hiddenColumn.contains("unit")) {
				list1.add(unit);
			}
			list1.add(df.format(total));
			String result = getData(list1.toArray(new String[0]), printTemple);
			list.add(result);
			//打印条码
			if (barcode != null && barcode.length() > 0) {
				list.add(getBarCodeData(new String[]{"", barcode}));
			}
			//打印商品备注
			if (lremark != null && lremark.length() > 0) {
				// The remark is prefixed with 备注：, split by ComUtils.toMultiLine with 41, and each
				// piece is placed in the 42-wide name column.
				List<String> multiLineList = ComUtils.toMultiLine("备注：" + lremark, 41);
				for (int i = 0; i < multiLineList.size(); i++) {
					list.add(getBarCodeData(new String[]{"", multiLineList.get(i)}));
				}
			}
			// 添加虚线
			StringBuilder gap = new StringBuilder();
			for (int i = 0; i < 48; i++) {
				gap.append("-");
			}
			list.add(gap.toString());
		}

		/**
		 * Reads the column names from the print_table array resource and lays them out with the
		 * same widths as the detail rows.
		 */
		public static String getTitleData(Activity mContext,List<String> hiddenColumn, String printTemple) {
			String[] listTitle = mContext.getResources().getStringArray(R.array.print_table);
			if (hiddenColumn.size() > 0) {
				List<String> list = new ArrayList<>();
				for (String str : listTitle) {
					// Removes the 单位 header only when "unit" is hidden, matching the dropped unit
					// cell in getAllData.
					if("单位".equals(str)&&hiddenColumn.contains("unit")){
					}else {
						list.add(str);
					}
				}
				listTitle = list.toArray(new String[0]);
			}
			return getData(listTitle, printTemple);
		}
	}

	// 获得$counts个数的空格
	public static String sckg(int counts) {
		// A count of zero or less returns an empty string.
		StringBuilder back = new StringBuilder();
		for (int i = 0; i < counts; i++) {
			back.append(' ');
		}
		return back.toString();
	}

	/**
	 * 获得字符串的长度，中文占两个字符
	 *
	 * @param str 字符串
	 */
	static public int length(String str) {
		int length = 0;
		// Every character from Greek capital alpha up to the full-width yen sign, including CJK
		// ideographs, counts as two columns, and all others count as one. "商品A" measures 5.
		for (int i = 0; i < str.length(); ) {
			String tempstr = str.substring(i, i + 1);
			if (tempstr.matches("[Α-￥]")) {
				length = length + 2;
			} else {
				length++;
			}
			i++;
		}
		return length;
	}

	/**
	 * 在指定格式中正确的显示字符串（自动识别汉字）
	 *
	 * @param str    字符串
	 * @param length 指定长度
	 */
	public static String sbs(String str, int length) {
		// Keeps characters while their running width stays within length and stops at the first
		// one that would pass it. For example, sbs("商品名称", 5) keeps "商品" (width 4), since 名 would
		// reach 6.
		int templen = 0;
		int index = 0;
		int tempindex = 0;
		StringBuilder sb = new StringBuilder();
		//计算字符串的长度
		while (index < str.length()) {
			String tempstr = str.substring(index, index + 1);
			if (tempstr.matches("[Α-￥]")) {
				templen = templen + 2;
			} else {
				templen++;
			}
			if (templen > length) {
				break;
			} else {
				sb.append(tempstr);
				tempindex = templen;
			}
			index++;
		}
		// If text was cut and one column is left unfilled, a space is added. "商品" becomes "商品 ",
		// so the result is exactly length columns wide.
		if ((index + 1) <= str.length() && tempindex < length) {
			sb.append(' ');
		}

		return sb.toString();
	}
}
