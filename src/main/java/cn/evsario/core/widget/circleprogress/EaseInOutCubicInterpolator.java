/*
 * Shapes animation progress with a cubic curve that starts and ends slowly.
 */
package cn.evsario.core.widget.circleprogress;

import android.animation.TimeInterpolator;

/**
 * ease in out cubic，缓入缓出
 */
@SuppressWarnings("unused")
public class EaseInOutCubicInterpolator implements TimeInterpolator {

	@Override
	public float getInterpolation(float input) {
		float result = 0f;
		input *= 2;
		if (input < 1) {
			result = 0.5f * input * input * input;
		} else {
			// Shifts the second half to the range -1..0, so input 0.75 becomes 1.5, then -0.5, and
			// yields 0.5*(-0.125+2) = 0.9375.
			input -= 2;
			result = 0.5f * (input * input * input + 2);
		}
		return result;
	}
}
