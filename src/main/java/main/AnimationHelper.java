/*
 * Builds 150 ms horizontal slide animations for swapping screens; each one moves a view by one
 * full parent width, starting slowly and then speeding up.
 */
package main;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {
	
	/**
	 * Milliseconds, shared by all four slides.
	 */
	private static final int DURATION = 150;
	
	/**
	 * in(true) together with out(true) gives a right-to-left swap: the new view enters from the
	 * right while the old one leaves to the left.
	 */
	public static Animation in(boolean fromRight) {
		return fromRight ? inFromRightAnimation() : inFromLeftAnimation();
	}
	
	public static Animation out(boolean toLeft) {
		return toLeft ? outToLeftAnimation() : outToRightAnimation();
	}

	public static Animation inFromRightAnimation() {
		// X runs from +1.0 to 0.0 of the parent width, so the view starts fully off-screen to the
		// right and ends in place; Y stays at 0 throughout.
		Animation inFromRight = new TranslateAnimation(
		    Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		    Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		    );
		inFromRight.setDuration(DURATION);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
		}

	public static Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
		    Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  -1.0f,
		    Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		    );
		outtoLeft.setDuration(DURATION);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
		}

	public static Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
		    Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		    Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		    );
		inFromLeft.setDuration(DURATION);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
		}

	public static Animation outToRightAnimation() {
		// Mirror of the entry slides: X runs from 0.0 to +1.0 and ends one parent width to the
		// right, fully off-screen.
		Animation outtoRight = new TranslateAnimation(
		    Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   +1.0f,
		    Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		    );
		outtoRight.setDuration(DURATION);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
		}

}
