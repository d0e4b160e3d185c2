package main.widgets;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nineoldandroids.view.ViewHelper;
import com.tesco.callingcard.R;

import main.enums.Direction;

public class MultiListViewSwipe implements View.OnTouchListener {

	/**
	 * Starts at 1 so the first touch reads the real width; any value below 2 means the width is
	 * not known yet and it is read again.
	 */
	private int mViewWidth = 1;

	private float mDownX;
	float mDownY = 0;
	private MultiListViewSwipe.OnMultiDismissCallback mCallback;
	private VelocityTracker mVelocityTracker;
	private int mDownPosition;

	private boolean mPaused;
	private boolean mSwiping;
	private int mSlop;
	private ListView mListView;

	public MultiListViewSwipe(ListView listView,
			OnMultiDismissCallback callback) {
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		mSlop = vc.getScaledTouchSlop();
		int mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
		int mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		int mAnimationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
		mListView = listView;
		mCallback = callback;
	}

	/**
	 * Enables or disables (pauses or resumes) touch handling.
	 * 
	 * @param enabled true to enable touch handling, false to disable it.
	 */
	public void setEnabled(boolean enabled) {
		mPaused = !enabled;
	}

	/**
	 * Creates an {@link AbsListView.OnScrollListener} to be added to the
	 * {@link ListView} using
	 * {@link ListView#setOnScrollListener(AbsListView.OnScrollListener)}. If a
	 * scroll listener is already assigned, the caller should still pass scroll
	 * changes through to this listener. This will ensure that this
	 * {@link MultiListViewSwipe} is paused during list view scrolling.
	 * 
	 * @see MultiListViewSwipe
	 * 
	 */
	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		};
	}

	/**
	 * Gestures are applied to every visible row that has a messageHolder, not just the row under
	 * the finger.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// read the list width once it is known
		if (mViewWidth < 2) {
			mViewWidth = mListView.getWidth();
		}

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			// While paused, the down event is not taken, so the later move and up events of that
			// gesture find no tracker and do nothing.
			if (mPaused) {
				return false;
			}
			int[] positions = new int[2];
			mListView.getLocationOnScreen(positions);
			mDownX = event.getRawX();
			mDownY = event.getRawY();

			mVelocityTracker = VelocityTracker.obtain();
			mVelocityTracker.addMovement(event);
			View childView = null;
			for (int i = 0; i < mListView.getChildCount(); i++) {
				childView = mListView.getChildAt(i).findViewById(
						R.id.messageHolder);
				if (childView != null) {
					childView.onTouchEvent(event);
				}
			}
			// Taking ACTION_DOWN is what makes the list deliver the rest of the gesture here.
			return true;

		}

		case MotionEvent.ACTION_MOVE: {

			if (mVelocityTracker == null || mPaused) {
				break;
			}
			mVelocityTracker.addMovement(event);
			float deltaX = event.getRawX() - mDownX;
			View messageHolder = null;
			View mRevealLayout = null;
			View messageStatus = null;
			for (int j = 0; j < mListView.getChildCount(); j++) {

				messageHolder = mListView.getChildAt(j).findViewById(
						R.id.messageHolder);
				mRevealLayout = mListView.getChildAt(j).findViewById(
						R.id.revealHolder);
				messageStatus = (View) mListView.getChildAt(j).findViewById(
						R.id.messageStatus);

				if (messageHolder != null) {
					if (Math.abs(deltaX) > mSlop) {
						mSwiping = true;
					}

					int[] revealCoordinates = new int[2];
					// use the absolute position on screen of the reveal layout
					mRevealLayout.getLocationOnScreen(revealCoordinates);
					// edge is the screen x where the reveal layout sits flush with the right side
					// of the list; past it, leftward movement is limited.
					int edge = mViewWidth - mRevealLayout.getWidth();
					// move left
					if (deltaX < 0){

						if (revealCoordinates[0] >= edge) {

							// The message and status move only for rows tagged OUTGOING; the
							// reference comparison works because Direction values are enum
							// constants.
							if (messageHolder.getTag() != null
									&& messageHolder.getTag() == Direction.OUTGOING) {
								ViewHelper.setTranslationX(messageHolder, deltaX);
								ViewHelper.setTranslationX(messageStatus, deltaX);
							}

							// remember the last offset of the reveal layout
							mRevealLayout.setTag(Float.valueOf(deltaX));
							ViewHelper.setTranslationX(mRevealLayout, deltaX);
						} else {
							// beyond the edge only allow moving the reveal
							// layout back towards its last offset

							if (mRevealLayout.getTag() != null) {
								// Only a drag that is less far left than the last stored offset
								// moves the reveal layout, so it cannot go past where it was when
								// it crossed the edge.
								if (deltaX > (Float) mRevealLayout.getTag()) {
									ViewHelper.setTranslationX(mRevealLayout, deltaX);

								}
							}
						}

					}

				}

			}
			break;
		}

		// On release every row is snapped back to its start position whatever the speed or
		// distance, so no dismissal is made here.
		case MotionEvent.ACTION_UP: {
			if (mVelocityTracker == null) {
				break;
			}

			float deltaX = event.getRawX() - mDownX;
			mVelocityTracker.addMovement(event);
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = Math.abs(mVelocityTracker.getXVelocity());
			float velocityY = Math.abs(mVelocityTracker.getYVelocity());

			float absDelta = Math.abs(deltaX);
			

			int halfViewWidth = mViewWidth / 2;
			View messageHolder = null;
			View mRevealLayout = null;
			View messageStatus = null;
			for (int i = 0; i < mListView.getChildCount(); i++) {

				messageHolder = mListView.getChildAt(i).findViewById(
						R.id.messageHolder);
				mRevealLayout = mListView.getChildAt(i).findViewById(
						R.id.revealHolder);
				messageStatus = (View) mListView.getChildAt(i).findViewById(
						R.id.messageStatus);

				if (messageHolder != null) {

					ViewHelper.setTranslationX(messageHolder, 0);
					ViewHelper.setTranslationX(mRevealLayout, 0);
					ViewHelper.setTranslationX(messageStatus, 0);
				}
			}

			mVelocityTracker = null;
			mDownX = 0;
			mDownPosition = ListView.INVALID_POSITION;
			mSwiping = false;
			break;
		}
		}
		// Move and up events are left to the list as well, so it can still scroll and handle
		// clicks.
		return false;
	}

	
	/**
	 * The callback interface used by {@link MultiListViewSwipe} to inform its client
	 * about a successful dismissal of one or more list item positions.
	 */
	public interface OnMultiDismissCallback {
		
		/**
		 * Called when the given position has been dismissed.
		 */
		void onDismiss(ListView listView, int position);
	}

	class PendingDismissData implements Comparable<PendingDismissData> {
		public int position;
		public View view;

		public PendingDismissData(int position, View view) {
			this.position = position;
			this.view = view;
		}

		/**
		 * Subtracting positions cannot overflow for list positions, which are never negative.
		 */
		@Override
		public int compareTo(PendingDismissData other) {
			// Sort by descending position
			return other.position - position;
		}
	}
}
