/*
 * Progress hooks on the activity side that ProgressTask calls instead of showing its own
 * ProgressDialog.
 */
package main.tasks;

public interface ProgressListener
{
	void startProgress();

	void stopProgress();
}
