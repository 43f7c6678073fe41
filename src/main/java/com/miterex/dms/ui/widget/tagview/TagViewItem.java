package com.miterex.dms.ui.widget.tagview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * One tag chip of a TagView: a rounded rectangle in the tag's fill colour (its press colour while
 * pressed or, on a selectable TagView, after a long press has selected it), framed in its border
 * colour, with the text cut to the TagView's maximum length. Clicks go to the TagView's
 * OnTagClickListener with the tag's position.
 */
public class TagViewItem extends View {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }

    private final TagView tagView;
    private final int position;
    private Tag tag;
    private String shownText;
    private boolean selectedTag;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    TagViewItem(Context context, TagView tagView, Tag tag, int position) {
        super(context);
        this.tagView = tagView;
        this.position = position;
        bindTag(tag);
        if (tagView.isTagViewClickable) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TagViewItem.this.tagView.onTagClickListener != null) {
                        TagViewItem.this.tagView.onTagClickListener.onTagClick(TagViewItem.this.position, TagViewItem.this.tag.text);
                    }
                }
            });
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (TagViewItem.this.tagView.isTagViewSelectable) {
                        selectedTag = !selectedTag;
                        invalidate();
                    }
                    if (TagViewItem.this.tagView.onTagClickListener != null) {
                        TagViewItem.this.tagView.onTagClickListener.onTagLongClick(TagViewItem.this.position, TagViewItem.this.tag.text);
                    }
                    return true;
                }
            });
        }
    }

    void bindTag(Tag tag) {
        this.tag = tag;
        String text = tag.text == null ? "" : tag.text;
        if (tagView.tagMaxLength > 0 && text.length() > tagView.tagMaxLength) {
            text = text.substring(0, tagView.tagMaxLength) + "...";
        }
        shownText = text;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(tagView.tagTextSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int w = (int) Math.ceil(paint.measureText(shownText) + 2 * tagView.tagHorizontalPadding + 2 * tagView.tagBorderWidth);
        int h = (int) Math.ceil(fm.descent - fm.ascent + 2 * tagView.tagVerticalPadding + 2 * tagView.tagBorderWidth);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bw = tagView.tagBorderWidth;
        float radius = tagView.tagBorderRadius;
        rect.set(bw / 2, bw / 2, getWidth() - bw / 2, getHeight() - bw / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isPressed() || selectedTag ? tag.layoutColorPress : tag.layoutColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (bw > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(bw);
            paint.setColor(tag.layoutBorderColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(tag.tagTextColor);
        paint.setTextSize(tagView.tagTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(shownText, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2f, paint);
    }
}
