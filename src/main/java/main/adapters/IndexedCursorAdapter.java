/*
 * Binds cursor rows into a shared header layout with a caller-chosen row layout nested inside, and
 * shows an alphabet heading over the first row of each letter. The superclass inflates the header
 * layout and binds the from/to columns. newView adds the custom layout into its container, and
 * getView toggles the heading from an AlphabetIndexer built over indexColumn and fills the
 * dialling code. The indexer is rebuilt whenever a non-null cursor is passed to the constructor or
 * to swapCursor, and it expects the cursor sorted by that column.
 */
package main.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.tesco.callingcard.R;

public class IndexedCursorAdapter extends SimpleCursorAdapter implements SectionIndexer {
	AlphabetIndexer alphaIndexer;
	protected boolean headersVisible = true;
	/**
	 * The row layout nested inside each header layout; the header layout itself is the one given
	 * to the superclass.
	 */
	protected final int layout;
    protected LayoutInflater layoutInflater;
	private final String indexColumn;

	public IndexedCursorAdapter(Context context, int layout, Cursor cursor, String indexColumn, String[] from, int[] to) {
		super(context, R.layout.letter_header, cursor, from, to, 0);
		this.layout = layout;
		this.indexColumn = indexColumn;

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (cursor != null) {
			setupIndexer(cursor);
		}
	}
	
	private void setupIndexer(Cursor cursor) {
		int colIndex = cursor.getColumnIndex(indexColumn);
		// The leading space is section 0, so the letters A to Z are sections 1 to 26.
		alphaIndexer = new AlphabetIndexer(cursor, colIndex, " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	}
	
	public void setHeadersVisible(boolean visible) {
	    headersVisible = visible;
	}

	@Override
	public int getPositionForSection(int section) {
		return alphaIndexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return alphaIndexer.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return alphaIndexer.getSections();
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);

        // load the layout
		final View custom_content = layoutInflater.inflate(layout, null);

        // add it to the container
        ViewGroup container = (ViewGroup) view.findViewById(com.obvora.R.id.container);
        container.addView(custom_content);

	    return view;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
        TextView headerView = (TextView)row.findViewById(R.id.letter_header);
	    
	    if (headersVisible) {
	        int section = alphaIndexer.getSectionForPosition(position);
	        // A heading shows only on the first row of its section: with rows Albania, Algeria,
	        // Belgium, row 0 shows 'A', row 1 shows none and row 2 shows 'B'.
	        if (position == alphaIndexer.getPositionForSection(section)) {
	            headerView.setVisibility(View.VISIBLE);
	            headerView.setText(alphaIndexer.getSections()[section].toString());
	        } else {
	        	headerView.setVisibility(View.GONE);
	        }
	    } else {
	        headerView.setVisibility(View.GONE);
	    }

        TextView dial = (TextView)row.findViewById(R.id.dialing_code);
        // super.getView has already moved the shared cursor to this position, so this reads the
        // current row's dialling_code column.
        Cursor cursor = getCursor();
        dial.setText(cursor.getString(cursor.getColumnIndex("dialling_code")));

	    return row;
	}
	
	@Override
	public Cursor swapCursor(Cursor c) {
		// The indexer is rebuilt before the superclass swaps cursors, so views built after the
		// swap use the new data; a null cursor leaves the old indexer in place.
		if (c != null) {
			setupIndexer(c);
		}
		
		return super.swapCursor(c);
	}
}
