/*
 * Turns accelerometer and magnetometer readings into a compass heading for the fragment's compass
 * view. Each reading is blended into its stored vector. When the two vectors yield a rotation
 * matrix, the azimuth in degrees becomes the view's base rotation.
 */
package com.drarolia.finder;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.drarolia.finder.view.FinderCompassView;

final class CompassSensorListener implements SensorEventListener { final CompassFragment fragment;
  /**
   * Both vectors start at zero, so the filtered values build up from zero over the first readings.
   */
  private float[] geomagnetic;
  private float[] gravity;
  CompassSensorListener(CompassFragment fragment) {
    this.fragment = fragment;
    geomagnetic = new float[3];
    gravity = new float[3];
  }
  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  /**
   * Synchronized because each call reads and rewrites the two shared vectors.
   */
  @Override
  public synchronized void onSensorChanged(SensorEvent event) {
    // Low-pass filter on the raw sensor values
    final float alpha = 0.9f;
    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      // alpha 0.9 keeps 90% of the previous value. Starting from 0, a steady reading of 9.8 gives
      // 0.98 after one event and about 1.86 after two.
      gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
      gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
      gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];
    }
    if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
      geomagnetic[0] = alpha * geomagnetic[0] + (1 - alpha) * event.values[0];
      geomagnetic[1] = alpha * geomagnetic[1] + (1 - alpha) * event.values[1];
      geomagnetic[2] = alpha * geomagnetic[2] + (1 - alpha) * event.values[2];
    }
    // gravity is set in the constructor, so this is always true; the heading is updated on every
    // event for which the rotation matrix can be computed.
    if (gravity != null) {
      FinderCompassView compassView = this.fragment.compassView;
      float R[] = new float[9];
      float orientation[] = new float[3];
      // When no matrix can be computed from the current vectors, the call returns false and the
      // view keeps its last rotation.
      if (SensorManager.getRotationMatrix(R, null, gravity, geomagnetic)) {
        SensorManager.getOrientation(R, orientation);
        // orientation[0] is the azimuth in radians, from -pi to pi, so the rotation set here lies
        // between -180 and 180 degrees.
        compassView.setBasicRotation((float) Math.toDegrees(orientation[0]));
      }
    }
  }

}
