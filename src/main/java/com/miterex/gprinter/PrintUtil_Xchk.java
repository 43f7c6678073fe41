/*
 * Turns a receipt held as title lines, head lines, table rows and end lines into printer output
 * for Gprinter devices: plain string lists, TSC label commands or ESC receipt commands.
 * getPrintList flattens head, a dashed separator, a table heading, the three lines of each
 * TableData and end into one list. getPrintListByEsc builds the same list with title in front. The
 * TSC builders place those strings 35 apart vertically (70 for double-size title lines) and split
 * them over several labels past 40 lines. Every build reads the four lists, so the setters must be
 * called before any print method.
 */
package com.miterex.gprinter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.gprinter.command.EscCommand;
import com.gprinter.command.EscCommand.ENABLE;
import com.gprinter.command.EscCommand.FONT;
import com.gprinter.command.EscCommand.JUSTIFICATION;
import com.gprinter.command.TscCommand;
import com.gprinter.command.TscCommand.BITMAP_MODE;
import com.gprinter.command.TscCommand.DIRECTION;
import com.gprinter.command.TscCommand.EEC;
import com.gprinter.command.TscCommand.FONTMUL;
import com.gprinter.command.TscCommand.FONTTYPE;
import com.gprinter.command.TscCommand.MIRROR;
import com.gprinter.command.TscCommand.ROTATION;
import com.sample.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializing an instance also serializes its four lists, so every LineData and TableData element
 * in them must be serializable as well.
 */
public class PrintUtil_Xchk extends BasePrintUtil implements Serializable{

	
	/**
	 * Lines printed before the table. Their text comes from LineData.getData(). The end list is
	 * printed the same way, after the table.
	 */
	private List<LineData> head = new ArrayList<LineData>();  
	private List<LineData> end = new ArrayList<LineData>();
	
	/**
	 * One entry per table row. Each adds three lines through getAllData.
	 */
	private List<TableData> datas = new ArrayList<TableData>();
	/**
	 * Lines that the TSC builders print at double size. getPrintListByEsc places them before head.
	 * getPrintList leaves them out.
	 */
	private List<LineData> title = new ArrayList<LineData>();
	
	
	/**
	 * Builds the body text without title: head, then the table block, then end, then a
	 * single-space line that gives trailing paper. The TSC builders all start from this list.
	 */
	@Override
	public List<String> getPrintList(Activity activity){
		List<String> result = new ArrayList<String>();
		
		// Only a null list skips a block. An empty list passes, so the separator and the table
		// heading are added even when datas has no rows.
		if(head!=null && head.size()>=0){
			for(int i=0;i<head.size();i++){
				result.add(head.get(i).getData());
			}
		}
		if(datas!=null && datas.size()>=0){
			// The 48 dashes match the separators that TableData.getAllData writes after each row.
			StringBuilder splitSb = new StringBuilder();
			for(int i=0;i<48;i++){
				splitSb.append("-");
			}
			result.add(splitSb.toString());
			// The heading row is formatted with the same column widths as the rows' second line.
			result.add(TableData.getTitleData(activity));
			for(int i=0;i<datas.size();i++){
				datas.get(i).getAllData(result);
			}
		}
		if(end!=null && end.size()>=0){
			for(int i=0;i<end.size();i++){
				result.add(end.get(i).getData());
			}
		}
		// The blank entry keeps one empty line at the end of the receipt, after the last end line.
		result.add(" ");
		return result;
	}
	
	/**
	 * Same layout as getPrintList but with the title lines first. getPrintCommandByEsc relies on
	 * this order when it styles the first three entries.
	 */
	@Override
	public List<String> getPrintListByEsc(Activity activity){
		List<String> result = new ArrayList<String>();
		
		if(title!=null && title.size()>=0){
			for(int i=0;i<title.size();i++){
				result.add(title.get(i).getData());
			}
		}
		
		if(head!=null && head.size()>=0){
			for(int i=0;i<head.size();i++){
				result.add(head.get(i).getData());
			}
		}
		if(datas!=null && datas.size()>=0){
			StringBuilder splitSb = new StringBuilder();
			for(int i=0;i<48;i++){
				splitSb.append("-");
			}
			result.add(splitSb.toString());
			result.add(TableData.getTitleData(activity));
			for(int i=0;i<datas.size();i++){
				datas.get(i).getAllData(result);
			}
		}
		if(end!=null && end.size()>=0){
			for(int i=0;i<end.size();i++){
				result.add(end.get(i).getData());
			}
		}
		result.add(" ");
		return result;
	}
	
	/**
	 * Preview list: each title line through getData(1), then an empty separator line, then the
	 * full getPrintList output.
	 */
	@Override
	public List<String> getYlList(Activity activity){
		List<String> list = getPrintList(activity);
		List<String> result = new ArrayList<String>();
		for(int i=0;i<title.size();i++){
			result.add(title.get(i).getData(1));
		}
		result.add("");
		for(int i=0;i<list.size();i++){
			result.add(list.get(i));
		}
		return result;
	}

	/**
	 * Builds one TSC label that holds the whole receipt, printed in BACKWARD direction.
	 */
	@Override
	public TscCommand getPrintCommand(Activity activity){
		TscCommand tsc = new TscCommand();
		
		List<String> list = getPrintList(activity);
		// The height allows 300 for margins, 35 per body line and 70 per double-size title line,
		// divided by 8. For example, 20 body lines and 2 titles give (300+700+140)/8 = 142, with
		// the fraction dropped by integer division.
		tsc.addSize(400, (300+35*list.size()+35*title.size()*2)/8);// 设置标签尺寸，按照实际尺寸设置
		tsc.addGap(0);// 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
		tsc.addDirection(DIRECTION.BACKWARD, MIRROR.NORMAL);// 设置打印方向
		tsc.addReference(0, 0);// 设置原点坐标
		tsc.addCls();// 清除打印缓冲区
		
		// Text starts at y=100. Each title line advances 70 because it is drawn at double size.
		// Each body line advances 35.
		int Y = 100;
		if(title!=null && title.size()>=0){
			for(int i=0;i<title.size();i++){
				String tempData = title.get(i).getData();
				tsc.addText(0, Y, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_2, FONTMUL.MUL_2,tempData);
				Y+=35*2;
			}
		}
		for(int i=0;i<list.size();i++){
			tsc.addText(0, Y, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_1, FONTMUL.MUL_1,list.get(i));
			Y+=35;
		}
		tsc.addPrint(1,1);// 打印标签
		tsc.addSound(2, 100);// 打印标签后 蜂鸣器响
		return tsc;
	}
	
	/**
	 * Returns one or more TSC labels. More than 40 title and body lines are split into 40-line
	 * pages, each page its own label. Otherwise a single label is built as in getPrintCommand, but
	 * printed FORWARD.
	 */
	@Override
	public List<TscCommand> getPrintCommand2(Activity activity){
		List<TscCommand> list_tsc = new ArrayList<TscCommand>();
		
		List<String> list = getPrintList(activity);
		// Titles come first in sonList, so on page 0 the indexes below title.size() are exactly
		// the title lines.
		List<String> sonList = new ArrayList<String>();
		
		for(int i=0;i<title.size();i++){
			sonList.add(title.get(i).getData());
		}
		for(int i=0;i<list.size();i++){
			sonList.add(list.get(i));
		}
		
		// 40 lines is the page limit. Exactly 40 lines still takes the single-label branch below.
		if(sonList.size()>40){
			// Ceiling division. For example, 95 lines give (95+39)/40 = 3 pages and 80 lines give
			// 2.
			int pageIndex = (sonList.size()+39)/40;
			for(int page=0;page<pageIndex;page++){
				TscCommand tsc = new TscCommand();
				int Y = 0;
				if(page<pageIndex-1){
					if(page==0){
						// The first page holds title.size() double-height lines and
						// 40-title.size() normal lines. With 2 titles: (38*35+2*70)/8+8 = 1470/8+8
						// = 191.
						tsc.addSize(400, ((40-title.size())*35+title.size()*2*35)/8+8);// 设置标签尺寸，按照实际尺寸设置
					}else{
						// Middle pages hold 40 normal lines at a fixed height of 180.
						tsc.addSize(400,180);// 设置标签尺寸，按照实际尺寸设置
					}
					// Full pages start their text 30 down. The last page starts at 0, which its
					// tighter height needs.
					Y=30;
				}else{
					// Last page height covers only its remaining lines. For 95 lines on page 2:
					// (95-80)*35/8 = 65. When the total is an exact multiple of 40, this page gets
					// a full 40 lines.
					tsc.addSize(400, (sonList.size()-page*40)*35/8);// 设置标签尺寸，按照实际尺寸设置
				}
				tsc.addGap(0);// 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
				tsc.addDirection(DIRECTION.FORWARD, MIRROR.NORMAL);// 设置打印方向
				tsc.addReference(0, 0);// 设置原点坐标
				tsc.addCls();// 清除打印缓冲区
				// psize is the exclusive end index: 40 lines after the page start, or the end of
				// sonList on the last page.
				int psize = 0;
				if(page<pageIndex-1){
					psize = page*40+40;
				}else{
					psize = sonList.size();
				}
				for(int px=page*40;px<psize;px++){
					// Only the title entries of sonList on page 0 print at double size, matching
					// the first page height above.
					if(page==0 && px<title.size()){
						tsc.addText(0, Y, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_2, FONTMUL.MUL_2,sonList.get(px));
						Y+=35*2;
					}else{
						tsc.addText(0, Y, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_1, FONTMUL.MUL_1,sonList.get(px));
						Y+=35;
					}
				}
				
				tsc.addPrint(1,1);// 打印标签
				tsc.addSound(2, 100);// 打印标签后 蜂鸣器响
				list_tsc.add(tsc);
			}
		}else{
			TscCommand tsc = new TscCommand();
			// Same sizing as getPrintCommand: (300+35*lines+70*titles)/8.
			tsc.addSize(400, (300+35*list.size()+35*title.size()*2)/8);// 设置标签尺寸，按照实际尺寸设置
			tsc.addGap(0);// 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
			tsc.addDirection(DIRECTION.FORWARD, MIRROR.NORMAL);// 设置打印方向
			tsc.addReference(0, 0);// 设置原点坐标
			tsc.addCls();// 清除打印缓冲区
			// As in getPrintCommand, text starts at 100 so the 300 of margin in the height covers
			// the gap above the text.
			int Y = 100;
			if(title!=null && title.size()>=0){
				for(int i=0;i<title.size();i++){
					String tempData = title.get(i).getData();
					tsc.addText(0, Y, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_2, FONTMUL.MUL_2,tempData);
					Y+=35*2;
				}
			}
			for(int i=0;i<list.size();i++){
				tsc.addText(0, Y, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_1, FONTMUL.MUL_1,list.get(i));
				Y+=35;
			}
			tsc.addPrint(1,1);// 打印标签
			tsc.addSound(2, 100);// 打印标签后 蜂鸣器响
			list_tsc.add(tsc);
		}
		return list_tsc;
	}
	
	/**
	 * Builds the same text labels as getPrintCommand2(activity) and then appends a QR label when
	 * qrcode is non-empty. A blank label always comes last.
	 */
	@Override
	public List<TscCommand> getPrintCommand2(Activity activity,String qrcode){
		List<TscCommand> list_tsc = new ArrayList<TscCommand>();
		
		List<String> list = getPrintList(activity);
		List<String> sonList = new ArrayList<String>();
		
		for(int i=0;i<title.size();i++){
			sonList.add(title.get(i).getData());
		}
		for(int i=0;i<list.size();i++){
			sonList.add(list.get(i));
		}
		
		if(sonList.size()>40){
			int pageIndex = (sonList.size()+39)/40;
			for(int page=0;page<pageIndex;page++){
				TscCommand tsc = new TscCommand();
				int Y = 0;
				if(page<pageIndex-1){
					if(page==0){
						tsc.addSize(400, ((40-title.size())*35+title.size()*2*35)/8+8);// 设置标签尺寸，按照实际尺寸设置
					}else{
						tsc.addSize(400,180);// 设置标签尺寸，按照实际尺寸设置
					}
					Y=30;
				}else{
					tsc.addSize(400, (sonList.size()-page*40)*35/8);// 设置标签尺寸，按照实际尺寸设置
				}
				tsc.addGap(0);// 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
				tsc.addDirection(DIRECTION.FORWARD, MIRROR.NORMAL);// 设置打印方向
				tsc.addReference(0, 0);// 设置原点坐标
				tsc.addCls();// 清除打印缓冲区
				int psize = 0;
				if(page<pageIndex-1){
					psize = page*40+40;
				}else{
					psize = sonList.size();
				}
				for(int px=page*40;px<psize;px++){
					if(page==0 && px<title.size()){
						tsc.addText(0, Y, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_2, FONTMUL.MUL_2,sonList.get(px));
						Y+=35*2;
					}else{
						tsc.addText(0, Y, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_1, FONTMUL.MUL_1,sonList.get(px));
						Y+=35;
					}
				}
				
				tsc.addPrint(1,1);// 打印标签
				tsc.addSound(2, 100);// 打印标签后 蜂鸣器响
				list_tsc.add(tsc);
			}
			
		}else{
			TscCommand tsc = new TscCommand();
			tsc.addSize(400, (300+35*list.size()+35*title.size()*2)/8);// 设置标签尺寸，按照实际尺寸设置
			tsc.addGap(0);// 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
			tsc.addDirection(DIRECTION.FORWARD, MIRROR.NORMAL);// 设置打印方向
			tsc.addReference(0, 0);// 设置原点坐标
			tsc.addCls();// 清除打印缓冲区
			int Y = 100;
			if(title!=null && title.size()>=0){
				for(int i=0;i<title.size();i++){
					String tempData = title.get(i).getData();
					tsc.addText(0, Y, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_2, FONTMUL.MUL_2,tempData);
					Y+=35*2;
				}
			}
			for(int i=0;i<list.size();i++){
				tsc.addText(0, Y, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_1, FONTMUL.MUL_1,list.get(i));
				Y+=35;
			}
			tsc.addPrint(1,1);// 打印标签
			tsc.addSound(2, 100);// 打印标签后 蜂鸣器响
			list_tsc.add(tsc);
		}
		
		// A null or empty qrcode adds no label. The blank closing label is still added.
		if(qrcode!=null && qrcode.length()>0){
			TscCommand tsc = new TscCommand();
			// A fixed height of 30, with the code drawn at the origin, error correction level L
			// and cell width 10.
			tsc.addSize(400, 30);// 设置标签尺寸，按照实际尺寸设置
			tsc.addGap(0);// 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
			tsc.addDirection(DIRECTION.FORWARD, MIRROR.NORMAL);// 设置打印方向
			tsc.addReference(0, 0);// 设置原点坐标
			tsc.addCls();// 清除打印缓冲区
			tsc.addQRCode(0, 0, EEC.LEVEL_L, 10, ROTATION.ROTATION_0, qrcode);
			tsc.addPrint(1,1);// 打印标签
			tsc.addSound(2, 100);// 打印标签后 蜂鸣器响
			
			list_tsc.add(tsc);
		}
		{
			// A label with an empty text line. It always closes the list, so the paper advances
			// past the last real label.
			TscCommand tsc = new TscCommand();
			tsc.addSize(400,10);// 设置标签尺寸，按照实际尺寸设置
			tsc.addGap(0);// 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
			tsc.addDirection(DIRECTION.FORWARD, MIRROR.NORMAL);// 设置打印方向
			tsc.addReference(0, 0);// 设置原点坐标
			tsc.addCls();// 清除打印缓冲区
			
			tsc.addText(0, 0, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_1, FONTMUL.MUL_1,"");
			
			tsc.addPrint(1,1);// 打印标签
			tsc.addSound(2, 100);// 打印标签后 蜂鸣器响
			list_tsc.add(tsc);
		}
		return list_tsc;
	}

	
	/**
	 * Like the other getPrintCommand2 overloads, but the text labels carry no beep. A second label
	 * shows the QR code and the two bitmaps, each scaled to 250x250 first, and a final label
	 * prints the end_tips string with the beep.
	 */
	@Override
	public List<TscCommand> getPrintCommand2(Activity activity,String qrcode,String name,String dh,Bitmap bm_left,Bitmap bm_right){
		List<TscCommand> list_tsc = new ArrayList<TscCommand>();
		
		List<String> list = getPrintList(activity);
		List<String> sonList = new ArrayList<String>();
		
		for(int i=0;i<title.size();i++){
			sonList.add(title.get(i).getData());
		}
		for(int i=0;i<list.size();i++){
			sonList.add(list.get(i));
		}
		
		if(sonList.size()>40){
			int pageIndex = (sonList.size()+39)/40;
			for(int page=0;page<pageIndex;page++){
				TscCommand tsc = new TscCommand();
				int Y = 0;
				if(page<pageIndex-1){
					if(page==0){
						tsc.addSize(400, ((40-title.size())*35+title.size()*2*35)/8+8);// 设置标签尺寸，按照实际尺寸设置
					}else{
						tsc.addSize(400,180);// 设置标签尺寸，按照实际尺寸设置
					}
					Y=30;
				}else{
					tsc.addSize(400, (sonList.size()-page*40)*35/8);// 设置标签尺寸，按照实际尺寸设置
				}
				tsc.addGap(0);// 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
				tsc.addDirection(DIRECTION.FORWARD, MIRROR.NORMAL);// 设置打印方向
				tsc.addReference(0, 0);// 设置原点坐标
				tsc.addCls();// 清除打印缓冲区
				int psize = 0;
				if(page<pageIndex-1){
					psize = page*40+40;
				}else{
					psize = sonList.size();
				}
				for(int px=page*40;px<psize;px++){
					if(page==0 && px<title.size()){
						tsc.addText(0, Y, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_2, FONTMUL.MUL_2,sonList.get(px));
						Y+=35*2;
					}else{
						tsc.addText(0, Y, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_1, FONTMUL.MUL_1,sonList.get(px));
						Y+=35;
					}
				}
				
				// No addSound here. Only the closing label below beeps, so a multi-page print
				// beeps once.
				tsc.addPrint(1,1);// 打印标签
				list_tsc.add(tsc);
			}
			
		}else{
			TscCommand tsc = new TscCommand();
			tsc.addSize(400, (300+35*list.size()+35*title.size()*2)/8);// 设置标签尺寸，按照实际尺寸设置
			tsc.addGap(0);// 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
			tsc.addDirection(DIRECTION.FORWARD, MIRROR.NORMAL);// 设置打印方向
			tsc.addReference(0, 0);// 设置原点坐标
			tsc.addCls();// 清除打印缓冲区
			int Y = 100;
			if(title!=null && title.size()>=0){
				for(int i=0;i<title.size();i++){
					String tempData = title.get(i).getData();
					tsc.addText(0, Y, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_2, FONTMUL.MUL_2,tempData);
					Y+=35*2;
				}
			}
			for(int i=0;i<list.size();i++){
				tsc.addText(0, Y, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_1, FONTMUL.MUL_1,list.get(i));
				Y+=35;
			}
			tsc.addPrint(1,1);// 打印标签
			list_tsc.add(tsc);
		}
		
			
		// Scaling both bitmaps to 250x250 first makes the fixed positions below fit: 600-50-250
		// puts a bitmap at x=300, ending 50 short of the 600 label width.
		Bitmap bm_left1 = null;
		if(bm_left!=null){
			bm_left1 = createBitmapThumbnail(bm_left);
		}
		
		Bitmap bm_right1 = null;
		if(bm_right!=null){
			bm_right1 = createBitmapThumbnail(bm_right);
		}

		if(bm_left1!=null || bm_right1!=null || !TextUtils.isEmpty(qrcode)){//二维码
			TscCommand tsc = new TscCommand();
			// The code label is 90 high only when the right bitmap shares the label with a left
			// bitmap or a QR code, because the right one then moves down a row to y1+295. It is 45
			// when a single item is shown. With no bitmaps and no qrcode, this label is skipped.
			if((bm_right1==null?false:true)){
				if((bm_left1==null?true:false)&&TextUtils.isEmpty(qrcode)){
					tsc.addSize(600,45);// 设置标签尺寸，按照实际尺寸设置
				}else{
					tsc.addSize(600,90);// 设置标签尺寸，按照实际尺寸设置
				}
			}else{
				if((bm_left1==null?false:true)||!TextUtils.isEmpty(qrcode)){
					tsc.addSize(600,45);// 设置标签尺寸，按照实际尺寸设置
				}
			}
			tsc.addGap(0);// 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
			tsc.addDirection(DIRECTION.FORWARD, MIRROR.NORMAL);// 设置打印方向
			tsc.addReference(0, 0);// 设置原点坐标
			tsc.addCls();// 清除打印缓冲区
			// Items start 25 down. Captions sit at y1+255 = 280, below the 250-high images, and a
			// right bitmap that shares the label is drawn a row lower at y1+295 = 320.
			int y1 = 25;
			if((bm_right1==null?false:true)){
				// Every case puts the QR code at the left and the left bitmap at the right edge,
				// x=300. Without a qrcode, the left bitmap moves to x=0 instead.
				if((bm_left1==null?false:true)&&!TextUtils.isEmpty(qrcode)){
					tsc.addQRCode(0, y1, EEC.LEVEL_L, 10, ROTATION.ROTATION_0, qrcode);
					tsc.addText(0+50, y1+255, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_1, FONTMUL.MUL_1, "订单二维码");
					tsc.addBitmap(600-50-bm_left1.getWidth(), y1, BITMAP_MODE.OVERWRITE, bm_left1.getWidth(), bm_left1);
					

					// This caption starts at x=350, under the left bitmap's column.
					tsc.addText(600-50-200, y1+255, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_1, FONTMUL.MUL_1, "收款二维码");
					// The right bitmap uses the same x as the left one, 300, but one row lower,
					// which is why the label height rises to 90.
					tsc.addBitmap(600-50-bm_right1.getWidth(), y1+295, BITMAP_MODE.OVERWRITE, bm_right1.getWidth(), bm_right1);
				}else if((bm_left1==null?false:true)&&TextUtils.isEmpty(qrcode)){
					tsc.addBitmap(0, y1, BITMAP_MODE.OVERWRITE, bm_left1.getWidth(), bm_left1);
					tsc.addText(0+50, y1+255, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_1, FONTMUL.MUL_1, "收款二维码");
					tsc.addBitmap(600-50-bm_right1.getWidth(), y1+295, BITMAP_MODE.OVERWRITE, bm_right1.getWidth(), bm_right1);
				}else if(!(bm_left1==null?false:true)&&!TextUtils.isEmpty(qrcode)){
					tsc.addQRCode(0, y1, EEC.LEVEL_L, 10, ROTATION.ROTATION_0, qrcode);
					tsc.addText(0+50, y1+255, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_1, FONTMUL.MUL_1, "订单二维码");
					
					tsc.addBitmap(600-50-bm_right1.getWidth(), y1+295, BITMAP_MODE.OVERWRITE, bm_right1.getWidth(), bm_right1);
				}else if(!(bm_left1==null?false:true)&&TextUtils.isEmpty(qrcode)){
					// With nothing else on the label, the right bitmap stays on the first row at
					// x=300, so 45 of height is enough.
					tsc.addBitmap(600-50-bm_right1.getWidth(), y1, BITMAP_MODE.OVERWRITE, bm_right1.getWidth(), bm_right1);
				}
			}else{
				if((bm_left1==null?false:true)&&!TextUtils.isEmpty(qrcode)){
					tsc.addQRCode(0, y1, EEC.LEVEL_L, 10, ROTATION.ROTATION_0, qrcode);
					tsc.addText(0+50, y1+255, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_1, FONTMUL.MUL_1, "订单二维码");
					tsc.addBitmap(600-50-bm_left1.getWidth(), y1, BITMAP_MODE.OVERWRITE, bm_left1.getWidth(), bm_left1);
					

					tsc.addText(600-50-200, y1+255, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_1, FONTMUL.MUL_1, "收款二维码");
				}else if((bm_left1==null?false:true)&&TextUtils.isEmpty(qrcode)){
					tsc.addBitmap(0, y1, BITMAP_MODE.OVERWRITE, bm_left1.getWidth(), bm_left1);
					tsc.addText(0+50, y1+255, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_1, FONTMUL.MUL_1, "收款二维码");
				}else if(!(bm_left1==null?false:true)&&!TextUtils.isEmpty(qrcode)){
					tsc.addQRCode(0, y1, EEC.LEVEL_L, 10, ROTATION.ROTATION_0, qrcode);
					tsc.addText(0+50, y1+255, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_1, FONTMUL.MUL_1, "订单二维码");
				}
			}
			tsc.addPrint(1,1);// 打印标签
			
			list_tsc.add(tsc);
		}
		//打印结束标识
		{
			// The closing label always prints, even when no code label was built, so the list
			// always ends with the end_tips line and a beep.
			TscCommand tsc = new TscCommand();
			tsc.addSize(600,10);// 设置标签尺寸，按照实际尺寸设置
			tsc.addGap(0);// 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
			tsc.addDirection(DIRECTION.FORWARD, MIRROR.NORMAL);// 设置打印方向
			tsc.addReference(0, 0);// 设置原点坐标
			tsc.addCls();// 清除打印缓冲区
			
			// Needs the Activity to resolve the string resource, so activity must not be null
			// here.
			tsc.addText(0, 0, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_1, FONTMUL.MUL_1,activity.getResources().getString(R.string.end_tips));
			
			tsc.addPrint(1,1);// 打印标签
			tsc.addSound(2, 100);// 打印标签后 蜂鸣器响
			list_tsc.add(tsc);
		}
		return list_tsc;
	}
    
    /**
     * Scales any bitmap to exactly 250x250, ignoring its aspect ratio. A 500x400 input gets
     * factors 0.5 and 0.625.
     */
    public Bitmap createBitmapThumbnail(Bitmap bitMap) {  
        int width = bitMap.getWidth();// 获取位图的宽  
        int height = bitMap.getHeight();// 获取位图的高  
        int newWidth = 250;// 新的宽  
        int newHeight = 250;// 新的高  
        Matrix matrix = new Matrix();// 创建操作图片用的矩阵对象  
        // The float cast is needed. Integer division would give 0 for any side longer than 250.
        float scaleWidth = ((float) newWidth) / width;// 计算缩放比例  
        float scaleHeight = ((float) newHeight) / height;  
        // createBitmap with this matrix and filtering on returns the resized copy. A zero width or
        // height would make the factors infinite.
        matrix.postScale(scaleWidth, scaleHeight);// 设置缩放比例  
        // 创建新的图片  
        Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height,  
                matrix, true);  
        return newBitMap;  
    }  
	
	/**
	 * Prints each line of getPrintListByEsc as its own ESC line.
	 */
	@Override
	public EscCommand getPrintCommandByEsc(Activity activity) {
		EscCommand esc = new EscCommand();
		List<String> list = getPrintListByEsc(activity);
		for(int i=0;i<list.size();i++){
			// The first three entries, which getPrintListByEsc fills from title and then head, are
			// centered and double height and width. From the fourth entry on, text is left-aligned
			// at normal size. Fewer than three title lines therefore enlarge head lines too.
			if(i<3){
				esc.addSelectJustification(JUSTIFICATION.CENTER);// 设置打印居中
				esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);// 设置为倍高倍宽
			}else{
				esc.addSelectJustification(JUSTIFICATION.LEFT);// 设置打印居左
				esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);//取消倍高倍宽
			}
			esc.addText(list.get(i)); // 打印文字
			esc.addPrintAndLineFeed();// 打印完成后 走纸
		}
		return esc;
	}
	
	/**
	 * Builds exactly the same commands as getPrintCommandByEsc(activity).
	 */
	@Override
	public EscCommand getPrintCommandByEsc(Activity activity,String name) {
		EscCommand esc = new EscCommand();
		List<String> list = getPrintListByEsc(activity);
		for(int i=0;i<list.size();i++){
			if(i<3){
				esc.addSelectJustification(JUSTIFICATION.CENTER);// 设置打印居中
				esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);// 设置为倍高倍宽
			}else{
				esc.addSelectJustification(JUSTIFICATION.LEFT);// 设置打印居左
				esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);//取消倍高倍宽
			}
			esc.addText(list.get(i)); // 打印文字
			esc.addPrintAndLineFeed();// 打印完成后 走纸
		}
		return esc;
	}
	
	/**
	 * Builds exactly the same commands as getPrintCommandByEsc(activity). name, dh and qrcode do
	 * not change the output.
	 */
	@Override
	public EscCommand getPrintCommandByEsc(Activity activity, String name, String dh, String qrcode) {
		EscCommand esc = new EscCommand();
		List<String> list = getPrintListByEsc(activity);
		for(int i=0;i<list.size();i++){
			if(i<3){
				esc.addSelectJustification(JUSTIFICATION.CENTER);// 设置打印居中
				esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);// 设置为倍高倍宽
			}else{
				esc.addSelectJustification(JUSTIFICATION.LEFT);// 设置打印居左
				esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);//取消倍高倍宽
			}
			esc.addText(list.get(i)); // 打印文字
			esc.addPrintAndLineFeed();// 打印完成后 走纸
		}
		return esc;
	}
	
	/**
	 * ======================测试区======================
	 */
	public static TscCommand getCommand(List<String> list){
		// Static version of the getPrintCommand layout for a given list, without title lines:
		// height (300+35*n)/8, text from y=100 in steps of 35.
		TscCommand tsc = new TscCommand();
		tsc.addSize(400, (300+35*list.size())/8);// 设置标签尺寸，按照实际尺寸设置
		tsc.addGap(0);// 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
		tsc.addDirection(DIRECTION.BACKWARD, MIRROR.NORMAL);// 设置打印方向
		tsc.addReference(0, 0);// 设置原点坐标
		tsc.addCls();// 清除打印缓冲区
		int Y = 100;
		for(int i=0;i<list.size();i++){
			tsc.addText(0, Y, FONTTYPE.SIMPLIFIED_CHINESE, ROTATION.ROTATION_0,FONTMUL.MUL_1, FONTMUL.MUL_1,list.get(i));
			Y+=35;
		}
		tsc.addPrint(1,1);// 打印标签
		tsc.addSound(2, 100);// 打印标签后 蜂鸣器响
		return tsc;
	}
	
	/**
	 * Loads the raw resource ceshi line by line and turns it into a label through getCommand.
	 * Returns null if reading fails.
	 */
	public TscCommand testPrint(Activity activity){
		TscCommand result = null;
		InputStream inputStream = null;
		try {
			// openRawResource throws Resources.NotFoundException, not IOException, so a missing
			// resource is not caught here.
			inputStream = activity.getResources().openRawResource(R.raw.ceshi);
			// InputStreamReader without a charset decodes with the platform default charset.
			BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
			List<String> list = new ArrayList<String>();
			String line = "";
            // readLine strips line endings, so each list entry is one line of the resource.
            while ((line = bf.readLine()) != null) {
        		list.add(line);
            }
            result = getCommand(list);
        } catch (IOException e) {
        	// Any read error leaves no partial command: the caller gets null, never a label built
        	// from part of the file.
        	result = null;
            e.printStackTrace();
        } finally {
        	// Closing the underlying stream in finally releases it on both success and failure.
        	// The BufferedReader wraps it and needs no separate close.
        	if(inputStream!=null){
        		try {
        			inputStream.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}
        }
		return result;
	}
	
	/**
	 * ======================数据区======================
	 */
	
	public List<LineData> getHead() {
		return head;
	}
	/**
	 * Each setter stores the given list itself, so later changes to that list by the caller show
	 * up in the next print. getPrintList skips a null head, datas or end. Other builders call
	 * title.size() directly.
	 */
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

	/**
	 * A table row. getAllData turns it into two padded text lines and a separator. The static
	 * helpers pad columns to fixed widths.
	 */
	public static class TableData implements Serializable{
		public int index;
		public String no;
		public String name;
		public String nums;
		public int lineType;

		public TableData(int index,String no,String name,String nums,int lineType){
			this.index = index;
			this.no = no;
			this.name = name;
			this.nums = nums;
			this.lineType = lineType;
		}

		/**
		 * Column widths used by getData: 4, 20 and 19. The field lengths plus one padding unit
		 * each give 4+1+20+1+19+1 = 46.
		 */
		private static final int[] MaxArray = { 4, 20, 19 };
		/**
		 * Alignment per column: 0 writes text then padding (left-aligned), 1 writes padding then
		 * text (right-aligned). The third column, nums, is right-aligned.
		 */
		private static final int[] AdrArray = { 0, 0, 1 };

		/**
		 * Two columns for the index and name line: 4 and 42, both left-aligned.
		 */
		private static final int[] MaxArray2 = { 4, 42 };
		private static final int[] AdrArray2 = { 0, 0 };

		/**
		 * Needs at least three entries in datas, or indexing datas[2] throws.
		 */
		public static String getData(String[] datas) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < MaxArray.length; i++) {
				int dlen = PrintUtil.length(datas[i]);
				String mSpace = "";
				String data1 = "";
				// A value that fits is padded by the leftover width plus one. For example, length
				// 5 in the 20 column gives PrintUtil.sckg(16).
				if (dlen <= MaxArray[i]) {
					int mSpaceLen = MaxArray[i] - dlen + 1;
					mSpace = PrintUtil.sckg(mSpaceLen);
					data1 = datas[i];
				} else {
					// A value longer than its column is passed to PrintUtil.sbs with the column
					// width, followed by one space, so later columns still keep a separator.
					data1 = PrintUtil.sbs(datas[i], MaxArray[i]);
					mSpace = " ";
				}
				// The padding goes on the side opposite the alignment, so column boundaries line
				// up from row to row.
				if (AdrArray[i] == 0) {
					sb.append(data1);
					sb.append(mSpace);
				} else {
					sb.append(mSpace);
					sb.append(data1);
				}
			}
			return sb.toString();
		}

		/**
		 * Same padding rule as getData, applied to MaxArray2 and AdrArray2. datas needs at least
		 * two entries.
		 */
		public static String getData2(String[] datas) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < MaxArray2.length; i++) {
				int dlen = PrintUtil.length(datas[i]);
				String mSpace = "";
				String data1 = "";
				if (dlen <= MaxArray2[i]) {
					int mSpaceLen = MaxArray2[i] - dlen + 1;
					mSpace = PrintUtil.sckg(mSpaceLen);
					data1 = datas[i];
				} else {
					data1 = PrintUtil.sbs(datas[i], MaxArray2[i]);
					mSpace = " ";
				}
				if (AdrArray2[i] == 0) {
					sb.append(data1);
					sb.append(mSpace);
				} else {
					sb.append(mSpace);
					sb.append(data1);
				}
			}
			return sb.toString();
		}

		/**
		 * Appends three lines for this row to result: index and name, then an empty first column
		 * with no and nums so they line up under the heading, then a 48-dash separator.
		 */
		public void getAllData(List<String> result){
			result.add(getData2(new String[]{index+"",name}));
			result.add(getData(new String[] { "", no,nums }));
			StringBuilder splitSb = new StringBuilder();
			for (int i = 0; i < 48; i++) {
				splitSb.append("-");
			}
			result.add(splitSb.toString());
		}
		
		public static String getTitleData(Activity activity){
			// The heading comes from the print_table3 string array and uses getData's widths. That
			// array needs at least three items.
			String[] arr = activity.getResources().getStringArray(R.array.print_table3);
			return getData(arr);
		}
	}
}
