/*
 * A RotateAnimation that can freeze at its current angle and later continue from it. While paused,
 * each frame moves the start time forward, so the elapsed time the superclass sees stays at the
 * value captured on the first paused frame.
 */
package com.core.mp3.utils;

import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

public class PausableRotateAnimation extends RotateAnimation {

  private long mElapsedAtPause = 0;
  private boolean mPaused = false;

  public PausableRotateAnimation(
          float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType,
          float pivotYValue) {
    super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
  }

  @Override
  public boolean getTransformation(long currentTime, Transformation outTransformation) {
    // pause() resets the captured value to 0, so the next frame records the current elapsed time.
    // After resume the shifted start time stays, so rotation carries on from the frozen angle.
    if (mPaused && mElapsedAtPause == 0) {
      mElapsedAtPause = currentTime - getStartTime();
    }
    if (mPaused)
      setStartTime(currentTime - mElapsedAtPause);
    return super.getTransformation(currentTime, outTransformation);
  }

  public void pause() {
    mElapsedAtPause = 0;
    mPaused = true;
  }

  public void resume() {
    mPaused = false;
  }
}
