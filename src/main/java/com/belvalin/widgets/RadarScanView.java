/*
 * Draws a radar: three concentric rings and a sweep-gradient disc turned by matrix. Attaching the
 * view posts RadarRotateTask, which is given this view and shares the package-visible fields;
 * detaching removes it. onSizeChanged sets the centre, radius and gradient, so drawing before the
 * first size change uses zeros.
 */
package com.belvalin.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three rings and a sweep that RadarRotateTask turns while the view is attached.
 */
public class RadarScanView extends View {

	private static final int COLOR = 0xFF33B5E5;

	int angle = 0;
	Matrix matrix = new Matrix();
	float centerX;
	float centerY;
	Handler handler = new Handler();
	Runnable rotateTask = new RadarRotateTask(this);

	private float radius;
	private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RadarScanView(Context context) {
		super(context);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(COLOR);
	}

	public RadarScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(COLOR);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerX = w / 2f;
		centerY = h / 2f;
		// The smaller side sets the radius so the disc fits; for example, a 300 by 200 view gives
		// 100.
		radius = Math.min(w, h) / 2f;
		sweepPaint.setShader(new SweepGradient(centerX, centerY, Color.TRANSPARENT, COLOR));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.post(rotateTask);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(rotateTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 1; i <= 3; i++) {
			// Draws rings at a third, two thirds and all of the radius, less 1 pixel. A radius of
			// 90 gives 29, 59 and 89.
			canvas.drawCircle(centerX, centerY, radius * i / 3 - 1, ringPaint);
		}
		// Only the sweep is drawn after the matrix, so the rings stay still while the disc turns.
		canvas.concat(matrix);
		canvas.drawCircle(centerX, centerY, radius, sweepPaint);
	}
}
