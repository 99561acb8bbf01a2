/*
 * Exercises crash reporting under Robolectric. A RenderCrashHandler or UiCrashHandler records a
 * crash in the error prefs, and the next launch of ChooserActivity starts ExceptionHandlerActivity
 * with the report. That screen shows the report, then sends it by email or dismisses it, and
 * either way clears the stored flag. reportStarted drains the started-activity queue, so each
 * check sees only the activities started since the last drain, and the haderr flag read by
 * errorStored is the state the tests follow from crash to report.
 */
package user.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import app.application.GameApplication;
import app.crash.RenderCrashHandler;
import app.crash.UiCrashHandler;
import creative.landscape.daynight.ChooserActivity;
import creative.landscape.daynight.full.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	private static boolean errorStored() {
		return GameApplication.getErrorPrefs().getBoolean("haderr", false);
	}

	/** Takes every activity started so far and returns the report screen's intent among them. */
	private static Intent reportStarted() {
		Intent report = null;
		// Loops until getNextStartedActivity returns null, so the queue is empty afterwards; an
		// intent without a component is skipped, and when several report intents are queued the
		// last one wins.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			if (ExceptionHandlerActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) {
				report = i;
			}
		}
		return report;
	}

	/** A crash on the render thread, then the next start of the app's launcher. */
	private static ExceptionHandlerActivity crashAndRestart(String message) {
		// A null previous handler is passed; here the handler only has to store the crash.
		new RenderCrashHandler(null).uncaughtException(Thread.currentThread(), new IllegalStateException(message));
		// Drains anything the handler itself started, so the report intent found next must come
		// from the launcher start.
		reportStarted();
		Robolectric.buildActivity(ChooserActivity.class).setup();
		Intent report = reportStarted();
		assertNotNull(report);
		// The report intent is delivered to the screen just as the launcher started it.
		return Robolectric.buildActivity(ExceptionHandlerActivity.class, report).setup().get();
	}

	@Test
	public void storedCrashIsShownOnTheNextStartAndSentByEmail() {
		ExceptionHandlerActivity screen = crashAndRestart("render broke");
		String text = ((TextView) screen.findViewById(R.id.text_exception)).getText().toString();
		// The shown text names the crash type RENDER and carries the exception message.
		assertTrue(text, text.contains("RENDER") && text.contains("render broke"));

		screen.findViewById(R.id.button_send).performClick();

		// Send wraps a mailto SENDTO intent in a chooser whose body is exactly the shown text, and
		// the stored flag is cleared.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto", email.getData().getScheme());
		assertEquals(text, email.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(errorStored());
	}

	@Test
	public void dismissAndBackClearTheStoredCrash() {
		ExceptionHandlerActivity screen = crashAndRestart("first");
		screen.findViewById(R.id.button_send_no).performClick();
		assertTrue(screen.isFinishing());
		assertFalse(errorStored());

		screen = crashAndRestart("second");
		// Back behaves like dismiss: the screen finishes and the flag is cleared.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		assertFalse(errorStored());

		// Nothing stored: the next start opens no report, and the screen closes if opened anyway.
		Robolectric.buildActivity(ChooserActivity.class).setup();
		assertNull(reportStarted());
		// Opened with no report intent and no stored crash, the screen finishes during setup.
		assertTrue(Robolectric.buildActivity(ExceptionHandlerActivity.class).setup().get().isFinishing());
	}

	@Test
	public void uiCrashHandsOnToThePreviousHandlerAndRenderCrashDoesNot() {
		List<Throwable> passed = new ArrayList<>();
		Thread.UncaughtExceptionHandler previous = (thread, e) -> passed.add(e);
		RuntimeException crash = new RuntimeException("crash");

		// The render handler never calls the previous handler, while the UI handler passes the
		// same throwable on after storing the type UI under tystor.
		new RenderCrashHandler(previous).uncaughtException(Thread.currentThread(), crash);
		assertTrue(passed.isEmpty());
		new UiCrashHandler(previous).uncaughtException(Thread.currentThread(), crash);
		assertEquals(Arrays.asList(crash), passed);
		assertEquals("UI", GameApplication.getErrorPrefs().getString("tystor", null));
		assertTrue(errorStored());
	}
}
