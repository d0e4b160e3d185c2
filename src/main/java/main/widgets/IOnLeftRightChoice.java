/*
 * Callback for a left or right choice, with a provider interface for attaching it.
 */
package main.widgets;

public interface IOnLeftRightChoice {
	
	public final static int LEFT_HANDLE = 0;
	public final static int RIGHT_HANDLE = 1;
	
	void onLeftRightChoice(int choiceMade);
	
	public interface IOnLeftRightProvider {
		void setOnLeftRightListener(IOnLeftRightChoice choice);
	}

}
