package com.miterex.dms.ui.widget.tagview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows a list of tags (customer, goods and order tags) as chips that wrap into rows. The look of
 * the chips is set by the setters (TagViewUtils has the app's presets), their colours come with
 * each Tag. addNewTags replaces the tags shown; refUI redraws them after their colours changed.
 */
public class TagView extends ViewGroup {

    int tagMaxLength = 20;
    float tagBorderRadius;
    float tagTextSize;
    float tagBorderWidth;
    int tagHorizontalPadding;
    int tagVerticalPadding;
    boolean isTagViewClickable = true;
    boolean isTagViewSelectable;
    TagViewItem.OnTagClickListener onTagClickListener;

    private float borderWidth;
    private float borderRadius;
    private int borderColor;
    private final int horizontalInterval;
    private final int verticalInterval;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        tagBorderRadius = Utils.dp2px(context, 3);
        tagTextSize = Utils.sp2px(context, 12);
        tagBorderWidth = Utils.dp2px(context, 1);
        tagHorizontalPadding = (int) Utils.dp2px(context, 5);
        tagVerticalPadding = (int) Utils.dp2px(context, 3);
        horizontalInterval = (int) Utils.dp2px(context, 5);
        verticalInterval = (int) Utils.dp2px(context, 5);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setTagMaxLength(int tagMaxLength) {
        this.tagMaxLength = tagMaxLength;
    }

    public void setTagBorderRadius(float tagBorderRadius) {
        this.tagBorderRadius = tagBorderRadius;
    }

    public void setTagTextSize(float tagTextSize) {
        this.tagTextSize = tagTextSize;
    }

    public void setTagBorderWidth(float tagBorderWidth) {
        this.tagBorderWidth = tagBorderWidth;
    }

    public void setTagHorizontalPadding(int tagHorizontalPadding) {
        this.tagHorizontalPadding = tagHorizontalPadding;
    }

    public void setTagVerticalPadding(int tagVerticalPadding) {
        this.tagVerticalPadding = tagVerticalPadding;
    }

    public void setIsTagViewClickable(boolean isTagViewClickable) {
        this.isTagViewClickable = isTagViewClickable;
    }

    public void setIsTagViewSelectable(boolean isTagViewSelectable) {
        this.isTagViewSelectable = isTagViewSelectable;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
        invalidate();
    }

    public void setOnTagClickListener(TagViewItem.OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /** Replaces the tags shown; may be called again with a new list. */
    public void addNewTags(List<Tag> tags) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            addView(new TagViewItem(getContext(), this, tags.get(i), i));
        }
    }

    /** Redraws the tags after their colours or texts changed; a list of another size is shown anew. */
    public void refUI(List<Tag> tags) {
        if (tags == null || tags.size() != getChildCount()) {
            addNewTags(tags);
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            ((TagViewItem) getChildAt(i)).bindTag(tags.get(i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxLine = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, maxLine), MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            int cw = child.getMeasuredWidth();
            if (lineWidth > 0 && lineWidth + horizontalInterval + cw > maxLine) {
                usedWidth = Math.max(usedWidth, lineWidth);
                height += lineHeight + verticalInterval;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? horizontalInterval : 0) + cw;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            visible++;
        }
        usedWidth = Math.max(usedWidth, lineWidth);
        height += lineHeight;

        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        int h = visible == 0 ? getPaddingTop() + getPaddingBottom() : height + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalInterval;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + child.getMeasuredHeight());
            x += cw + horizontalInterval;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            rect.set(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2, getHeight() - borderWidth / 2);
            canvas.drawRoundRect(rect, borderRadius, borderRadius, borderPaint);
        }
    }
}
