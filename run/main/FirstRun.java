/*
 * Drives the app through its first run under Robolectric against local stub servers, and records
 * each screen it passes. run starts the backend, payment and messaging stubs, hands them to
 * Phone.configure, seeds the backend with the registration promo code, then lets Phone walk the
 * flow. It passes show as the callback that Phone calls for each screen. show keeps a running
 * count in the screens field and names each picture by it, so the numbering follows the order in
 * which Phone calls it. The try-with-resources block closes the three stubs once the app is
 * closed, or as soon as any step throws.
 */
package main;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServer;
import stubs.backend.BackendServer;
import stubs.messaging.MessagingServer;
import stubs.payment.PaymentServer;

/**
 * The start command (README, "Run": mvn -B -ntp test -Prun, the only class that the profile "run"
 * runs; not a test). Under Robolectric, the app's host here, it starts the stand-ins on this
 * machine (on their default ports, or free ones when those are taken) and points the app's
 * configuration at them; AppTestRunner has started the application as the manifest says. Then it
 * does what a new user does, through main.Phone: taps the app's icon, agrees to the terms, skips
 * the walkthrough, chooses the country, types the number, takes a new card, types the code that
 * the SMS brought (read from the backend stand-in, which sends no SMS), and so on to the main
 * screen with its balance. Each screen is printed (its activity and its texts) and drawn into
 * target/screen-NN-Activity.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstRun {

	/** The user's phone number, and as the user types it. */
	private static final String PHONE_NUMBER = "+447700900123", TYPED = "07700900123";
	/** The welcome credit that the backend's operator offers. */
	private static final String WELCOME_CREDIT = "1.00";

	/**
	 * Screens shown so far; it starts at 0 for each test instance, so the first picture written is
	 * screen-01.
	 */
	private int screens;

	/**
	 * The shape of a stub server constructor taking a port, so that start can call the same
	 * constructor again with port 0.
	 */
	private interface Server<T extends StubServer> {
		T on(int port) throws Exception;
	}

	@Test
	public void run() throws Exception {
		// Deletes the pictures of an earlier run so that target holds only this run's screens;
		// listFiles returns null when target does not exist, so the folder must already be there.
		for (File old : new File("target").listFiles((folder, name) -> name.startsWith("screen-") && name.endsWith(".png"))) {
			old.delete();
		}
		// Resources close in reverse order of opening: messaging, then payment, then backend.
		try (BackendServer backend = start(BackendServer::new, BackendServer.DEFAULT_PORT);
			 PaymentServer payment = start(PaymentServer::new, PaymentServer.DEFAULT_PORT);
			 MessagingServer messaging = start(Phone::messagingStandIn, MessagingServer.DEFAULT_PORT)) {
			System.out.println("Stand-ins: backend " + backend.url() + ", payment " + payment.url() + ", messaging " + messaging.url());
			Phone.configure(backend, payment, messaging);
			payment.creditCardsOf(backend);
			// The balance that the run waits for at the end is this credit, written as £1.00, so
			// the two must stay in step.
			backend.addPromoCode(Settings.getRegistrationPromoCode(), WELCOME_CREDIT, false);

			Phone phone = new Phone(this::show);
			// The supplier reads the code that the backend stub holds for PHONE_NUMBER, the
			// international form of the national number TYPED that the user enters.
			phone.firstRun("United Kingdom", TYPED, () -> {
				String code = backend.verificationCode(PHONE_NUMBER);
				System.out.println("The SMS to " + PHONE_NUMBER + " brings the code " + code);
				return code;
			});
			// Blocks until a screen shows the credited balance, here "£1.00"; only then is the
			// main screen reported.
			phone.waitFor("£" + WELCOME_CREDIT);
			System.out.println("On the main screen, " + phone.activity().getClass().getName() + ", with the balance £" + WELCOME_CREDIT);
			phone.closeApp();
		}
	}

	/** A stand-in on its default port, or on a free one when that is taken. */
	private static <T extends StubServer> T start(Server<T> server, int port) throws Exception {
		T started;
		// Constructing a server on a port that is already taken throws BindException; any other
		// exception goes straight to run.
		try {
			started = server.on(port);
		} catch (BindException e) {
			// Port 0 asks the system for any free port; a BindException here is not caught and
			// fails the run.
			started = server.on(0);
		}
		// Only the instance that was built successfully is started, whichever port it ended up on.
		started.start();
		return started;
	}

	private void show(Phone phone) {
		// Incremented before use, so numbering starts at 1; the third call writes
		// screen-03-<Activity>.png.
		screens++;
		Dialog dialog = phone.dialog();
		System.out.println("Screen " + screens + ": " + phone.activity().getClass().getName() + (dialog != null ? ", with a dialog" : ""));
		for (String text : phone.texts()) {
			// Indents the continuation lines of a multi-line text to match the four-space indent
			// of its first line.
			System.out.println("    " + text.replace("\n", "\n    "));
		}
		// %02d pads to two digits, so screen 7 becomes screen-07-...; file names sort in screen
		// order up to 99 screens.
		File file = new File("target", String.format("screen-%02d-%s.png", screens, phone.activity().getClass().getSimpleName()));
		try {
			draw(phone.activity().getWindow().getDecorView(), dialog, file);
		} catch (IOException e) {
			// show declares no checked exceptions, so a failed write becomes an unchecked one and
			// ends the run.
			throw new IllegalStateException(e);
		}
		System.out.println("    (picture: " + file + ")");
	}

	/** The screen as its user sees it: the activity's window, and a dialog's over it, dimmed behind. */
	private static void draw(View screen, Dialog dialog, File file) throws IOException {
		// The bitmap takes the decor view's current size, so the view must already be laid out; a
		// width or height of zero makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		if (dialog != null) {
			View window = dialog.getWindow().getDecorView();
			// Paints the given translucent colour over the whole activity picture before the
			// dialog is drawn, which gives the dimmed look behind it.
			canvas.drawColor(0x99000000);
			// Centres the dialog's window on the screen; for example, a 1080x1920 screen and a
			// 900x600 dialog give an offset of (90, 660).
			canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
