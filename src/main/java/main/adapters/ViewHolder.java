/*
 * Caches the row views MessageAdapter looks up once per inflated row and reuses when recycling.
 */
package main.adapters;

import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
    TextView date;
    TextView timeAndCost;
    TextView instantMessageText;
    TextView messageStatus;
    RelativeLayout messageHolder;
    RelativeLayout timeHolder;
}
