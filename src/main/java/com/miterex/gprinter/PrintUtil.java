package com.miterex.gprinter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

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
 * Implements the BasePrintUtil output methods from the lists and totals below. Every method
 * rebuilds its output from the current fields on each call, so changes made through the setters
 * show up on the next call.
 */
public class PrintUtil extends BasePrintUtil implements Serializable {


    /**
     * Lines placed at the top of the text body built by getPrintList and getPrintListByEsc, one
     * getData() string each.
     */
    private List<LineData> head = new ArrayList<LineData>();
    /**
     * Lines appended after the totals, just before the closing single-space line.
     */
    private List<LineData> end = new ArrayList<LineData>();
    /**
     * Item rows. Each row expands through TableData.getAllData into at least three lines. If the
     * list is empty, the table heading, the rows and all total lines are left out.
     */
    private List<TableData> datas = new ArrayList<TableData>();
    /**
     * Kept out of getPrintList. The TSC methods draw these lines double-size above the body,
     * getPrintListByEsc puts them first, and getYlList renders them with getData(1). These methods
     * loop over it without a null check, so it must not be null.
     */
    private List<LineData> title = new ArrayList<LineData>();
    /**
     * The entries' text is not placed in the output. A non-empty list adds the discounted-price
     * line and switches the total label from zj_print to zj_print1.
     */
    private List<LineData> discount=new ArrayList<LineData>();
    private int type;

    /**
     * These totals are printed exactly as stored, and nothing here derives them from datas. QTY is
     * cast to int when printed, so 2.9 prints as 2.
     */
    public double QTY;//数量
    public double totalprice;//总价
    public double totaldiscount;//总折扣
    public double discountcost;//折扣后的价格

    public double totalamount;//总计

    public PrintUtil() {

    }

    /**
     * Takes the discount as a positive amount and stores its negation, so condition 2.5 later
     * prints as -2.50 in the summary line. The other four values are stored unchanged.
     */
    public PrintUtil(double quantity, double hj, double condition, double zk, double zj) {
        QTY = quantity;
        totalprice = hj;
        totaldiscount = 0 - condition;
        discountcost = zk;
        totalamount = zj;
    }


    /**
     * Builds the plain-text body used by every TSC method and by getYlList. The order is head
     * lines, then (only when datas has rows) a 48-dash divider, the column headings, each item's
     * lines, the summary line and one or two total lines, then end lines and a final " " entry.
     * Title lines are not included.
     */
    @Override
    public List<String> getPrintList(Activity context) {
        List<String> list = new ArrayList<String>();


        if (head != null && head.size() >= 0) {
            for (int i = 0; i < head.size(); i++) {
                list.add(head.get(i).getData());
            }
        }


        if (datas != null && datas.size() > 0) {

            {
                // 48 dashes match the row width of every TableData formatter, whose column widths
                // plus one separator each add up to 48.
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < 48; i++) {
                    builder.append("-");
                }
                list.add(builder.toString());
                // The headings come from the R.array.print_table resource and go through the
                // seven-column getData layout. That array therefore needs at least seven entries,
                // or getData throws ArrayIndexOutOfBoundsException.
                list.add(TableData.getTitleData(context));
            }

            if (discount != null && discount.size() > 0) {
                discount.get(0).getData();
            }

            for (int i = 0; i < datas.size(); i++) {  //商品
                datas.get(i).getAllData(list);
                double money = datas.get(i).total;//总价
                double pricecount = datas.get(i).discount;//折扣
                int chaolv;
                if (datas.get(i).lineType != 18) {
                    //打印的时候判断是什么纯量计量或计数
                    chaolv = datas.get(i).nums;
                }

            }

            DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
            // Summary row through getData3, with widths 22, 4, 10 and 8 and the last two
            // right-aligned. It holds the label, QTY truncated by the int cast, and totalprice and
            // totaldiscount with two decimals, so 12.5 becomes 12.50.
            list.add(TableData.getData3(new String[]{context.getString(R.string.hj_print), "" + (int) QTY, decimalFormat.format(totalprice), decimalFormat.format(totaldiscount)}));//打印合计
            // With discount entries, the receipt shows a discounted-price line from discountcost
            // and the total under the zj_print1 label. Without them, it shows only the total under
            // zj_print.
            if (discount != null && discount.size() > 0) {
                list.add(TableData.getData5(new String[]{context.getString(R.string.zk_print), decimalFormat.format(discountcost)}));//打印总折扣
                list.add(TableData.getData4(new String[]{context.getString(R.string.zj_print1), decimalFormat.format(totalamount)}));//打印总计1
            } else {
                list.add(TableData.getData4(new String[]{context.getString(R.string.zj_print), decimalFormat.format(totalamount)}));//打印总计


            }


        }
        if (end != null && end.size() >= 0) {
            for (int i = 0; i < end.size(); i++) {
                list.add(end.get(i).getData());
            }
        }

        // Closing line of a single space. In TSC output it still takes one 35-dot row.
        list.add(" ");

        return list;

    }


    /**
     * Same sequence as getPrintList, except that title lines come first, each as its getData()
     * text. getPrintCommandByEsc relies on this order when it centres the first three entries.
     */
    @Override
    public List<String> getPrintListByEsc(Activity context){
        List<String> list = new ArrayList<String>();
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

            {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < 48; i++) {
                    builder.append("-");
                }
                list.add(builder.toString());
                list.add(TableData.getTitleData(context));
            }

            if (discount != null && discount.size() > 0) {
                discount.get(0).getData();
            }

            for (int i = 0; i < datas.size(); i++) {  //商品分两行
                datas.get(i).getAllData(list);
                double money = datas.get(i).total;//总价
                double pricecount = datas.get(i).discount;//折扣
                int chaolv;
                if (datas.get(i).lineType != 18) {
                    chaolv = datas.get(i).nums;
                }

            }

            DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
            list.add(TableData.getData3(new String[]{context.getString(R.string.hj_print), "" + (int) QTY, decimalFormat.format(totalprice), decimalFormat.format(totaldiscount)}));//打印合计
            if (discount != null && discount.size() > 0) {
                list.add(TableData.getData5(new String[]{context.getString(R.string.zk_print), decimalFormat.format(discountcost)}));//打印总折扣
                list.add(TableData.getData4(new String[]{context.getString(R.string.zj_print1), decimalFormat.format(totalamount)}));//打印总计1
            } else {
                list.add(TableData.getData4(new String[]{context.getString(R.string.zj_print), decimalFormat.format(totalamount)}));//打印总计
            }

        }
        if (end != null && end.size() >= 0) {
            for (int i = 0; i < end.size(); i++) {
                list.add(end.get(i).getData());
            }
        }

        list.add(" ");

        return list;
    }

    /**
     * Calls getPrintList for the body and puts two things in front of it: the title lines rendered
     * with getData(1), then one empty line.
     */
    @Override
    public List<String>  getYlList(Activity context){
        List<String> ditem=getPrintList(context);
        List<String> result=new ArrayList<String>();

            for (int i=0;i<title.size();i++){
                result.add(title.get(i).getData(1));
            }
            result.add("");

            for (int i=0;i<ditem.size();i++){
                result.add(ditem.get(i));
            }


        return result;
    }

    /**
     * Single TSC label holding the whole receipt. The height is sized from the line counts, titles
     * are drawn double-size from y 100, and body lines follow in 35-dot steps. The label is
     * printed once with a beep.
     */
    @Override
    public TscCommand getPrintCommand(Activity context) {
        TscCommand tsc = new TscCommand();
        List<String> list = getPrintList(context);//打印的信息
        // The height adds 35 per body line, 70 per title line and a fixed 300, then divides by 8
        // with integer division. For example, 20 body lines and 2 titles give (700 + 300 + 140) /
        // 8 = 142.
        tsc.addSize(400, (list.size() * 35 + 300 + (title.size() * 2 * 35)) / 8);
        tsc.addGap(0);
        // This label is drawn BACKWARD, while the paginated methods below use FORWARD.
        tsc.addDirection(TscCommand.DIRECTION.BACKWARD, TscCommand.MIRROR.NORMAL);
        tsc.addReference(0, 0);
        tsc.addCls();
        //标题;
        int ld = 100;
        // Title lines use MUL_2 scaling, so each moves the y position by 70 instead of the 35 used
        // for body lines. With 2 titles the body starts at y 240.
        if (title != null && title.size() > 0) {
            for (int i = 0; i < title.size(); i++) {
                String content = title.get(i).getData();
                tsc.addText(0, ld, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, content);
                ld = ld + 70;
            }
        }
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                tsc.addText(0, ld, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, list.get(i));
                ld = ld + 35;
            }
        }
        tsc.addPrint(1, 1);
        tsc.addSound(2, 100);

        return tsc;
    }

    /**
     * 将打印内容切割
     */
    @Override
    public List<TscCommand> getPrintCommand2(Activity context) {
        // When the combined title and body lines number more than 40, splits them into labels of
        // at most 40 lines each. Otherwise builds one label laid out like getPrintCommand. In both
        // cases a short QR label is appended, and every label in the list beeps.
        List<TscCommand> list_tsc = new ArrayList<>();
        List<String> list = getPrintList(context);//打印的信息,将其切割多份


        // Title lines are merged into newlist so that pagination counts them as lines. They are
        // told apart later only by an index below title.size() on the first page.
        List<String> newlist = new ArrayList<String>();
        for (int i = 0; i < title.size(); i++) {
            String content = title.get(i).getData();
            newlist.add(content);
        }
        for (int i = 0; i < list.size(); i++) {
            newlist.add(list.get(i));
        }

        // Exactly 40 lines stays in the single-label branch, so pagination starts at 41 lines.
        if (newlist.size() > 40) {
            // Ceiling division by 40: 95 lines give (95 + 39) / 40 = 3 pages, covering indexes
            // 0-39, 40-79 and 80-94. This branch needs more than 40 lines, so size is at least 2
            // and page 0 is never the last page.
            int size = (newlist.size() + 39) / 40;

            for (int m = 0; m < size; m++) {
                TscCommand tsc = new TscCommand();

                int length = 0;
                if (m < size - 1) {
                    if (m == 0) {
                        // The first-page height counts 35 per body line and 70 per title line
                        // among its 40 lines. With 2 titles, length is 38 * 35 + 4 * 35 = 1470,
                        // giving 1470 / 8 + 8 = 191.
                        length = (40 - title.size()) * 35 + 2 * (title.size()) * 35;
                        tsc.addSize(400, (length / 8) + 8);
                    } else {
                        // Middle pages hold 40 single-height lines: 40 * 35 / 8 + 5 = 180.
                        tsc.addSize(400, (40 * 35 / 8) + 5);
                    }

                    // length is reused from here on as the y cursor. Text starts at 30 on every
                    // page except the last, which starts at 0.
                    length = 30;
                } else {
                    // The last page is sized only by its own lines. With 95 lines in total it
                    // holds 15, so 15 * 35 / 8 = 65 after integer division.
                    tsc.addSize(400, (newlist.size() - m * 40) * 35 / 8);
                    length = 0;
                }
                tsc.addGap(0);//这里是纸张之间的间隙
                tsc.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
                tsc.addReference(0, 0);
                tsc.addCls();

                // Non-last pages cover indexes m * 40 to m * 40 + 39. The last page runs to the
                // end of newlist.
                for (int i = m * 40; i < (m == size - 1 ? newlist.size() : (m * 40 + 40)); i++) {
                    // Only the title lines of the first page use double size and a 70-dot step,
                    // matching the height above. Every other line uses 35 dots.
                    if (m == 0 && i < title.size()) {
                        String content = newlist.get(i);
                        tsc.addText(0, length, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, content);
                        length = length + 70;
                    } else {
                        tsc.addText(0, length, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, newlist.get(i));
                        length = length + 35;
                    }
                }

                tsc.addPrint(1, 1);
                tsc.addSound(2, 100);

                list_tsc.add(tsc);
            }
        } else {
            // 40 lines or fewer: one label sized and drawn as in getPrintCommand, but in the
            // FORWARD direction.
            TscCommand tsc = new TscCommand();
            tsc.addSize(400, (list.size() * 35 + 300 + (title.size() * 2 * 35)) / 8);
            tsc.addGap(0);//这里是纸张之间的间隙
            tsc.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
            tsc.addReference(0, 0);
            tsc.addCls();

            //标题;
            int ld = 100;
            if (title != null && title.size() > 0) {
                for (int i = 0; i < title.size(); i++) {
                    String content = title.get(i).getData();
                    tsc.addText(0, ld, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, content);
                    ld = ld + 70;
                }
            }
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    tsc.addText(0, ld, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, list.get(i));
                    ld = ld + 35;
                }
            }

            tsc.addPrint(1, 1);
            tsc.addSound(2, 100);

            list_tsc.add(tsc);
        }


        //增加空打印
        TscCommand etsc = new TscCommand();
        // Extra label of height 30, added after the receipt labels, carrying a QR code at the
        // origin with error correction level L and size argument 10.
        etsc.addSize(400, 30);
        etsc.addGap(0);//这里是纸张之间的间隙
        etsc.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
        etsc.addReference(0, 0);
        etsc.addCls();
        //设置二维码
        etsc.addQRCode(0, 0, TscCommand.EEC.LEVEL_L, 10, TscCommand.ROTATION.ROTATION_0, "");

        etsc.addPrint(1, 1);
        etsc.addSound(2, 100);
        list_tsc.add(etsc);

        return list_tsc;
    }

    /**
     * 将打印内容切割,增加订单二维码
     */
    @Override
    public List<TscCommand> getPrintCommand2(Activity context, String orderID) {
        // Uses the same pagination as the one-argument overload. Afterwards it adds an order QR
        // label only when orderID is non-empty, and a short closing label always ends the list.
        List<TscCommand> list_tsc = new ArrayList<>();
        List<String> list = getPrintList(context);//打印的信息,将其切割多份


        List<String> newlist = new ArrayList<String>();
        for (int i = 0; i < title.size(); i++) {
            String content = title.get(i).getData();
            newlist.add(content);
        }
        for (int i = 0; i < list.size(); i++) {
            newlist.add(list.get(i));
        }

        if (newlist.size() > 40) {
            int size = (newlist.size() + 39) / 40;

            for (int m = 0; m < size; m++) {
                TscCommand tsc = new TscCommand();

                int length = 0;
                if (m < size - 1) {
                    if (m == 0) {
                        length = (40 - title.size()) * 35 + 2 * (title.size()) * 35;
                        tsc.addSize(400, (length / 8) + 8);
                    } else {
                        tsc.addSize(400, (40 * 35 / 8) + 5);
                    }

                    length = 30;
                } else {
                    tsc.addSize(400, (newlist.size() - m * 40) * 35 / 8);
                    length = 0;
                }
                tsc.addGap(0);//这里是纸张之间的间隙
                tsc.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
                tsc.addReference(0, 0);
                tsc.addCls();

                for (int i = m * 40; i < (m == size - 1 ? newlist.size() : (m * 40 + 40)); i++) {
                    if (m == 0 && i < title.size()) {
                        String content = newlist.get(i);
                        tsc.addText(0, length, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, content);
                        length = length + 70;
                    } else {
                        tsc.addText(0, length, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, newlist.get(i));
                        length = length + 35;
                    }
                }

                tsc.addPrint(1, 1);
                tsc.addSound(2, 100);

                list_tsc.add(tsc);
            }
        } else {
            TscCommand tsc = new TscCommand();
            tsc.addSize(400, (list.size() * 35 + 300 + (title.size() * 2 * 35)) / 8);
            tsc.addGap(0);//这里是纸张之间的间隙
            tsc.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
            tsc.addReference(0, 0);
            tsc.addCls();

            //标题;
            int ld = 100;
            if (title != null && title.size() > 0) {
                for (int i = 0; i < title.size(); i++) {
                    String content = title.get(i).getData();
                    tsc.addText(0, ld, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, content);
                    ld = ld + 70;
                }
            }
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    tsc.addText(0, ld, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, list.get(i));
                    ld = ld + 35;
                }
            }

            tsc.addPrint(1, 1);
            tsc.addSound(2, 100);

            list_tsc.add(tsc);
        }
        // A null or empty orderID skips this label. Otherwise a label of height 30 carries a QR
        // code encoding orderID.
        if (orderID != null && orderID.length() > 0) {
            Log.i("ok", "orderID_print_tsc:" + orderID);
            //增加订单打印
            TscCommand etsc4 = new TscCommand();
            etsc4.addSize(400, 30);
            etsc4.addGap(0);//这里是纸张之间的间隙
            etsc4.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
            etsc4.addReference(0, 0);
            etsc4.addCls();
            //设置二维码
            etsc4.addQRCode(0, 0, TscCommand.EEC.LEVEL_L, 10, TscCommand.ROTATION.ROTATION_0, orderID);
            etsc4.addPrint(1, 1);
            etsc4.addSound(2, 100);
            list_tsc.add(etsc4);
        }
        //增加空打印
        TscCommand etsc = new TscCommand();
        // Closing label of height 10 with a single text command at the origin. Every label in this
        // overload, including this one, beeps.
        etsc.addSize(400, 10);
        etsc.addGap(0);//这里是纸张之间的间隙
        etsc.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
        etsc.addReference(0, 0);
        etsc.addCls();
        etsc.addText(0, 0, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "");

        etsc.addPrint(1, 1);
        etsc.addSound(2, 100);
        list_tsc.add(etsc);


        return list_tsc;
    }

    @Override
    public List<TscCommand> getPrintCommand2(Activity context, String orderID, String xfCode, String xfMac, Bitmap orderBitmap, Bitmap receiptBitmap) {
        // Uses the same pagination, followed by an optional label that combines the order QR code,
        // the order image and the receipt image. A closing label with the end_tips text comes
        // last.
        List<TscCommand> list_tsc = new ArrayList<>();
        List<String> list = getPrintList(context);//打印的信息,将其切割多份


        List<String> newlist = new ArrayList<String>();
        for (int i = 0; i < title.size(); i++) {
            String content = title.get(i).getData();
            newlist.add(content);
        }
        for (int i = 0; i < list.size(); i++) {
            newlist.add(list.get(i));
        }

        if (newlist.size() > 40) {
            int size = (newlist.size() + 39) / 40;

            for (int m = 0; m < size; m++) {
                TscCommand tsc = new TscCommand();

                int length = 0;
                if (m < size - 1) {
                    if (m == 0) {
                        length = (40 - title.size()) * 35 + 2 * (title.size()) * 35;
                        tsc.addSize(400, (length / 8) + 8);
                    } else {
                        tsc.addSize(400, (40 * 35 / 8) + 5);
                    }

                    length = 30;
                } else {
                    tsc.addSize(400, (newlist.size() - m * 40) * 35 / 8);
                    length = 0;
                }
                tsc.addGap(0);//这里是纸张之间的间隙
                tsc.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
                tsc.addReference(0, 0);
                tsc.addCls();

                for (int i = m * 40; i < (m == size - 1 ? newlist.size() : (m * 40 + 40)); i++) {
                    if (m == 0 && i < title.size()) {
                        String content = newlist.get(i);
                        tsc.addText(0, length, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, content);
                        length = length + 70;
                    } else {
                        tsc.addText(0, length, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, newlist.get(i));
                        length = length + 35;
                    }
                }

                // Page labels in this overload get no addSound call.
                tsc.addPrint(1, 1);

                list_tsc.add(tsc);
            }
        } else {
            TscCommand tsc = new TscCommand();
            tsc.addSize(400, (list.size() * 35 + 300 + (title.size() * 2 * 35)) / 8);
            tsc.addGap(0);//这里是纸张之间的间隙
            tsc.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
            tsc.addReference(0, 0);
            tsc.addCls();

            //标题;
            int ld = 100;
            if (title != null && title.size() > 0) {
                for (int i = 0; i < title.size(); i++) {
                    String content = title.get(i).getData();
                    tsc.addText(0, ld, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, content);
                    ld = ld + 70;
                }
            }
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    tsc.addText(0, ld, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, list.get(i));
                    ld = ld + 35;
                }
            }

            tsc.addPrint(1, 1);

            list_tsc.add(tsc);
        }

        Log.i("ok", "orderID_print_tsc:" + orderID);

        Bitmap smallOrderBitmap = null;
        Bitmap smallAlipayBitmap = null;
        // Both images are rescaled to 250 by 250 through createBitmapThumbnail, so the x offsets
        // of 550 minus width below work out to 300.
        if (orderBitmap != null) {
            smallOrderBitmap = createBitmapThumbnail(orderBitmap);
        }
        if (receiptBitmap != null) {
            smallAlipayBitmap = createBitmapThumbnail(receiptBitmap);
        }
        TscCommand etsc4 = new TscCommand();
        // Height is 90 when the receipt image shares the label with the order QR code or the order
        // image, because the receipt then sits in a second row at y 320. Height is 45 when only
        // one row is used.
        if (smallAlipayBitmap != null) {
            if (smallOrderBitmap == null && TextUtils.isEmpty(orderID))
                etsc4.addSize(600, 45);
            else
                etsc4.addSize(600, 90);
        } else {
            // With no receipt image, no orderID and no order image, this label is left out.
            if (smallOrderBitmap != null || !TextUtils.isEmpty(orderID))
                etsc4.addSize(600, 45);
        }
        etsc4.addGap(0);//这里是纸张之间的间隙
        etsc4.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
        etsc4.addReference(0, 0);
        etsc4.addCls();
        // The order QR code, when orderID is non-empty, sits at x 0. The order image sits at x 300
        // beside it, or at x 0 when there is no QR code. The receipt image goes to the second row
        // at y 320 when the first row is in use, or to the first row alone.
        if (smallAlipayBitmap != null) {
            if (!TextUtils.isEmpty(orderID) && smallOrderBitmap != null) {
                //设置二维码
                etsc4.addQRCode(0, 25, TscCommand.EEC.LEVEL_L, 10, TscCommand.ROTATION.ROTATION_0, orderID);
                // Captions are fixed text at y 280, below first-row items that start at y 25.
                etsc4.addText(50, 280, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "订单二维码");
                etsc4.addBitmap(550 - smallOrderBitmap.getWidth(), 25, TscCommand.BITMAP_MODE.OVERWRITE, smallOrderBitmap.getWidth(), smallOrderBitmap);
                etsc4.addText(350, 280, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "收款二维码");
                etsc4.addBitmap(550 - smallAlipayBitmap.getWidth(), 320, TscCommand.BITMAP_MODE.OVERWRITE, smallAlipayBitmap.getWidth(), smallAlipayBitmap);
            } else if (!TextUtils.isEmpty(orderID) && smallOrderBitmap == null) {
                //设置二维码
                etsc4.addQRCode(0, 25, TscCommand.EEC.LEVEL_L, 10, TscCommand.ROTATION.ROTATION_0, orderID);
                etsc4.addText(50, 280, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "订单二维码");
                etsc4.addBitmap(550 - smallAlipayBitmap.getWidth(), 320, TscCommand.BITMAP_MODE.OVERWRITE, smallAlipayBitmap.getWidth(), smallAlipayBitmap);
            } else if (TextUtils.isEmpty(orderID) && smallOrderBitmap != null) {
                etsc4.addBitmap(0, 25, TscCommand.BITMAP_MODE.OVERWRITE, smallOrderBitmap.getWidth(), smallOrderBitmap);
                etsc4.addText(50, 280, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "收款二维码");
                etsc4.addBitmap(550 - smallAlipayBitmap.getWidth(), 320, TscCommand.BITMAP_MODE.OVERWRITE, smallAlipayBitmap.getWidth(), smallAlipayBitmap);
            } else {
                // Receipt image alone: drawn on the first row at x 300, which matches the 45
                // height chosen above.
                etsc4.addBitmap(550 - smallAlipayBitmap.getWidth(), 25, TscCommand.BITMAP_MODE.OVERWRITE, smallAlipayBitmap.getWidth(), smallAlipayBitmap);
            }
        } else {
            if (!TextUtils.isEmpty(orderID) && smallOrderBitmap != null) {
                //设置二维码
                etsc4.addQRCode(0, 25, TscCommand.EEC.LEVEL_L, 10, TscCommand.ROTATION.ROTATION_0, orderID);
                etsc4.addText(50, 280, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "订单二维码");
                etsc4.addBitmap(550 - smallOrderBitmap.getWidth(), 25, TscCommand.BITMAP_MODE.OVERWRITE, smallOrderBitmap.getWidth(), smallOrderBitmap);
                etsc4.addText(350, 280, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "收款二维码");
            } else if (!TextUtils.isEmpty(orderID) && smallOrderBitmap == null) {
                //设置二维码
                etsc4.addQRCode(0, 25, TscCommand.EEC.LEVEL_L, 10, TscCommand.ROTATION.ROTATION_0, orderID);
                etsc4.addText(50, 280, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "订单二维码");
            } else if (TextUtils.isEmpty(orderID) && smallOrderBitmap != null) {
                etsc4.addBitmap(0, 25, TscCommand.BITMAP_MODE.OVERWRITE, smallOrderBitmap.getWidth(), smallOrderBitmap);
                etsc4.addText(50, 280, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "收款二维码");
            }
        }
        etsc4.addPrint(1, 1);
        // Mirrors the size guard above, so this label only joins the list when at least one of the
        // three items exists.
        if (smallAlipayBitmap != null || smallOrderBitmap != null || !TextUtils.isEmpty(orderID))
            list_tsc.add(etsc4);

        TscCommand etsc5 = new TscCommand();
        etsc5.addSize(600, 10);
        etsc5.addGap(0);//这里是纸张之间的间隙
        etsc5.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
        etsc5.addReference(0, 0);
        etsc5.addCls();
        // The closing label's only text is the R.string.end_tips resource. It is the only label in
        // this overload that beeps.
        etsc5.addText(0, 0, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, context.getResources().getString(R.string.end_tips));
        etsc5.addPrint(1, 1);
        etsc5.addSound(2, 100);
        list_tsc.add(etsc5);

        return list_tsc;
    }

    /**
     * Scales width and height separately to exactly 250 by 250 with filtering, without keeping the
     * aspect ratio. For example, a 500 by 300 bitmap gets scale factors of 0.5 and about 0.833.
     */
    public Bitmap createBitmapThumbnail(Bitmap bitMap) {
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        // 设置想要的大小
        int newWidth = 250;
        int newHeight = 250;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
        return newBitMap;
    }


    /**
     * ESC打印机的commond实例
     */
    @Override
    public EscCommand getPrintCommandByEsc(Activity context) {

        // Builds one ESC command stream from getPrintListByEsc. Each entry is sent as text
        // followed by a print-and-line-feed, and justification and print modes are set again
        // before every line.
        EscCommand escCommand = new EscCommand();

        List<String> list = getPrintListByEsc(context);

        for (int i = 0; i < list.size(); i++) {
            // The first three entries are centred with the two middle mode flags on, whatever
            // those entries are (title lines first, then head lines). All later lines are
            // left-aligned with every flag off.
            if (i < 3) {
                escCommand.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
                escCommand.addSelectPrintModes(EscCommand.FONT.FONTA,
                        EscCommand.ENABLE.OFF,
                        EscCommand.ENABLE.ON,
                        EscCommand.ENABLE.ON,
                        EscCommand.ENABLE.OFF);

            } else {
                escCommand.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印居左
                escCommand.addSelectPrintModes(EscCommand.FONT.FONTA,
                        EscCommand.ENABLE.OFF,
                        EscCommand.ENABLE.OFF,
                        EscCommand.ENABLE.OFF,
                        EscCommand.ENABLE.OFF);

            }

            escCommand.addText(list.get(i));

            escCommand.addPrintAndLineFeed();
        }


        return escCommand;


    }

    /**
     * ESC打印机的commond实例
     */
    @Override
    public EscCommand getPrintCommandByEsc(Activity context, String orderID) {

        // Produces the same command stream as the one-argument overload: the same lines, the same
        // centring of the first three and the same print modes.
        EscCommand escCommand = new EscCommand();

        List<String> list = getPrintListByEsc(context);

        for (int i = 0; i < list.size(); i++) {
            if (i < 3) {
                escCommand.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
                escCommand.addSelectPrintModes(EscCommand.FONT.FONTA,
                        EscCommand.ENABLE.OFF,
                        EscCommand.ENABLE.ON,
                        EscCommand.ENABLE.ON,
                        EscCommand.ENABLE.OFF);

            } else {
                escCommand.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印居左
                escCommand.addSelectPrintModes(EscCommand.FONT.FONTA,
                        EscCommand.ENABLE.OFF,
                        EscCommand.ENABLE.OFF,
                        EscCommand.ENABLE.OFF,
                        EscCommand.ENABLE.OFF);

            }

            escCommand.addText(list.get(i));

            escCommand.addPrintAndLineFeed();
        }


        return escCommand;


    }

    /**
     * ESC打印机的commond实例
     */
    @Override
    public EscCommand getPrintCommandByEsc(Activity context, String orderID, String xfCode, String xfMac) {

        // Produces the same command stream as the one-argument overload.
        EscCommand escCommand = new EscCommand();

        List<String> list = getPrintListByEsc(context);

        for (int i = 0; i < list.size(); i++) {
            if (i < 3) {
                escCommand.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
                escCommand.addSelectPrintModes(EscCommand.FONT.FONTA,
                        EscCommand.ENABLE.OFF,
                        EscCommand.ENABLE.ON,
                        EscCommand.ENABLE.ON,
                        EscCommand.ENABLE.OFF);

            } else {
                escCommand.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印居左
                escCommand.addSelectPrintModes(EscCommand.FONT.FONTA,
                        EscCommand.ENABLE.OFF,
                        EscCommand.ENABLE.OFF,
                        EscCommand.ENABLE.OFF,
                        EscCommand.ENABLE.OFF);

            }

            escCommand.addText(list.get(i));

            escCommand.addPrintAndLineFeed();
        }


        return escCommand;


    }

    /**
     * Static helper that builds one BACKWARD label from any list of lines. The height is (lines *
     * 35 + 300) / 8, so 10 lines give 650 / 8 = 81.
     */
    public static TscCommand getCommand(List<String> list) {
        TscCommand tsc = new TscCommand();
        // 设置标签尺寸，按照实际尺寸设置
        tsc.addSize(400, (list.size() * 35 + 300) / 8); // 卡纸

        // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        tsc.addGap(0);
        // 设置打印方向
        tsc.addDirection(TscCommand.DIRECTION.BACKWARD,
                TscCommand.MIRROR.NORMAL);
        // 设置原点坐标
        tsc.addReference(0, 0);
        // 清除打印缓冲区
        tsc.addCls();
        // 绘制简体中文
        for (int i = 0; i < list.size(); i++) {

            // Line i is drawn at y 100 + 35 * i, so the third line (i = 2) lands at 170.
            tsc.addText(0, 100 + 35 * i, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                    TscCommand.ROTATION.ROTATION_0,
                    TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, list.get(i));

        }


        // 打印标签
        tsc.addPrint(1, 1);
        // 打印标签后 蜂鸣器响
        tsc.addSound(2, 100);
        return tsc;
    }


    /**
     * Reads every line of the raw resource R.raw.ceshi with the default charset and returns
     * getCommand of those lines. On an IOException it prints the stack trace and returns null.
     */
    public TscCommand testPrint(Activity context) {
        TscCommand command = null;
        BufferedReader reader = null;
        try {
            InputStream inputStream = context.getResources().openRawResource(
                    R.raw.ceshi);

            reader = new BufferedReader(new InputStreamReader(
                    inputStream));
            List<String> list = new ArrayList<String>();
            String line = "";

            while ((line = reader.readLine()) != null) {
                list.add(line);
            }
            command = getCommand(list);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the wrapped resource stream. Doing it in
            // finally releases the stream even after a read error.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return command;

    }

    public List<LineData> getHead() {
        return head;
    }

    /**
     * Setters store the caller's list reference itself, so later changes to that list show up in
     * the output. Passing null to setTitle makes getYlList and the TSC methods throw
     * NullPointerException.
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

    public List<LineData> getDiscount() {
        return discount;
    }

    public void setDiscount(List<LineData> discount) {
        this.discount = discount;
    }

    /**
     * 生成指定长度的空字符串
     *
     * @param length 长度
     * @return 生成的空字符串
     */
    public static String sckg(int length) {
        // Returns exactly length spaces, and an empty string for zero or a negative length. The
        // column formatters use it for padding.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }


    /**
     * 获取字符串的长度(避免中英混合的字符串无法对齐)
     *
     * @param value 待处理字符串
     * @return 长度
     */
    public static int length(String value) {
        // Counts display width. Characters from U+0391 up to U+FFE5, which include CJK ideographs
        // and full-width forms, count 2 and all others count 1. So "A价" gives 3, and null gives 0.
        int valueLength = 0;
        if (value != null) {
            String chinese = "[\u0391-\uFFE5]";
            /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
            for (int i = 0; i < value.length(); i++) {
                /* 获取一个字符 */
                String temp = value.substring(i, i + 1);
                /* 判断是否为中文字符 */
                if (temp.matches(chinese)) {
                    /* 中文字符长度为2 */
                    valueLength += 2;
                } else {
                    /* 其他字符长度为1 */
                    valueLength += 1;
                }
            }
        }
        return valueLength;
    }


    /**
     * 在限定的长度下截取字符串
     *
     * @param str    (待处理字符串)
     * @param strLen (限定长度)
     * @return str   (处理之后的字符串)
     */
    public static String sbs(String str, int strLen) {
        // Cuts str to at most strLen display units, using the same width rule as length, and stops
        // at the first character that would overflow. A null str gives an empty string.
        StringBuilder sb = new StringBuilder();
        if (str != null) {
            String chinese = "[\u0391-\uFFE5]";
            /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
            int valueLength = 0;
            int pindex = 0;
            for (int i = 0; i < str.length(); i++) {
                /* 获取一个字符 */
                String temp = str.substring(i, i + 1);
                /* 判断是否为中文字符 */
                if (temp.matches(chinese)) {
                    /* 中文字符长度为2 */
                    valueLength += 2;
                } else {
                    /* 其他字符长度为1 */
                    valueLength += 1;
                }

                if (valueLength <= strLen) {
                    sb.append(temp);
                    pindex=valueLength;
                }else{
                    // When a two-unit character overflows with one unit left, one space fills that
                    // unit, so a cut result measures exactly strLen. For example, sbs("价格表", 5)
                    // keeps 价格 (4 units) and appends one space.
                    if(pindex<strLen){
                        sb.append(" ");
                    }
                    break;
                }

            }
        }

        return sb.toString();
    }

    public static class TableData implements Serializable {
        /**
         * Seven detail columns, in getAllData's order: blank indent, no, price, nums, unit, total
         * and discount. The widths plus one separator each give 41 + 7 = 48, matching the 48-dash
         * divider.
         */
        private final static int[] MaxArray = {4, 8, 8, 5, 4, 6, 6};  //菜品长度
        /**
         * Per-column alignment: 0 puts the padding after the text (left-aligned) and 1 puts it
         * before (right-aligned). Only the discount column is right-aligned here.
         */
        private final static int[] AdrArray = {0, 0, 0, 0, 0, 0, 1};//菜品对齐格式

        /**
         * Two columns of 4 and 42, used for the index-and-name line, the barcode line and remark
         * lines; 46 + 2 = 48.
         */
        private final static int[] MaxArray2 = {4,42};  //菜品条码长度
        private final static int[] AdrArray2 = {0,0};//菜品条码对齐格式

        /**
         * Summary row of label, quantity, total price and total discount, adding up to 44 + 4 =
         * 48, with the last two right-aligned.
         */
        private final static int[] MaxArray3 = {22, 4, 10, 8};  //合计长度
        private final static int[] AdrArray3 = {0, 0, 1, 1};//合计对齐格式

        /**
         * Label-and-amount layout of 46 + 2 = 48 with the amount right-aligned. MaxArray5 below
         * holds the same values.
         */
        private final static int[] MaxArray4 = {12, 34};
        private final static int[] AdrArray4 = {0, 1};

        private final static int[] MaxArray5 = {12, 34};
        private final static int[] AdrArray5 = {0, 1};

        public double total; //总价
        public double price;  //单价
        public String unit;  //单位
        public String name;  //菜品名
        public int index;  //序号
        public String no;  //缓存流水号
        public double discount;//折扣
        public int nums;//数量
        public int lineType;//默认为数量打印,为18时是按重量
        public String barcode;//条码
        public String lremark;//备注

        public TableData(int index, String no, String name, double price, int nums, String unit, double total, double discount,int type,String barcode,String lremark) {
            this.index = index;
            this.no = no;
            this.name = name;
            this.nums = nums;
            this.total = total;
            this.price = price;
            this.unit = unit;
            // Stores the discount negated, as PrintUtil's constructor does for the total discount,
            // so an input of 1.5 prints as -1.50 in the detail row.
            this.discount = 0 - discount;
            this.lineType=type;
            this.barcode=barcode;
            this.lremark=lremark;
        }
        public TableData(int index, String no, String name, double price, int nums, String unit, double total, double discount,int type,String barcode) {
            this.index = index;
            this.no = no;
            this.name = name;
            this.nums = nums;
            this.total = total;
            this.price = price;
            this.unit = unit;
            this.discount = 0 - discount;
            this.lineType=type;
            this.barcode=barcode;
        }

        /**
         * This constructor leaves index, discount and lineType at 0 and barcode and lremark null.
         * getAllData then prints index 0 and a 0.00 discount, with no barcode or remark lines.
         */
        public TableData(String no, String name, double price, int nums, String unit, double total) {

            this.no = no;
            this.name = name;
            this.nums = nums;
            this.total = total;
            this.price = price;
            this.unit = unit;

        }

            /**
             * strs needs at least four entries. For example, {"AB", "3", "12.50", "-1.00"} gives
             * AB plus 21 spaces, 3 plus 4 spaces, 6 spaces plus 12.50, and 4 spaces plus -1.00,
             * for 48 units in all.
             */
            public static String getData3(String[] strs) {

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < MaxArray3.length; i++) {
                int len = length(strs[i]);
                String newStr;
                String space;
                // Each column ends up exactly max + 1 units wide. A string that fits gets max -
                // len + 1 spaces, and a longer one is cut to max units by sbs and gets one space.
                if (len <= MaxArray3[i]) {    //判断长度
                    int spaceTmpCount = MaxArray3[i] - len + 1;
                    space = sckg(spaceTmpCount);  //补全
                    newStr = strs[i];
                } else {
                    newStr = sbs(strs[i], MaxArray3[i]);   //可上下对齐
                    space = " ";
                }
                if (AdrArray3[i] == 0) {     //左对齐  中间 右对齐
                    builder.append(newStr);
                    builder.append(space);
                } else {
                    builder.append(space);
                    builder.append(newStr);
                }

            }

            return builder.toString();
        }


        /**
         * Formats two strings in the 4 and 42 columns, both left-aligned, and needs at least two
         * entries. A five-digit index such as 10000 is cut to 1000.
         */
        public static String getData2(String[] strs) {

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < MaxArray2.length; i++) {
                int len = length(strs[i]);
                String newStr;
                String space;
                if (len <= MaxArray2[i]) {    //判断长度
                    int spaceTmpCount = MaxArray2[i] - len + 1;
                    space = sckg(spaceTmpCount);  //补全
                    newStr = strs[i];
                } else {
                    newStr = sbs(strs[i], MaxArray2[i]);   //可上下对齐
                    space = " ";
                }
                if (AdrArray2[i] == 0) {     //左对齐  中间 右对齐
                    builder.append(newStr);
                    builder.append(space);
                } else {
                    builder.append(space);
                    builder.append(newStr);
                }

            }

            return builder.toString();
        }

        /**
         * Same computation as getData2 over the same arrays. getAllData passes an empty first
         * column, so barcode and remark lines are indented by five spaces.
         */
        public static String getBarCodeData(String[] strs) {

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < MaxArray2.length; i++) {
                int len = length(strs[i]);
                String newStr;
                String space;
                if (len <= MaxArray2[i]) {    //判断长度
                    int spaceTmpCount = MaxArray2[i] - len + 1;
                    space = sckg(spaceTmpCount);  //补全
                    newStr = strs[i];
                } else {
                    newStr = sbs(strs[i], MaxArray2[i]);   //可上下对齐
                    space = " ";
                }
                if (AdrArray2[i] == 0) {     //左对齐  中间 右对齐
                    builder.append(newStr);
                    builder.append(space);
                } else {
                    builder.append(space);
                    builder.append(newStr);
                }

            }

            return builder.toString();
        }


        /**
         * For example, {"Total", "99.00"} gives Total plus 8 spaces, then 30 spaces and 99.00
         * right-aligned, for 48 units in all.
         */
        public static String getData4(String[] strs) {

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < MaxArray4.length; i++) {
                int len = length(strs[i]);
                String newStr;
                String space;
                if (len <= MaxArray4[i]) {    //判断长度
                    int spaceTmpCount = MaxArray4[i] - len + 1;
                    space = sckg(spaceTmpCount);  //补全
                    newStr = strs[i];
                } else {
                    newStr = sbs(strs[i], MaxArray4[i]);   //可上下对齐
                    space = " ";
                }
                if (AdrArray4[i] == 0) {     //左对齐  中间 右对齐
                    builder.append(newStr);
                    builder.append(space);
                } else {
                    builder.append(space);
                    builder.append(newStr);
                }

            }

            return builder.toString();
        }

        /**
         * Same layout as getData4, since MaxArray5 and AdrArray5 hold the same values.
         * getPrintList uses it for the discounted-price line.
         */
        public static String getData5(String[] strs) {

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < MaxArray5.length; i++) {
                int len = length(strs[i]);
                String newStr;
                String space;
                if (len <= MaxArray5[i]) {    //判断长度
                    int spaceTmpCount = MaxArray5[i] - len + 1;
                    space = sckg(spaceTmpCount);  //补全
                    newStr = strs[i];
                } else {
                    newStr = sbs(strs[i], MaxArray5[i]);   //可上下对齐
                    space = " ";
                }
                if (AdrArray5[i] == 0) {     //左对齐  中间 右对齐
                    builder.append(newStr);
                    builder.append(space);
                } else {
                    builder.append(space);
                    builder.append(newStr);
                }

            }

            return builder.toString();
        }

        /**
         * Seven-column detail or heading row. A null entry counts as width 0 for padding, but
         * StringBuilder.append writes it as the text null, so that row comes out four units longer
         * than 48.
         */
        public static String getData(String[] strs) {

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < MaxArray.length; i++) {
                int len = length(strs[i]);
                String newStr;
                String space;
                if (len <= MaxArray[i]) {    //判断长度
                    int spaceTmpCount = MaxArray[i] - len + 1;
                    space = sckg(spaceTmpCount);  //补全
                    newStr = strs[i];
                } else {
                    newStr = sbs(strs[i], MaxArray[i]);   //可上下对齐
                    space = " ";
                }
                if (AdrArray[i] == 0) {     //左对齐  中间 右对齐
                    builder.append(newStr);
                    builder.append(space);
                } else {
                    builder.append(space);
                    builder.append(newStr);
                }

            }

            return builder.toString();
        }



        /**
         * Wraps no into lines of at most 48 display units, appended to list, starting a new line
         * at the first character that would pass 48. For example, 50 ASCII characters give lines
         * of 48 and 2. A null or empty no adds nothing.
         */
        public void getNoData(List<String> list) {

            if (no != null && no.length() != 0) {
                StringBuilder sb = new StringBuilder();
                int index = 0;
                for (int i = 0; i < no.length(); i++) {
                    String tmp = no.substring(i, i + 1);
                    index = index + length(tmp);
                    if (index > 48) {
                        list.add(sb.toString());
                        sb = new StringBuilder(tmp);
                        index = length(tmp);
                        continue;
                    }
                    sb.append(tmp);
                }

                if (sb.length() > 0) {
                    list.add(sb.toString());
                }
            }

        }
        /**
         * Appends one item's lines to list in this order: index and name, the seven-column detail
         * row, an optional barcode line, optional remark lines, then a 48-dash divider. Each item
         * therefore adds at least three lines, and these counts feed the TSC label heights.
         */
        public void getAllData(List<String> list) {
            String[] data=new String[2];
            data[0]=""+index;
            data[1]= name;
            list.add(getData2(data));
            DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
            DecimalFormat decimalFormat2 = new DecimalFormat("0");//整数格式

            // Detail row: blank indent, no, price with two decimals, nums as an integer, unit,
            // total, and the already negated discount. For example, price 3 becomes 3.00 and a
            // stored -1.5 becomes -1.50, right-aligned in its 7 units.
            list.add(TableData.getData(new String[]{"", no, decimalFormat.format(price), decimalFormat2.format(nums), unit, decimalFormat.format(total), decimalFormat.format(discount)}));

            if(barcode!=null&&barcode.length()>0){//条码打印
                String[] tdata=new String[2];
                tdata[0]="";
                tdata[1]=barcode;
                list.add(TableData.getBarCodeData(tdata));
            }

            if(lremark!=null&&lremark.length()>0){//备注打印

                // The remark gets a fixed prefix and is split by ComUtils.toMultiLine with a limit
                // of 41. Each piece then goes through getBarCodeData, which cuts anything wider
                // than 42 units.
                String tremark="备注："+lremark;
                List<String> remarks=ComUtils.toMultiLine(tremark,41);
                for (int m=0;m<remarks.size();m++){
                    String[] tdata=new String[2];
                    tdata[0]="";
                    tdata[1]=remarks.get(m);
                    list.add(TableData.getBarCodeData(tdata));
                }
            }

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 48; i++) {
                builder.append("-");
            }
            list.add(builder.toString());
        }

        /**
         * Reads the heading strings from R.array.print_table and lays them out in the same seven
         * columns as the detail rows, so the headings line up with the values below them.
         */
        public static String getTitleData(Activity context) {
            String[] str =  context.getResources().getStringArray(R.array.print_table);
            return getData(str);

        }


    }


}
