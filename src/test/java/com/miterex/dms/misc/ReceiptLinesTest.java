package com.miterex.dms.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gprinter.command.TscCommand;
import com.miterex.gprinter.BasePrintUtil.LineData;
import com.miterex.gprinter.PrintUtil;
import com.miterex.gprinter.PrintUtil_NoDiscount;
import com.miterex.gprinter.PrintUtil_NoMoney;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/** The 48-column receipt lines the printer gets (ESC receipts): alignment by printed width, item rows, totals; and the labels a label printer gets. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptLinesTest {

    private static String spaces(int n) {
        return new String(new char[n]).replace('\0', ' ');
    }

    @Test
    public void headLinesAlignByPrintedWidth() {
        // a Chinese character prints two columns wide; a title at scale 2 has 24 columns
        LineData title = new LineData("示例经销商", LineData.LineDataType.Center);
        title.setScale(2);
        assertEquals(spaces(7) + "示例经销商" + spaces(7), title.getData());
        assertEquals("订单编号:DD001", new LineData("订单编号:DD001", LineData.LineDataType.Left).getData());
        assertTrue(new LineData("合计:96.00", LineData.LineDataType.Right).getData().startsWith(spaces(38) + "合计:96.00"));
        // a line wider than the paper gets no padding
        String wide = "人民路100号华联超市人民路店收货仓库后门左转第二间";
        assertEquals(wide, new LineData(wide, LineData.LineDataType.Center).getData());
    }

    @Test
    public void itemRowsKeepTheirColumns() {
        String row = PrintUtil_NoMoney.TableData.getData(new String[]{"", "SP001", "瓶", "48"});
        assertEquals(spaces(5) + "SP001" + spaces(22) + spaces(3) + "瓶" + spaces(8) + "48", row);
        assertEquals(47, PrintUtil.length(row));
        // a code wider than its 26 columns is cut there, the row keeps its width
        String cut = PrintUtil_NoMoney.TableData.getData(new String[]{"", "6901234567890123456789012345678", "瓶", "48"});
        assertEquals(spaces(5) + "69012345678901234567890123 ", cut.substring(0, 32));
        assertEquals(47, PrintUtil.length(cut));
    }

    @Test
    public void totalsLeaveOutSerialLinesAndCountBigAndSmallUnits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrintUtil_NoMoney receipt = new PrintUtil_NoMoney(50, 0, 0, 0, 0);
        receipt.getDatas().add(new PrintUtil_NoMoney.TableData(1, "SP001", "矿泉水550ml", "瓶", 48, 11));
        receipt.getDatas().add(new PrintUtil_NoMoney.TableData(2, "SN0001", "防伪码", "个", 2, 18));
        List<String> lines = receipt.getPrintListByEsc(activity);
        // the head's quantity, unless the receipt sums its lines
        assertTrue(lines.get(lines.size() - 2), lines.get(lines.size() - 2).startsWith("合计") && lines.get(lines.size() - 2).endsWith(" 50"));
        receipt.setType(1);
        lines = receipt.getPrintListByEsc(activity);
        assertTrue(lines.get(lines.size() - 2).endsWith(" 48"));

        PrintUtil_NoMoney.TableData boxes = receipt.getDatas().get(0);
        boxes.bigSmallNumFlag = true;
        boxes.bigNum = 2;
        boxes.smallNum = 0;
        boxes.numStrByUnit = "2箱";
        PrintUtil_NoMoney.TableData mixed = new PrintUtil_NoMoney.TableData(3, "SP002", "绿茶500ml", "瓶", 20, 11);
        mixed.bigSmallNumFlag = true;
        mixed.bigNum = 1;
        mixed.smallNum = 5;
        mixed.numStrByUnit = "1箱5瓶";
        receipt.getDatas().add(mixed);
        lines = receipt.getPrintListByEsc(activity);
        assertTrue(lines.get(lines.size() - 2).endsWith(" 3大5小"));
        assertTrue(lines.contains(PrintUtil_NoMoney.TableData.getData(new String[]{"", "SP002", "瓶", "1箱5瓶"})));
    }

    @Test
    public void rowTotalsKeepTheirCents() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrintUtil_NoDiscount receipt = new PrintUtil_NoDiscount(0, 0, 0, 0, 0);
        for (int i = 1; i <= 3; i++) {
            receipt.getDatas().add(new PrintUtil_NoDiscount.TableData(i, "SP00" + i, "矿泉水550ml", 33.33, 10000, "箱", 333333.33, 11));
        }
        receipt.setType(1);
        List<String> lines = receipt.getPrintList(activity);
        assertTrue(lines.get(lines.size() - 2), lines.get(lines.size() - 2).endsWith("999999.99"));
    }

    @Test
    public void labelPagesHoldFortyLinesAndEnlargeOnlyTheTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrintUtil receipt = new PrintUtil();
        List<LineData> title = new ArrayList<>();
        title.add(new LineData("示例经销商", LineData.LineDataType.Center));
        title.add(new LineData("(销售单)", LineData.LineDataType.Center));
        receipt.setTitle(title);
        List<LineData> end = new ArrayList<>();
        receipt.setEnd(end);
        while (receipt.getPrintList(activity).size() < 78) {
            end.add(new LineData("备注", LineData.LineDataType.Left));
        }
        // 2 title lines and 78 others: two full labels and the closing label, no empty label
        List<TscCommand> labels = receipt.getPrintCommand2(activity);
        assertEquals(3, labels.size());
        String first = text(labels.get(0));
        assertEquals(first, 2, first.split(",2,2,\"", -1).length - 1);
        assertTrue(text(labels.get(1)).contains("备注"));
    }

    private static String text(TscCommand label) {
        byte[] bytes = new byte[label.getCommand().size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = label.getCommand().get(i);
        }
        return new String(bytes, Charset.forName("GB18030"));
    }
}
