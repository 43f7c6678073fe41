/*
 * Shows a scrollable on-screen preview of one or more receipts before they are printed. onCreate
 * reads from the launching Intent the receipt objects, two optional image file paths and the flags
 * that choose the layout. It then hands the receipts to an inner adapter that renders one list row
 * per receipt. Each row has title, header, item table, totals, footer, an optional QR code of the
 * order id, and optional payment-code and seal pictures. The flags IsShowPrice and noDiscount
 * decide which of three receipt subclasses every element is cast to, and so which columns and
 * totals appear.
 */
package com.miterex.gprinter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sample.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PreviewActivity extends Activity {
    private TextView tvAllMoney;

    /**
     * Formats money with exactly two decimals, so 3.456 is shown as "3.46" and 5 as "5.00".
     */
    private DecimalFormat decimalFormat1;
    /**
     * Formats quantities as whole numbers with no decimal part, so 3.7 is shown as "4".
     */
    private DecimalFormat decimalFormat2;

    private ListView lvOrder;


    private ArrayList<String> list;
    /**
     * Receipts to preview, one list row each. Every element must be of the concrete subclass that
     * getView casts to for the current IsShowPrice and noDiscount flags, or the cast throws
     * ClassCastException.
     */
    private List<BasePrintUtil> printUtils;
    /**
     * 二维码
     */
    private String payCodePath;
    /**
     * 公章
     */
    private String sealImgPath;
    /**
     * 是否打印金额
     */
    private boolean IsShowPrice;

    /**
     * 是否无优惠
     */

    private boolean noDiscount;

    /**
     * 小记
     */
    private double total;

    private double discount;
    /**
     * 数量
     */
    private double count;

    /**
     * 打折
     */
    private double discountcost;

    /**
     * 所有
     */
    private double all;

    /**
     * 是否有销次
     */
    private boolean isXc;

    /**
     * 是否有收空瓶字段
     */
    private boolean isSk;

    /**
     * 总额
     */
    private double allMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All inputs come from the Intent extras; the missing-value defaults below (false for both
        // flags) pick the no-price layout when IsShowPrice is absent.
        Bundle bundle = getIntent().getExtras();
        payCodePath = bundle.getString("payCodePath");
        sealImgPath = bundle.getString("sealImgPath");
        noDiscount = bundle.getBoolean("noDiscount", false);
        // The list arrives through Serializable, so this is an unchecked cast; element types are
        // only checked later, when getView casts each one.
        printUtils = (List<BasePrintUtil>) bundle.getSerializable("printUtils");
        // The layout must be set before initView, because findViewById returns null until the
        // content view exists.
        setContentView(R.layout.preview_main);

        // Both formatters must exist before the adapter is attached in initData, since getView
        // formats every price, total and quantity with them.
        decimalFormat1 = new DecimalFormat("0.00");
        decimalFormat2 = new DecimalFormat("0");

        list = bundle.getStringArrayList("data");
        // Read before initData attaches the adapter, so every getView call sees the final value of
        // this flag.
        IsShowPrice = bundle.getBoolean("IsShowPrice", false);

        // initView must run first because initData attaches the adapter to the ListView that
        // initView looks up.
        initView();
        initData();
    }

    /**
     * 生成二维码图片
     *
     * @param QRcodeStr 二维码字符串
     * @param QR_WIDTH  图片宽度
     * @return 二维码图片(Bitmap)
     */
    public static Bitmap createQRCode(String QRcodeStr, int QR_WIDTH) {
        // Encodes the string into a square module matrix, then copies it pixel by pixel into an
        // opaque black-on-white bitmap of QR_WIDTH by QR_WIDTH pixels. Returns null only when
        // ZXing throws WriterException.
        try {
            // 定义二维码参数
            Hashtable hst = new Hashtable();
            // Without the UTF-8 hint, characters outside ZXing's default character set, such as
            // Chinese text, would not encode as intended.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // The writer scales the code to the requested width and height, so the matrix has
            // exactly QR_WIDTH by QR_WIDTH cells, one per bitmap pixel.
            BitMatrix path = new QRCodeWriter().encode(QRcodeStr, BarcodeFormat.QR_CODE, QR_WIDTH, QR_WIDTH, hst);
            // Pixels are stored row by row: pixel (x, y) sits at index y * QR_WIDTH + x. With
            // QR_WIDTH 200, pixel (3, 2) is at index 403.
            int[] pixels = new int[QR_WIDTH * QR_WIDTH];
            for (int y = 0; y < QR_WIDTH; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    // A set matrix cell becomes an opaque black pixel; a clear cell becomes opaque
                    // white. Both have alpha ff, so the result has no transparent areas.
                    if (path.get(x, y)) {
                        // 黑色色块像素设置 可根据需求自行修改二维码颜色
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        // 白色色块像素设置 可根据需求自行修改背景颜色
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            // ARGB_8888 stores the full 32-bit colour values written into the pixel array without
            // loss.
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_WIDTH, Bitmap.Config.ARGB_8888);
            // The stride equals the width, matching the row-by-row layout of the pixel array, so
            // the array is copied into the bitmap unchanged.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_WIDTH);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only after a WriterException; callers check for null before using the bitmap.
        return null;
    }


    /**
     * Looks up the list and wires the top-left image as a back button.
     */
    private void initView() {
        lvOrder = (ListView) findViewById(R.id.lvOrder);
        ((ImageView) findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves like the system back key, which by default finishes this activity.
                onBackPressed();
            }
        });
    }

    /**
     * Attaches the adapter over the receipt list read in onCreate; the ListView then calls getView
     * for each visible receipt.
     */
    private void initData() {
        lvOrder.setAdapter(new MyAdapter(printUtils, PreviewActivity.this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Renders each receipt as one list row. It reads the activity's flags, formatters and image
     * paths directly, so those must be set before the list draws.
     */
    private class MyAdapter extends BaseAdapter {
        private Context context;
        private List<BasePrintUtil> printUtils;

        /**
         * Keeps a reference to the caller's list, so getCount and getView always reflect that same
         * list object.
         */
        public MyAdapter(List<BasePrintUtil> printUtils, Context context) {
            this.printUtils = printUtils;
            this.context = context;
        }

        @Override
        public int getCount() {
            // One row per receipt.
            return printUtils.size();
        }

        @Override
        public Object getItem(int position) {
            return printUtils.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position is used as the id.
            return position;
        }

        /**
         * Builds or refills one receipt row. The three branches share the same steps: clear and
         * refill the title, header, item and footer containers, then total the items, then set the
         * QR, payment-code and seal blocks. They differ in the receipt subclass they cast to,
         * which columns are hidden, and how the totals are computed.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and its child views are looked up once and kept in a
            // ViewHolder. A recycled row reuses the holder stored in its tag, which avoids
            // repeated findViewById calls while scrolling.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.preview_list_item, null);
                holder.llAdd_title = (LinearLayout) convertView.findViewById(R.id.llAdd_title);
                holder.llAdd_head = (LinearLayout) convertView.findViewById(R.id.llAdd_head);
                holder.llAdd_content = (LinearLayout) convertView.findViewById(R.id.llAdd_content);
                holder.llAdd_end = (LinearLayout) convertView.findViewById(R.id.llAdd_end);
                holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
                holder.tvTotal = (TextView) convertView.findViewById(R.id.tvTotal);
                holder.tvDiscount = (TextView) convertView.findViewById(R.id.tvDiscount);
                holder.tvAll = (TextView) convertView.findViewById(R.id.tvAll);

                holder.llQrCode = (LinearLayout) convertView.findViewById(R.id.llQrCode);
                holder.ivQrCode = (ImageView) convertView.findViewById(R.id.ivQrCode);

                holder.llPayPic = (LinearLayout) convertView.findViewById(R.id.llPayPic);
                holder.ivPayPic = (ImageView) convertView.findViewById(R.id.ivPayPic);

                holder.llSealPic = (LinearLayout) convertView.findViewById(R.id.llSealPic);
                holder.ivSealPic = (ImageView) convertView.findViewById(R.id.ivSealPic);

                holder.tvTitlePrice = (TextView) convertView.findViewById(R.id.tvTitlePrice);
                holder.tvTitleMoney = (TextView) convertView.findViewById(R.id.tvTitleMoney);
                holder.tvTitleDisc = (TextView) convertView.findViewById(R.id.tvTitleDisc);
                holder.llHj = (LinearLayout) convertView.findViewById(R.id.llHj);
                holder.llYh = (LinearLayout) convertView.findViewById(R.id.llYh);

                holder.llDisc = (LinearLayout) convertView.findViewById(R.id.llDisc);
                holder.tvYhTitle = (TextView) convertView.findViewById(R.id.tvYhTitle);
                holder.tvDisc = (TextView) convertView.findViewById(R.id.tvDisc);


                // Storing the holder in the tag is what lets a recycled convertView be refilled
                // through the else branch without new lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Chooses the layout. Price plus noDiscount uses PrintUtil_NoDiscount; price without
            // noDiscount uses PrintUtil; no price uses PrintUtil_NoMoney. noDiscount is ignored
            // when prices are hidden.
            if (IsShowPrice) {
                if (noDiscount) {
                    holder.tvTitlePrice.setVisibility(View.VISIBLE);
                    holder.tvTitleMoney.setVisibility(View.VISIBLE);
                    // INVISIBLE, unlike GONE, keeps the discount heading's space, so the other
                    // column headings stay in the same positions as in the discount layout.
                    holder.tvTitleDisc.setVisibility(View.INVISIBLE);
                    holder.llHj.setVisibility(View.VISIBLE);
                    // The discount and after-discount total block is removed entirely, because
                    // this layout has no discount figures to show.
                    holder.llYh.setVisibility(View.GONE);

                    PrintUtil_NoDiscount printUtil = (PrintUtil_NoDiscount) printUtils.get(position);

                    // A recycled row still holds the previous receipt's child views. Clearing
                    // every container before adding to it keeps lines from piling up or mixing
                    // between receipts.
                    holder.llAdd_title.removeAllViews();
                    List<BasePrintUtil.LineData> title = printUtil.getTitle();
                    if (null != title && title.size() > 0) {
                        for (int i = 0; i < title.size(); i++) {
                            BasePrintUtil.LineData data = title.get(i);
                            // Title lines use a different item layout (list_item1) from header and
                            // footer lines (list_item).
                            View view = View.inflate(context, R.layout.list_item1, null);
                            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                            tvContent.setText(data.str);
                            holder.llAdd_title.addView(view);
                        }
                    }

                    holder.llAdd_head.removeAllViews();
                    List<BasePrintUtil.LineData> head = printUtil.getHead();
                    if (null != head && head.size() > 0) {
                        for (int i = 0; i < head.size(); i++) {
                            BasePrintUtil.LineData data = head.get(i);
                            View view = View.inflate(context, R.layout.list_item, null);
                            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                            tvContent.setText(data.str);
                            holder.llAdd_head.addView(view);
                        }
                    }

                    holder.llAdd_content.removeAllViews();
                    List<PrintUtil_NoDiscount.TableData> table_list = printUtil.getDatas();
                    // Both sums start at zero, so a null or empty item list shows a count of "0.0"
                    // and a subtotal of "0.00".
                    double mCount = 0;
                    double mTotal = 0;
                    if (null != table_list && table_list.size() > 0) {
                        // The row number starts at 1 and is counted separately from i, so the
                        // first item shows "1".
                        int index = 0;
                        for (int i = 0; i < table_list.size(); i++) {
                            index = index + 1;
                            PrintUtil_NoDiscount.TableData data = table_list.get(i);
                            View view = View.inflate(context, R.layout.item_list, null);
                            //序号
                            TextView tvIndex = (TextView) view.findViewById(R.id.tvIndex);
                            tvIndex.setText(index + "");
                            //名称
                            TextView tvName = (TextView) view.findViewById(R.id.tvName);
                            tvName.setText(data.name);
                            //商品编码
                            TextView tvCode = (TextView) view.findViewById(R.id.tvCode);
                            tvCode.setText(data.no);
                            //单价
                            TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
                            // The unit price and line total use two decimals; the quantity uses
                            // whole numbers. An item with price 2.5 and quantity 3 shows "2.50"
                            // and "3".
                            tvPrice.setText(decimalFormat1.format(data.price) + "");
                            //数量
                            TextView tvNum = (TextView) view.findViewById(R.id.tvNum);
                            tvNum.setText(decimalFormat2.format(data.nums) + "");
                            //单位
                            TextView tvUnit = (TextView) view.findViewById(R.id.tvUnit);
                            tvUnit.setText(data.unit);
                            //小记
                            TextView tvTotal = (TextView) view.findViewById(R.id.tvTotal);
                            tvTotal.setText(decimalFormat1.format(data.total) + "");
                            //折扣
                            TextView tvDiscount = (TextView) view.findViewById(R.id.tvDiscount);
                            // This layout has no per-item discount, but the cell stays INVISIBLE
                            // rather than GONE so the item columns line up with the column
                            // headings.
                            tvDiscount.setVisibility(View.INVISIBLE);

                            TextView tvBarCode = (TextView) view.findViewById(R.id.tvBarCode);
                            TextView tvMaterRemark = (TextView) view.findViewById(R.id.tvMaterRemark);
                            LinearLayout llBarCode = (LinearLayout) view.findViewById(R.id.llBarCode);
                            LinearLayout llMaterRemark = (LinearLayout) view.findViewById(R.id.llMaterRemark);
                            // TextUtils.isEmpty treats both null and "" as empty, so an item
                            // without a barcode or remark shows no empty barcode or remark line.
                            if (!TextUtils.isEmpty(data.barcode)) {
                                llBarCode.setVisibility(View.VISIBLE);
                                tvBarCode.setText(data.barcode);
                            } else {
                                llBarCode.setVisibility(View.GONE);
                            }

                            if (!TextUtils.isEmpty(data.lremark)) {
                                llMaterRemark.setVisibility(View.VISIBLE);
                                tvMaterRemark.setText("备注：" + data.lremark);
                            } else {
                                llMaterRemark.setVisibility(View.GONE);
                            }

                            holder.llAdd_content.addView(view);

                            // The footer subtotal is rebuilt as price times quantity, not from the
                            // item's own total field. Items (2.5 x 4) and (1 x 3) give a count of
                            // 7.0, shown as "7.0" because the double is turned into a string
                            // directly, and a subtotal of "13.00".
                            mCount = mCount + data.nums;
                            mTotal = mTotal + (data.price * data.nums);
                        }
                    }

                    //数量
                    holder.tvCount.setText(mCount + "");
                    //小记
                    holder.tvTotal.setText(decimalFormat1.format(mTotal) + "");

                    // Footer lines are rebuilt the same way as the title and header, with the same
                    // clearing step for recycled rows.
                    holder.llAdd_end.removeAllViews();
                    List<BasePrintUtil.LineData> end = printUtil.getEnd();
                    if (null != end && end.size() > 0) {
                        for (int i = 0; i < end.size(); i++) {
                            BasePrintUtil.LineData data = end.get(i);
                            View view = View.inflate(context, R.layout.list_item, null);
                            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                            tvContent.setText(data.str);
                            holder.llAdd_end.addView(view);
                        }
                    }

                    // In this layout the QR block depends only on a non-empty OrderID. The other
                    // two layouts also require isprnqrcode to equal 1.
                    if (null != printUtils.get(position).OrderID && printUtils.get(position).OrderID.length() > 0) {
                        holder.llQrCode.setVisibility(View.VISIBLE);
                        // The QR bitmap is generated again on every getView call, including each
                        // time a row scrolls back into view; 200 is its side length in pixels.
                        Bitmap bitmap = createQRCode(printUtils.get(position).OrderID, 200);
                        if (null != bitmap) {
                            holder.ivQrCode.setImageBitmap(bitmap);
                        }
                    } else {
                        holder.llQrCode.setVisibility(View.GONE);
                    }


                    // The payment-code image is decoded from the path on every getView call. A
                    // missing, unreadable or undecodable file makes decodeFile return null, and
                    // the block is then hidden.
                    Bitmap bitmap1 = null;
                    if (!TextUtils.isEmpty(payCodePath)) {
                        bitmap1 = BitmapFactory.decodeFile(payCodePath);
                    }

                    if (null != bitmap1) {
                        holder.llPayPic.setVisibility(View.VISIBLE);
                        holder.ivPayPic.setImageBitmap(bitmap1);
                    } else {
                        holder.llPayPic.setVisibility(View.GONE);
                    }

                    // The seal image follows the same rule: shown only when its path is non-empty
                    // and decodes to a bitmap.
                    Bitmap bitmap2 = null;
                    if (!TextUtils.isEmpty(sealImgPath)) {
                        bitmap2 = BitmapFactory.decodeFile(sealImgPath);
                    }
                    if (null != bitmap2) {

                        holder.llSealPic.setVisibility(View.VISIBLE);
                        holder.ivSealPic.setImageBitmap(bitmap2);
                    } else {
                        holder.llSealPic.setVisibility(View.GONE);
                    }
                } else {
                    holder.tvTitlePrice.setVisibility(View.VISIBLE);
                    holder.tvTitleMoney.setVisibility(View.VISIBLE);
                    holder.tvTitleDisc.setVisibility(View.VISIBLE);
                    holder.llHj.setVisibility(View.VISIBLE);
                    // Discount layout: every heading and both total blocks are visible.
                    holder.llYh.setVisibility(View.VISIBLE);

                    // Every receipt must be a PrintUtil here; any other subclass throws
                    // ClassCastException.
                    PrintUtil printUtil = (PrintUtil) printUtils.get(position);

                    holder.llAdd_title.removeAllViews();
                    List<BasePrintUtil.LineData> title = printUtil.getTitle();
                    if (null != title && title.size() > 0) {
                        for (int i = 0; i < title.size(); i++) {
                            BasePrintUtil.LineData data = title.get(i);
                            View view = View.inflate(context, R.layout.list_item1, null);
                            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                            tvContent.setText(data.str);
                            holder.llAdd_title.addView(view);
                        }
                    }

                    holder.llAdd_head.removeAllViews();
                    List<BasePrintUtil.LineData> head = printUtil.getHead();
                    if (null != head && head.size() > 0) {
                        for (int i = 0; i < head.size(); i++) {
                            BasePrintUtil.LineData data = head.get(i);
                            View view = View.inflate(context, R.layout.list_item, null);
                            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                            tvContent.setText(data.str);
                            holder.llAdd_head.addView(view);
                        }
                    }

                    holder.llAdd_content.removeAllViews();
                    List<PrintUtil.TableData> table_list = printUtil.getDatas();
                    // The count is an int here, unlike the double counters of the other two
                    // layouts, so it is shown without a decimal point, for example "7".
                    int mCount = 0;
                    double mTotal = 0;
                    // Item discounts are summed separately so the footer can show the total
                    // discount and subtract it from the subtotal.
                    double mDiscount = 0;
                    if (null != table_list && table_list.size() > 0) {
                        int index = 0;
                        for (int i = 0; i < table_list.size(); i++) {
                            index = index + 1;
                            PrintUtil.TableData data = table_list.get(i);
                            View view = View.inflate(context, R.layout.item_list, null);
                            //序号
                            TextView tvIndex = (TextView) view.findViewById(R.id.tvIndex);
                            tvIndex.setText(index + "");
                            //名称
                            TextView tvName = (TextView) view.findViewById(R.id.tvName);
                            tvName.setText(data.name);
                            //商品编码
                            TextView tvCode = (TextView) view.findViewById(R.id.tvCode);
                            tvCode.setText(data.no);
                            //单价
                            TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
                            tvPrice.setText(decimalFormat1.format(data.price) + "");
                            //数量
                            TextView tvNum = (TextView) view.findViewById(R.id.tvNum);
                            tvNum.setText(decimalFormat2.format(data.nums) + "");
                            //单位
                            TextView tvUnit = (TextView) view.findViewById(R.id.tvUnit);
                            tvUnit.setText(data.unit);
                            //小记
                            TextView tvTotal = (TextView) view.findViewById(R.id.tvTotal);
                            tvTotal.setText(decimalFormat1.format(data.total) + "");
                            //折扣
                            TextView tvDiscount = (TextView) view.findViewById(R.id.tvDiscount);
                            // Each item's discount is shown with two decimals, in the same column
                            // that the other layouts hide.
                            tvDiscount.setText(decimalFormat1.format(data.discount) + "");

                            TextView tvBarCode = (TextView) view.findViewById(R.id.tvBarCode);
                            TextView tvMaterRemark = (TextView) view.findViewById(R.id.tvMaterRemark);
                            LinearLayout llBarCode = (LinearLayout) view.findViewById(R.id.llBarCode);
                            LinearLayout llMaterRemark = (LinearLayout) view.findViewById(R.id.llMaterRemark);
                            if (!TextUtils.isEmpty(data.barcode)) {
                                llBarCode.setVisibility(View.VISIBLE);
                                tvBarCode.setText(data.barcode);
                            } else {
                                llBarCode.setVisibility(View.GONE);
                            }

                            if (!TextUtils.isEmpty(data.lremark)) {
                                llMaterRemark.setVisibility(View.VISIBLE);
                                tvMaterRemark.setText("备注：" + data.lremark);
                            } else {
                                llMaterRemark.setVisibility(View.GONE);
                            }

                            holder.llAdd_content.addView(view);

                            // lines of type 18 are not counted
                            if (data.lineType != 18) {
                                mCount += data.nums;
                            }

                            // Unlike the no-discount layout, the subtotal adds each item's own
                            // total field. Items of type 18 are left out of the quantity but still
                            // add to the subtotal and the discount.
                            mTotal = mTotal + data.total;
                            mDiscount = mDiscount + data.discount;
                        }
                    }

                    //数量
                    holder.tvCount.setText(mCount + "");
                    //小记
                    holder.tvTotal.setText(decimalFormat1.format(mTotal) + "");
                    //优惠
                    holder.tvDiscount.setText(decimalFormat1.format(mDiscount) + "");
                    //总额


                    if (null != printUtil.getDiscount() && printUtil.getDiscount().size() > 0) {
                        // A receipt-level allowance exists when getDiscount has entries; only the
                        // first entry is used, both shown as text and subtracted from the total.
                        holder.llDisc.setVisibility(View.VISIBLE);
                        holder.tvDisc.setText(printUtil.getDiscount().get(0).getData());
                        // The allowance string is parsed as a double. A value that is not a number
                        // makes Double.valueOf throw NumberFormatException here.
                        double disc = Double.valueOf(printUtil.getDiscount().get(0).getData());
                        // Final amount is subtotal minus item discounts minus allowance. With
                        // subtotal 100, discounts 5 and allowance "10", the total shows "85.00".
                        double dd = mTotal - mDiscount - disc;
                        holder.tvAll.setText(decimalFormat1.format(dd) + "");

                        holder.tvYhTitle.setText("折让后金额:");
                    } else {
                        holder.llDisc.setVisibility(View.GONE);
                        // Without an allowance the allowance row is hidden and the label changes.
                        // The total is subtotal minus item discounts, so the same figures give
                        // "95.00".
                        holder.tvYhTitle.setText("优惠后金额:");
                        holder.tvAll.setText(decimalFormat1.format(mTotal - mDiscount) + "");
                    }

                    holder.llAdd_end.removeAllViews();
                    List<BasePrintUtil.LineData> end = printUtil.getEnd();
                    if (null != end && end.size() > 0) {
                        for (int i = 0; i < end.size(); i++) {
                            BasePrintUtil.LineData data = end.get(i);
                            View view = View.inflate(context, R.layout.list_item, null);
                            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                            tvContent.setText(data.str);
                            holder.llAdd_end.addView(view);
                        }
                    }

                    // The QR block is only shown when isprnqrcode is 1.
                    if (printUtils.get(position).isprnqrcode == 1) {
                        // Both conditions must hold: the receipt asks for a QR code, and it has a
                        // non-empty OrderID to encode.
                        if (null != printUtils.get(position).OrderID && printUtils.get(position).OrderID.length() > 0) {
                            holder.llQrCode.setVisibility(View.VISIBLE);
                            Bitmap bitmap = createQRCode(printUtils.get(position).OrderID, 200);
                            if (null != bitmap) {
                                holder.ivQrCode.setImageBitmap(bitmap);
                            }
                        } else {
                            holder.llQrCode.setVisibility(View.GONE);
                        }
                    } else {
                        holder.llQrCode.setVisibility(View.GONE);
                    }


                    // Same image rules as the no-discount layout: each picture is shown only if
                    // its path is set and the file decodes.
                    Bitmap bitmap1 = null;
                    if (!TextUtils.isEmpty(payCodePath)) {
                        bitmap1 = BitmapFactory.decodeFile(payCodePath);
                    }

                    if (null != bitmap1) {
                        holder.llPayPic.setVisibility(View.VISIBLE);
                        holder.ivPayPic.setImageBitmap(bitmap1);
                    } else {
                        holder.llPayPic.setVisibility(View.GONE);
                    }

                    Bitmap bitmap2 = null;
                    if (!TextUtils.isEmpty(sealImgPath)) {
                        bitmap2 = BitmapFactory.decodeFile(sealImgPath);
                    }
                    if (null != bitmap2) {

                        holder.llSealPic.setVisibility(View.VISIBLE);
                        holder.ivSealPic.setImageBitmap(bitmap2);
                    } else {
                        holder.llSealPic.setVisibility(View.GONE);
                    }
                }
            } else {

                // No-price layout: price, money and discount headings keep their space but are
                // blank, so the remaining headings stay in place. Only the quantity total block
                // (llHj) stays visible.
                holder.tvTitlePrice.setVisibility(View.INVISIBLE);
                holder.tvTitleMoney.setVisibility(View.INVISIBLE);
                holder.tvTitleDisc.setVisibility(View.INVISIBLE);
                holder.llHj.setVisibility(View.VISIBLE);
                holder.llYh.setVisibility(View.GONE);

                // Every receipt must be a PrintUtil_NoMoney when IsShowPrice is false, whatever
                // noDiscount says.
                PrintUtil_NoMoney printUtil = (PrintUtil_NoMoney) printUtils.get(position);

                holder.llAdd_title.removeAllViews();
                List<BasePrintUtil.LineData> title = printUtil.getTitle();
                if (null != title && title.size() > 0) {
                    for (int i = 0; i < title.size(); i++) {
                        BasePrintUtil.LineData data = title.get(i);
                        View view = View.inflate(context, R.layout.list_item1, null);
                        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                        tvContent.setText(data.str);
                        holder.llAdd_title.addView(view);
                    }
                }

                holder.llAdd_head.removeAllViews();
                List<BasePrintUtil.LineData> head = printUtil.getHead();
                if (null != head && head.size() > 0) {
                    for (int i = 0; i < head.size(); i++) {
                        BasePrintUtil.LineData data = head.get(i);
                        View view = View.inflate(context, R.layout.list_item, null);
                        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                        tvContent.setText(data.str);
                        holder.llAdd_head.addView(view);
                    }
                }

                holder.llAdd_content.removeAllViews();
                List<PrintUtil_NoMoney.TableData> table_list = printUtil.getDatas();
                // Only the quantity is totalled; no money amounts are read in this layout.
                double mCount = 0;
                if (null != table_list && table_list.size() > 0) {
                    int index = 0;
                    for (int i = 0; i < table_list.size(); i++) {
                        index = index + 1;
                        PrintUtil_NoMoney.TableData data = table_list.get(i);
                        View view = View.inflate(context, R.layout.item_list, null);
                        //序号
                        TextView tvIndex = (TextView) view.findViewById(R.id.tvIndex);
                        tvIndex.setText(index + "");
                        //名称
                        TextView tvName = (TextView) view.findViewById(R.id.tvName);
                        tvName.setText(data.name);
                        //商品编码
                        TextView tvCode = (TextView) view.findViewById(R.id.tvCode);
                        tvCode.setText(data.no);
                        //单价
                        TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
                        // Price, line total and discount cells are hidden with INVISIBLE so the
                        // name, code, quantity and unit columns stay aligned with the headings.
                        tvPrice.setVisibility(View.INVISIBLE);
                        //数量
                        TextView tvNum = (TextView) view.findViewById(R.id.tvNum);
                        tvNum.setText(decimalFormat2.format(data.nums) + "");
                        //单位
                        TextView tvUnit = (TextView) view.findViewById(R.id.tvUnit);
                        tvUnit.setText(data.unit);
                        //小记
                        TextView tvTotal = (TextView) view.findViewById(R.id.tvTotal);
                        tvTotal.setVisibility(View.INVISIBLE);
                        //折扣
                        TextView tvDiscount = (TextView) view.findViewById(R.id.tvDiscount);
                        tvDiscount.setVisibility(View.INVISIBLE);

                        TextView tvBarCode = (TextView) view.findViewById(R.id.tvBarCode);
                        TextView tvMaterRemark = (TextView) view.findViewById(R.id.tvMaterRemark);
                        LinearLayout llBarCode = (LinearLayout) view.findViewById(R.id.llBarCode);
                        LinearLayout llMaterRemark = (LinearLayout) view.findViewById(R.id.llMaterRemark);

                        if (!TextUtils.isEmpty(data.barcode)) {
                            llBarCode.setVisibility(View.VISIBLE);
                            tvBarCode.setText(data.barcode);
                        } else {
                            llBarCode.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(data.lremark)) {
                            llMaterRemark.setVisibility(View.VISIBLE);
                            tvMaterRemark.setText("备注：" + data.lremark);
                        } else {
                            llMaterRemark.setVisibility(View.GONE);
                        }

                        holder.llAdd_content.addView(view);

                        // Quantities 4 and 3 give 7.0, shown as "7.0" because the double is turned
                        // into a string without a formatter.
                        mCount = mCount + data.nums;
                    }
                }

                //数量
                holder.tvCount.setText(mCount + "");

                holder.llAdd_end.removeAllViews();
                List<BasePrintUtil.LineData> end = printUtil.getEnd();
                if (null != end && end.size() > 0) {
                    for (int i = 0; i < end.size(); i++) {
                        BasePrintUtil.LineData data = end.get(i);
                        View view = View.inflate(context, R.layout.list_item, null);
                        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                        tvContent.setText(data.str);
                        holder.llAdd_end.addView(view);
                    }
                }

                // The QR rule here matches the discount layout: the receipt must request it with
                // isprnqrcode equal to 1 and have a non-empty OrderID.
                if (printUtils.get(position).isprnqrcode == 1) {
                    if (null != printUtils.get(position).OrderID && printUtils.get(position).OrderID.length() > 0) {
                        holder.llQrCode.setVisibility(View.VISIBLE);
                        Bitmap bitmap = createQRCode(printUtils.get(position).OrderID, 200);
                        if (null != bitmap) {
                            holder.ivQrCode.setImageBitmap(bitmap);
                        }
                    } else {
                        holder.llQrCode.setVisibility(View.GONE);
                    }
                } else {
                    holder.llQrCode.setVisibility(View.GONE);
                }

                // The payment-code and seal pictures are shown whether or not prices are printed.
                Bitmap bitmap1 = null;
                if (!TextUtils.isEmpty(payCodePath)) {
                    bitmap1 = BitmapFactory.decodeFile(payCodePath);
                }

                if (null != bitmap1) {
                    holder.llPayPic.setVisibility(View.VISIBLE);
                    holder.ivPayPic.setImageBitmap(bitmap1);
                } else {
                    holder.llPayPic.setVisibility(View.GONE);
                }

                Bitmap bitmap2 = null;
                if (!TextUtils.isEmpty(sealImgPath)) {
                    bitmap2 = BitmapFactory.decodeFile(sealImgPath);
                }
                if (null != bitmap2) {
                    holder.llSealPic.setVisibility(View.VISIBLE);
                    holder.ivSealPic.setImageBitmap(bitmap2);
                } else {
                    holder.llSealPic.setVisibility(View.GONE);
                }

            }
            // The same view is returned whether it was freshly inflated or recycled; every branch
            // above has reset its content for this position.
            return convertView;
        }

        /**
         * Holds the looked-up child views of one row, so that getView can refill a recycled row
         * without searching the view tree again.
         */
        private class ViewHolder {
            LinearLayout llAdd_title;
            /**
             * The title, header, item and footer containers are emptied and refilled on every
             * getView call.
             */
            LinearLayout llAdd_head;//表头
            LinearLayout llAdd_content;//表身
            LinearLayout llAdd_end;

            /**
             * Item count, shown with or without decimals depending on the branch that fills it.
             */
            TextView tvCount;
            TextView tvTotal;//小计
            TextView tvDiscount;//优惠
            TextView tvAll;//总额

            /**
             * Each picture block pairs a container, whose visibility is toggled, with the image
             * view that receives the bitmap.
             */
            LinearLayout llQrCode;
            ImageView ivQrCode;

            LinearLayout llPayPic;
            ImageView ivPayPic;

            LinearLayout llSealPic;
            ImageView ivSealPic;

            /**
             * Column headings above the item table; the branches switch them between VISIBLE and
             * INVISIBLE so column positions stay fixed.
             */
            TextView tvTitlePrice;
            TextView tvTitleMoney;
            TextView tvTitleDisc;
            /**
             * llHj holds the count and subtotal and is visible in every layout; llYh holds the
             * discount and final total and is shown only in the discount layout.
             */
            LinearLayout llHj;
            LinearLayout llYh;

            /**
             * Allowance row and the label of the final total; the label changes depending on
             * whether an allowance is present.
             */
            LinearLayout llDisc;
            TextView tvYhTitle;

            TextView tvDisc;
        }
    }

}
