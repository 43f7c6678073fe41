package com.miterex.dms.util.adapt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miterex.dms.R;
import com.miterex.dms.model.v2.BaseValueV2;

import java.util.List;

/**
 * 筛选条件选择（GridView中的选项块，布局 his_type_item）：点击切换选中，
 * singleFlag为true时单选，否则多选；选中状态保存在各项的selFlag中
 */
public class CommonListChoiseAdapter extends BaseAdapter {
    private Context mContext;
    private List<BaseValueV2> mDatas;
    /**
     * 是否单选（默认多选）
     */
    public boolean singleFlag = false;
    /**
     * 点击选项、选中状态改变后回调
     */
    public CommonListChoiseAdapterClick clickCallback;

    public interface CommonListChoiseAdapterClick {
        void callBack();
    }

    @SuppressWarnings("unchecked")
    public CommonListChoiseAdapter(Context context, List<? extends BaseValueV2> datas) {
        mContext = context;
        mDatas = (List<BaseValueV2>) datas;
    }

    /**
     * 恢复默认选中（selFlagDef）
     */
    public void resetDef() {
        for (BaseValueV2 value : mDatas) {
            value.selFlag = value.selFlagDef;
        }
        notifyDataSetChanged();
    }

    /**
     * 单选时为选中项（未选时id为null），多选时为选中项id、name用逗号连接
     */
    public BaseValueV2 getValue() {
        return singleFlag ? BaseValueV2.getSingle(mDatas) : BaseValueV2.getMulti(mDatas);
    }

    /**
     * 同getValue，但没有选中项时取全部选项（id、name用逗号连接）
     */
    public BaseValueV2 getValueNullToAll() {
        BaseValueV2 value = getValue();
        if (value.id == null || value.id.length() == 0) {
            return BaseValueV2.getMultiNullToAll(mDatas);
        }
        return value;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public BaseValueV2 getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.his_type_item, position);
        final BaseValueV2 item = getItem(position);
        holder.setText(R.id.ddtv, item.name);
        if (item.selFlag) {
            holder.setTextColor(R.id.ddtv, mContext.getResources().getColor(R.color.white));
            holder.setBackgroundRes(R.id.ddtv, R.drawable.shape_filter_round2);
        } else {
            holder.setTextColor(R.id.ddtv, mContext.getResources().getColor(R.color.color_text_describe));
            holder.setBackgroundRes(R.id.ddtv, R.drawable.shape_filter_round3);
        }
        holder.setOnClickListener(R.id.ddRl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singleFlag) {
                    for (BaseValueV2 value : mDatas) {
                        value.selFlag = value == item;
                    }
                } else {
                    item.selFlag = !item.selFlag;
                }
                notifyDataSetChanged();
                if (clickCallback != null) {
                    clickCallback.callBack();
                }
            }
        });
        return holder.getConvertView();
    }
}
