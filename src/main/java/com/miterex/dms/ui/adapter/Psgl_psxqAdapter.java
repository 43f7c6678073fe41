/*
 * Shows the material lines of one delivery order and lets the user edit the received quantity of
 * each line in place. getView inflates a fresh psgl_psxq_item row on every call and fills the
 * image, name, remaining quantity, unit and price. It then attaches an EditChangedListener that
 * ties the row's EditText to its PsglOrderMaterielData. On each edit the listener compares the
 * typed quantity with the line's QTY and does one of two things. It either rejects the value with
 * a toast and restores the stored one, or saves it on the data object and posts message 0 to the
 * caller's Handler. Entered quantities live on the data objects themselves, so they survive the
 * row views being rebuilt.
 */
package com.miterex.dms.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miterex.dms.R;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.psgl.PsglOrderMaterielData;
import com.miterex.framework.util.StrUtil;

import java.util.List;

/**
 * 配送物流 配送详情适配器
 */
public class Psgl_psxqAdapter extends BaseAdapter {
    /**
     * List shared with the caller; accepted edits are written into its elements.
     */
    private List<PsglOrderMaterielData> list;
    private Context context;
    /**
     * Receives an empty message with what 0 after every accepted quantity edit.
     */
    private Handler handle;
    private boolean flag;

    public Psgl_psxqAdapter(Context context, List<PsglOrderMaterielData> list, Handler handle, boolean flag) {
        this.context = context;
        this.list = list;
        this.handle = handle;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (list != null && list.size() > 0) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The passed convertView is ignored and a new row is inflated each time, so each EditText
        // carries exactly one watcher. Reusing rows here would stack another watcher on every bind
        // and leave older watchers writing to other items. The initial quantity text is set before
        // the watcher is attached, so filling the row does not count as an edit.
        convertView = View.inflate(context, R.layout.psgl_psxq_item, null);
        ImageView psgl_psxq_item_icon = (ImageView) convertView.findViewById(R.id.psgl_psxq_item_icon);
        TextView psgl_psxq_item_name = (TextView) convertView.findViewById(R.id.psgl_psxq_item_name);
        TextView psgl_psxq_item_price = (TextView) convertView.findViewById(R.id.psgl_psxq_item_price);
        TextView psgl_psxq_item_shengyu = (TextView) convertView.findViewById(R.id.psgl_psxq_item_shengyu);
        TextView psgl_psxq_item_danwei = (TextView) convertView.findViewById(R.id.psgl_psxq_item_danwei);
        EditText psgl_psxq_item_shishou = (EditText) convertView.findViewById(R.id.psgl_psxq_item_shishou);

        final PsglOrderMaterielData p = list.get(position);
        /**
         * 头像
         */
        DMSImg.create().loadImage(context, psgl_psxq_item_icon,R.drawable.goods
                , DMSImg.getImgUrlPath(), p.getThumbnailMaterPhotoURL());
        /**
         * 商品名称
         */
        psgl_psxq_item_name.setText(p.getMaterName());
        /**
         * 剩余数量
         */
        psgl_psxq_item_shengyu.setText(" x " + p.getQTY());
        /**
         * 单位名称
         */
        psgl_psxq_item_danwei.setText(p.getUomCode());
        /**
         * 商品价格
         */
        psgl_psxq_item_price.setText("¥" + p.getUnitPrice());

        /**
         * 设置实收数量
         */
        psgl_psxq_item_shishou.setText("" + p.getShurushuliang());
        /**
         * 编辑实收数量
         */
        psgl_psxq_item_shishou.addTextChangedListener(new EditChangedListener(handle, context,
                psgl_psxq_item_shishou, p));
        return convertView;
    }

    /**
     * Watcher bound to one row's EditText and the data item it was built for; only
     * afterTextChanged does any work.
     */
    public class EditChangedListener implements TextWatcher {
        private Context context;
        private Handler handle;
        private EditText editext;
        private PsglOrderMaterielData data;

        public EditChangedListener(Handler handle, Context context, EditText editext, PsglOrderMaterielData data) {
            this.data = data;
            this.editext = editext;
            this.context = context;
            this.handle = handle;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // QTY is the remaining amount and acts as the upper limit for what may be entered as
            // received.
            String shengyushuliang = data.getQTY();
            String shurushuliang = editext.getText().toString().trim();
            int sh = StrUtil.nullToInt(shengyushuliang);
            int su = StrUtil.nullToInt(shurushuliang);
            // The comparison is on ints. With sh 5 and su 7 the entry is rejected, while su 5 is
            // accepted because it equals the limit.
            if (su > sh) {
                Toast.makeText(context, R.string.slbndyzsl, Toast.LENGTH_LONG).show();
                // Restores the last accepted value held on the data object; the data itself is
                // left unchanged.
                editext.setText("" + data.getShurushuliang());
            } else {
                // The parsed int is stored rather than the raw text, and the field is then
                // rewritten to match it when the two differ.
                data.setShurushuliang(su);
                // Only rewrite when the text changes, otherwise setText re-enters this watcher endlessly
                String text = "" + su;
                if (!text.equals(editext.getText().toString())) {
                    editext.setText(text);
                }
                // Sent only for accepted values, so the host hears nothing about rejected entries.
                handle.sendEmptyMessage(0);
            }
        }
    }
}
