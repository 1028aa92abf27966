/*
 * Shows one image that the user can drag with one finger and pinch-zoom with two. onTouch rebuilds
 * matrix from savedMatrix and the finger offset or spacing ratio, then constrainMatrix clamps the
 * offset, rolls back past scale 10 and refits or floors the scale before the matrix is applied.
 * fitToView shrinks a drawable larger than the view and centers it, on the first layout and
 * whenever a new image is set.
 */
package com.vallemex.photo.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

public class CustomImageView extends ImageView implements View.OnTouchListener {

	private static String TAG = ViewTouchImage.class.getSimpleName();
	/**
	 * matrix is the live transform, savedMatrix its snapshot when a gesture starts, and prevMatrix
	 * the last result constrainMatrix accepted.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private Matrix prevMatrix = new Matrix();

	// The 3 states (events) which the user is trying to perform
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * Set to DRAG on the first finger, to ZOOM once a second finger is far enough away, and to
	 * NONE when a second finger lifts.
	 */
	private int mode = NONE;

	// these PointF objects are used to record the point(s) the user is touching
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	/**
	 * Finger spacing when the zoom began; each move divides the new spacing by it.
	 */
	private float oldDist = 2f;
	private boolean initialized = false;

	public CustomImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The view handles its own touches, and MATRIX scale type is needed for setImageMatrix to
		// take effect.
		this.setOnTouchListener(this);
		this.setScaleType(ScaleType.MATRIX);
	}

	/**
	 * [줌, 크롭]의 핵심. 두 손가락 사이의 거리를 구한다.
	 */
	private static float spacing(MotionEvent motionEvent) {
		// Reads pointers 0 and 1, so it needs two fingers down; points (0,0) and (30,40) give 50.
		float x = motionEvent.getX(0) - motionEvent.getX(1);
		float y = motionEvent.getY(0) - motionEvent.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * ImageView내의 View를 채우도록 한다.
	 */
	private void fitToView() {
		// ImageView's constructor sets an android:src image before these fields exist; the first
		// layout fits it then.
		if (this.matrix == null) {
			return;
		}

		View view = this;
		ImageView imageView = (ImageView) view;

		// Besides clamping, this updates prevMatrix; the scale and translation it sets are reset
		// just below and recomputed.
		constrainMatrix(this.matrix, imageView);

		imageView.setImageMatrix(this.matrix);

		// Center the image
		float[] f = new float[9];
		this.matrix.getValues(f);
		int dwidth, dheight;
		int vwidth = view.getWidth();
		int vheight = view.getHeight();

		final Drawable d = imageView.getDrawable();
		if (d != null) {
			dwidth = d.getIntrinsicWidth();
			dheight = d.getIntrinsicHeight();

			f[Matrix.MTRANS_X] = 0;
			f[Matrix.MTRANS_Y] = 0;
			f[Matrix.MSCALE_X] = f[Matrix.MSCALE_Y] = 1;

			// 이미지가 뷰보다 큰 경우
			if (dwidth > vwidth || dheight > vheight) {
				boolean bPortrait = false;

				// Landscape or square drawables fit the width first, portrait ones fit the height
				// first.
				if (dwidth < dheight)
					bPortrait = true;
				else
					bPortrait = false;

				// Landscape
				if (bPortrait == false) {
					// 현재 뷰의 가로 폭에 맞추기 위해서는 가로가 몇배가 되는지의 scale 값을 찾아낸다.
					// sx=sy 는 가로세로가 동일한 비율로 조정한다는 의미.
					f[Matrix.MSCALE_X] = (float) vwidth / (float) dwidth;
					// Example: 2000x1000 in a 1000x800 view gives 0.5, so 1000x500, which needs no
					// further step.
					f[Matrix.MSCALE_Y] = f[Matrix.MSCALE_X];

				}

				// Portrait
				if (bPortrait) {
					f[Matrix.MSCALE_X] = (float) vheight / (float) dheight;
					f[Matrix.MSCALE_Y] = f[Matrix.MSCALE_X];

				}

				// Truncated size after the first fit, checked against the other side: 2000x1800 in
				// 1000x800 becomes 1000x900, which overflows the height, so the scale becomes
				// 800/1800, about 888x800.
				int scaleWidth = (int) (dwidth * f[Matrix.MSCALE_X]);
				int scaleHeight = (int) (dheight * f[Matrix.MSCALE_Y]);

				// return vwidth
				if (scaleWidth > vwidth) {
					f[Matrix.MSCALE_X] = (float) vwidth / (float) dwidth;
					f[Matrix.MSCALE_Y] = f[Matrix.MSCALE_X];
				}

				// return vheight
				if (scaleHeight > vheight) {
					f[Matrix.MSCALE_X] = (float) vheight / (float) dheight;
					f[Matrix.MSCALE_Y] = f[Matrix.MSCALE_X];
				}
			}

			// When the drawable already fits, it is shown at 1:1.
			int scaleWidth = (int) (dwidth * f[Matrix.MSCALE_X]);
			int scaleHeight = (int) (dheight * f[Matrix.MSCALE_Y]);

			// Center the image
			if (scaleWidth < vwidth) {
				// Half the spare space on each side: an 888-wide image in a 1000-wide view gets
				// transX 56.
				f[Matrix.MTRANS_X] = vwidth / 2.0f - scaleWidth / 2.0f;
			}

			if (scaleHeight < vheight) {
				f[Matrix.MTRANS_Y] = vheight / 2.0f - scaleHeight / 2.0f;
			}

			this.matrix.setValues(f);

			imageView.setImageMatrix(this.matrix);

		}
	}

	/**
	 * 이미지가 뷰 밖으로 벗어나지 않도록 matrix를 보정하고 확대 배율을 제한한다.
	 */
	private void constrainMatrix(Matrix outmatrix, ImageView imageView) {
		float scaleX, scaleY, transX, transY;
		float[] matrixArray = new float[9];
		outmatrix.getValues(matrixArray);
		float[] prevMatrixArray = new float[9];
		// Last accepted transform, restored below when the requested scale passes 10.
		prevMatrix.getValues(prevMatrixArray);
		int vwidth, vheight, dwidth, dheight;

		vwidth = imageView.getWidth();
		vheight = imageView.getHeight();

		final Drawable d = imageView.getDrawable();
		if (d != null) {
			dwidth = d.getIntrinsicWidth();
			dheight = d.getIntrinsicHeight();

			scaleX = matrixArray[Matrix.MSCALE_X];
			scaleY = matrixArray[Matrix.MSCALE_Y];
			transX = matrixArray[Matrix.MTRANS_X];
			transY = matrixArray[Matrix.MTRANS_Y];

			int scaleWidth = (int) (dwidth * scaleX);
			int scaleHeight = (int) (dheight * scaleY);

			// 좌우 끝에서 여백 두지 말도록 조정
			if (transX < (vwidth - scaleWidth))
				transX = vwidth - scaleWidth;
			if (transY < (vheight - scaleHeight))
				transY = vheight - scaleHeight;

			// With the checks above, translation stays between view size minus scaled size and 0,
			// so no gap opens at an edge; a 1500-wide image in a 1000-wide view keeps transX in
			// -500..0. An image narrower than the view ends at 0 here, and centering below takes
			// over.
			if (transX > 0)
				transX = 0;
			if (transY > 0)
				transY = 0;

			// 무한 커지는 경우 방어
			if (scaleX > 10 || scaleY > 10) {
				// A scale above 10 on either axis discards this step and restores the last
				// accepted scale and offset; before any accepted step prevMatrix is the identity.
				scaleX = prevMatrixArray[Matrix.MSCALE_X];
				scaleY = prevMatrixArray[Matrix.MSCALE_Y];
				transX = prevMatrixArray[Matrix.MTRANS_X];
				transY = prevMatrixArray[Matrix.MTRANS_Y];
			}

			// 부모 뷰보다 이미지가 크다면
			if (dwidth > vwidth || dheight > vheight) {
				// 축소된 이미지가 부모보다 작아지면 다시 뷰에 맞춘다
				if (scaleWidth < vwidth && scaleHeight < vheight) {
					// A drawable larger than the view that is zoomed out below it on both sides
					// snaps back to the same fit that fitToView computes.
					boolean bPortrait = false;
					if (dwidth < dheight)
						bPortrait = true;
					else
						bPortrait = false;

					// Landscape
					if (bPortrait == false) {
						scaleX = (float) vwidth / (float) dwidth;
						scaleY = scaleX;

					}

					// Portrait
					if (bPortrait) {
						scaleX = (float) vheight / (float) dheight;
						scaleY = scaleX;

					}

					int fitWidth = (int) (dwidth * scaleX);
					int fitHeight = (int) (dheight * scaleY);

					// return vwidth
					if (fitWidth > vwidth) {
						scaleX = (float) vwidth / (float) dwidth;
						scaleY = scaleX;
					}

					// return vheight

					if (fitHeight > vheight) {
						scaleX = (float) vheight / (float) dheight;
						scaleY = scaleX;
					}
				}

			} else {

				// 원본 크기보다 작게 축소되지 않도록 한다
				if (scaleX < 1) {
					// A drawable that fits the view is kept at least at its intrinsic size: a
					// pinch down to 0.8 is lifted back to 1.
					scaleX = 1;
				}

				if (scaleY < 1) {
					scaleY = 1;
				}
			}

			int scaleWidth2 = (int) (dwidth * scaleX);
			int scaleHeight2 = (int) (dheight * scaleY);

			// Center the image
			if (scaleWidth2 < vwidth) {
				// On an axis where the image is smaller than the view, centering replaces the
				// clamped offset.
				transX = vwidth / 2.0f - scaleWidth2 / 2.0f;
			}

			if (scaleHeight2 < vheight) {
				transY = vheight / 2.0f - scaleHeight2 / 2.0f;
			}

			matrixArray[Matrix.MSCALE_X] = scaleX;
			matrixArray[Matrix.MSCALE_Y] = scaleY;
			matrixArray[Matrix.MTRANS_X] = transX;
			matrixArray[Matrix.MTRANS_Y] = transY;

			outmatrix.setValues(matrixArray);

			// 새롭게 만들어진 matrix를 보존
			this.prevMatrix.set(outmatrix);
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (AppConfig.DEBUG) {
			Logger.logInfo(TAG, Logger.logTag, "onLayout");
		}

		super.onLayout(changed, l, t, r, b);
		// The view size is only known after layout, so the first fit waits for it; the flag stops
		// later layouts from undoing the user's zoom.
		if (!this.initialized) {
			this.fitToView();
			this.initialized = true;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView imageView = (ImageView) v;
		// handle touch events here
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (AppConfig.DEBUG) {
				Logger.logInfo(TAG, Logger.logTag, "Action Down");
			}

			// Snapshot the transform and touch point; each move applies its total offset to this
			// snapshot.
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Zoom starts only when the fingers are over 10 px apart, which keeps oldDist away
			// from zero; otherwise mode stays DRAG.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (AppConfig.DEBUG) {
				Logger.logInfo(TAG, Logger.logTag, "Action MOVE");
			}

			if (mode == DRAG) {
				matrix.set(savedMatrix);
				// The offset is measured from the start point: a finger moved from (100,100) to
				// (130,90) shifts the snapshot by (30,-10).
				matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
			} else if (mode == ZOOM) {
				if (AppConfig.DEBUG) {
					Logger.logInfo(TAG, Logger.logTag, "zooming ----------------------> 2");
				}

				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Fingers going from 100 to 150 apart scale the snapshot by 1.5 about their
					// starting midpoint.
					float scale = (newDist / oldDist);
					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
			}
			break;
		}

		// Runs after every event, including ACTION_UP and other actions the switch ignores.
		constrainMatrix(matrix, imageView);
		// perform the transformation
		imageView.setImageMatrix(matrix);

		return true; // indicate event was handled
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (AppConfig.DEBUG) {
			Logger.logInfo(TAG, Logger.logTag, "setImageBitmap");
		}

		super.setImageBitmap(bm);
		// Fits the new image now and again on the next layout.
		this.initialized = false;
		this.fitToView();

	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		if (AppConfig.DEBUG) {
			Logger.logInfo(TAG, Logger.logTag, "setImageDrawable");
		}

		super.setImageDrawable(drawable);
		this.initialized = false;
		this.fitToView();
	}

	@Override
	public void setImageResource(int resId) {
		if (AppConfig.DEBUG) {
			Logger.logInfo(TAG, Logger.logTag, "setImageResource(" + resId + ")");
		}

		super.setImageResource(resId);
		this.initialized = false;
		this.fitToView();
	}

}
