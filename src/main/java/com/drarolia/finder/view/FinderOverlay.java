/*
 * Draws each MapMarker as a circle with its index, placed below the center at its distance in
 * pixels and then turned about the center by its bearing. setBasicRotation spins the whole view by
 * animation, and it shares the instance lock with onDraw.
 */
package com.drarolia.finder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.drarolia.finder.marker.MapMarker;

import java.util.List;

public class FinderOverlay extends View {
	List<MapMarker> places;
	private int radius;
	private Point center;

	private float basicRotation;

	private float metersPerPixel;

    public FinderOverlay(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
    
    /* Animates the overlay from the previous to the new basic rotation */
    public synchronized void setBasicRotation(final float basicRotation) {
    	// Turns about the view's own center from 180 minus the old rotation to 180 minus the new
    	// one; fillAfter keeps the end angle after the 500 ms run.
    	final RotateAnimation r = new RotateAnimation(
				180 - this.basicRotation,
				180 - basicRotation,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f
    			);
    	this.basicRotation = basicRotation;
		r.setDuration(500);
		r.setRepeatCount(0);
		r.setFillAfter(true);

		startAnimation(r);
    }
    // Draws each place as a numbered circle
    @Override
    protected synchronized void onDraw(final Canvas canvas) {
    	if (this.places == null) {
    		return;
    	}
    	for (final MapMarker place : this.places) {
    		canvas.save();
    		// Drawing straight below the center on the rotated canvas puts the marker at its
    		// bearing; restore undoes the rotation for the next place.
    		canvas.rotate(place.getBearing(), this.center.x, this.center.y);
    		// The marker's own Paint is changed, so these settings stay on it.
    		final Paint p = place.getPaint();
    		p.setTextSize(20.0f);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(2.0f);
            canvas.drawCircle(this.center.x, this.screenYForDistance(place.getDistance()), 20.0f, p);
            canvas.drawText("" + place.getIndex(), this.center.x, this.screenYForDistance(place.getDistance()) + 10.0f, p);
            canvas.restore();
    	}
        super.onDraw(canvas);
    }
    
    // Maps a distance in meters to a screen y, clamped to the radius
    private float screenYForDistance(final float distance) {
    	// e.g. 1500 m at 20 m/px lands 75 px below center; 20000 m gives 1000 px, clamped to the
    	// radius.
    	final int prelim = this.center.y + FinderCompassView.floorDivide(distance, this.metersPerPixel);
    	return Math.min(this.center.y + this.radius, prelim);
    }
    
    @Override
	protected void onSizeChanged(final int w, final int h, final int oldWidth, final int oldHeight) {
		super.onSizeChanged(w, h, oldWidth, oldHeight);
		// twenty pixels less to make sure that the circle is inside the screen
		this.radius = Math.min(w, h) / 2 - 20;
		this.center = new Point(w / 2, h / 2);
	}

	/**
	 * Only stores the list; no redraw is requested here.
	 */
	public void setPlaceObjects(final List<MapMarker> placeObjects) {
		this.places = placeObjects;
	}

	public void setMetersPerPixel(final float metersPerPixel) {
		this.metersPerPixel = metersPerPixel;
	}
}
