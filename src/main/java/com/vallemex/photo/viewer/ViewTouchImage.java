/*
 * An ImageView on a MATRIX scale type that supports one-finger panning and two-finger pinch zoom.
 * At each gesture start onTouch copies imageMatrix into savedMatrix; each move rebuilds
 * imageMatrix from that copy plus a translation or a scale about the pinch midpoint. After every
 * event, constrainMatrix clamps the pan, limits the zoom, centres any axis smaller than the view,
 * and records the result in baseMatrix. fitImageToView resets imageMatrix to a centred fit and
 * remembers the fit scale for isZoomed. It runs after every image change and again on the first
 * layout after one, because only then are the view's width and height known.
 */
package com.vallemex.photo.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

public class ViewTouchImage extends ImageView implements View.OnTouchListener {

    /**
     * Log tag for the debug messages printed when AppConfig.DEBUG is set.
     */
    private static String TAG = ViewTouchImage.class.getSimpleName();

    private GestureDetector gestureDetector;

    // These matrices will be used to move and zoom image
    private Matrix imageMatrix = new Matrix();
    /**
     * Snapshot taken when a finger goes down. Every move starts again from it, so offsets measured
     * from the down point do not add up across events.
     */
    private Matrix savedMatrix = new Matrix();
    /**
     * Last matrix accepted by constrainMatrix, restored when zoom goes past 10x.
     */
    private Matrix baseMatrix = new Matrix();

    // We can be in one of these 3 states
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * DRAG after the first finger goes down, ZOOM after a second finger lands more than 10 px
     * away, NONE after any extra pointer lifts. Moves in NONE leave the matrix unchanged, although
     * it is still constrained.
     */
    private int mode = NONE;

    // Remember some things for zooming
    private PointF startPoint = new PointF();
    /**
     * Pinch focal point: the midpoint of the first two pointers when the second one went down.
     */
    private PointF midPoint = new PointF();
    /**
     * Finger spacing when the pinch began; each move scales by newDist / oldDist.
     */
    private float oldDist = 2.0f;

    /**
     * False after an image change until a layout pass refits the image; onLayout refits only while
     * it is false.
     */
    private boolean fitted = false;

    /**
     * The scale fitImageToView chose. A larger scale means the user has zoomed in.
     */
    private float fitScale = 1.0f;

    /**
     * When false, onTouch leaves the matrix alone but still feeds the gesture detector and still
     * returns true.
     */
    public boolean touchEnabled = true;
    public boolean panEnabled = false;
    public boolean scaleEnabled = false;

    public ViewTouchImage(final Context context) {
        this(context, null, 0);
    }

    public ViewTouchImage(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewTouchImage(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        this.setOnTouchListener(this);
        this.setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * Determine the space between the first two fingers
     */
    private static float spacing(final MotionEvent event) {
        // Needs at least two pointers in the event.
        final float x = event.getX(0) - event.getX(1);
        final float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Applies some constraints on the matrix to prevent the Image from being
     * panned all the way off the screen.
     */
    private void constrainMatrix(final Matrix sourceMatrix, final ImageView view) {
        // Works on a copy of the nine matrix values and writes them back to sourceMatrix and
        // baseMatrix at the end. It does nothing when there is no drawable.
        final float[] matrixArray = new float[9];
        sourceMatrix.getValues(matrixArray);
        
        final float[] baseArray = new float[9];
        this.baseMatrix.getValues(baseArray);

        final int viewWidth = view.getWidth();
        final int viewHeight = view.getHeight();

        final Drawable image = view.getDrawable();
        if (image != null) {
            final int imageWidth = image.getIntrinsicWidth();
            final int imageHeight = image.getIntrinsicHeight();

            // Displayed size of the image at the current scale. Example: a 1000 px wide image at
            // scale 0.5 gives 500.
            int newWidth = (int) (imageWidth * matrixArray[Matrix.MSCALE_X]);
            final int newHeight = (int) (imageHeight * matrixArray[Matrix.MSCALE_Y]);

            // limit the position while dragging
            if (matrixArray[Matrix.MTRANS_X] < viewWidth - newWidth) {
                matrixArray[Matrix.MTRANS_X] = viewWidth - newWidth;
            }

            if (matrixArray[Matrix.MTRANS_Y] < viewHeight - newHeight) {
                matrixArray[Matrix.MTRANS_Y] = viewHeight - newHeight;
            }

            if (matrixArray[Matrix.MTRANS_X] > 0) {
                matrixArray[Matrix.MTRANS_X] = 0;
            }

            if (matrixArray[Matrix.MTRANS_Y] > 0) {
                matrixArray[Matrix.MTRANS_Y] = 0;
            }

            // limit zoom if we get too big
            if (matrixArray[Matrix.MSCALE_X] > 10 || matrixArray[Matrix.MSCALE_Y] > 10) {
                matrixArray[Matrix.MSCALE_X] = baseArray[Matrix.MSCALE_X];
                matrixArray[Matrix.MSCALE_Y] = baseArray[Matrix.MSCALE_Y];
                matrixArray[Matrix.MTRANS_X] = baseArray[Matrix.MTRANS_X];
                matrixArray[Matrix.MTRANS_Y] = baseArray[Matrix.MTRANS_Y];
            }

            // Don't let zoom out smaller than fill window
            // we are zoomed in, must either be greater than too wide or too tall
            if (imageWidth > viewWidth || imageHeight > viewHeight) {

                // resize to fit window if we are trying to make it smaller than
                // fit zoom
                if (newWidth < viewWidth && newHeight < viewHeight) {
                    int orientation = 0;
                    if (imageWidth < imageHeight) {
                        orientation = 1;
                    }

                    if (orientation == 0) {
                        matrixArray[Matrix.MSCALE_X] = matrixArray[Matrix.MSCALE_Y] = (float) viewWidth / (float) imageWidth;
                    }

                    if (orientation == 1) {
                        matrixArray[Matrix.MSCALE_X] = matrixArray[Matrix.MSCALE_Y] = (float) viewHeight / (float) imageHeight;
                    }

                    newWidth = (int) (imageWidth * matrixArray[Matrix.MSCALE_X]);
                    final int tempHeight = (int) (imageHeight * matrixArray[Matrix.MSCALE_Y]);

                    if (newWidth > viewWidth) {
                        matrixArray[Matrix.MSCALE_X] = matrixArray[Matrix.MSCALE_Y] = (float) viewWidth / (float) imageWidth;
                    }

                    if (tempHeight > viewHeight) {
                        matrixArray[Matrix.MSCALE_X] = matrixArray[Matrix.MSCALE_Y] = (float) viewHeight / (float) imageHeight;
                    }

                }
            } else {
                // if smaller than the window, then keep it zoomed to window
                if (matrixArray[Matrix.MSCALE_X] < 1.0f) {
                    matrixArray[Matrix.MSCALE_X] = 1.0f;
                }

                if (matrixArray[Matrix.MSCALE_Y] < 1.0f) {
                    matrixArray[Matrix.MSCALE_Y] = 1.0f;
                }
            }

            // center the image
            float translateX = 0;
            float translateY = 0;

            newWidth = (int) (imageWidth * matrixArray[Matrix.MSCALE_X]);
            int newHeight2 = (int) (imageHeight * matrixArray[Matrix.MSCALE_Y]);

            // An axis narrower than the view is centred, which overrides the clamp above. Example:
            // view 400 and displayed width 300 give X 50.
            if (newWidth < viewWidth) {
                translateX = (viewWidth / 2.0f) - (newWidth / 2.0f);
                matrixArray[Matrix.MTRANS_X] = translateX;
            }

            if (newHeight2 < viewHeight) {
                translateY = (viewHeight / 2.0f) - (newHeight2 / 2.0f);
                matrixArray[Matrix.MTRANS_Y] = translateY;
            }

            sourceMatrix.setValues(matrixArray);
            this.baseMatrix.set(sourceMatrix);
        }
    }

    /**
     * Performs necessary zooming
     */
    public final void fitImageToView() {
        // ImageView's constructor sets an android:src image before these fields exist; the first
        // layout fits it then.
        if (this.imageMatrix == null) {
            return;
        }

        final ImageView view = this;

        // Constraining first also stores a constrained copy of the old matrix in baseMatrix; the
        // values below then replace imageMatrix with a fresh fit.
        this.constrainMatrix(this.imageMatrix, view);
        this.setImageMatrix(this.imageMatrix);

        final float[] matrixArray = new float[9];
        this.imageMatrix.getValues(matrixArray);

        final int viewWidth = view.getWidth();
        final int viewHeight = view.getHeight();

        final Drawable image = view.getDrawable();
        if (image != null) {
            final int imageWidth = image.getIntrinsicWidth();
            final int imageHeight = image.getIntrinsicHeight();

            int newWidth = 0;
            int newHeight = 0;

            // Axes that fill the view start flush at the left or top edge, and an image no larger
            // than the view is shown at 1:1, whatever the previous zoom was.
            matrixArray[Matrix.MTRANS_X] = 0;
            matrixArray[Matrix.MTRANS_Y] = 0;
            matrixArray[Matrix.MSCALE_X] = matrixArray[Matrix.MSCALE_Y] = 1.0f;

            // image larger than the view: scale it down to fit
            if (imageWidth > viewWidth || imageHeight > viewHeight) {
                // Example: 2000x1000 in a 500x500 view is landscape, so scale 0.25 shows 500x250.
                // The height overflow check fails, and Y is centred at 250 - 125 = 125. For
                // 1000x900 in 500x300, width gives scale 0.5 and height 450, which overflows, so
                // the scale becomes 300/900.
                final int orientation = imageWidth < imageHeight ? 1 : 0;

                if (orientation == 0) {
                    matrixArray[Matrix.MSCALE_X] = matrixArray[Matrix.MSCALE_Y] = (float) viewWidth / (float) imageWidth;
                }

                if (orientation == 1) {
                    matrixArray[Matrix.MSCALE_X] = matrixArray[Matrix.MSCALE_Y] = (float) viewHeight / (float) imageHeight;
                }

                newWidth = (int) (imageWidth * matrixArray[Matrix.MSCALE_X]);
                newHeight = (int) (imageHeight * matrixArray[Matrix.MSCALE_Y]);

                if (newWidth > viewWidth) {
                    matrixArray[Matrix.MSCALE_X] = matrixArray[Matrix.MSCALE_Y] = (float) viewWidth / (float) imageWidth;
                }

                if (newHeight > viewHeight) {
                    matrixArray[Matrix.MSCALE_X] = matrixArray[Matrix.MSCALE_Y] = (float) viewHeight / (float) imageHeight;
                }

            }

            // start center vars
            newWidth = (int) (imageWidth * matrixArray[Matrix.MSCALE_X]);
            newHeight = (int) (imageHeight * matrixArray[Matrix.MSCALE_Y]);

            float translateX = 0;
            float translateY = 0;

            // only center along an axis where the image is smaller than the view
            if (newWidth < viewWidth) {
                translateX = (viewWidth / 2.0f) - (newWidth / 2.0f);
            }

            if (newHeight < viewHeight) {
                translateY = (viewHeight / 2.0f) - (newHeight / 2.0f);
            }

            matrixArray[Matrix.MTRANS_X] = translateX;
            matrixArray[Matrix.MTRANS_Y] = translateY;

            // set imageMatrix from our data set
            this.fitScale = matrixArray[Matrix.MSCALE_X];
            this.imageMatrix.setValues(matrixArray);
            this.setImageMatrix(this.imageMatrix);
        }
    }

    /**
     * True while the image is shown larger than its fitted size.
     */
    public final boolean isZoomed() {
        final float[] matrixArray = new float[9];
        this.imageMatrix.getValues(matrixArray);
        // Only the X scale is compared. Before any fit the identity matrix and the default
        // fitScale of 1.0 give false.
        return matrixArray[Matrix.MSCALE_X] > this.fitScale;
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        if (AppConfig.DEBUG) {
            Logger.logInfo(TAG, Logger.logTag, "onLayout");
        }

        super.onLayout(changed, left, top, right, bottom);

        // Image setters fit at once, possibly before the view has a size, so the first layout
        // after an image change fits again with the real size.
        if (!this.fitted) {
            this.fitImageToView();
            this.fitted = true;
        }
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Safe because the constructor registers this view as its own touch listener.
        final ImageView view = (ImageView) v;

        if (this.gestureDetector != null) {
            this.gestureDetector.onTouchEvent(event);
        }

        if (this.touchEnabled) {
            // Masking removes the pointer index bits, so a second finger shows up as
            // ACTION_POINTER_DOWN and not as some other value.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (AppConfig.DEBUG) {
                        Logger.logInfo(TAG, Logger.logTag, "Action Down");
                    }

                    this.savedMatrix.set(this.imageMatrix);
                    this.startPoint.set(event.getX(), event.getY());
                    this.mode = DRAG;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    this.oldDist = spacing(event);
                    // A spacing of 10 px or less keeps DRAG, which also avoids dividing by a
                    // near-zero distance later.
                    if (this.oldDist > 10.0f) {
                        this.savedMatrix.set(this.imageMatrix);
                        this.midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                        this.mode = ZOOM;
                    }
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // The remaining finger does not resume panning until a new ACTION_DOWN.
                    this.mode = NONE;
                    break;

                // Mode is left as it is; no move event follows an up.
                case MotionEvent.ACTION_UP:
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (AppConfig.DEBUG) {
                        Logger.logInfo(TAG, Logger.logTag, "Action MOVE");
                    }

                    if (this.mode == DRAG) {
                        this.imageMatrix.set(this.savedMatrix);
                        this.imageMatrix.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
                    } else if (this.mode == ZOOM) {
                        if (AppConfig.DEBUG) {
                            Logger.logInfo(TAG, Logger.logTag, "zooming ----------------------> 2");
                        }

                        final float newDist = spacing(event);
                        if (newDist > 10f) {
                            this.imageMatrix.set(this.savedMatrix);
                            // Example: fingers 100 px apart moving to 150 px scale the saved
                            // matrix by 1.5 about the midpoint.
                            final float scale = newDist / this.oldDist;
                            this.imageMatrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                        }

                    }
                    break;
            }

            // Runs after every event, including down and up, so the shown matrix always meets the
            // constraints.
            this.constrainMatrix(this.imageMatrix, view);
            view.setImageMatrix(this.imageMatrix);
        }

        // Always consumes the event, so other touch handling on this view does not run.
        return true;
    }

    /**
     * Set's the image bitmap, and calls fitImageToView() so that the
     * image is automatically fit to center. Any previous zoom/pan values
     * are reset.
     *
     * @param bitmap
     */
    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        if (AppConfig.DEBUG) {
            Logger.logInfo(TAG, Logger.logTag, "setImageBitmap");
        }

        super.setImageBitmap(bitmap);

        this.fitted = false;
        this.fitImageToView();
    }

    /**
     * Same reset and refit as setImageBitmap.
     */
    @Override
    public void setImageDrawable(final Drawable drawable) {
        if (AppConfig.DEBUG) {
            Logger.logInfo(TAG, Logger.logTag, "setImageDrawable");
        }

        super.setImageDrawable(drawable);

        this.fitted = false;
        this.fitImageToView();
    }

    /**
     * Same reset and refit as setImageBitmap, for a resource id.
     */
    @Override
    public void setImageResource(final int resId) {
        if (AppConfig.DEBUG) {
            Logger.logInfo(TAG, Logger.logTag, "setImageResource(" + resId + ")");
        }

        super.setImageResource(resId);
        this.fitted = false;
        this.fitImageToView();
    }
}
