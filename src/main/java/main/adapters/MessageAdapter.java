/*
 * Renders a chat thread of InstantMessage rows and skips duplicates by message id on add and
 * insert. getView reuses rows through a ViewHolder kept in the view tag. It shows a date header
 * when a message starts a new time group, adds an optional cost line, and places the bubble left
 * or right by direction. For outgoing rows it labels the status using backward scans of the whole
 * list, so each bind takes time linear in the item count.
 */
package main.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tesco.callingcard.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import main.data.InstantMessage;
import main.enums.Direction;
import main.enums.MessageStatus;
import main.utils.TimeUtil;

public class MessageAdapter extends ArrayAdapter<InstantMessage> {

	Context context;

	/**
	 * Captured once at construction and used as the reference "now" for date headers, so header
	 * wording is not refreshed while the adapter lives.
	 */
	long timeNow;

	boolean messagesAreSending = false;

	/**
	 * Gap in milliseconds (1,800,000) beyond which a message gets its own date header.
	 */
	final int MESSAGE_GROUPING_THRESHOLD = 1000 * 60 * 30; // 30 mins

	/**
	 * Message ids already held; only the keys matter, and add and insert check them to skip
	 * duplicates.
	 */
	HashMap<Long, Boolean> messageIds = new HashMap<>();

	public MessageAdapter(Context context) {
		super(context, R.layout.instant_message_row);
		this.context = context;
		timeNow = System.currentTimeMillis();

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		// Ten percent of screen width, e.g. 108 pixels on a 1080-pixel display; this value stands
		// because the field initializer below runs before the constructor body.
		bubblePadding = (int) (display.getWidth() * 0.10);

	}

	 int bubblePadding = 0;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Child views are looked up only for newly inflated rows; recycled rows carry their
		// ViewHolder in the tag.
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.instant_message_row, null);
			holder = new ViewHolder();
			holder.timeHolder = (RelativeLayout) convertView.findViewById(R.id.timeHolder);
			holder.messageHolder = (RelativeLayout) convertView.findViewById(R.id.messageHolder);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.timeAndCost = (TextView) convertView.findViewById(R.id.time);
			holder.instantMessageText = (TextView) convertView.findViewById(R.id.instantMessageText);
			holder.messageStatus = (TextView) convertView.findViewById(R.id.messageStatus);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final InstantMessage message = getItem(position);
		holder.instantMessageText.setText(message.getContent());

		// A long press copies the message text to the clipboard under the label "message" and
		// shows a short toast.
		holder.instantMessageText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("message", message.getContent());
				clipboard.setPrimaryClip(clip);
				Toast.makeText(context, context.getString(R.string.message_copy_success), Toast.LENGTH_SHORT).show();
				return true;
			}
		});

		// True here means the header is hidden: the first row always shows it, and later rows hide
		// it within 30 minutes of the previous message, e.g. 10:00 then 10:20 hides it, while
		// 10:00 then 10:45 shows it.
		boolean timeNeedsToShow = position > 0;

		if (timeNeedsToShow) {
			InstantMessage previousMessage = getItem(position - 1);
			timeNeedsToShow = (Long.parseLong(message.getTime()) - Long.parseLong(previousMessage.getTime()) <= MESSAGE_GROUPING_THRESHOLD);
		}

		if (!timeNeedsToShow){
			holder.date.setText(TimeUtil.getFormattedHumanReadableTimeForMessages(context, Long.parseLong(message.getTime()), timeNow));
			holder.timeHolder.setVisibility(View.VISIBLE);
		} else {
			holder.timeHolder.setVisibility(View.GONE);
		}

		SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
		// getTime must hold epoch milliseconds as a decimal string, or parsing throws; e.g. a
		// 14:05 timestamp formats as "2:05 PM".
		String time = sdf.format(Long.parseLong(message.getTime()));

		String costString = "";
		// The cost line appears only when the cost is non-null, non-empty and not exactly "0"; the
		// template's "%" is replaced by the cost, and the newline puts it under the time.
		if (message.getCost() != null && ! message.getCost().equalsIgnoreCase("") && ! message.getCost().equalsIgnoreCase("0")){
			String format = context.getString(R.string.sms_cost_template);
			costString = format.replace("%", message.getCost());
			costString = "\n" + costString;
		}
		holder.timeAndCost.setText(time + costString);

		// New params on each bind, so rules from a recycled row of the other direction don't carry
		// over; outgoing rows align right with a left margin, and incoming rows mirror that.
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addRule(RelativeLayout.BELOW, R.id.timeHolder);
		if (message.getDirection() == Direction.OUTGOING){
			layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layout.leftMargin = (int)context.getResources().getDimension(R.dimen.message_reveal_width);

			if (needsBubbleArrow(position)){
				holder.messageHolder.setBackgroundResource(R.drawable.message_bubble_sms_single);
			} else {
				holder.messageHolder.setBackgroundResource(R.drawable.message_bubble_sms_single);
			}

			holder.instantMessageText.setTextColor(context.getResources().getColor(R.color.message_outgoing_text));

			holder.messageHolder.setTag(Direction.OUTGOING);
		} else {
			layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layout.rightMargin = (int)context.getResources().getDimension(R.dimen.message_reveal_width);

			if (needsBubbleArrow(position)){
				holder.messageHolder.setBackgroundResource(R.drawable.message_bubble_in_single);
			} else {
				holder.messageHolder.setBackgroundResource(R.drawable.message_bubble_in_multiple);
			}

			holder.instantMessageText.setTextColor(context.getResources().getColor(R.color.message_incoming_text));
			holder.messageHolder.setTag(Direction.INCOMING);
		}

		holder.messageHolder.setLayoutParams(layout);

		if (message.getDirection() == Direction.OUTGOING){

			// Hidden by default so recycled rows drop stale labels; SENDING takes priority, then
			// the newest DELIVERED outgoing row, then the newest SENT one, so at most one
			// delivered and one sent label show.
			holder.messageStatus.setVisibility(View.GONE);
			if (message.getMessageStatus() == MessageStatus.SENDING) {

				holder.messageStatus.setVisibility(View.VISIBLE);
				holder.messageStatus.setText(context.getString(R.string.message_status_sending));

			} else if (position == getLastDeliveredId()) {

				holder.messageStatus.setVisibility(View.VISIBLE);
				holder.messageStatus.setText(context.getString(R.string.message_delivered));

			} else if (position == getLastSentId()) {
				holder.messageStatus.setVisibility(View.VISIBLE);
				holder.messageStatus.setText(context.getString(R.string.message_sent));
			}


		} else {
			holder.messageStatus.setVisibility(View.GONE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		return convertView;
	}

	/**
	 * Ids already present are ignored; containsKey explains the -1 exception.
	 */
	@Override
	public void insert(InstantMessage object, int index) {
		if (containsKey(object.getMessageId())) {
			return;
		}
		messageIds.put(object.getMessageId(), true);
		super.insert(object, index);
	}

	@Override
	public void add(InstantMessage object) {
		if (containsKey(object.getMessageId())) {
			return;
		}

		messageIds.put(object.getMessageId(), true);
		super.add(object);
	}

	/**
	 * Returns the adapter position, not the message id, of the newest outgoing SENT message, or -1
	 * if there is none.
	 */
	private int getLastSentId() {
		for (int i = (getCount() - 1); i >= 0; i--) {
			if (getItem(i).getDirection() == Direction.OUTGOING && getItem(i).getMessageStatus() == MessageStatus.SENT) {
				return i;
			}
		}
		return -1;
	}

	private int getLastDeliveredId() {
		for (int i = (getCount() - 1); i >= 0; i--) {
			if (getItem(i).getDirection() == Direction.OUTGOING && getItem(i).getMessageStatus() == MessageStatus.DELIVERED) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Marks an id as present without adding an item, so a later add or insert with that id is
	 * skipped.
	 */
	public void updateKeyset(long id) {
		messageIds.put(id, true);
	}

	/**
	 * An id of -1 never counts as present, so messages with that id are always added.
	 */
	private boolean containsKey(long id) {
		return id != -1 && messageIds.containsKey(id);
	}

	/**
	 * Keys are cleared along with the items, so the same messages can be added again.
	 */
	@Override
	public void clear() {
		messageIds.clear();
		super.clear();
	}

	/**
	 * True for the last row or where the next row's direction differs, which marks the end of a
	 * run from one side; incoming rows use it to choose their bubble background.
	 */
	public boolean needsBubbleArrow(int position) {
		return position == (getCount() - 1) || getItem(position + 1).getDirection() != getItem(position).getDirection();
	}
}
