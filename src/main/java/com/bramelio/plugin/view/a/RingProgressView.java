/*
 * Draws a circular progress ring: a white arc for the completed fraction and a translucent grey
 * arc for the rest. setMax and setProgress feed onDraw, onSizeChanged fits the arc rectangle
 * inside the view with a 4dp inset, and onMeasure fixes the view at 40dp square.
 */
package com.bramelio.plugin.view.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 环形进度视图，反应当前进度
 */
final class RingProgressView extends View implements IProgressView {
    private int max = 100; // 进度最大值
    private int mProgress = 0; // 当前进度
    private Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 前景画笔
    private Paint backgroundPaint; // 后景画笔
    private RectF rect; // 接收弧度的矩形体

    public RingProgressView(Context context) {
        super(context);
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeWidth(DensityUtil.dp2px(3.0F, getContext()));
        foregroundPaint.setColor(Color.WHITE);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.STROKE); // 空心画笔
        backgroundPaint.setStrokeWidth(DensityUtil.dp2px(3.0F, getContext()));
        //半透明浅灰色
        backgroundPaint.setColor(Color.parseColor("#449E9E9E"));
        rect = new RectF();
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stroke is centred on the arc path, so a 4dp inset keeps the 3dp stroke (1.5dp each
        // side) from being clipped at the view edge.
        int border = DensityUtil.dp2px(4.0F, getContext());
        // 令接收弧度的矩形体稍微的小一点
        rect.set(border, border, w - border, h - border);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Angle 270 is twelve o'clock and Android sweeps clockwise, so progress 25 of max 100
        // gives a 90 degree white arc from 270 to 360 and a grey arc covering the remaining 270
        // degrees; max must be non-zero.
        super.onDraw(canvas);
        //获得行进的弧度
        float sweepDegree = mProgress * 360.0F / max;
        //先画已经过去的弧度
        canvas.drawArc(rect, 270, sweepDegree, false, foregroundPaint);
        //再画还没过去的弧度
        canvas.drawArc(rect, 270 + sweepDegree, 360 - sweepDegree, false, backgroundPaint);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size from super.onMeasure is overwritten, so the view is 40dp square whatever the
        // parent's constraints.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = DensityUtil.dp2px(40.0F, getContext());
        setMeasuredDimension(size, size);
    }

    @Override
    public final void setMax(int max) {
        this.max = max;
    }

    @Override
    public final void setProgress(int progress) {
        // invalidate schedules onDraw; setMax does not, so a new max shows only on the next
        // redraw.
        mProgress = progress;
        invalidate();
    }
}
