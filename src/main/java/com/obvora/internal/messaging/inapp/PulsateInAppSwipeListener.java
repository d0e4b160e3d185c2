/*
 * Lets a view be flicked away vertically in one allowed direction. Touch down records the start
 * point. A mostly vertical move past 70 px starts a swipe that drags the view. On release the view
 * either snaps back or slides off and reports dismissal. A release without a swipe becomes a
 * click, and subclasses override the two empty hooks to react to dragging and dismissal.
 */
package com.obvora.internal.messaging.inapp;

import android.animation.Animator;
import android.view.MotionEvent;
import android.view.View;

public class PulsateInAppSwipeListener implements View.OnTouchListener {
    static int DIRECTION_TOP = 1;
    static int DIRECTION_BOTTOM = 2;

    private int mDirection = 0;
    private float mDownX = 0;
    private float mDownY = 0;
    private boolean mSwiping = false;
    /**
     * ±70 offset subtracted from the drag, so the view moves from where the threshold was crossed
     * instead of jumping 70 px.
     */
    private int mSwipingSlop = 0;

    public PulsateInAppSwipeListener(int direction) {
        mDirection = direction;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cancel and up share this path, and a gesture that never became a swipe is passed
                // on as a click.
                if (!mSwiping) v.performClick();

                // Under half the height snaps back in 100 ms. With a height of 200, a translation
                // of -80 snaps back and -130 slides off.
                if (Math.abs(v.getTranslationY()) < v.getHeight() / 2.0F) {
                    v.animate().translationY(0).setDuration(100).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mSwiping = false;
                            v.animate().setListener(null);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                } else {
                    float targetTranslationY;
                    // DIRECTION_TOP slides the view a full height upward; any other direction
                    // slides it down.
                    if (mDirection == DIRECTION_TOP) {
                        targetTranslationY = -v.getHeight();
                    } else {
                        targetTranslationY = v.getHeight();
                    }

                    v.animate().translationY(targetTranslationY).setDuration(100).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Resets state so the next gesture starts clean, then reports
                            // dismissal once the view is out of the way.
                            mSwiping = false;
                            mDownX = 0;
                            mDownY = 0;
                            mSwipingSlop = 0;
                            v.animate().setListener(null);

                            onDismissEvent();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;


                // For example, down at y 500 and a move to y 420 with dx 10 gives dy -80, so a
                // swipe starts with a slop of -70.
                if (!mSwiping && Math.abs(dy) > 70 && Math.abs(dx) < Math.abs(dy) / 2) {
                    mSwiping = true;
                    mSwipingSlop = dy > 0 ? 70 : -70;
                }

                if (mSwiping) {
                    onSwipeEvent();

                    float dy2 = dy - mSwipingSlop;
                    // Continuing the example with DIRECTION_TOP, dy2 is -10 and the view moves up
                    // 10 px. A dy2 in the other direction leaves the view where it is.
                    if ((mDirection == DIRECTION_TOP && dy2 < 0)) {
                        v.setTranslationY(dy2);
                    } else if ((mDirection == DIRECTION_BOTTOM && dy2 > 0)) {
                        v.setTranslationY(dy2);
                    }
                }
                break;
        }
        // Every event is consumed so the rest of the gesture keeps arriving here.
        return true;
    }

    public void onSwipeEvent() {
    }

    public void onDismissEvent() {
    }
}
