/*
 * Defines the base for print layouts. LineData holds one line's text, alignment and scale, and
 * pads the text to a fixed column width. Subclasses implement the abstract methods, which build
 * string lists and TSC or ESC command objects from an Activity, optionally with an order ID, QR
 * code and signet URLs or bitmaps. setHead, setTitle and setEnd hand in the LineData lists for
 * each section.
 */
package com.miterex.gprinter;

import android.app.Activity;
import android.graphics.Bitmap;

import com.gprinter.command.EscCommand;
import com.gprinter.command.TscCommand;

import java.io.Serializable;
import java.util.List;

public abstract class BasePrintUtil implements Serializable {

    public static final int StartHeight = 100;
    public static final int LineHeight = 35;
    public static final int LineMax = 48;
    public static final int EndHeight = 200;
    /**
     * One printable line; its scale divides the 48-column LineMax, so a larger scale leaves fewer
     * columns to pad within.
     */
    public static class LineData implements Serializable {
        public enum LineDataType {
            /// <summary>
            /// 类型、左边
            /// </summary>
            Left,
            /// <summary>
            /// 中间
            /// </summary>
            Center,
            /// <summary>
            /// 右边
            /// </summary>
            Right
        }

        /// <summary>
        /// 打印字体大小
        /// </summary>
        public int scale ;

        /// <summary>
        /// 文本
        /// </summary>
        public String str;
        /// <summary>
        /// 对齐方式
        /// </summary>
        public LineDataType type;

        /// 预览字符串
        public String preViewStr;


        /**
         * Scale starts at 1, giving the full LineMax width until setScale changes it.
         */
        public LineData(String txt, LineDataType type) {
            this.str = txt;
            this.type = type;
            this.scale=1;
        }


        public void setScale(int scale) {
            this.scale = scale;
        }

        /**
         * Uses the stored scale, so setScale must come before this call to affect the padding.
         */
        public String getData() {
            return getData(scale);
        }

        /**
         * The width of str from PrintUtil.length is taken from LineMax / scale. Left keeps space
         * at 0, Center halves the remainder with integer division, and Right uses all of it.
         * Example: scale 2 gives 24 columns, so a 10-wide text gets space 7 when centred and 14
         * when right-aligned. A scale of 0 throws ArithmeticException here.
         */
        public String getData(int scale) {

            StringBuilder sb = new StringBuilder();
            int l = PrintUtil.length(str);
            int lineMax = LineMax / scale;
            int space = 0;

            if (type == LineDataType.Center) {

                space = (lineMax - l) / 2;

            } else if (type == LineDataType.Right) {
                space = (lineMax - l);
            }
            sb.append(PrintUtil.sckg(space));


            sb.append(str);
            // Except for right-aligned text, the same space value is appended after the text as well as before it.
            if (type != LineDataType.Right) {
                sb.append(PrintUtil.sckg(space));
            }
            return sb.toString();
        }
    }
    public String orcodeurl;
    public String signeturl;
    public String OrderID ;//封存单号
    public int isprnqrcode;

    public abstract List<String> getPrintList(Activity activity);
    public abstract TscCommand  getPrintCommand(Activity activity);

    public abstract List<String> getPrintListByEsc(Activity activity);

    public abstract List<String> getYlList(Activity activity);

    public abstract EscCommand getPrintCommandByEsc(Activity activity);


    public abstract EscCommand getPrintCommandByEsc(Activity activity,String OrderID);

    /**
     * The overloads add the order ID, then QR code and signet URLs; how each is printed is left to
     * the subclass.
     */
    public abstract EscCommand getPrintCommandByEsc(Activity activity,String OrderID,String QrCodeUrl,String SignetUrl);


    public abstract List<TscCommand> getPrintCommand2(Activity activity);

    public abstract List<TscCommand> getPrintCommand2(Activity activity,String OrderID);

    /**
     * The TSC variant also takes ready bitmaps for the QR code and signet alongside their URLs.
     */
    public abstract List<TscCommand> getPrintCommand2(Activity activity,String OrderID,String QrCodeUrl,String SignetUrl,Bitmap OrcodeBmp,Bitmap SignetBmp);

    /**
     * The head, title and end setters take lists of LineData for those sections; storing and
     * ordering them is up to the subclass.
     */
    public abstract void setHead(List<LineData> head);

    public abstract void setTitle(List<LineData> title);

    public abstract void setEnd(List<LineData> end);




}
