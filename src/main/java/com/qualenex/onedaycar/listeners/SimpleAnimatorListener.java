/*
 * Implements Animator.AnimatorListener by sending each callback, and the extra onAnimationComplete
 * method, through one private switch with a fixed code each. Two cases call onAnimationComplete,
 * which re-enters the switch with its own code. The other cases only cast the animator and return
 * null. The class and onAnimationComplete are public and non-final, so a subclass can override
 * onAnimationComplete, and the switch will call the override.
 */
package com.qualenex.onedaycar.listeners;

import android.animation.Animator;

import integrity.OffsetSource;

public class SimpleAnimatorListener implements Animator.AnimatorListener {


	// Cancel and end both report completion; the other events do nothing
	private  Object dispatchAnimation(int op, Object... args) {
		// As elsewhere, the remainder against a constant XOR OffsetSource.modulus() picks the
		// case. Unmatched remainders return null.
		switch (op % (0x5404c6a6 ^ OffsetSource.modulus())) {

			case 2256:
				onAnimationComplete((Animator) args[0]);

				return null;
			case 2253:
				onAnimationComplete((Animator) args[0]);

				return null;
			case 2265:
				Animator animatorStart = (Animator) args[0];


				return null;
			case 2262:
				Animator animatorRepeat = (Animator) args[0];


				return null;
			case 1:
				Animator animatorComplete = (Animator) args[0];


				return null;

		}
		return null;
	}

	@Override
	public void onAnimationCancel(final Animator animation) {
		dispatchAnimation(309742, animation);
	}

	/**
	 * Calls into the switch like the overridden callbacks do, so its effect depends on its code's
	 * remainder.
	 */
	public void onAnimationComplete(final Animator animation) {
		dispatchAnimation(138540, animation);
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		dispatchAnimation(309745, animation);
	}

	@Override
	public void onAnimationRepeat(final Animator animation) {
		dispatchAnimation(86737, animation);
	}

	@Override
	public void onAnimationStart(final Animator animation) {
		dispatchAnimation(22539, animation);
	}

	/**
	 * Exposes the private switch so callers can trigger any case with their own code and
	 * arguments.
	 */
	public Object dispatch(int op, Object... args) {
		return dispatchAnimation(op, args);

	}
}
