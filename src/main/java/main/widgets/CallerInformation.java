/*
 * Shows a caller's name, a phone type line and a photo, filling them from the device contacts when
 * the number or contact id resolves to a contact. Both find methods store the destination and look
 * up a contact through ContactUtils. On a match they take the key at index 2 of the result and
 * restart loader 0 with this view as callbacks. onCreateLoader then queries every contacts Data
 * row with that lookup key, and onLoadFinished scans those rows by MIME type to fill the views.
 * Without a match, the destination itself is shown. setIncomingCallScreen must be called before a
 * lookup if the type line should omit the calling prefix.
 */
package main.widgets;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.tesco.callingcard.R;

import main.RoundedCornersUtils;
import main.utils.ContactUtils;
import main.utils.ImageUtils;

public class CallerInformation extends LinearLayout implements LoaderManager.LoaderCallbacks<Cursor> {

	private EditText callerName;	
	private TextView callerType;
	private ImageView callerPhoto;

	private String lookupKey;
	/**
	 * The number being called or calling. It serves as the fallback name and type, and is compared
	 * with the contact's phone rows.
	 */
	String destination = "";
	private String displayName = null;
	private String phoneType = null;
	boolean incomingCallScreen = false;
	Context context;
	
	public CallerInformation(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	private void init() {
		LayoutInflater.from(context).inflate(R.layout.caller_information, this, true);

		callerName = (EditText)findViewById(R.id.caller_id_name);
		callerType = (TextView)findViewById(R.id.caller_id_company);
		callerPhoto = (ImageView)findViewById(R.id.caller_id_photo);
		
		// TYPE_NULL together with no focus makes the name field display-only.
		callerName.setInputType(InputType.TYPE_NULL);
		callerName.setFocusable(false);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(context, 
				ContactsContract.Data.CONTENT_URI,
				null,
				ContactsContract.Contacts.LOOKUP_KEY+"=?",  
				new String[] {lookupKey}, 
				null);
	}
	
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// An empty result returns before resetViews, so the views keep whatever they showed.
		if (!cursor.moveToFirst()) {
			return;
		}

		resetViews();

		Bitmap contactPhoto = null;
		
		do {
			// Rows arrive in no fixed order, so later rows overwrite earlier values. Whichever
			// name or organization row comes last sets displayName, and the last photo row sets
			// the photo.
			String mimeType = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.MIMETYPE));
			if (mimeType.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
				displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
			} 
			else if (mimeType.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
				displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
			} 
			else if (mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
				String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				// This is an exact string match, so a stored number with spaces or a different
				// prefix does not match, and this row does not set phoneType.
				if (phoneNumber.equals(destination)) {
					phoneType = ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(), cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)), cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL))).toString();
				}
			} 
			else if (mimeType.equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {
				contactPhoto = getPhoto(cursor);
			}
		} while (cursor.moveToNext());
		
		// The find methods already set displayName to the destination, so this else branch runs
		// only when a row's value was null.
		if(displayName != null) {
			callerName.setText(displayName);
		}
		else {
			callerName.setText(destination);
		}
		
		if(phoneType == null) {
			phoneType = destination;
		}
		
		if(incomingCallScreen) {
			callerType.setText(phoneType);
		}
		else {
			// Outgoing screens show the calling string, a space, then the type label or number.
			callerType.setText(context.getString(R.string.in_call_calling_txt) + " " + phoneType);
		}
        
		if (contactPhoto != null) {
			contactPhoto = RoundedCornersUtils.getRoundedCornerBitmap(contactPhoto);
			callerPhoto.setImageBitmap(contactPhoto);
			setCallerImage(contactPhoto);
		} 
		else {
			// Without a contact photo, the app icon is decoded down toward 120x120 and rounded
			// like a real photo.
			Bitmap defaultContactPhoto = ImageUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.icon,120,120);
			defaultContactPhoto = RoundedCornersUtils.getRoundedCornerBitmap(defaultContactPhoto);
			setCallerImage(defaultContactPhoto);
		}
		
	}
	
	public void onLoaderReset(Loader<Cursor> loader) {

	}
	
	public void findDestinationLookupKey(FragmentActivity  activity, String destination) {
		this.destination = destination;
		this.displayName = destination;
		
		// A null or empty destination leaves the views and the loader untouched.
		if ((destination != null) && (destination.length() > 0)){
			 CharSequence[] result = ContactUtils.lookupContact(context, displayName );
			if (result != null) {
				// The lookup key becomes the single selection argument in onCreateLoader.
				lookupKey = result[2].toString();
				// Loader id 0 is shared by both lookup methods, and restartLoader replaces an
				// existing loader with that id.
				activity.getSupportLoaderManager().restartLoader(0, null, this);
			} 
			else {
				this.setCallerName(displayName);
				callerName.setText(displayName);
				
				if(incomingCallScreen) {
					callerType.setText(displayName);
				}
				else {
					callerType.setText(context.getString(R.string.in_call_calling_txt) + " " + displayName);
				}
			}
		}
	}
	
	public void findDestinationViaContactId(FragmentActivity  activity, String destination, String contactId) {
		this.destination = destination;
		this.displayName = destination;
		
		if ((destination != null) && (destination.length() > 0)){
			// Matches by contact id instead of by number, but a non-empty destination is still
			// required, since it drives the fallback text and phone matching.
			CharSequence[] result = ContactUtils.lookupContactViaContactId(context, contactId );
			if (result != null) {
				lookupKey = result[2].toString();
				activity.getSupportLoaderManager().restartLoader(0, null, this);
			} else {
				this.setCallerName(displayName);
				callerName.setText(displayName);
				
				if(incomingCallScreen) {
					callerType.setText(displayName);
				}
				else {
					callerType.setText(context.getString(R.string.in_call_calling_txt) + " " + displayName);
				}
			}
		}
	}
	
	private Bitmap getPhoto(Cursor cursor) {
		Bitmap bmp = null;
		// A null blob gives a null bitmap, which onLoadFinished treats as having no photo;
		// otherwise the image is decoded at a sample size aimed at 100x100.
		byte[] image = cursor.getBlob(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
        if (image != null) {
            bmp = ImageUtils.decodeSampledBitmapFromByteArray(image, 100, 100);
        }
		return bmp;
	}

	public void setIncomingCallScreen() {
		incomingCallScreen = true;
	}

	public void setCallerName(String name) {
		callerName.setText(name);
	}

	public void setCallerImage(Bitmap image) {
		callerPhoto.setImageBitmap(image);
	}
	
	public void setCallerType(String type) {
		callerType.setText(type);
	}
	
	public void showCallerType() {
		callerType.setVisibility(VISIBLE);
	}
	
	public void hideCallerType() {
		// INVISIBLE keeps the line's space, unlike makeCallerTypeGone.
		callerType.setVisibility(INVISIBLE);
	}
	
	public void makeCallerTypeGone() {
		callerType.setVisibility(GONE);
	}
	
	public void resetViews() {
		callerName.setText(null);
		callerType.setText(null);
		// Clears the text and shows the placeholder picture before a load refills the views.
		callerPhoto.setImageResource(R.drawable.ic_contact_picture);
	}
}
