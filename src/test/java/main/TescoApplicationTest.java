package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application as the manifest starts it. */
@RunWith(RobolectricTestRunner.class)
public class TescoApplicationTest {

	/** LoginTask and UpdateConfigFileTask start the application again after a registration ends. */
	@Test
	public void startsTheAppStateOnceAndKeepsItsHandsetIdWhenStartedAgain() {
		TescoApplication application = (TescoApplication) RuntimeEnvironment.getApplication();
		assertNotNull(Settings.getURLWebServices());
		String handsetId = TescoApplication.getSavedHandsetId();

		application.onCreate();

		assertEquals(handsetId, TescoApplication.getSavedHandsetId());
		assertEquals(1, shadowOf(application.getContentResolver()).getContentObservers(ContactsContract.Contacts.CONTENT_URI).size());
		Settings.setActivationFlag(true);
		application.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		assertTrue(Settings.getContactsNeedsSync());
	}
}
