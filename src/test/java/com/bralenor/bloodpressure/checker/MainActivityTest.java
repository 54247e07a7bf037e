/*
 * Robolectric tests that drive the launcher activity the way a user does: touching the scanner,
 * lifting early, pressing back and picking dialog items. They check the status text, which sound
 * the shared player holds, the intents started and the log lines the ad classes write under their
 * own tags. Each test starts from a freshly built activity, and setUp first resets the static
 * audio state. Scan tests then wait in real time for the timer to reach its third tick.
 */
package com.bralenor.bloodpressure.checker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static final String PACKAGE = "com.bralenor.bloodpressure.checker";

	MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// MyAudio's statics outlive a test within the sandbox.
		MyAudio.mediaPlayer = null;
		MyAudio.isAudioPlaying = false;
		// Without registered media info, the shadow player rejects these data sources, so each
		// sound the scan can play is registered first.
		for (int id : new int[] { R.raw.scan, R.raw.end_sound, R.raw.abborted_sound })
			ShadowMediaPlayer.addMediaInfo(sound(id), new ShadowMediaPlayer.MediaInfo());

		// The app starts as the launcher starts it.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(PACKAGE);
		// The class named by the launch intent is built, so a launcher entry pointing at another
		// class fails here on the cast; setup() takes it through create, start and resume.
		activity = (MainActivity) Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
	}

	static DataSource sound(int id) {
		// Builds the key that is registered above and compared against the player's data source in
		// assertPlaying.
		return DataSource.toDataSource("android.resource://" + PACKAGE + "/" + id);
	}

	TextView status() {
		return activity.findViewById(R.id.btn_result);
	}

	void touch(int action) {
		// A zero-time event at the view's origin is enough, as only the action is checked by the
		// scanner's touch handling.
		activity.findViewById(R.id.scanner).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	void assertPlaying(int id) {
		// Checking the data source shows which of the three sounds the shared static player was
		// last given, not just that something plays.
		assertEquals(sound(id), shadowOf(MyAudio.mediaPlayer).getDataSource());
		assertTrue(MyAudio.mediaPlayer.isPlaying());
	}

	/** Lets the sweep run, then waits past the timer's third tick. */
	void waitPastThirdTick() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		// The sleep is real time, so the wait covers three ticks with some margin; the second idle
		// then runs any main-thread work queued meanwhile.
		Thread.sleep(3400);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void assertResultStarted() {
		Intent result = shadowOf(activity).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		int systolic = result.getIntExtra("systolic", 0);
		int diastolic = result.getIntExtra("diastolic", 0);
		// A completed scan must give systolic from 100 to 169 and diastolic from 75 to 109,
		// inclusive.
		assertTrue("systolic " + systolic, systolic >= 100 && systolic <= 169);
		assertTrue("diastolic " + diastolic, diastolic >= 75 && diastolic <= 109);
		// Opening the result also finishes the scanning screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void launchShowsWaitingScannerAndAds() {
		assertEquals("Waiting for your Finger to Scan", status().getText().toString());
		assertTrue(activity.findViewById(R.id.scanner).isShown());
		assertTrue(activity.findViewById(R.id.adView).isShown());
		// Index 1 expects exactly one earlier InterstitialAd log line before loadAd.
		assertEquals("loadAd", ShadowLog.getLogsForTag("InterstitialAd").get(1).msg);
		assertEquals("showSplash", ShadowLog.getLogsForTag("StartAppAd").get(0).msg);
	}

	@Test
	public void heldFingerScansThenOpensResult() throws Exception {
		touch(MotionEvent.ACTION_DOWN);
		assertEquals("Scanning in progress. . .", status().getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.up_down_line).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.thumb_image).getVisibility());
		assertPlaying(R.raw.scan);

		waitPastThirdTick();
		assertEquals("Scanning Complete", status().getText().toString());
		assertPlaying(R.raw.end_sound);
		assertResultStarted();
	}

	@Test
	public void liftAfterSweepOpensOneResult() throws Exception {
		touch(MotionEvent.ACTION_DOWN);
		// Idling lets the sweep run before the lift; the lift then opens the result at once,
		// without waiting for the timer.
		shadowOf(Looper.getMainLooper()).idle();
		touch(MotionEvent.ACTION_UP);
		assertResultStarted();

		// the third tick, still to come, adds no second result
		waitPastThirdTick();
		// The second lookup returns null, which shows the pending tick started nothing more.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void resultShowsReadings() {
		// Calling showResult directly skips the random scan, so exact texts can be checked on the
		// result screen built from its intent.
		activity.showResult(132, 88);
		Intent result = shadowOf(activity).getNextStartedActivity();
		ResultActivity screen = (ResultActivity) Robolectric
				.buildActivity(ResultActivity.class, result).setup().get();
		assertEquals("Systolic: 132 mmHg", ((TextView) screen.findViewById(R.id.systolic)).getText().toString());
		assertEquals("Diastolic: 88 mmHg", ((TextView) screen.findViewById(R.id.diastolic)).getText().toString());
	}

	@Test
	public void earlyLiftAbortsAndNextTouchScansAgain() throws Exception {
		touch(MotionEvent.ACTION_DOWN);
		// A lift with no idle in between comes before the sweep, which is the aborting case.
		touch(MotionEvent.ACTION_UP);
		assertEquals("Finger place again", status().getText().toString());
		assertEquals(Color.WHITE, status().getCurrentTextColor());
		assertPlaying(R.raw.abborted_sound);
		assertEquals(View.GONE, activity.findViewById(R.id.up_down_line).getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// a new touch scans again, and the stopped timer of the first adds no second result
		touch(MotionEvent.ACTION_DOWN);
		waitPastThirdTick();
		assertResultStarted();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Presses the back key and returns the options dialog it opens. */
	AlertDialog pressBack() {
		// A full press, down then up, is sent as a real key would arrive.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	Intent chooseItem(int item) {
		// The item index follows the order of the backdialog string array checked below.
		shadowOf(pressBack()).clickOnItem(item);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void backOpensOptionsDialog() {
		ShadowAlertDialog dialog = shadowOf(pressBack());
		assertEquals("Blood Pressure Checker", dialog.getTitle().toString());
		assertEquals(R.drawable.ic_launcher, dialog.getIconId());
		assertArrayEquals(activity.getResources().getStringArray(R.array.backdialog), dialog.getItems());
	}

	@Test
	public void storeItemsOpenStoreOrWebWithoutStoreApp() {
		// Each row is one dialog item: the store address first, then the web address expected when
		// no store app exists.
		String[][] pages = {
				{ "market://details?id=" + PACKAGE, "http://play.google.com/store/apps/details?id=" + PACKAGE },
				{ "market://search?q=pub:examplepublisher",
						"https://play.google.com/store/search?q=examplepublisher&hl=en" },
				{ "market://search?q=com.examplepublisher.incoming.number.announcer",
						"https://play.google.com/store/search?q=com.examplepublisher.incoming.number.announcer" } };
		for (int item = 0; item < 3; item++) {
			Intent store = chooseItem(item);
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals(Uri.parse(pages[item][0]), store.getData());
		}

		// No store app: market: resolves to nothing, only a browser takes the web address.
		Application app = RuntimeEnvironment.getApplication();
		// With activity checking on, starting an intent that nothing resolves throws, so market:
		// addresses fail and the asserts expect the web address to be started instead.
		shadowOf(app).checkActivities(true);
		ComponentName browser = new ComponentName("com.example.browser", "Browser");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		// Implicit starts carry the default category, so the filter needs it as well as both web
		// schemes to match.
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		web.addDataScheme("https");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
		for (int item = 0; item < 3; item++)
			assertEquals(Uri.parse(pages[item][1]), chooseItem(item).getData());
	}

	@Test
	public void shareOpensChooserThenInterstitial() {
		// Item 3 shares, wrapping the send intent in a chooser.
		Intent chooser = chooseItem(3);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("https://play.google.com/store/apps/details?id=" + PACKAGE, send.getStringExtra(Intent.EXTRA_TEXT));
		java.util.List<ShadowLog.LogItem> ad = ShadowLog.getLogsForTag("InterstitialAd");
		// The last two InterstitialAd lines must be loadAd then show, so the share reloads and
		// shows the ad after the chooser.
		assertEquals("loadAd", ad.get(ad.size() - 2).msg);
		assertEquals("show", ad.get(ad.size() - 1).msg);
	}

	@Test
	public void exitFinishes() {
		// Item 4 starts nothing and finishes the activity.
		assertNull(chooseItem(4));
		assertTrue(activity.isFinishing());
	}
}
