/*
 * Custom View that shows a load status. While status is 1 it spins an arc that grows and shrinks;
 * for any other status it traces a circle, then a check mark (status 2) or a two-stroke cross.
 * setStatus stores the status, clears segmentPath and starts a ValueAnimator run from 0 to 3. The
 * animator's listener splits that value into per-stage progress fields and invalidates, and onDraw
 * cuts matching path segments through the shared pathMeasure. The loading state does not use the
 * animator: onDraw advances its own angle fields and invalidates itself on every frame.
 */
package com.bralazo.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.bralazo.music.R;

/**
 * 负责显示当前加载的状态
 */

public class CustomStatusView extends View
{
	//画笔
	private Paint paint;

	//不同状态下的画笔颜色
	private int loadingColor;

	/**
	 * onDraw sets this on the shared paint when status is 2.
	 */
	private int successColor;

	/**
	 * onDraw sets this on the shared paint for any status other than 1 and 2.
	 */
	private int failureColor;

	//笔触的大小
	private float strokeWidth;

	//不同状态下的动画进度值
	private float progress, checkProgress, crossProgress, crossSecondProgress;

	//属性动画
	private ValueAnimator animator;

	//当前的状态：1为加载中，2为成功，其他为失败
	private int status = 1;

	//半径
	private float radius;

	//第一个角度
	private int arcStart = -90;

	//弧线起点开始增长时的参考角度
	private int arcAnchor = -90;

	//弧线扫过的角度
	private int arcSweep = 120;

	//画布的旋转角度
	private int rotation = 0;

	//各状态的路径
	private Path circlePath, checkPath, crossPathFirst, crossPathSecond, segmentPath;

	/**
	 * Shared by every drawing stage, each of which points it at a different path with setPath
	 * before reading the length.
	 */
	private PathMeasure pathMeasure;

	public CustomStatusView(Context context) {
		this(context, null);
	}

	public CustomStatusView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// obtainStyledAttributes also resolves values from defStyleAttr and the theme; every read
		// must come before recycle().
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomStatusView, defStyleAttr, 0);
		// The dimension defaults are raw pixels.
		loadingColor = typedArray.getColor(R.styleable.CustomStatusView_load_color,
				ContextCompat.getColor(context, R.color.loading));
		successColor = typedArray.getColor(R.styleable.CustomStatusView_load_success_color,
				ContextCompat.getColor(context, R.color.load_success));
		failureColor = typedArray.getColor(R.styleable.CustomStatusView_load_failure_color,
				ContextCompat.getColor(context, R.color.load_failure));
		strokeWidth = typedArray.getDimension(R.styleable.CustomStatusView_load_stroke_width, 6f);
		radius = typedArray.getDimension(R.styleable.CustomStatusView_load_radius, 100f);
		typedArray.recycle();

		// initPaint reads loadingColor and strokeWidth, so it has to run after the attributes are
		// read.
		initPaint();
		initPaths();
		initAnimator();
	}

	/**
	 * 初始化画笔属性和样式
	 */
	private void initPaint() {
		paint = new Paint();
		// The paint starts in loadingColor, and onDraw switches its color only for the success and
		// failure states.
		paint.setColor(loadingColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * 初始化path
	 */
	private void initPaths() {
		//圆形的路径
		circlePath = new Path();
		//测量路径
		pathMeasure = new PathMeasure();

		// getSegment appends to this path instead of replacing it, so every segment cut since the
		// last setStatus stays in it and is redrawn each frame.
		segmentPath = new Path();
		//勾号路径
		checkPath = new Path();
		//第二个交叉路径
		crossPathSecond = new Path();
		//第一个交叉路径
		crossPathFirst = new Path();
	}

	/**
	 * 初始化装载动画
	 */
	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	private void initAnimator() {
		// One run from 0 to 3 in three stages: progress (the circle) goes from 0 to 1, then
		// checkProgress and crossProgress (the check, the first cross stroke), then
		// crossSecondProgress (the second cross stroke).
		animator = ValueAnimator.ofFloat(0, 3);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				progress = Math.min(value, 1f);
				// For example, value 0.5 gives progress 0.5, check 0 and second 0; value 1.5 gives
				// 1, 0.5 and 0; value 2.5 gives 1, 1 and 0.5. The clamping keeps each stage at 0
				// until the previous one reaches 1.
				checkProgress = crossProgress = Math.max(0f, Math.min(value - 1f, 1f));
				crossSecondProgress = Math.max(0f, value - 2f);
				invalidate();
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Padding is applied by moving the canvas, so all coordinates below are relative to the
		// padded corner.
		canvas.translate(getPaddingLeft(), getPaddingTop());
		if (status == 1) {
			// The sweep starts at 120 and grows by 6 per frame, reaching 300 after 30 frames.
			// After that, the start moves 6 per frame while the sweep shrinks to a floor of 18
			// (the last step is from 24). Once the start passes anchor + 300, here -90 + 306 =
			// 216, it is wrapped mod 360 and becomes the new anchor, and the sweep restarts at 20.
			if (arcStart == arcAnchor) {
				arcSweep += 6;
			}
			if (arcSweep >= 300 || arcStart > arcAnchor) {
				arcStart += 6;
				if (arcSweep > 20) {
					arcSweep -= 6;
				}
			}
			if (arcStart > arcAnchor + 300) {
				arcStart = arcStart % 360;
				arcAnchor = arcStart;
				arcSweep = 20;
			}

			// The canvas also turns 4 degrees per frame around the circle's center at (radius,
			// radius), on top of the arc's own motion.
			rotation += 4;
			canvas.rotate(rotation, radius, radius);

			RectF oval = new RectF(0, 0, radius * 2, radius * 2);
			canvas.drawArc(oval, arcStart, arcSweep, false, paint);
			// Invalidating from inside onDraw keeps the spinner redrawing on every frame without
			// the animator.
			invalidate();
		} else if (status == 2) {
			paint.setColor(successColor);
			// Both center coordinates come from getWidth(). Only progress times the circle's
			// length is drawn, so progress 0.25 shows a quarter of the circle from where the
			// contour begins.
			circlePath.addCircle(getWidth() / 2, getWidth() / 2, radius, Path.Direction.CW);
			pathMeasure.setPath(circlePath, false);
			pathMeasure.getSegment(0, progress * pathMeasure.getLength(), segmentPath, true);
			canvas.drawPath(segmentPath, paint);
			// The exact comparison works because Math.min(value, 1f) yields exactly 1f once the
			// animator value reaches 1.
			if (progress == 1f) {
				// The points use integer division before multiplying; for a width of 200 they are
				// (75,100), (100,120) and (132,80).
				checkPath.moveTo(getWidth() / 8 * 3, getWidth() / 2);
				checkPath.lineTo(getWidth() / 2, getWidth() / 5 * 3);
				checkPath.lineTo(getWidth() / 3 * 2, getWidth() / 5 * 2);
				pathMeasure.nextContour();
				pathMeasure.setPath(checkPath, false);
				pathMeasure.getSegment(0, checkProgress * pathMeasure.getLength(), segmentPath, true);
				canvas.drawPath(segmentPath, paint);
			}
		} else {
			paint.setColor(failureColor);
			circlePath.addCircle(getWidth() / 2, getWidth() / 2, radius, Path.Direction.CW);
			pathMeasure.setPath(circlePath, false);
			pathMeasure.getSegment(0, progress * pathMeasure.getLength(), segmentPath, true);
			canvas.drawPath(segmentPath, paint);
			if (progress == 1f) {
				// For a width of 200, this stroke runs from (132,66) to (66,132), and the second
				// one from (66,66) to (132,132).
				crossPathFirst.moveTo(getWidth() / 3 * 2, getWidth() / 3);
				crossPathFirst.lineTo(getWidth() / 3, getWidth() / 3 * 2);
				pathMeasure.nextContour();
				pathMeasure.setPath(crossPathFirst, false);
				pathMeasure.getSegment(0, crossProgress * pathMeasure.getLength(), segmentPath, true);
				canvas.drawPath(segmentPath, paint);
			}
			// The second stroke begins once crossProgress is exactly 1f, that is, once the
			// animator value is at least 2.
			if (crossProgress == 1f) {
				crossPathSecond.moveTo(getWidth() / 3, getWidth() / 3);
				crossPathSecond.lineTo(getWidth() / 3 * 2, getWidth() / 3 * 2);
				pathMeasure.nextContour();
				pathMeasure.setPath(crossPathSecond, false);
				pathMeasure.getSegment(0, crossSecondProgress * pathMeasure.getLength(), segmentPath, true);
				canvas.drawPath(segmentPath, paint);
			}
		}
	}

	/**
	 * Stores the status and restarts the animation from progress 0 and an empty drawing.
	 */
	public void setStatus(int status) {
		this.status = status;
		// The reset drops the segments appended under the previous status.
		segmentPath.reset();
		animator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width;
		int height;
		if (widthMode != MeasureSpec.EXACTLY) {
			// Without an EXACTLY spec, the view asks for the diameter plus the stroke width plus
			// padding, and the AT_MOST size is not consulted. For example, radius 100, stroke 6
			// and no padding give 206 by 206.
			width = (int) (radius * 2 + strokeWidth + getPaddingLeft() + getPaddingRight());
		} else {
			width = widthSize;
		}
		if (heightMode != MeasureSpec.EXACTLY) {
			height = (int) (radius * 2 + strokeWidth + getPaddingTop() + getPaddingBottom());
		} else {
			height = heightSize;
		}
		setMeasuredDimension(width, height);
	}

}
