/*
 * Turns two-finger pinches into a scale and pushes it to both child views as meters per pixel. The
 * scale is baseScale times pinchScale: a pinch in progress only changes pinchScale, and lifting a
 * finger folds it into baseScale. onSizeChanged records the radius used for the range check and
 * resends the current scale.
 */
package com.drarolia.finder.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.drarolia.finder.R;
import com.drarolia.finder.marker.MapMarker;

import java.util.List;

/**
 * Holds the {@link com.drarolia.finder.view.FinderBackground} and the
 * {@link com.drarolia.finder.view.FinderOverlay} and passes the scale, the rotation
 * and the points of interest on to them. Pinching changes the scale.
 */
public class FinderCompassView extends RelativeLayout {
	private FinderBackground background;
	private FinderOverlay overlay;
	private int viewHeight;
	private int viewWidth;

	private int viewRadius;

	private float baseScale = 1f;

	/**
	 * 0 means no touch, 1 one finger down, 2 a pinch in progress.
	 */
	int touchMode = 0;

	PointF lastTouch = new PointF();

	float startDistance = 1f;

	private float pinchScale = 1f;

	public FinderCompassView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// Inflate the compass view
		inflate(context, R.layout.compass_view, this);

		this.background = (FinderBackground) findViewById(R.id.finder_background);
		this.overlay = (FinderOverlay) findViewById(R.id.finder_overlay);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                touchMode = 1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
          	case MotionEvent.ACTION_UP:
                touchMode = 0;
                // Folding the pinch factor in here lets the next pinch start from the scale just
                // reached.
                baseScale *= pinchScale;
                pinchScale = 1.0f;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
               startDistance = spacing(event);
               // A start spacing of 5 px or less leaves the mode unchanged, so no pinch begins.
               if (startDistance > 5f) {
            	   touchMode = 2;
               }
               break;
            case MotionEvent.ACTION_MOVE:
              if (touchMode == 2) {
                 float targetDistance = spacing(event);
                 if (targetDistance > 5f) {
                	 // Spreading the fingers makes the scale smaller, zooming in: from 200 px to
                	 // 400 px with baseScale 1 gives scale 0.5 and 1000 / 50 * 0.5 = 10 m per
                	 // pixel instead of 20.
                	 final float scale = startDistance / targetDistance;
                	 final float meters_per_pixel = (baseScale * scale) * 1000 / 50;
                	 // Only apply the scale while the radius in meters stays within this range
                	 final float radius_meters = (meters_per_pixel * viewRadius) ;
                	 // Outside this range the scale is neither applied nor kept, so the last one
                	 // inside it is folded in on release.
                	 if (radius_meters < 20000000 && radius_meters > 50) {
	                	 pinchScale = scale;
	                	 this.background.setMetersPerPixel(meters_per_pixel);
	                	 this.overlay.setMetersPerPixel(meters_per_pixel);
                	 }
                 }
              }
              break;
        }
        // Returning true for ACTION_DOWN keeps the gesture's later move and up events coming to
        // this view.
        return true; // indicate event was handled
    }

    /**
     * Straight-line distance between the first two pointers; called only on pointer-down and pinch
     * moves, which have at least two.
     */
    private static float spacing(final MotionEvent event) {
       float x = event.getX(0) - event.getX(1);
       float y = event.getY(0) - event.getY(1);
       return (float)Math.sqrt(x * x + y * y);
    }
    
    public void setPlaceObjects(final List<MapMarker> places) {
    	this.overlay.setPlaceObjects(places);
    }
    
    public void setBasicRotation(final float basicRotation) {
    	this.overlay.setBasicRotation(basicRotation);
    }


	@Override
	protected void onSizeChanged (final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged (w, h, oldw, oldh);
		this.viewHeight = h;
		this.viewWidth = w;
		this.viewRadius = (Math.min(this.viewWidth, this.viewHeight)/2) ;
		// Update the metersPerPixel
		final float meters_per_pixel = (baseScale * pinchScale) * 1000 / 50;
 		this.background.setMetersPerPixel(meters_per_pixel);
 		this.overlay.setMetersPerPixel(meters_per_pixel);
    }

	/**
	 * Casting truncates toward zero; a zero divisor gives infinity or NaN, which the cast turns
	 * into Integer.MAX_VALUE or 0.
	 */
	public static int floorDivide(float dividend, float divisor) {
		final float div = dividend / divisor;
		return (int) (div) ;
	}

    @Override
	protected void onMeasure(final int width, final int height) {
		super.onMeasure(width, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST));
	}
}
