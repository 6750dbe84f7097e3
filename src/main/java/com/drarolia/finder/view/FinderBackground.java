/*
 * Draws concentric distance rings with metric labels around the view center. onSizeChanged fixes
 * the center and usable radius, setMetersPerPixel stores the scale and schedules a redraw, and
 * onDraw picks a round ring spacing in meters from SCALE_STEPS before drawing each ring with its
 * label.
 */
package com.drarolia.finder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Provides the rings in the background of the compass view */
public class FinderBackground extends View {
	private final Paint linePaint;
	private final Paint textPaint;
	private final Paint labelPaint;
	private Point center;
	/* The scale in meters per pixel */
	private float metersPerPixel;
	/* The radius of the circle taking half the screen on the smallest edge */
	private float radius;
	/* A list of possible scaling steps */
	private static final int[] SCALE_STEPS = {
			5, 10, 20, 50,
			100, 200, 500, 1000, 2000, 5000,
			10000, 20000, 50000, 100000, 200000, 500000,
			1000000, 2000000, 5000000};

    public FinderBackground(final Context context, final AttributeSet attrs) {
    	super(context, attrs);

    	// Lines
    	linePaint = new Paint();
    	linePaint.setStyle(Paint.Style.STROKE);
    	linePaint.setStrokeWidth(3.0f);
    	linePaint.setColor(Color.BLACK);
    	linePaint.setTextSize(24.0f);
    	linePaint.setAntiAlias(true);
    	
    	textPaint = new Paint();
    	textPaint.setStyle(Paint.Style.STROKE);
    	textPaint.setColor(Color.BLACK);
    	textPaint.setTextSize(24.0f);
    	textPaint.setAntiAlias(true);
    	
    	labelPaint = new Paint();
    	labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    	labelPaint.setColor(Color.WHITE);
    	
    }
    
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldWidth, final int oldHeight) {
		super.onSizeChanged(w, h, oldWidth, oldHeight);
		// Keeping 24 px free, half the 48 px label box, holds the top of the outermost label box
		// inside the view.
		this.radius = Math.min(w, h) / 2 - 24;
		this.center = new Point(w / 2, h / 2);
    }
    
    @Override
    protected void onDraw(final Canvas canvas) {
    	super.onDraw(canvas);
    	
    	// Fallback of 50 px between rings until a scale has been set.
    	float circleStep = 50;
    	if (this.metersPerPixel != 0) {
	    	// Compute the unit we want to use
			final int maxdimen = (int) (this.radius * this.metersPerPixel);
			// Ends as the largest step whose sixfold still fits the radius in meters, or 5 if none
			// does; e.g. 476 px at 20 m/px gives 9520 m, 1000 passes (6000), 2000 fails (12000),
			// so rings are 1000 m, i.e. 50 px, apart.
			int bucket = SCALE_STEPS[0];
			for (final int step : SCALE_STEPS) {
				if (step * 6 > maxdimen) {
					break;
				}
				bucket = step;
			}
			circleStep = bucket / this.metersPerPixel;
    	}
    	
    	// Draw each ring
    	int nextStep, idx = 1;
    	if (circleStep != 0) {
	    	for (nextStep = (int) (circleStep); nextStep <= this.radius; nextStep += circleStep) {
	    		canvas.drawCircle(this.center.x, this.center.y, nextStep, this.linePaint);
	    		// Do a label for this using the metersPerPixel
	    		float curr = (int) (idx * circleStep * this.metersPerPixel + 0.1);
	    		String label;
	    		if (curr < 1000) {
	    			int curr_int = (int)curr;
	    			label = "" + curr_int + "m";
	    		} else if (curr < 10000) {
	    			int places = 1;
                    float km = curr / 1000.0f;
                    // keep one digit after the decimal point
                    int num = (int) Math.pow(10, places);
                    // Tenths digit of the kilometers, e.g. 2500 m gives km 2.5, 25 % 10 = 5, label
                    // 2.5km.
                    int dec = (int) Math.abs(km * num) % num;
                    label = (int)km + "." + dec + "km";
    			} else {
	    			label = "" + ((int) (curr / 1000.0f)) + "km";
    			}
	    		final float txt_width = this.linePaint.measureText(label);
	    		// Box 48 px tall and padded 8 px each side, centered where the ring crosses
	    		// straight above the center; its white fill hides the ring under the text.
	    		final RectF r = new RectF(
						this.center.x - txt_width / 2 - 8,
						this.center.y - nextStep - 24,
						this.center.x + txt_width / 2 + 8,
						this.center.y - nextStep + 24
				);
	    		canvas.drawRect(r, this.labelPaint); // Label holder
	    		canvas.drawText(label,
								this.center.x - txt_width / 2,
								this.center.y - nextStep + 12, this.textPaint);
	    		idx++;
	    	}
    	}
    }
    
    public void setMetersPerPixel(final float meters) {
    	this.metersPerPixel = meters;
    	// postInvalidate lets this be called off the UI thread.
    	postInvalidate();
    }

}
