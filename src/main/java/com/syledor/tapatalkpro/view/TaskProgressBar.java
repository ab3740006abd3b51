/*
 * Draws a circular progress ring with text centered inside it. onMeasure forces a square view and
 * sets radius and strokeWidth. onSizeChanged then calls updateLayout, which sizes the arc
 * rectangles and builds the gradient shader. onDraw paints a background ring, then either a start
 * cap or the progress arc, then the text. setPercent reruns updateLayout because the gradient's
 * end point follows the percent, while setText only redraws; text must be set before the first
 * draw, since onDraw measures it.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.syledor.tapatalkcrackbreey.activity.R;

import app.common.lib.util.ListUtils;
import app.generated.outline.text.ViewHelpers;
import core.shared.common.helper.AppUtils;

public class TaskProgressBar extends View {
    public int strokeWidth;
    /**
     * Ring thickness is size / (strokeRatio + 1); see onMeasure.
     */
    public float strokeRatio = 6.23f;
    public int radius;
    public int backgroundColor = ListUtils.resolveThemedColor(getContext(), R.color.common_task_progressbar_bg_color_light,
            R.color.common_task_progressbar_bg_color_dark);
    /**
     * Replaced in the constructor by a color chosen from two resources; field initializers run
     * before the constructor body.
     */
    public int shadowColor = Color.parseColor("#c6c6c6");
    public static final int progressStartColor = Color.parseColor("#ff8b01");
    public static final int progressEndColor = Color.parseColor("#f93801");

    /**
     * Fraction of the ring to fill; 0 and 1 each take their own path in onDraw.
     */
    public float percent = 0f;
    public String text;
    public Paint backgroundPaint, shadowPaint, progressPaint, capPaint;
    public RectF progressRect, startCapRect, endCapRect;

    public TextPaint textPaint;
    public Rect textBounds;
    public int textColor = ListUtils.resolveThemedColor(getContext(), R.color.all_black, R.color.all_white);



    public TaskProgressBar(Context context) {
        this(context, null);
    }

    public TaskProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowColor = ListUtils.resolveThemedColor(getContext(), R.color.common_progressbar_shadow_color_light,
                R.color.common_progressbar_shadow_color_dark);
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setAntiAlias(true);

        shadowPaint = new Paint();
        // No style is set, so this paint fills, which makes the zero-progress cap a solid half
        // disc with a shadow.
        shadowPaint.setColor(backgroundColor);
        shadowPaint.setShadowLayer(getResources().getDimension(R.dimen.common_kin_task_progress_shadow_radius),
                getResources().getDimension(R.dimen.common_kin_task_progress_shadow_dx), 0,
                shadowColor);
        shadowPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressStartColor);

        capPaint = new Paint();
        capPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        capPaint.setAntiAlias(true);
        capPaint.setColor(progressEndColor);
        // This cap's shadow is offset downwards (dy), while the start cap's shadow is offset
        // sideways (dx).
        capPaint.setShadowLayer(getResources().getDimension(R.dimen.common_kin_task_progress_shadow_radius),
                0, getResources().getDimension(R.dimen.common_kin_task_progress_shadow_dy),
                shadowColor);

        progressRect = new RectF();
        startCapRect = new RectF();
        endCapRect = new RectF();

        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(AppUtils.getDimension(getContext(), R.dimen.text_size_14));
        textBounds = new Rect();
    }

    @Override
    public void onDraw(Canvas canvas) {

        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(backgroundColor);
        // Subtracting half the stroke keeps the whole stroke inside the view: with size 200,
        // radius 100 and stroke 27, the circle's radius is 100 - 13 = 87.
        canvas.drawCircle(radius, radius, radius - (strokeWidth / 2), backgroundPaint);

        if (percent == 0f) {
            // when progress is 0, draw a start cap
            canvas.drawArc(startCapRect, 270f, 180f, false, shadowPaint);
        } else {
            float sweepAngle = 360f * percent;
            // At a full ring, butt ends meet flush at the top, where round caps would overlap.
            if (percent == 1f) {
                progressPaint.setStrokeCap(Paint.Cap.BUTT);
            } else {
                progressPaint.setStrokeCap(Paint.Cap.ROUND);
                //以圆心旋转画布
                canvas.save();
                // Rotating by sweepAngle - 90 moves the ring's 3 o'clock point to the arc's end:
                // at percent 0.5 the sweep is 180 and the canvas turns 90 degrees, so the cap
                // lands at 6 o'clock. At percent 0.25 the angle is 0 and no turn is made.
                float rotateDegree = 270 + sweepAngle - 360f;
                if (rotateDegree != 0)
                    canvas.rotate(rotateDegree, radius, radius);
                // A stroke-wide square centered on the ring's line at 3 o'clock; the 0-to-180 arc
                // is its lower half, which after rotation lies just ahead of the arc end in the
                // clockwise direction.
                endCapRect.set(2 * radius - strokeWidth, radius - strokeWidth / 2,
                        2 * radius, radius + strokeWidth / 2);
                canvas.drawArc(endCapRect, 0, 180f, false, capPaint);
                // Restoring before the main arc keeps the rotation off it, since that arc is
                // placed by its own start angle.
                canvas.restore();
            }
            // Starts at 12 o'clock (270 degrees) and runs clockwise by sweepAngle.
            canvas.drawArc(progressRect, 270f, sweepAngle, false, progressPaint);
        }

        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Half the font box height minus its bottom is the baseline shift that centers the font
        // box on y = radius; horizontal centering comes from Align.CENTER.
        float offset = ((fontMetrics.bottom - fontMetrics.top) / 2) - fontMetrics.bottom;
        canvas.drawText(text, radius, radius + offset, textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sizeW = getMeasuredWidth();
        int sizeH = getMeasuredHeight();
        int size;
        // The larger measured side wins, so with 200 by 150 both sides become 200.
        if (sizeW > sizeH) {
            size = sizeW;
        } else {
            size = sizeH;
        }
        radius = size / 2;
        // For size 200: 200 / 7.23 = 27.66, truncated to 27.
        strokeWidth = (int) ((1f / (strokeRatio + 1)) * size);
        setMeasuredDimension(size, size);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs after onMeasure has set radius and strokeWidth, which updateLayout reads.
        updateLayout();
    }

    public final void updateLayout() {
        // Inset by half the stroke on every side, matching the background circle in onDraw.
        progressRect.set(strokeWidth / 2, strokeWidth / 2,
                2 * radius - strokeWidth / 2, 2 * radius - strokeWidth / 2);
        // o------
        startCapRect.set(radius - strokeWidth / 2, 0, radius + strokeWidth / 2, strokeWidth);

        // End angle of the arc in canvas degrees, where 0 is 3 o'clock: 360 * percent - 90, giving
        // -90 at percent 0 and 90 at percent 0.5.
        float degree = (360f * percent) + 270f - 360f;
        // Half the stroke, which is the y of the ring's line at 12 o'clock, where the gradient
        // starts.
        float offset = ((1f * strokeWidth) / 2);
        float endX;
        float endY;
        float cos = (float) Math.cos(Math.toRadians(degree));
        // When the cosine is exactly zero, the center x is used without calling the helper.
        if (cos == 0) {
            endX = radius;
        } else {
            endX = ViewHelpers.pointOnCircle(radius, offset, cos, radius);
        }
        float sin = (float) Math.sin(Math.toRadians(degree));
        if (sin == 0) {
            endY = radius;
        } else {
            endY = ViewHelpers.pointOnCircle(radius, offset, sin, radius);
        }

        // The gradient runs from the arc's start at the top to its end point, so the arc shades
        // from the start color to the end color wherever it stops; MIRROR reflects the colors
        // beyond the end point.
        progressPaint.setShader(new LinearGradient(radius, offset,
                endX, endY, progressStartColor, progressEndColor, Shader.TileMode.MIRROR));
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    public void setPercent(float percent) {
        // An equal value skips both the gradient rebuild and the redraw.
        if (this.percent != percent) {
            this.percent = percent;
            updateLayout();
            invalidate();
        }
    }


    public void setText(String text) {
        // Only redraws; text size and layout are unaffected.
        this.text = text;
        invalidate();
    }
}
