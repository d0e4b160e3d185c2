package main.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/** displays as sliding-from-the-bottom child of RootView, animates show/hide */
public class SlidingView extends FrameLayout {

	/** Listens when view is shown and hidden */
	public interface Listener {
		/** happens on UI thread */
		public void visibilityChanged(boolean visible);
	}

	/** must be implemented by any activity displaying SlidingView */
	public interface Container {
		public SlidingView getSlidingView();
	}
	
	public SlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starts hidden so the first show() can slide it in from the bottom; it also keeps visible
		// == false consistent with what is on screen.
		setVisibility(INVISIBLE);
		if (attrs != null) {
			// Optional "curtain" attribute in the null namespace names a view elsewhere in the
			// root view that is shown and hidden with this one; 0 means no curtain.
			curtainId = attrs.getAttributeResourceValue(null, "curtain", 0);
		}
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/** starts showing from the bottom of the root view */
	public void show() {
		// Repeated calls while already shown are ignored, so the animation never restarts midway.
		if (visible) return;
		visible = true;
		setVisibility(VISIBLE);
		if (curtainId != 0) {
			getRootView().findViewById(curtainId).setVisibility(VISIBLE);	
		}
		// Starts offset by the view's own height, so a view not laid out yet (height 0) appears
		// without sliding.
		TranslateAnimation anim = new TranslateAnimation(0, 0, getHeight(), 0);
		anim.setDuration(ANIMATION_DURATION);
		// Keeps the end position after the animation so the view stays in place.
		anim.setFillAfter(true);
		if (listener != null) {
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) { }
				@Override
				public void onAnimationRepeat(Animation animation) { }				
				@Override
				public void onAnimationEnd(Animation animation) {
						listener.visibilityChanged(true);
				}
			});
		}
		startAnimation(anim);
	}
	
	/** initiates hiding by animating view to bottom of the root view */
	public void hideWithDuration(int duration) {
		if (!visible) return;
		visible = false;
		// The view is marked INVISIBLE before the slide-out starts; the running animation still
		// draws it until it ends.
		setVisibility(INVISIBLE);
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, getHeight());
		anim.setDuration(duration);
		anim.setFillAfter(false);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) { }
			@Override
			public void onAnimationRepeat(Animation animation) { }				
			@Override
			public void onAnimationEnd(Animation animation) {
				// The curtain is hidden only after the slide-out finishes, unlike show(), which
				// reveals it before the animation.
				if (curtainId != 0) {
					getRootView().findViewById(curtainId).setVisibility(INVISIBLE);	
				}
				// The listener is read when the animation ends, so a listener set during hiding is
				// the one notified.
				if (listener != null) {
						listener.visibilityChanged(false);
				}
			}
		});
		startAnimation(anim);
	}
	
	public void hide() {
	    hideWithDuration(ANIMATION_DURATION);
	}
	
	/** when called, will add child view and animate showing from the bottom of UI 
	 * @throws RuntimeException if SlidingView is not found as any of the parent's containers  	
	 */
	public static void show(Activity parentActivity, final View childView) {
		final SlidingView slidingView = findSlidingView(parentActivity);
		if (slidingView == null) {
			throw new RuntimeException("SlidingView instance was not found on any parent activity");
		}
		// Only one child is ever held: any previous content is replaced.
		slidingView.removeAllViews();
		slidingView.addView(childView);
		// Posted so show() runs after the new child has been laid out and getHeight() reflects it;
		// getHandler() is null if the view is not attached.
		slidingView.getHandler().post(new Runnable() {
			@Override
			public void run() {
				slidingView.show();				
			}
		});
	}

	/** when called, will trigger removal of the slidingView from the parentActivty
	 * @throws RuntimeException if SlidingView is not found as any of the parent's containers
	 */
	public static void hide(Activity parentActivity) {
		SlidingView slidingView = findSlidingView(parentActivity);
		if (slidingView == null) {
			throw new RuntimeException("SlidingView instance was not found on any parent activity");
		}
		slidingView.hide();
	}
	
	/**
	 * Walks up the parent chain of activities until one implements Container; null when none does.
	 */
	private static SlidingView findSlidingView(Activity parentActivity) {
		if (parentActivity == null) {
			return null;
		} else if (parentActivity instanceof Container) {
			return ((Container)parentActivity).getSlidingView();
		} else {
			return findSlidingView(parentActivity.getParent());
		}			
	}

	private int curtainId;
	private boolean visible;
	private Listener listener;
		
	public int getAnimationDuration() {
		return ANIMATION_DURATION;
	}
	private static final int ANIMATION_DURATION = 250;	
}
