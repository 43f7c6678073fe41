/*
 * Turns a sales document into printable text lines that show quantities only, and then into
 * printer commands in two printer languages: TSC label commands and ESC text commands. The caller
 * fills the title, head, datas and end lists (plus type, hiddenColumn and printTemple) before
 * calling any print method, because every method reads those fields. getPrintList and
 * getPrintListByEsc join head lines, a table built row by row through TableData, a total-quantity
 * row and end lines into one list of strings. The TSC methods lay that list out at 35-dot row
 * steps, split it into 40-row labels when it is long, and may add QR-code or bitmap labels and a
 * closing label. The ESC methods send the same kind of list line by line and center the first
 * three lines.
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

public class PrintUtil_NoMoney extends BasePrintUtil implements Serializable {

    /**
     * Lines placed before the item table; getPrintList and getPrintListByEsc skip the block when
     * this is null.
     */
    private List<LineData> head = new ArrayList<>();
    private List<LineData> end = new ArrayList<>();
    /**
     * Item rows; each one expands into several output lines through TableData.getAllData, and its
     * nums feeds the summed quantity.
     */
    private List<TableData> datas = new ArrayList<>();
    /**
     * Lines printed ahead of everything else. getPrintList leaves them out, so getYlList and each
     * TSC method add them itself, while getPrintListByEsc puts them first in its own list.
     */
    private List<LineData> title = new ArrayList<>();

    /**
     * Total quantity passed to the five-argument constructor; the total row prints it whenever
     * type is not 1.
     */
    private double QTY;
    private double totalprice;
    private double totaldiscount;
    private double discountcost;
    private double totalamount;
    private int type; // 1: 合计数量按明细累加
    /**
     * Column keys to hide on the table header. Only "unit" is acted on, and only by getTitleData.
     * Each TableData row checks its own hiddenColumn list, so hiding the unit in both header and
     * rows needs "unit" in both lists.
     */
    public List<String> hiddenColumn = new ArrayList<>();
    /**
     * Passed as the layout name to TableData.getData; the value "TruckOrderDetailAct" selects the
     * three-column widths, and any other value, null included, selects the four-column default.
     */
    public String printTemple;

    public PrintUtil_NoMoney() {
    }

    /**
     * Stores the document totals. Of these, only QTY is read by the shown printing code, as the
     * printed quantity total when type is not 1.
     */
    public PrintUtil_NoMoney(double qty, double totalprice, double totaldiscount, double discountcost, double totalamount) {
        this.QTY = qty;
        this.totalprice = totalprice;
        this.totaldiscount = totaldiscount;
        this.discountcost = discountcost;
        this.totalamount = totalamount;
    }

    @Override
    public List<String> getPrintList(final Activity context) {
        List<String> c = new ArrayList<>();
        if (head != null && head.size() >= 0) {
            for (int i = 0; i < head.size(); i++) {
                c.add(head.get(i).getData());
            }
        }
        if (datas != null && datas.size() >= 0) {
            // A rule of 48 dashes; 48 is also the width that getAllData's rule and getNoData's
            // line splitting use.
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < 48; i++) {
                s.append("-");
            }
            c.add(s.toString());
            c.add(TableData.getTitleData(context,hiddenColumn,printTemple));
            // Sums nums over every row except LINETYPE_SERIAL rows. The sum is only printed when
            // type is 1.
            float qty = 0;
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).getAllData(c);
                if (datas.get(i).lineType != TableData.LINETYPE_SERIAL) {
                    qty += datas.get(i).nums;
                }
            }
            // The pattern "0" prints a whole number and rounds any fraction with DecimalFormat's
            // default half-even mode, so a QTY of 12.5 prints "12" and 13.5 prints "14".
            DecimalFormat df = new DecimalFormat("0");
            // The total row goes through the default four-column layout: label, two empty cells,
            // then the count in the right-aligned last column. No printTemple is passed here, so
            // the truck layout never applies to this row.
            c.add(TableData.getData(new String[]{context.getString(R.string.hj_print_num),
                    "", "", df.format(type == 1 ? qty : QTY)}));
        }
        if (end != null && end.size() >= 0) {
            for (int i = 0; i < end.size(); i++) {
                c.add(end.get(i).getData());
            }
        }
        // A single-space line closes the list, so the printed output ends with one extra line.
        c.add(" ");
        return c;
    }

    @Override
    public List<String> getPrintListByEsc(final Activity context) {
        List<String> c = new ArrayList<>();
        if (title != null && title.size() >= 0) {
            for (int i = 0; i < title.size(); i++) {
                c.add(title.get(i).getData());
            }
        }
        if (head != null && head.size() >= 0) {
            for (int i = 0; i < head.size(); i++) {
                c.add(head.get(i).getData());
            }
        }
        if (datas != null && datas.size() >= 0) {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < 48; i++) {
                s.append("-");
            }
            c.add(s.toString());
            c.add(TableData.getTitleData(context,hiddenColumn,printTemple));
            float qty = 0;
            int bigNumQty = 0;
            int smallNumQty = 0;
            boolean bigSmallNumFlag = false;
            for (int i = 0; i < datas.size(); i++) {
                TableData tData = datas.get(i);
                // The flag is overwritten on each pass, so the last row alone decides whether the
                // total uses the big/small format.
                bigSmallNumFlag = tData.bigSmallNumFlag;
                tData.getAllData(c);
                if (tData.lineType != TableData.LINETYPE_SERIAL) {
                    qty += tData.nums;
                    // bigNum and smallNum are summed only over rows that are not LINETYPE_SERIAL,
                    // the same rule as qty.
                    bigNumQty += tData.bigNum;
                    smallNumQty += tData.smallNum;
                }
            }
            DecimalFormat df = new DecimalFormat("0");
            String bigSmallNumStr = df.format(type == 1 ? qty : QTY);
            if (bigSmallNumFlag) {
                // Each part is written only when its sum is above zero. Example: bigNum 3 and
                // smallNum 5 give "3大5小", bigNum 3 and smallNum 0 give "3大", and two zero sums
                // give an empty total cell.
                bigSmallNumStr = bigNumQty > 0 ? df.format(bigNumQty) + "大" : "";
                bigSmallNumStr += smallNumQty > 0 ? df.format(smallNumQty) + "小" : "";
            }
            c.add(TableData.getData(new String[]{context.getString(R.string.hj_print_num),
                    "", "", bigSmallNumStr}));
        }
        if (end != null && end.size() >= 0) {
            for (int i = 0; i < end.size(); i++) {
                c.add(end.get(i).getData());
            }
        }
        c.add(" ");
        return c;
    }

    /**
     * 标题在前、空行分隔后接打印内容的列表
     *
     * @param context
     * @return
     */
    @Override
    public List<String> getYlList(final Activity context) {
        List<String> c = this.getPrintList(context);
        List<String> ylList = new ArrayList<>();
        for (int i = 0; i < title.size(); i++) {
            ylList.add(title.get(i).getData(1));
        }
        ylList.add("");
        for (int i = 0; i < c.size(); i++) {
            ylList.add(c.get(i));
        }
        return ylList;
    }

    @Override
    public TscCommand getPrintCommand(final Activity context) {
        TscCommand tscCommand = new TscCommand();
        List<String> list = this.getPrintList(context);
        int pageheight = 300 + list.size() * 35 +
                title.size() * 35 * 2;
        tscCommand.addSize(400, pageheight / 8);// 设置标签尺寸，按照实际尺寸设置
        tscCommand.addGap(0);// 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        // This method and getCommand use BACKWARD; every getPrintCommand2 variant uses FORWARD, so
        // the same content comes out in different orientations.
        tscCommand.addDirection(TscCommand.DIRECTION.BACKWARD, TscCommand.MIRROR.NORMAL);
        tscCommand.addReference(0, 0);// 设置原点坐标
        tscCommand.addCls();// 清除打印缓冲区
        // Text begins at y = 100. Each title line is drawn at double size and moves y on by 70,
        // and each body line moves it on by 35, which matches the 300 + n*35 + t*70 height above.
        int start = 100;
        for (int i = 0; i < title.size(); i++) {
            // 绘制简体中文
            String data = title.get(i).getData();
            tscCommand.addText(0, start, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                    TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, data);
            start += 35 * 2;
        }


        for (int i = 0; i < list.size(); i++) {
            // 绘制简体中文
            tscCommand.addText(0, start, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                    TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, list.get(i));
            start += 35;
        }
        tscCommand.addPrint(1, 1);// 打印标签
        tscCommand.addSound(2, 100);// 打印标签后 蜂鸣器响
        return tscCommand;
    }

    @Override
    public List<TscCommand> getPrintCommand2(final Activity context) {
        List<TscCommand> commands = new ArrayList<>();

        List<String> l = this.getPrintList(context);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < title.size(); i++) {
            list.add(title.get(i).getData());
        }
        for (int i = 0; i < l.size(); i++) {
            list.add(l.get(i));
        }


        // 超过40行时分页打印
        if (list.size() > 40) {
            // One page per 40 rows, rounding up. For 85 rows this gives 3 pages, covering rows 0-39,
            // 40-79 and 80-84. The last page takes whatever remains after j * 40.
            int count = (list.size() + 39) / 40;
            for (int j = 0; j < count; j++) {
                // The label height depends on the page's place. Example with 85 rows and 2 title
                // lines: page 0 gets (38*35 + 2*70) / 8 + 8 = 1470 / 8 + 8 = 191, page 1 gets the
                // fixed 180, and the last page gets 5*35 / 8 = 21.
                TscCommand tscCommand = new TscCommand();
                int pgageheight = 0;
                // This local end shadows the end field inside the loop; here it is the exclusive
                // row index where the page stops.
                int end = 0;
                int start = 0;
                if (j < count - 1) {
                    if (j == 0) {
                        pgageheight = (40 - title.size()) * 35 +
                                title.size() * 35 * 2;
                        pgageheight = pgageheight / 8 + 8;
                    } else {
                        pgageheight = 180;
                    }
                    end = j * 40 + 40;
                    // Every page except the last starts drawing at y = 30. The last page leaves
                    // start at 0, so its first row sits at the top edge, which matches its height
                    // having no extra margin.
                    start = 30;
                } else {
                    pgageheight = (list.size() - j * 40) * 35;
                    pgageheight = pgageheight / 8 + 0;
                    end = list.size();
                }
                tscCommand.addSize(400, pgageheight);// 设置标签尺寸，按照实际尺寸设置

                tscCommand.addGap(0);
                tscCommand.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
                tscCommand.addReference(0, 0);// 设置原点坐标
                // 清除打印缓冲区
                tscCommand.addCls();

                // Rows are taken by list index, so page j draws rows j*40 up to end. Only on the
                // first page can an index fall inside the title lines.
                for (int i = j * 40; i < end; i++) {

                    // Only the title rows of the first page are drawn at double size, matching the
                    // height above. Each of them advances y by 70 instead of 35.
                    if (j == 0 && i < title.size()) {
                        // 绘制简体中文
                        tscCommand.addText(0, start, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                                TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, list.get(i));
                        start += 35 * 2;
                    } else {
                        // 绘制简体中文
                        tscCommand.addText(0, start, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                                TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, list.get(i));
                        start += 35;
                    }
                }
                tscCommand.addPrint(1, 1);
                tscCommand.addSound(2, 100);
                commands.add(tscCommand);
            }
        } else {

            TscCommand tscCommand = new TscCommand();
            // Used when the combined list has at most 40 rows. The height adds a fixed 300 to the
            // rows, as in getPrintCommand, and text starts at y = 100. It reads l and title
            // separately instead of the combined list.
            int pageheight = 300 + l.size() * 35 +
                    title.size() * 35 * 2;
            pageheight = pageheight / 8;

            tscCommand.addSize(400, pageheight);// 设置标签尺寸，按照实际尺寸设置

            tscCommand.addGap(0);// 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
            tscCommand.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
            tscCommand.addReference(0, 0);// 设置原点坐标
            tscCommand.addCls();// 清除打印缓冲区

            int start = 100;
            for (int i = 0; i < title.size(); i++) {
                // 绘制简体中文
                String data = title.get(i).getData();
                tscCommand.addText(0, start, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                        TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, data);
                start += 35 * 2;
            }

            for (int i = 0; i < l.size(); i++) {
                // 绘制简体中文
                tscCommand.addText(0, start, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                        TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, l.get(i));
                start += 35;
            }

            tscCommand.addPrint(1, 1);// 打印标签
            tscCommand.addSound(2, 100);// 打印标签后 蜂鸣器响
            commands.add(tscCommand);
        }
        return commands;
    }

    @Override
    public List<TscCommand> getPrintCommand2(final Activity context, String payUrl) {
        List<TscCommand> commands = new ArrayList<>();

        List<String> l = this.getPrintList(context);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < title.size(); i++) {
            list.add(title.get(i).getData());
        }
        for (int i = 0; i < l.size(); i++) {
            list.add(l.get(i));
        }


        // 超过40行时分页打印
        if (list.size() > 40) {
            // Uses the same page count and height rules as the two-argument version. Example: 41
            // rows give (41 + 39) / 40 = 2 pages, the second holding a single row.
            int count = (list.size() + 39) / 40;
            for (int j = 0; j < count; j++) {
                TscCommand tscCommand = new TscCommand();
                int pgageheight = 0;
                int end = 0;
                int start = 0;
                if (j < count - 1) {
                    if (j == 0) {
                        pgageheight = (40 - title.size()) * 35 +
                                title.size() * 35 * 2;
                        pgageheight = pgageheight / 8 + 8;
                    } else {
                        pgageheight = 180;
                    }
                    end = j * 40 + 40;
                    start = 30;
                } else {
                    pgageheight = (list.size() - j * 40) * 35;
                    pgageheight = pgageheight / 8 + 0;
                    end = list.size();
                }
                tscCommand.addSize(400, pgageheight);// 设置标签尺寸，按照实际尺寸设置

                tscCommand.addGap(0);
                tscCommand.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
                tscCommand.addReference(0, 0);// 设置原点坐标
                // 清除打印缓冲区
                tscCommand.addCls();

                for (int i = j * 40; i < end; i++) {

                    if (j == 0 && i < title.size()) {
                        // 绘制简体中文
                        tscCommand.addText(0, start, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                                TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, list.get(i));
                        start += 35 * 2;
                    } else {
                        // 绘制简体中文
                        tscCommand.addText(0, start, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                                TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, list.get(i));
                        start += 35;
                    }
                }
                tscCommand.addPrint(1, 1);
                tscCommand.addSound(2, 100);
                commands.add(tscCommand);
            }
        } else {

            TscCommand tscCommand = new TscCommand();
            int pageheight = 300 + l.size() * 35 +
                    title.size() * 35 * 2;
            pageheight = pageheight / 8;

            tscCommand.addSize(400, pageheight);// 设置标签尺寸，按照实际尺寸设置

            tscCommand.addGap(0);// 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
            tscCommand.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
            tscCommand.addReference(0, 0);// 设置原点坐标
            tscCommand.addCls();// 清除打印缓冲区

            int start = 100;
            for (int i = 0; i < title.size(); i++) {
                // 绘制简体中文
                String data = title.get(i).getData();
                tscCommand.addText(0, start, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                        TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, data);
                start += 35 * 2;
            }

            for (int i = 0; i < l.size(); i++) {
                // 绘制简体中文
                tscCommand.addText(0, start, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                        TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, l.get(i));
                start += 35;
            }

            tscCommand.addPrint(1, 1);// 打印标签
            tscCommand.addSound(2, 100);// 打印标签后 蜂鸣器响
            commands.add(tscCommand);
        }
        // A null or empty payUrl leaves the QR label out; the blank label below is still added.
        if (payUrl != null && payUrl.length() > 0) {
            TscCommand qrCommand = new TscCommand();
            // A separate 400 by 30 label holds only the QR code of payUrl, drawn at the origin
            // with error-correction level L.
            qrCommand.addSize(400, 30);// 设置标签尺寸，按照实际尺寸设置

            qrCommand.addGap(0);// 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
            qrCommand.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
            qrCommand.addReference(0, 0);// 设置原点坐标
            qrCommand.addCls();// 清除打印缓冲区

            qrCommand.addQRCode(0, 0, TscCommand.EEC.LEVEL_L, 10, TscCommand.ROTATION.ROTATION_0, payUrl);
            qrCommand.addPrint(1, 1);
            qrCommand.addSound(2, 100);
            commands.add(qrCommand);
        }

        // This label is added after every other label whether or not the QR label exists. It sets
        // its own size and clears the buffer, then prints an empty text string and sounds the
        // buzzer.
        TscCommand blankCommand = new TscCommand();
        blankCommand.addSize(400, 10);// 设置标签尺寸，按照实际尺寸设置

        blankCommand.addGap(0);// 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        blankCommand.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
        blankCommand.addReference(0, 0);// 设置原点坐标
        blankCommand.addCls();// 清除打印缓冲区
        blankCommand.addText(0, 0, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "");

        blankCommand.addPrint(1, 1);
        blankCommand.addSound(2, 100);
        commands.add(blankCommand);

        return commands;
    }

    /**
     * 打印订单收款信息
     *
     * @param context
     * @param payUrl
     * @return
     */
    @Override
    public List<TscCommand> getPrintCommand2(final Activity context, String payUrl, String wxUrl, String alipyUrl, Bitmap wxBitmap, Bitmap zfbBitmap) {
        List<TscCommand> commands = new ArrayList<>();
        List<String> l = this.getPrintList(context);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < title.size(); i++) {
            list.add(title.get(i).getData());
        }
        for (int i = 0; i < l.size(); i++) {
            list.add(l.get(i));
        }
        // 超过40行时分页打印
        if (list.size() > 40) {
            // Paging and label heights match the other getPrintCommand2 variants. Example: 120
            // rows give exactly 3 full pages of 40.
            int count = (list.size() + 39) / 40;
            for (int j = 0; j < count; j++) {
                TscCommand tscCommand = new TscCommand();
                int pgageheight = 0;
                int end = 0;
                int start = 0;
                if (j < count - 1) {
                    if (j == 0) {
                        pgageheight = (40 - title.size()) * 35 +
                                title.size() * 35 * 2;
                        pgageheight = pgageheight / 8 + 8;
                    } else {
                        pgageheight = 180;
                    }
                    end = j * 40 + 40;
                    start = 30;
                } else {
                    pgageheight = (list.size() - j * 40) * 35;
                    pgageheight = pgageheight / 8 + 0;
                    end = list.size();
                }
                tscCommand.addSize(400, pgageheight);// 设置标签尺寸，按照实际尺寸设置

                tscCommand.addGap(0);
                tscCommand.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
                tscCommand.addReference(0, 0);// 设置原点坐标
                // 清除打印缓冲区
                tscCommand.addCls();

                for (int i = j * 40; i < end; i++) {

                    if (j == 0 && i < title.size()) {
                        // 绘制简体中文
                        tscCommand.addText(0, start, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                                TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, list.get(i));
                        start += 35 * 2;
                    } else {
                        // 绘制简体中文
                        tscCommand.addText(0, start, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                                TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, list.get(i));
                        start += 35;
                    }
                }
                tscCommand.addPrint(1, 1);
                commands.add(tscCommand);
            }
        } else {

            TscCommand tscCommand = new TscCommand();
            int pageheight = 300 + l.size() * 35 +
                    title.size() * 35 * 2;
            pageheight = pageheight / 8;

            tscCommand.addSize(400, pageheight);// 设置标签尺寸，按照实际尺寸设置

            tscCommand.addGap(0);// 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
            tscCommand.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
            tscCommand.addReference(0, 0);// 设置原点坐标
            tscCommand.addCls();// 清除打印缓冲区

            int start = 100;
            for (int i = 0; i < title.size(); i++) {
                // 绘制简体中文
                String data = title.get(i).getData();
                tscCommand.addText(0, start, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                        TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, data);
                start += 35 * 2;
            }

            for (int i = 0; i < l.size(); i++) {
                // 绘制简体中文
                tscCommand.addText(0, start, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                        TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, l.get(i));
                start += 35;
            }

            tscCommand.addPrint(1, 1);// 打印标签
            commands.add(tscCommand);
        }


        //缩放两张二维码图片
        if (wxBitmap != null) wxBitmap = createBitmapThumbnail(wxBitmap);
        if (zfbBitmap != null) zfbBitmap = createBitmapThumbnail(zfbBitmap);
        TscCommand qrCommand = new TscCommand();
        // Label height depends on how many rows of codes follow. It is 90 when the zfb bitmap sits
        // under a top row holding the payUrl QR or the wx bitmap, and 45 when there is a single
        // row. With no bitmap and no payUrl, the command is left out.
        if (zfbBitmap != null) {
            // When no bitmap exists and payUrl is empty, no size is set. The gap, direction,
            // reference, clear and print steps are still recorded, but the command is never added
            // to the list.
            if (wxBitmap == null && TextUtils.isEmpty(payUrl)) qrCommand.addSize(600, 45);
            else qrCommand.addSize(600, 90);
        } else {
            if (wxBitmap != null || !TextUtils.isEmpty(payUrl)) qrCommand.addSize(600, 45);
        }
        qrCommand.addGap(0);// 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        qrCommand.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
        qrCommand.addReference(0, 0);// 设置原点坐标
        qrCommand.addCls();// 清除打印缓冲区

        if (zfbBitmap != null) {
            // Four layouts depend on which items are present. With all three, the order QR sits
            // left at y = 25 and the wx bitmap sits right at y = 25, each with a caption at y =
            // 280, and the zfb bitmap goes below the wx bitmap at y = 320.
            if (!TextUtils.isEmpty(payUrl) && wxBitmap != null) {
                qrCommand.addQRCode(0, 25, TscCommand.EEC.LEVEL_L, 10, TscCommand.ROTATION.ROTATION_0, payUrl);
                qrCommand.addText(50, 280, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                        TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "订单二维码");

                qrCommand.addBitmap(550 - wxBitmap.getWidth(), 25, TscCommand.BITMAP_MODE.OVERWRITE, wxBitmap.getWidth(), wxBitmap);
                qrCommand.addText(350, 280, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                        TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "收款二维码");
                qrCommand.addBitmap(550 - zfbBitmap.getWidth(), 320, TscCommand.BITMAP_MODE.OVERWRITE, zfbBitmap.getWidth(), zfbBitmap);
            } else if (!TextUtils.isEmpty(payUrl) && wxBitmap == null) {
                qrCommand.addQRCode(0, 25, TscCommand.EEC.LEVEL_L, 10, TscCommand.ROTATION.ROTATION_0, payUrl);
                qrCommand.addText(50, 280, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                        TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "订单二维码");
                qrCommand.addBitmap(550 - zfbBitmap.getWidth(), 320, TscCommand.BITMAP_MODE.OVERWRITE, zfbBitmap.getWidth(), zfbBitmap);
            } else if (TextUtils.isEmpty(payUrl) && wxBitmap != null) {
                qrCommand.addBitmap(0, 25, TscCommand.BITMAP_MODE.OVERWRITE, wxBitmap.getWidth(), wxBitmap);
                qrCommand.addText(50, 280, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                        TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "收款二维码");
                qrCommand.addBitmap(550 - zfbBitmap.getWidth(), 320, TscCommand.BITMAP_MODE.OVERWRITE, zfbBitmap.getWidth(), zfbBitmap);
            } else {
                // The zfb bitmap is the only item, so it moves up to the top row at y = 25. This
                // matches the 45 height chosen above for a single row.
                qrCommand.addBitmap(550 - zfbBitmap.getWidth(), 25, TscCommand.BITMAP_MODE.OVERWRITE, zfbBitmap.getWidth(), zfbBitmap);
            }

        } else {
            // Without a zfb bitmap only the top row is drawn; the label height is 45 whenever
            // payUrl or the wx bitmap is present.
            if (!TextUtils.isEmpty(payUrl) && wxBitmap != null) {
                qrCommand.addQRCode(0, 25, TscCommand.EEC.LEVEL_L, 10, TscCommand.ROTATION.ROTATION_0, payUrl);
                qrCommand.addText(50, 280, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                        TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "订单二维码");
                qrCommand.addBitmap(550 - wxBitmap.getWidth(), 25, TscCommand.BITMAP_MODE.OVERWRITE, wxBitmap.getWidth(), wxBitmap);
                qrCommand.addText(350, 280, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                        TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "收款二维码");
            } else if (!TextUtils.isEmpty(payUrl) && wxBitmap == null) {
                qrCommand.addQRCode(0, 25, TscCommand.EEC.LEVEL_L, 10, TscCommand.ROTATION.ROTATION_0, payUrl);
                qrCommand.addText(50, 280, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                        TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "订单二维码");
            } else if (TextUtils.isEmpty(payUrl) && wxBitmap != null) {
                qrCommand.addBitmap(0, 25, TscCommand.BITMAP_MODE.OVERWRITE, wxBitmap.getWidth(), wxBitmap);
                qrCommand.addText(50, 280, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                        TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "收款二维码");
            }
        }
        qrCommand.addPrint(1, 1);
        // The code label is kept only when at least one of the three items exists; otherwise the
        // unused qrCommand is dropped.
        if (zfbBitmap != null || wxBitmap != null || !TextUtils.isEmpty(payUrl))
            commands.add(qrCommand);

        // The closing label is added every time, is 600 wide like the code label, prints the
        // end_tips string at the origin and carries the only addSound call in this method.
        TscCommand blankCommand = new TscCommand();
        blankCommand.addSize(600, 10);// 设置标签尺寸，按照实际尺寸设置

        blankCommand.addGap(0);// 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        blankCommand.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
        blankCommand.addReference(0, 0);// 设置原点坐标
        blankCommand.addCls();// 清除打印缓冲区
        blankCommand.addText(0, 0, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, context.getResources().getString(R.string.end_tips));

        blankCommand.addPrint(1, 1);
        blankCommand.addSound(2, 100);
        commands.add(blankCommand);

        return commands;
    }

    /**
     * 将图片缩放为 250 x 250
     *
     * @param bitmap
     * @return
     */
    public Bitmap createBitmapThumbnail(Bitmap bitmap) {
        Bitmap newBitmap;
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        int newHeight = 250;
        float scaleWidth, scaleHeight;
        scaleWidth = (float) newHeight / srcWidth;
        scaleHeight = (float) newHeight / srcHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        newBitmap = Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, matrix, true);
        return newBitmap;
    }

    @Override
    public EscCommand getPrintCommandByEsc(final Activity context) {
        EscCommand esc = new EscCommand();
        List<String> list = this.getPrintListByEsc(context);
        for (int i = 0; i < list.size(); i++) {
            // The first three list entries are centered with the second and third ENABLE arguments
            // of addSelectPrintModes switched on; every later line is left-aligned with all flags
            // off. With only one title line, the first two head lines are centered as well.
            if (i < 3) {
                esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
                esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
            } else {
                esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
                esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
            }
            esc.addText(list.get(i));
            esc.addPrintAndLineFeed();
        }
        return esc;
    }

    @Override
    public EscCommand getPrintCommandByEsc(final Activity context, String payUrl) {
        EscCommand esc = new EscCommand();
        List<String> list = this.getPrintListByEsc(context);
        for (int i = 0; i < list.size(); i++) {
            if (i < 3) {
                esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
                esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
            } else {
                esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
                esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
            }
            esc.addText(list.get(i));
            esc.addPrintAndLineFeed();
        }
        return esc;
    }

    @Override
    public EscCommand getPrintCommandByEsc(final Activity context, String payUrl, String wxUrl, String alipyUrl) {
        EscCommand esc = new EscCommand();
        List<String> list = this.getPrintListByEsc(context);
        for (int i = 0; i < list.size(); i++) {
            if (i < 3) {
                esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
                esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
            } else {
                esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
                esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
            }
            esc.addText(list.get(i));
            esc.addPrintAndLineFeed();
        }
        return esc;
    }

    /**
     * Holds one item row and the static formatters that turn string arrays into fixed-column text
     * lines. Every formatter reads arrData[i] for each column of its chosen layout, so the array
     * must have at least that many entries, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static class TableData implements Serializable {

        /**
         * Per-column caps for the default four-column layout, used by getData for item rows, the
         * header and the total row.
         */
        private static final int[] MaxArray = new int[]{4, 26, 4, 9};
        private static final int[] AdrArray = new int[]{0, 0, 1, 1};// 0左，1右

        /**
         * Three-column caps chosen when the layout name is "TruckOrderDetailAct"; only the first
         * three array entries are read then.
         */
        private static final int[] MaxArrayTruckOrderDetailAct = new int[]{4, 30, 9};
        private static final int[] AdrArrayTruckOrderDetailAct = new int[]{0, 0, 1};

        /**
         * Two-column layout shared by getBarCodeData and getData2: a 4-unit left cell followed by
         * a 42-unit left-aligned cell.
         */
        private static final int[] MaxArray2 = new int[]{4, 42};
        private static final int[] AdrArray2 = new int[]{0, 0};// 0左，1右
        /**
         * Layout used by getData3: a 10-unit left cell and a 33-unit right-aligned cell.
         */
        private static final int[] MaxArray3 = new int[]{10, 33};
        private static final int[] AdrArray3 = new int[]{0, 1};// 0左，1右

        /**
         * Three-column layout used by getData4 and getTitleData1, with the last column
         * right-aligned.
         */
        private static final int[] MaxArray4 = new int[]{4, 20, 19};
        private static final int[] AdrArray4 = new int[]{0, 0, 1};// 0左，1右

        private static final int LINETYPE_SERIAL = 18;// 该类型的行不计入合计数量

        public int index;
        public String no;
        public String name;
        /**
         * Whole quantity printed in the quantity column unless bigSmallNumFlag is set;
         * getPrintList and getPrintListByEsc also add it into their sums.
         */
        public int nums;
        public String unit;
        public int lineType;
        public String barcode;// 条码
        public String lremark; // 细节备注
        public String printTemple; //自定义打印样式
        public int bigNum; // 大单位数量
        public int smallNum; // 小单位数量
        /**
         * When true, getAllData prints numStrByUnit instead of nums, and getPrintListByEsc
         * switches the total to the big/small form.
         */
        public boolean bigSmallNumFlag; // 是否有大小单位标记
        public String numStrByUnit; // 商品数量+单位
        /**
         * Per-row copy of hidden keys; only "unit" is checked, and it drops the unit cell from
         * this row.
         */
        public List<String> hiddenColumn = new ArrayList<>();

        /**
         * The shorter constructors leave index and lineType at 0 and barcode and lremark null, so
         * these rows print index 0, are counted in totals and add no barcode or remark line.
         */
        public TableData(String no, String name, String unit, int nums) {
            this.no = no;
            this.name = name;
            this.nums = nums;
            this.unit = unit;
        }

        public TableData(int index, String no, String name, String unit, int nums, int lineType) {
            this.index = index;
            this.no = no;
            this.name = name;
            this.nums = nums;
            this.unit = unit;
            this.lineType = lineType;
        }

        public TableData(int index, String no, String name, String unit, int nums,
                         int lineType, String barcode) {
            this.index = index;
            this.no = no;
            this.name = name;
            this.nums = nums;
            this.unit = unit;
            this.lineType = lineType;
            this.barcode = barcode;
        }

        public TableData(int index, String no, String name, String unit, int nums, int lineType,
                         String barcode, String lremark) {
            this.index = index;
            this.no = no;
            this.name = name;
            this.nums = nums;
            this.unit = unit;
            this.lineType = lineType;
            this.barcode = barcode;
            this.lremark = lremark;
        }

        /**
         * Same formatting as getData2 with the same two-column layout; getAllData uses it to
         * indent the barcode and remark lines under the second column.
         */
        public static String getBarCodeData(String[] arrData) {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < MaxArray2.length; i++) {
                int x = PrintUtil.length(arrData[i]);
                String text;
                String padding;
                // When the measured width x fits the cap, the text is kept and padded by
                // PrintUtil.sckg(cap - x + 1); otherwise PrintUtil.sbs cuts it to the cap and one
                // space is used as padding.
                if (x <= MaxArray2[i]) {
                    padding = PrintUtil.sckg(MaxArray2[i] - x + 1);
                    text = arrData[i];
                } else {
                    text = PrintUtil.sbs(arrData[i], MaxArray2[i]);
                    padding = " ";
                }
                // Left-aligned cells put padding after the text, right-aligned cells put it
                // before.
                if (AdrArray2[i] == 0) {
                    s.append(text).append(padding);
                } else {
                    s.append(padding).append(text);
                }
            }
            return s.toString();
        }

        /**
         * Always uses the default four-column layout because the layout name is null.
         */
        public static String getData(String[] arrData) {
            return getData(arrData,null);
        }
        public static String getData(String[] arrData,String type) {
            StringBuilder s = new StringBuilder();
            int adrArray[];
            int maxArr[];
            // Comparing from the literal side keeps a null type from throwing and sends it to the
            // default layout.
            if("TruckOrderDetailAct".equals(type)){ // 装车明细添加的自定义打印样式
                maxArr = MaxArrayTruckOrderDetailAct;
                adrArray = AdrArrayTruckOrderDetailAct;
            }else {
                maxArr = MaxArray;
                adrArray = AdrArray;
            }
            // Example with the default layout: a quantity "12" in the last column has cap 9; if
            // PrintUtil.length measures it as 2, it gets PrintUtil.sckg(8) placed in front because
            // that column is right-aligned.
            for (int i = 0; i < maxArr.length; i++) {
                int x = PrintUtil.length(arrData[i]);
                String text;
                String padding;
                if (x <= maxArr[i]) {
                    padding = PrintUtil.sckg(maxArr[i] - x + 1);
                    text = arrData[i];
                } else {
                    text = PrintUtil.sbs(arrData[i], maxArr[i]);
                    padding = " ";
                }
                if (adrArray[i] == 0) {
                    s.append(text).append(padding);
                } else {
                    s.append(padding).append(text);
                }
            }
            return s.toString();
        }
        /**
         * Formats three cells with MaxArray4; arrData needs at least three entries.
         */
        public static String getData4(String[] arrData) {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < MaxArray4.length; i++) {
                int x = PrintUtil.length(arrData[i]);
                String text;
                String padding;
                if (x <= MaxArray4[i]) {
                    padding = PrintUtil.sckg(MaxArray4[i] - x + 1);
                    text = arrData[i];
                } else {
                    text = PrintUtil.sbs(arrData[i], MaxArray4[i]);
                    padding = " ";
                }
                if (AdrArray4[i] == 0) {
                    s.append(text).append(padding);
                } else {
                    s.append(padding).append(text);
                }
            }
            return s.toString();
        }

        /**
         * Formats two cells, index and name, for the first line of each item in getAllData.
         */
        public static String getData2(String[] arrData) {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < MaxArray2.length; i++) {
                int x = PrintUtil.length(arrData[i]);
                String text;
                String padding;
                if (x <= MaxArray2[i]) {
                    padding = PrintUtil.sckg(MaxArray2[i] - x + 1);
                    text = arrData[i];
                } else {
                    text = PrintUtil.sbs(arrData[i], MaxArray2[i]);
                    padding = " ";
                }
                if (AdrArray2[i] == 0) {
                    s.append(text).append(padding);
                } else {
                    s.append(padding).append(text);
                }
            }
            return s.toString();
        }

        /**
         * Formats two cells with a right-aligned second column; arrData needs at least two
         * entries.
         */
        public static String getData3(String[] arrData) {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < MaxArray3.length; i++) {
                int x = PrintUtil.length(arrData[i]);
                String text;
                String padding;
                if (x <= MaxArray3[i]) {
                    padding = PrintUtil.sckg(MaxArray3[i] - x + 1);
                    text = arrData[i];
                } else {
                    text = PrintUtil.sbs(arrData[i], MaxArray3[i]);
                    padding = " ";
                }
                if (AdrArray3[i] == 0) {
                    s.append(text).append(padding);
                } else {
                    s.append(padding).append(text);
                }
            }
            return s.toString();
        }

        /**
         * Splits the code one char at a time into lines whose PrintUtil.length sum is at most 48.
         * Example: if every char measures 2, a 30-char code yields a 24-char line and then a
         * 6-char line. A null or empty code adds nothing.
         */
        public void getNoData(List<String> c) {
            if (no == null || no.length() == 0) {
                return;
            }
            int l = 0;
            // This local StringBuilder shadows the no field, so the field is reached through
            // this.no inside the loop.
            StringBuilder no = new StringBuilder();
            for (int j = 0; j < this.no.length(); j++) {
                String st = this.no.substring(j, j + 1);
                int ll = PrintUtil.length(st);
                l += ll;
                if (l > 48) {
                    c.add(no.toString());
                    no = new StringBuilder(st);
                    l = ll;
                } else {
                    no.append(st);
                }
            }
            if (no.length() > 0) {
                c.add(no.toString());
            }
        }

        /**
         * Adds at least three lines for one item: index and name, the code/unit/quantity row, and
         * a closing 48-dash rule. A barcode line and wrapped remark lines go in between when those
         * fields are non-empty.
         */
        public void getAllData(List<String> c) {
            c.add(getData2(new String[]{index + "", name}));
            DecimalFormat df = new DecimalFormat("0");

            List<String> list = new ArrayList<>();
            // The first cell stays blank so that the code lines up under the name instead of the
            // index.
            list.add("");// 序号

            list.add(no);// 编码

            // With "unit" hidden the list has three entries, which only the three-column
            // TruckOrderDetailAct layout can read without running past the end of the array.
            if (!hiddenColumn.contains("unit")) list.add(unit);
            if (bigSmallNumFlag) {
                list.add(numStrByUnit);
            } else {
                list.add(df.format(nums));
            }
            // The row uses this item's own printTemple, not the one on the outer class, so the two
            // must agree for header and rows to share column widths.
            c.add(getData(list.toArray(new String[]{}), printTemple));
            // 条码
            if (barcode != null && barcode.length() > 0) {
                c.add(getBarCodeData(new String[]{"", barcode}));
            }
            if (lremark != null && lremark.length() > 0) {
                // The remark is prefixed with 备注：, wrapped by ComUtils.toMultiLine at 48 - 7 = 41,
                // and each piece is placed in the 42-unit second column of getBarCodeData.
                List<String> strings = ComUtils.toMultiLine("备注：" + lremark, 48 - 7);
                for (int i = 0; i < strings.size(); i++) {
                    c.add(getBarCodeData(new String[]{"", strings.get(i)}));
                }
            }
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < 48; i++) {
                s.append("-");
            }
            c.add(s.toString());
        }

        /**
         * 打印标题
         * @param activity 上下文
         * @param hiddenColumn 单据内容设置隐藏列
         * @param printTemple 自定义打印样式
         * @return 返回的获取商品信息列名称
         */
        public static String getTitleData(final Activity activity,List<String> hiddenColumn,String printTemple) {
            // Reads the header labels from the print_table2 array resource. hiddenColumn must be
            // non-null because its size is read directly.
            String[] titles = activity.getResources().getStringArray(R.array.print_table2);
            if (hiddenColumn.size() > 0) {
                List<String> titleList = new ArrayList<>();
                for (String title : titles) {
                    // Only a label equal to "单位" is removed, and only when hiddenColumn contains
                    // "unit"; every other label is kept in its original order.
                    if (!("单位".equals(title) && hiddenColumn.contains("unit"))) {
                        titleList.add(title);
                    }
                }
                titles = titleList.toArray(new String[]{});
            }
            return getData(titles,printTemple);
        }

        /**
         * Formats the header labels from the print_table3 resource with the three-column getData4
         * layout; the array needs at least three entries.
         */
        public static String getTitleData1(final Activity activity ) {
            String[] titles = activity.getResources().getStringArray(R.array.print_table3);
            return getData4(titles);
        }

    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in the next print
     * call.
     */
    public List<LineData> getHead() {
        return head;
    }

    /**
     * Stores the reference given; a null list makes getPrintList and getPrintListByEsc skip the
     * head block.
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

    /**
     * Stores the reference given; a null list skips the whole table, including the rule, header
     * and total rows.
     */
    public void setDatas(List<TableData> datas) {
        this.datas = datas;
    }

    public List<LineData> getTitle() {
        return title;
    }

    /**
     * Stores the reference given; getYlList and the TSC methods read title.size() directly, so
     * they need a non-null list.
     */
    public void setTitle(List<LineData> title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    /**
     * Only the value 1 changes behaviour: the printed total becomes the sum of row quantities
     * instead of QTY.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Lays out any list of strings as one BACKWARD label without a title or paging. Row i is drawn
     * at y = 100 + i*35, and the height is (n*35 + 300) / 8, so 10 lines give 650 / 8 = 81.
     */
    public static TscCommand getCommand(List<String> list) {
        TscCommand tscCommand = new TscCommand();
        tscCommand.addSize(400, (list.size() * 35 + 300) / 8);// 设置标签尺寸，按照实际尺寸设置
        tscCommand.addGap(0);// 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        tscCommand.addDirection(TscCommand.DIRECTION.BACKWARD, TscCommand.MIRROR.NORMAL);
        tscCommand.addReference(0, 0);// 设置原点坐标
        tscCommand.addCls();// 清除打印缓冲区
        for (int i = 0; i < list.size(); i++) {
            // 绘制简体中文
            tscCommand.addText(0, 100 + i * 35, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0,
                    TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, list.get(i));
        }
        tscCommand.addPrint(1, 1);// 打印标签
        tscCommand.addSound(2, 100);// 打印标签后 蜂鸣器响
        return tscCommand;
    }

    /**
     * Reads the raw ceshi resource line by line with the platform default charset and turns it
     * into a label through getCommand. The try-with-resources block closes both streams. On an
     * IOException the stack trace is printed and null is returned.
     */
    public TscCommand testPrint(final Activity context) {
        TscCommand tscCommand = null;
        try (InputStream inputStream = context.getResources().openRawResource(R.raw.ceshi);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
            String str = "";
            List<String> list = new ArrayList<>();
            while ((str = bufferedReader.readLine()) != null) {
                list.add(str);
            }
            return getCommand(list);
        } catch (IOException e) {
            e.printStackTrace();
            return tscCommand;

        }
    }
}
