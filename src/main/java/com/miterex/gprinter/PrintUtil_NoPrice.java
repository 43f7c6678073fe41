/*
 * Turns four row lists (title, head, table rows and end lines) into printable receipt text with no
 * price column, then wraps that text in ESC or TSC command objects from the com.gprinter library.
 * getPrintList and getPrintListByEsc build the text lines, and they are the only places where the
 * table totals are summed. Every command builder calls one of them and positions the returned
 * lines on the label. The TSC builders split long receipts into pages of 40 lines. The nested
 * TableData formats each table row into fixed-width columns whose widths, plus one gap each, add
 * up to the 48-character rule line.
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
 * Holds the receipt content in mutable lists that the setters replace whole, so callers fill the
 * lists before asking for any output. Each output method rebuilds its text from the current lists.
 */
public class PrintUtil_NoPrice extends BasePrintUtil implements Serializable {
    /**
     * 表头数据
     */
    private List<LineData> head = new ArrayList<LineData>();
    /**
     * 表尾数据
     */
    private List<LineData> end = new ArrayList<LineData>();
    /**
     * 表格数据
     */
    private List<TableData> datas = new ArrayList<TableData>();
    /**
     * 标题
     */
    private List<LineData> title = new ArrayList<LineData>();


    /**
     * Order count for the totals row; only a value above zero is printed, for example 3 gives
     * "3张订单", while 0 or a negative value leaves that cell empty.
     */
    private int mOrderNum;

    /**
     * Only the order count is set here; the content lists start empty and are filled through the
     * setters.
     */
    public PrintUtil_NoPrice(int orderNum) {
        mOrderNum = orderNum;
    }

    /**
     * Builds the plain receipt lines in this order: head lines, a 48-dash rule, the column header
     * from R.array.print_table5, three lines per table row, one totals row, the end lines and a
     * final " ". Title lines are left out because the TSC callers print them separately at double
     * size.
     */
    @Override
    public List<String> getPrintList(Activity context) {
        List<String> list = new ArrayList<String>();
        if (head != null && head.size() >= 0) {
            for (int i = 0; i < head.size(); i++) {
                list.add(head.get(i).getData());
            }
        }

        if (datas != null && datas.size() >= 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 48; i++) {
                sb.append("-");
            }
            list.add(sb.toString());
            list.add(TableData.getTitleData(context));
            // count1 sums quantities and count2 sums money, across all table rows.
            double count1 = 0d;
            double count2 = 0d;
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).getAllData(list);
                // Rows of line type 18 still print and still add their money, but their quantity
                // stays out of the total. For example, nums 2, 3 (type 18) and 4 give 6.000000.
                if (datas.get(i).lineType != 18) {
                    count1 += datas.get(i).nums;
                }
                count2 += datas.get(i).money;
            }
            DecimalFormat df = new DecimalFormat("0.00");
            // Quantities are totalled to six decimals, money to two; e.g. nums 1.5 and 2.25 give
            // "3.750000", money 10 and 2.5 give "12.50". Both sums are kept as doubles.
            DecimalFormat df2 = new DecimalFormat("0.000000");
            String count = df2.format(count1);
            String money = df.format(count2);
            // The totals row goes through the same five-column layout as the header. Its cells are
            // the label, the order count, an empty cell, the quantity and the money.
            list.add(TableData.getData(new String[]{context.getString(R.string.hj_print), mOrderNum > 0 ? mOrderNum + "张订单" : "", "", count, money}));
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
     * Matches getPrintList except that the title lines come first and a " " line follows the head
     * block. getPrintCommandByEsc relies on this order, because it centres the first three lines
     * it receives.
     */
    @Override
    public List<String> getPrintListByEsc(Activity context) {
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
            list.add(" ");
        }

        if (datas != null && datas.size() >= 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 48; i++) {
                sb.append("-");
            }
            list.add(sb.toString());
            list.add(TableData.getTitleData(context));
            double count1 = 0d;
            double count2 = 0d;
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).getAllData(list);
                if (datas.get(i).lineType != 18) {
                    count1 += datas.get(i).nums;
                }
                count2 += datas.get(i).money;
            }
            DecimalFormat df = new DecimalFormat("0.00");
            DecimalFormat df2 = new DecimalFormat("0.000000");
            String count = df2.format(count1);
            String money = df.format(count2);
            list.add(TableData.getData(new String[]{context.getString(R.string.hj_print), mOrderNum > 0 ? mOrderNum + "张订单" : "", "", count, money}));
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
     * Preview text: the title lines in their getData(1) form, an empty line, then exactly the
     * lines of getPrintList.
     */
    @Override
    public List<String> getYlList(Activity context) {
        List<String> tempList = getPrintList(context);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < title.size(); i++) {
            list.add(title.get(i).getData(1));
        }
        list.add("");
        for (int i = 0; i < tempList.size(); i++) {
            list.add(tempList.get(i));
        }
        return list;
    }

    /**
     * Produces one label holding the whole receipt, printed in BACKWARD direction. The height is
     * the line total in dots divided by 8: 35 per normal line, 70 per title line and 300 spare.
     * For example, 20 lines and 1 title give (700 + 300 + 70) / 8 = 133.
     */
    @Override
    public TscCommand getPrintCommand(Activity context) {
        TscCommand tsc = new TscCommand();
        List<String> list = getPrintList(context);
        tsc.addSize(400, (list.size() * 35 + 300 + title.size() * 2 * 35) / 8);
        tsc.addGap(0);
        tsc.addDirection(TscCommand.DIRECTION.BACKWARD, TscCommand.MIRROR.NORMAL);
        tsc.addReference(0, 0);
        tsc.addCls();
        // Text starts 100 dots down. Each title line advances the cursor by 70 because it is
        // printed at double size, and each body line advances it by 35.
        int beginner = 100;
        for (int i = 0; i < title.size(); i++) {
            String temp = title.get(i).getData();
            tsc.addText(0, beginner, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, temp);
            beginner += 70;
        }
        for (int i = 0; i < list.size(); i++) {
            tsc.addText(0, beginner, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, list.get(i));
            beginner += 35;
        }
        tsc.addPrint(1, 1);
        tsc.addSound(2, 100);
        return tsc;
    }

    /**
     * Splits the receipt into several TSC labels when the title plus body lines exceed 40;
     * otherwise it builds one label the same way as getPrintCommand, but printed FORWARD.
     */
    @Override
    public List<TscCommand> getPrintCommand2(Activity context) {
        List<TscCommand> tscList = new ArrayList<>();
        List<String> list = getPrintList(context);
        // list2 joins the title and body lines so that page boundaries can be counted over a
        // single index range.
        List<String> list2 = new ArrayList<>();
        for (int i = 0; i < title.size(); i++) {
            list2.add(title.get(i).getData());
        }
        for (int i = 0; i < list.size(); i++) {
            list2.add(list.get(i));
        }
        if (list2.size() > 40) {
            // Rounds up to whole pages. For example, 95 lines give (95 + 39) / 40 = 3 pages,
            // covering indexes 0-39, 40-79 and 80-94.
            int count = (list2.size() + 39) / 40;
            for (int j = 0; j < count; j++) {
                TscCommand tsc = new TscCommand();
                int end = 0;
                int beginner = 30;
                // All pages except the last hold exactly 40 lines and start 30 dots down. The
                // first page's height counts its title lines at 70 dots. With 2 titles this is
                // ((38 * 35) + 140) / 8 + 8 = 191. Middle pages use a fixed height of 180.
                if (j < count - 1) {
                    if (j == 0) {
                        tsc.addSize(400, ((40 - title.size()) * 35 + title.size() * 2 * 35) / 8 + 8);
                    } else {
                        tsc.addSize(400, 180);
                    }
                    end = j * 40 + 40;
                } else {
                    // The last page starts at the top and is sized only for its remaining lines.
                    // With 95 lines, 15 remain: 15 * 35 / 8 = 65.
                    beginner = 0;
                    end = list2.size();
                    tsc.addSize(400, ((list2.size() - j * 40) * 35) / 8);
                }
                tsc.addGap(0);
                tsc.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
                tsc.addReference(0, 0);
                tsc.addCls();
                // k runs over global list2 indexes, so each page prints the slice from j * 40 up
                // to end.
                for (int k = j * 40; k < end; k++) {
                    // Double size applies to the title entries of list2, matching the heights
                    // computed above.
                    if (j == 0 && k < title.size()) {
                        tsc.addText(0, beginner, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, list2.get(k));
                        beginner += 70;
                    } else {
                        tsc.addText(0, beginner, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, list2.get(k));
                        beginner += 35;
                    }
                }
                tsc.addPrint(1, 1);
                tsc.addSound(2, 100);
                tscList.add(tsc);
            }
        } else {
            TscCommand tsc = new TscCommand();
            tsc.addSize(400, (list.size() * 35 + 300 + title.size() * 2 * 35) / 8);
            tsc.addGap(0);
            tsc.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
            tsc.addReference(0, 0);
            tsc.addCls();
            int beginner = 100;
            for (int i = 0; i < title.size(); i++) {
                String temp = title.get(i).getData();
                tsc.addText(0, beginner, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, temp);
                beginner += 70;
            }
            for (int i = 0; i < list.size(); i++) {
                tsc.addText(0, beginner, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, list.get(i));
                beginner += 35;
            }
            tsc.addPrint(1, 1);
            tsc.addSound(2, 100);
            tscList.add(tsc);
        }
        return tscList;
    }

    /**
     * Same paging as the single-argument overload. After the receipt pages it may add a QR label
     * for url, and it always adds a short blank label.
     */
    @Override
    public List<TscCommand> getPrintCommand2(Activity context, String url) {
        List<TscCommand> tscList = new ArrayList<>();
        List<String> list = getPrintList(context);
        List<String> list2 = new ArrayList<>();
        for (int i = 0; i < title.size(); i++) {
            list2.add(title.get(i).getData());
        }
        for (int i = 0; i < list.size(); i++) {
            list2.add(list.get(i));
        }
        if (list2.size() > 40) {
            int count = (list2.size() + 39) / 40;
            for (int j = 0; j < count; j++) {
                TscCommand tsc = new TscCommand();
                int end, beginner;
                if (j < count - 1) {
                    beginner = 30;
                    if (j == 0) {
                        tsc.addSize(400, ((40 - title.size()) * 35 + title.size() * 2 * 35) / 8 + 8);
                    } else {
                        tsc.addSize(400, 180);
                    }
                    end = j * 40 + 40;
                } else {
                    beginner = 0;
                    end = list2.size();
                    tsc.addSize(400, ((list2.size() - j * 40) * 35) / 8);
                }
                tsc.addGap(0);
                tsc.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
                tsc.addReference(0, 0);
                tsc.addCls();
                for (int k = j * 40; k < end; k++) {
                    if (j == 0 && k < title.size()) {
                        tsc.addText(0, beginner, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, list2.get(k));
                        beginner += 70;
                    } else {
                        tsc.addText(0, beginner, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, list2.get(k));
                        beginner += 35;
                    }
                }
                tsc.addPrint(1, 1);
                tsc.addSound(2, 100);
                tscList.add(tsc);
            }
        } else {
            TscCommand tsc = new TscCommand();
            tsc.addSize(400, (list.size() * 35 + 300 + title.size() * 2 * 35) / 8);
            tsc.addGap(0);
            tsc.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
            tsc.addReference(0, 0);
            tsc.addCls();
            int beginner = 100;
            for (int i = 0; i < title.size(); i++) {
                String temp = title.get(i).getData();
                tsc.addText(0, beginner, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, temp);
                beginner += 70;
            }
            for (int i = 0; i < list.size(); i++) {
                tsc.addText(0, beginner, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, list.get(i));
                beginner += 35;
            }
            tsc.addPrint(1, 1);
            tsc.addSound(2, 100);
            tscList.add(tsc);
        }
        // The QR label is skipped when url is null or empty; otherwise the url is encoded at error
        // level L with cell size 10 at the top-left corner.
        if (url != null && url.length() > 0) {
            TscCommand tsc2 = new TscCommand();
            tsc2.addSize(400, 30);
            tsc2.addGap(0);
            tsc2.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
            tsc2.addReference(0, 0);
            tsc2.addCls();
            tsc2.addQRCode(0, 0, TscCommand.EEC.LEVEL_L, 10, TscCommand.ROTATION.ROTATION_0, url);
            tsc2.addPrint(1, 1);
            tsc2.addSound(2, 100);
            tscList.add(tsc2);
        }

        // A 10-high label with an empty text line closes every job and sounds the buzzer once
        // more.
        TscCommand tsc3 = new TscCommand();
        tsc3.addSize(400, 10);
        tsc3.addGap(0);
        tsc3.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
        tsc3.addReference(0, 0);
        tsc3.addCls();
        tsc3.addText(0, 0, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "");
        tsc3.addPrint(1, 1);
        tsc3.addSound(2, 100);
        tscList.add(tsc3);
        return tscList;
    }

    /**
     * Paging is the same as the other overloads, except that the page labels carry no sound
     * command. The pages are followed by an optional block with the order QR code and the two
     * bitmaps, then a closing label with R.string.end_tips that sounds the buzzer.
     */
    @Override
    public List<TscCommand> getPrintCommand2(Activity context, String qrCodeUrl, String name, String shopName, Bitmap bmp, Bitmap bmpPay) {
        List<TscCommand> tscList = new ArrayList<>();
        List<String> list = getPrintList(context);
        List<String> list2 = new ArrayList<>();
        for (int i = 0; i < title.size(); i++) {
            list2.add(title.get(i).getData());
        }
        for (int i = 0; i < list.size(); i++) {
            list2.add(list.get(i));
        }
        if (list2.size() > 40) {
            int count = (list2.size() + 39) / 40;
            for (int j = 0; j < count; j++) {
                TscCommand tsc = new TscCommand();
                int end, beginner;
                if (j < count - 1) {
                    beginner = 30;
                    if (j == 0) {
                        tsc.addSize(400, ((40 - title.size()) * 35 + title.size() * 2 * 35) / 8 + 8);
                    } else {
                        tsc.addSize(400, 180);
                    }
                    end = j * 40 + 40;
                } else {
                    beginner = 0;
                    end = list2.size();
                    tsc.addSize(400, ((list2.size() - j * 40) * 35) / 8);
                }
                tsc.addGap(0);
                tsc.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
                tsc.addReference(0, 0);
                tsc.addCls();
                for (int k = j * 40; k < end; k++) {
                    if (j == 0 && k < title.size()) {
                        tsc.addText(0, beginner, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, list2.get(k));
                        beginner += 70;
                    } else {
                        tsc.addText(0, beginner, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, list2.get(k));
                        beginner += 35;
                    }
                }
                tsc.addPrint(1, 1);
                tscList.add(tsc);
            }
        } else {
            TscCommand tsc = new TscCommand();
            tsc.addSize(400, (list.size() * 35 + 300 + title.size() * 2 * 35) / 8);
            tsc.addGap(0);
            tsc.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
            tsc.addReference(0, 0);
            tsc.addCls();
            int beginner = 100;
            for (int i = 0; i < title.size(); i++) {
                String temp = title.get(i).getData();
                tsc.addText(0, beginner, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_2, TscCommand.FONTMUL.MUL_2, temp);
                beginner += 70;
            }
            for (int i = 0; i < list.size(); i++) {
                tsc.addText(0, beginner, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, list.get(i));
                beginner += 35;
            }
            tsc.addPrint(1, 1);
            tscList.add(tsc);
        }

        // Each bitmap given is rescaled to 250 by 250 before placement, so the 550 - width offsets
        // below put its right edge at x 550.
        Bitmap orthBmp = null;
        if (bmp != null) {
            orthBmp = createBitmapThumbnail(bmp);
        }
        Bitmap payBmp = null;
        if (bmpPay != null) {
            payBmp = createBitmapThumbnail(bmpPay);
        }


        TscCommand tsc2 = new TscCommand();
        // The block is twice as tall when the pay bitmap shares it with a second code. With no
        // bitmap and no URL, the block is left out.
        if (payBmp != null) {
            if (orthBmp != null || !TextUtils.isEmpty(qrCodeUrl)) {
                tsc2.addSize(600, 45 * 2);
            } else {
                tsc2.addSize(600, 45);
            }
        } else if (orthBmp != null || !TextUtils.isEmpty(qrCodeUrl)) {
            tsc2.addSize(600, 45);
        }

        // These setup commands are added even when no size was set above. The block is still not
        // queued unless something is drawn in it.
        tsc2.addGap(0);
        tsc2.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
        tsc2.addReference(0, 0);
        tsc2.addCls();
        // When the pay bitmap is present, it is drawn at y 320 below the other codes and their
        // labels at y 280; when it is alone, it moves up to y 25. In every branch, the order QR
        // code sits at the left, with the label "订单二维码" centred under it at x 50.
        if (payBmp != null) {
            if (!TextUtils.isEmpty(qrCodeUrl) && orthBmp != null) {
                tsc2.addQRCode(0, 25, TscCommand.EEC.LEVEL_L, 10, TscCommand.ROTATION.ROTATION_0, qrCodeUrl);
                tsc2.addText(50, 280, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "订单二维码");
                tsc2.addBitmap(550 - orthBmp.getWidth(), 25, TscCommand.BITMAP_MODE.OVERWRITE, orthBmp.getWidth(), orthBmp);
                tsc2.addText(350, 280, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "收款二维码");
                tsc2.addBitmap(550 - payBmp.getWidth(), 320, TscCommand.BITMAP_MODE.OVERWRITE, payBmp.getWidth(), payBmp);
            } else if (!TextUtils.isEmpty(qrCodeUrl) && orthBmp == null) {
                tsc2.addQRCode(0, 25, TscCommand.EEC.LEVEL_L, 10, TscCommand.ROTATION.ROTATION_0, qrCodeUrl);
                tsc2.addText(50, 280, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "订单二维码");
                tsc2.addBitmap(550 - payBmp.getWidth(), 320, TscCommand.BITMAP_MODE.OVERWRITE, payBmp.getWidth(), payBmp);
            } else if (TextUtils.isEmpty(qrCodeUrl) && orthBmp != null) {
                // With no URL, the other bitmap takes the QR code's left slot at x 0 and gets the
                // "收款二维码" label at x 50.
                tsc2.addBitmap(0, 25, TscCommand.BITMAP_MODE.OVERWRITE, orthBmp.getWidth(), orthBmp);
                tsc2.addText(50, 280, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "收款二维码");
                tsc2.addBitmap(550 - payBmp.getWidth(), 320, TscCommand.BITMAP_MODE.OVERWRITE, payBmp.getWidth(), payBmp);
            } else {
                tsc2.addBitmap(550 - payBmp.getWidth(), 25, TscCommand.BITMAP_MODE.OVERWRITE, payBmp.getWidth(), payBmp);
            }
        } else {
            if (!TextUtils.isEmpty(qrCodeUrl) && orthBmp != null) {
                tsc2.addQRCode(0, 25, TscCommand.EEC.LEVEL_L, 10, TscCommand.ROTATION.ROTATION_0, qrCodeUrl);
                tsc2.addText(50, 280, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "订单二维码");
                tsc2.addBitmap(550 - orthBmp.getWidth(), 25, TscCommand.BITMAP_MODE.OVERWRITE, orthBmp.getWidth(), orthBmp);
                tsc2.addText(350, 280, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "收款二维码");
            } else if (!TextUtils.isEmpty(qrCodeUrl) && orthBmp == null) {
                tsc2.addQRCode(0, 25, TscCommand.EEC.LEVEL_L, 10, TscCommand.ROTATION.ROTATION_0, qrCodeUrl);
                tsc2.addText(50, 280, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "订单二维码");
            } else if (TextUtils.isEmpty(qrCodeUrl) && orthBmp != null) {
                tsc2.addBitmap(0, 25, TscCommand.BITMAP_MODE.OVERWRITE, orthBmp.getWidth(), orthBmp);
                tsc2.addText(50, 280, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, "收款二维码");
            }
        }

        tsc2.addPrint(1, 1);
        // Same presence test as the sizing: the block is queued only when a bitmap or a non-empty
        // URL was given.
        if (payBmp != null || orthBmp != null || !TextUtils.isEmpty(qrCodeUrl))
            tscList.add(tsc2);

        TscCommand tsc3 = new TscCommand();
        // Width 600 here matches the image block, while the receipt pages above use width 400.
        tsc3.addSize(600, 10);
        tsc3.addGap(0);
        tsc3.addDirection(TscCommand.DIRECTION.FORWARD, TscCommand.MIRROR.NORMAL);
        tsc3.addReference(0, 0);
        tsc3.addCls();
        tsc3.addText(0, 0, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, context.getResources().getString(R.string.end_tips));
        tsc3.addPrint(1, 1);
        tsc3.addSound(2, 100);
        tscList.add(tsc3);
        return tscList;
    }

    /**
     * Scales the bitmap independently on each axis so that the result is 250 by 250, stretching it
     * if the aspect ratio is not square. For example, 500 by 1000 uses scales 0.5 and 0.25. A
     * bitmap with zero width or height gives an infinite scale.
     */
    public Bitmap createBitmapThumbnail(Bitmap bitMap) {
        int height = 250;
        int width = 250;
        int newHeight = bitMap.getHeight();
        int newWidth = bitMap.getWidth();
        float heightScale = ((float) height) / newHeight;
        float widthScale = ((float) width) / newWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(widthScale, heightScale);
        // Bitmap.createBitmap applies the matrix to the full source area, and true turns on
        // filtering while scaling.
        Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, newWidth, newHeight, matrix, true);
        return newBitMap;
    }

    /**
     * Builds one ESC command sequence from getPrintListByEsc. The first three lines are centred
     * with the second and third print-mode flags on; all later lines are left-aligned with every
     * flag off. Each line ends with a print-and-feed command.
     */
    @Override
    public EscCommand getPrintCommandByEsc(Activity context) {
        EscCommand esc = new EscCommand();
        List<String> list = getPrintListByEsc(context);
        for (int i = 0; i < list.size(); i++) {
            // The mode is set again before every line so that the centred style of the first three
            // never carries over to the rest.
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
     * Builds the ESC sequence by the same loop and the same per-line styling as the
     * single-argument overload.
     */
    @Override
    public EscCommand getPrintCommandByEsc(Activity context, String url) {
        EscCommand esc = new EscCommand();
        List<String> list = getPrintListByEsc(context);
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
     * Produces the same styled ESC lines as the overloads above, built from getPrintListByEsc.
     */
    @Override
    public EscCommand getPrintCommandByEsc(Activity context, String qrCodeUrl, String name, String shopName) {
        EscCommand esc = new EscCommand();
        List<String> list = getPrintListByEsc(context);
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
     * Static single-label layout for arbitrary lines: each line sits at y 100 + i * 35, printed
     * BACKWARD. The height is (n * 35 + 300) / 8, so 10 lines give 650 / 8 = 81.
     */
    public static TscCommand getCommand(List<String> list) {
        TscCommand tsc = new TscCommand();
        tsc.addSize(400, (list.size() * 35 + 300) / 8);
        tsc.addGap(0);
        tsc.addDirection(TscCommand.DIRECTION.BACKWARD, TscCommand.MIRROR.NORMAL);
        tsc.addReference(0, 0);
        tsc.addCls();
        for (int i = 0; i < list.size(); i++) {
            tsc.addText(0, 100 + i * 35, TscCommand.FONTTYPE.SIMPLIFIED_CHINESE, TscCommand.ROTATION.ROTATION_0, TscCommand.FONTMUL.MUL_1, TscCommand.FONTMUL.MUL_1, list.get(i));
        }
        tsc.addPrint(1, 1);
        tsc.addSound(2, 100);
        return tsc;
    }

    /**
     * Reads the R.raw.ceshi resource line by line and lays it out with getCommand. Returns null if
     * reading fails. The reader is closed in finally whether or not reading succeeded, and a close
     * failure is only logged.
     */
    public TscCommand testPrint(Activity context) {
        BufferedReader bufferedReader = null;
        try {
            InputStream is = context.getResources().openRawResource(R.raw.ceshi);
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            List<String> list = new ArrayList<>();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                list.add(line);
            }
            return getCommand(list);
        } catch (IOException e) {
            e.printStackTrace();

            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the live list, so changes made through it show up in the next output built.
     */
    public List<LineData> getHead() {
        return head;
    }

    /**
     * Replaces the whole list; the output methods check for null before reading it.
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
     * The rows set here are summed again on every call to getPrintList or getPrintListByEsc.
     */
    public void setDatas(List<TableData> datas) {
        this.datas = datas;
    }

    /**
     * One table row, plus static column formatters. Each formatter walks its width array: text
     * that fits is padded with PrintUtil.sckg(width - len + 1), and longer text is cut with
     * PrintUtil.sbs to the column width and keeps the default single " " prefix. Alignment flag 0
     * writes text then padding, and 1 writes padding then text.
     */
    public static class TableData implements Serializable {
        /**
         * 序号
         */
        public int index;
        /**
         * 编号
         */
        public String no;
        /**
         * 品名：商品名
         */
        public String name;
        /**
         * 换算：换算信息
         */
        public String confactor;
        /**
         * 箱数：
         */
        public String sumNum;
        /**
         * 实数：
         */
        public double nums;
        /**
         * 金额：
         */
        public double money;
        /**
         * Set only by the shorter constructors; getAllData never prints it.
         */
        public String unit;
        /**
         * 国际码：国际码
         */
        public String barcode;
        /**
         * 行类型，18 的行不计入数量合计
         */
        public int lineType;

        /**
         * Full constructor used for priced rows; leaves unit and barcode null.
         */
        public TableData(int index, String no, String name, String confactor, double nums, double money, int lineType, String sumNum) {
            this.index = index;
            this.no = no;
            this.name = name;
            this.nums = nums;
            this.confactor = confactor;
            this.money = money;
            this.lineType = lineType;
            this.sumNum = sumNum;
        }

        /**
         * Leaves money and lineType at 0 and confactor and sumNum null, so such a row adds nothing
         * to the money total and always counts toward the quantity total.
         */
        public TableData(int index, String no, String name, String unit, double nums) {
            this.index = index;
            this.no = no;
            this.name = name;
            this.nums = nums;
            this.unit = unit;
        }

        /**
         * Also leaves index at 0, so the first line of this row prints "0" as its number.
         */
        public TableData(String no, String name, String unit, double nums) {
            this.no = no;
            this.name = name;
            this.nums = nums;
            this.unit = unit;
        }

        /**
         * Column widths for the five-cell layout. Each width plus one gap gives 6 + 14 + 5 + 10 +
         * 13 = 48, which matches the dash rule. The last two columns, quantity and money in the
         * totals row, are right-aligned.
         */
        private static final int MaxArray[] = {5, 13, 4, 9, 12};
        private static final int AdrArray[] = {0, 0, 0, 1, 1};

        /**
         * Reads data[0] to data[4] by position, so the array needs at least five entries. Example:
         * with width 13 and a cell of measured length 5, the prefix comes from sckg(9) and follows
         * the text because that column's flag is 0.
         */
        public static String getData(String data[]) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < MaxArray.length; i++) {
                String prefix = " ";
                String string = "";
                int len = PrintUtil.length(data[i]);
                if (len <= MaxArray[i]) {
                    prefix = PrintUtil.sckg(MaxArray[i] - len + 1);
                    string = data[i];
                } else {
                    string = PrintUtil.sbs(data[i], MaxArray[i]);
                }
                if (AdrArray[i] == 0) {
                    sb.append(string).append(prefix);
                } else {
                    sb.append(prefix).append(string);
                }
            }
            return sb.toString();
        }

        /**
         * Two columns of 6 and 42 including gaps, 48 in total, both left-aligned; used for the
         * number and name line.
         */
        private static final int MaxArray2[] = {5, 41};
        private static final int AdrArray2[] = {0, 0};

        /**
         * The header cells come from the print_table5 string array and need at least five entries
         * for getData.
         */
        public static String getTitleData(Activity context) {
            return getData(context.getResources().getStringArray(R.array.print_table5));
        }

        /**
         * Same padding and cutting rules as getData, over two cells.
         */
        public static String getData2(String data[]) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < MaxArray2.length; i++) {
                String prefix = " ";
                String string = "";
                int len = PrintUtil.length(data[i]);
                if (len <= MaxArray2[i]) {
                    prefix = PrintUtil.sckg(MaxArray2[i] - len + 1);
                    string = data[i];
                } else {
                    string = PrintUtil.sbs(data[i], MaxArray2[i]);
                }
                if (AdrArray2[i] == 0) {
                    sb.append(string).append(prefix);
                } else {
                    sb.append(prefix).append(string);
                }
            }
            return sb.toString();
        }

        /**
         * Three columns summing to 6 + 29 + 12 = 47 with gaps; the second and third are
         * right-aligned.
         */
        private static final int MaxArray3[] = {5, 28, 11};
        private static final int AdrArray3[] = {0, 1, 1};

        /**
         * Same padding rules as getData, over three cells read by position.
         */
        public static String getData3(String data[]) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < MaxArray3.length; i++) {
                String prefix = " ";
                String string = "";
                int len = PrintUtil.length(data[i]);
                if (len <= MaxArray3[i]) {
                    prefix = PrintUtil.sckg(MaxArray3[i] - len + 1);
                    string = data[i];
                } else {
                    string = PrintUtil.sbs(data[i], MaxArray3[i]);
                }
                if (AdrArray3[i] == 0) {
                    sb.append(string).append(prefix);
                } else {
                    sb.append(prefix).append(string);
                }
            }
            return sb.toString();
        }

        /**
         * Columns of 6, 20 and 20 with gaps, 46 in total; only the last is right-aligned.
         */
        private static final int MaxArray4[] = {5, 19, 19};
        private static final int AdrArray4[] = {0, 0, 1};

        /**
         * Same padding rules, used by getTitleData1 over the print_table3 array.
         */
        public static String getData4(String data[]) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < MaxArray4.length; i++) {
                String prefix = " ";
                String string = "";
                int len = PrintUtil.length(data[i]);
                if (len <= MaxArray4[i]) {
                    prefix = PrintUtil.sckg(MaxArray4[i] - len + 1);
                    string = data[i];
                } else {
                    string = PrintUtil.sbs(data[i], MaxArray4[i]);
                }
                if (AdrArray4[i] == 0) {
                    sb.append(string).append(prefix);
                } else {
                    sb.append(prefix).append(string);
                }
            }
            return sb.toString();
        }

        /**
         * 将编号按每行 48 个宽度拆分成多行
         */
        public void getNoData(List<String> list) {
            // A null or empty number adds no lines at all.
            if (no == null || no.length() == 0) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            int count = 0;
            // Takes one char at a time and adds its PrintUtil.length width. When the running width
            // would pass 48, the finished line is flushed and the char starts the next one. If
            // every char measures 1, a 50-char number becomes lines of 48 and 2.
            for (int i = 0; i < no.length(); i++) {
                String nos = no.substring(i, i + 1);
                count += PrintUtil.length(nos);
                if (count > 48) {
                    list.add(sb.toString());
                    sb = new StringBuilder(nos);
                    count = PrintUtil.length(nos);
                } else {
                    sb.append(nos);
                }
            }
            if (sb.length() > 0) {
                list.add(sb.toString());
            }
        }

        /**
         * Appends exactly three lines per row to the caller's list: the index and name, the detail
         * cells with money and nums as "0.00", and a 48-dash rule. The totals in getPrintList read
         * nums and money directly and do not use these formatted strings.
         */
        public void getAllData(List<String> list) {
            //第一行
            list.add(getData2(new String[]{index + "", name}));
            //第二行
            DecimalFormat df = new DecimalFormat("0.00");
            list.add(getData(new String[]{"", no, confactor, sumNum, df.format(money), df.format(nums)}));
            //分割线
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 48; i++) {
                sb.append("-");
            }
            list.add(sb.toString());
        }

        /**
         * Header for the three-column getData4 layout, read from the print_table3 array.
         */
        public static String getTitleData1(Activity context) {
            return getData4(context.getResources().getStringArray(R.array.print_table3));
        }
    }

    /**
     * Returns the live title list, whose size also drives the double-height sizing of the TSC
     * labels.
     */
    public List<LineData> getTitle() {
        return title;
    }

    /**
     * Replacing the title changes the label heights and the first-page paging on the next TSC
     * build.
     */
    public void setTitle(List<LineData> title) {
        this.title = title;
    }
}
