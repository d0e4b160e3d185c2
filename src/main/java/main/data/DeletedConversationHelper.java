/*
 * Keeps one timestamp string per cli for deleted conversations in a private shared-preferences
 * file, with calls to save, read and clear it; reading a cli that has never been saved returns
 * null.
 */
package main.data;

import android.content.Context;
import android.content.SharedPreferences;

public class DeletedConversationHelper {

	static final String fileName = "deletedConversations";
	
	public static void saveDeletedConversationTimestamp(Context context, String cli, String date) {
		SharedPreferences deletedSharedPreferences = getDeletedSharedPreferences(context);
		SharedPreferences.Editor editor = deletedSharedPreferences.edit();
		editor.remove(cli);
		editor.putString(cli, date);
		// commit writes synchronously, so the new value is stored before the method returns.
		editor.commit();
	}
	
	public static String getTimestampForDeletedConversation(Context context, String cli) {
		SharedPreferences deletedSharedPreferences = getDeletedSharedPreferences(context);
		return deletedSharedPreferences.getString(cli, null);
	}
	
	public static void removeDeletedTimestamp(Context context, String cli) {
		SharedPreferences deletedSharedPreferences = getDeletedSharedPreferences(context);
		SharedPreferences.Editor editor = deletedSharedPreferences.edit();
		editor.remove(cli);
		editor.commit();
	}
	
	private static SharedPreferences getDeletedSharedPreferences(Context context) {
		// Mode 0 is Context.MODE_PRIVATE.
		return context.getSharedPreferences(fileName, 0);
	}
}
