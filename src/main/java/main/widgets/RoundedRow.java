/*
 * A compound view for rounded tables: the caller sets the label and content, and calls setLast on
 * the final row.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tesco.callingcard.R;

/**
 * A row of a rounded table, such as the support hours: a label and its content, over a divider
 * that the last row has not.
 */
public class RoundedRow extends RelativeLayout {

	public RoundedRow(Context context) {
		this(context, null);
	}

	public RoundedRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated into this view itself, so the setters find the label, content and divider among
		// its own children.
		LayoutInflater.from(context).inflate(R.layout.rounded_row, this, true);
	}

	public void setLabelText(String text) {
		((TextView) findViewById(R.id.roundedRowLabel)).setText(text);
	}

	public void setContentText(String text) {
		((TextView) findViewById(R.id.roundedRowContent)).setText(text);
	}

	public void setLast() {
		// GONE also removes the divider's space. Nothing here shows it again, so a reused row
		// stays without it.
		findViewById(R.id.roundedRowDivider).setVisibility(View.GONE);
	}
}
