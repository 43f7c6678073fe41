package com.miterex.dms.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;

/**
 * "+" / "-" buttons laid over a map (the map's own zoom controls are hidden): each tap zooms the
 * map given to setMapView one level in or out, within the map's levels 4 to 21.
 */
public class ZoomControlView extends LinearLayout implements View.OnClickListener {

    private static final float MIN_ZOOM = 4f;
    private static final float MAX_ZOOM = 21f;

    private final TextView btnZoomIn;
    private final TextView btnZoomOut;
    private TextureMapView mapView;

    public ZoomControlView(Context context) {
        this(context, null);
    }

    public ZoomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        btnZoomIn = createButton(context, "+");
        btnZoomOut = createButton(context, "\u2212");
        addView(btnZoomIn);
        addView(btnZoomOut);
    }

    private TextView createButton(Context context, String text) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        tv.setTextColor(Color.DKGRAY);
        tv.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setStroke(1, Color.LTGRAY);
        tv.setBackground(bg);
        tv.setLayoutParams(new LayoutParams(size, size));
        tv.setOnClickListener(this);
        return tv;
    }

    public void setMapView(TextureMapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void onClick(View v) {
        if (mapView == null) {
            return;
        }
        BaiduMap map = mapView.getMap();
        float zoom = map.getMapStatus().zoom;
        if (v == btnZoomIn) {
            zoom = Math.min(zoom + 1, MAX_ZOOM);
        } else {
            zoom = Math.max(zoom - 1, MIN_ZOOM);
        }
        map.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
    }
}
