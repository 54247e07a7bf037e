/*
 * Runs a touch-driven scan screen: pressing the scan pad starts a sweep animation, a blinking
 * thumb image, a sound and a repeating timer, and lifting the finger either completes or aborts
 * the scan. The reading is not measured; hasEnded draws a random systolic and diastolic pair and
 * showResult passes them to ResultActivity, then closes this screen. The touch listener and the
 * timer's third tick can each end a scan, and they coordinate through the shared flags end_timer,
 * Release_Finger and anim_stop. Back press opens a menu dialog of store links, sharing and exit.
 */
package com.bralenor.bloodpressure.checker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens to both the sweep and blink animations so that onAnimationEnd can rewind them.
 */
public class MainActivity extends Activity implements Animation.AnimationListener {

	ImageView ScanPad;
	ImageView up_down_line;
	ImageView thumbPic;
	Animation anim_sequence;
	Animation first_anim_sequence;
	Animation anim_blink;
	/**
	 * Holds the result of the last hasEnded call; the finger-up handler reads it to tell a
	 * finished sweep from an aborted one.
	 */
	boolean anim_stop = false;
	int counter = 0;
	TextView textView;
	Vibrator shake;
	RelativeLayout layout_relative;
	/**
	 * Static so the share item in the back dialog can build the store link; it is set in onCreate.
	 */
	public static String package_name;
	SoundPool soundPool;
	MediaPlayer myPlayer;
	Button btn_Result;

	TimerTask Task_timer;
	/**
	 * Counts ticks of the current timer task; it is reset to 0 for each new task and after the
	 * third tick.
	 */
	int num_counter;
	boolean Release_Finger = false;
	/**
	 * Set when the third tick completed the scan, so the finger-up handler skips its own hasEnded
	 * call and end sound.
	 */
	boolean end_timer = false;
	Timer timer = new Timer();
	/**
	 * Created on the main thread with the activity, so runnables posted from the timer thread run
	 * where views may be changed.
	 */
	Handler handler = new Handler();
	int touch_adv_count = 0;
	AdView adView;
	private InterstitialAd backPressInterstitialAd;
	private AdRequest backPressAdRequest;

	@SuppressLint("ClickableViewAccessibility")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		package_name = getApplicationContext()
				.getPackageName();

		adView = findViewById(R.id.adView);
		// Request for Ads
		adView.loadAd(new AdRequest.Builder().build());
		// Loaded here but shown only from the share item of the back dialog.
		backPressInterstitialAd = new InterstitialAd(MainActivity.this);

		backPressInterstitialAd.setAdUnitId(getResources().getString(
				R.string.adid));

		backPressAdRequest = new AdRequest.Builder().build();
		backPressInterstitialAd.loadAd(backPressAdRequest);

		StartAppSDK.init(this, getString(R.string.startapp_dev_id),
				getString(R.string.startapp_apps_id), true);
		StartAppAd
				.showSplash(
						this,
						savedInstanceState,
						new SplashConfig()
								.setTheme(SplashConfig.Theme.SKY)
								.setLogo(R.drawable.ic_launcher)
								.setAppName("Blood Pressure Checker"));

		ScanPad = findViewById(R.id.scanner);
		up_down_line = findViewById(R.id.up_down_line);

		thumbPic = findViewById(R.id.thumb_image);
		// Hidden until a finger touches the pad.
		thumbPic.setVisibility(View.GONE);

		textView = findViewById(R.id.btn_result);

		anim_sequence = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.sequential);
		first_anim_sequence = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.sequential1);

		textView.setText("Waiting for your Finger to Scan");
		anim_sequence.setAnimationListener(this);

		anim_blink = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.blink);
		anim_blink.setAnimationListener(this);

		ScanPad.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					// Stops any clip still playing so the scan sound does not overlap it.
					Chk_player();
					touch_adv_count++;

					up_down_line.startAnimation(anim_sequence);
					up_down_line.setImageResource(R.drawable.line);
					thumbPic.setVisibility(View.VISIBLE);
					thumbPic.startAnimation(anim_blink);
					textView.setText("Scanning in progress. . .");
					up_down_line.setVisibility(View.VISIBLE);
					// Starts a fresh timer task for this press, ticking at 500, 1800 and 3100 ms
					// after the touch.
					DoTime_task();

					MyAudio.playAudio(MainActivity.this, R.raw.scan);

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					thumbPic.clearAnimation();
					thumbPic.setVisibility(View.GONE);
					up_down_line.setVisibility(View.GONE);

					// The finger lifted before the third tick, so check now whether the sweep has
					// already ended and, if it has, show the result.
					if (!end_timer) {
						Release_Finger = true;
						hasEnded();
						Chk_player();
						MyAudio.playAudio(MainActivity.this, R.raw.end_sound);

					}

					// anim_stop holds what the last hasEnded call saw; if the sweep had ended, the
					// timer is stopped so its third tick opens no second result; if not, the scan is
					// aborted, the timer stopped and the animation cancelled.
					if (anim_stop) {
						Release_Finger = false;
						end_timer = false;
						stopTask();
					} else {
						Release_Finger = false;
						end_timer = false;
						stopTask();
						Chk_player();
						textView.setText("Finger place again");
						textView.setTextColor(Color.WHITE);
						MyAudio.playAudio(MainActivity.this, R.raw.abborted_sound);

						anim_sequence.cancel();
					}
				}
				return true;
			}
		});

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Rewinds both animations whenever either ends, so the next touch starts them from the
		// beginning.
		if (animation != null) {
			anim_sequence.reset();
			anim_blink.reset();

		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@SuppressWarnings("deprecation")
	public boolean hasEnded() {
		anim_stop = anim_sequence.hasEnded();

		if (anim_stop) {
			textView.setText("Scanning Complete");
			textView.setTextColor(Color.WHITE);
			
			counter++;
            // Readings are random: nextInt(70)+100 gives 100 to 169 and nextInt(35)+75 gives 75 to
            // 109, so draws of 20 and 5 give 120 over 80.
            int Systolic=new Random().nextInt(70) + 100;
            int Diastolic=new Random().nextInt(35 )+ 75;
    		showResult(Systolic,Diastolic);
			
		} 

		return anim_stop;
	}

	public void showResult(int Systolic,int Diastolic) {
		// Passes the pair under the keys systolic and diastolic; finishing this activity means
		// back from the result does not return to the scanner.
		Intent intent = new Intent(this, ResultActivity.class);
		intent.putExtra("systolic", Systolic);
		intent.putExtra("diastolic", Diastolic);

		startActivity(intent);
		this.finish();
	}

	/**
	 * Each call replaces Task_timer with a new task on the shared Timer, run every 1300 ms after a
	 * 500 ms delay; the task cancels itself on its third tick.
	 */
	public void DoTime_task() {
		num_counter = 0;
		Task_timer = new TimerTask() {

			@Override
			public void run() {
				// The Timer thread may not touch views, so each tick's work is posted to the main
				// thread.
				handler.post(new Runnable() {

					@Override
					public void run() {
						num_counter++;

						// the third tick finishes the scan
						if (num_counter == 3) {
							num_counter = 0;
							Task_timer.cancel();

							// The finger is still down, so the scan ends here with the end sound
							// and the result check.
							if (!Release_Finger) {

								end_timer = true;
								Chk_player();
								MyAudio.playAudio(MainActivity.this, R.raw.end_sound);

								hasEnded();
								
							} else {

								// The finger was already lifted, so the flags are cleared for the
								// next scan.
								Release_Finger = false;
								end_timer = false;
							}

						}

					}

				});
			}

		};

		timer.schedule(Task_timer, 500, 1300);

	}

	/**
	 * Does nothing before the first touch, when no task exists yet.
	 */
	public void stopTask() {
		if (Task_timer != null)
			Task_timer.cancel();
	}

	/**
	 * Relies on MyAudio's flag rather than on the player's own state.
	 */
	public void Chk_player() {

		if (MyAudio.IsAudioPlaying())

			MyAudio.stopAudio();

	}

	/**
	 * Items come from the backdialog string array by index: 0 rates this app, 1 and 2 open store
	 * searches, 3 shares a store link, and 4 closes the activity.
	 */
	public void showBackDialog() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle(R.string.app_name);
		builder.setIcon(R.drawable.ic_launcher);

		builder.setItems(getResources().getStringArray(R.array.backdialog),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (item == 0) {
							// rate the app......
							String appPackageName = getPackageName();

							// The market scheme needs a store app; without one,
							// ActivityNotFoundException falls through to the web address.
							try {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id="
												+ appPackageName)));
							} catch (android.content.ActivityNotFoundException anfe) {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://play.google.com/store/apps/details?id="
												+ appPackageName)));
							}
						} else if (item == 1) {

							try {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://search?q=pub:examplepublisher")));
							} catch (android.content.ActivityNotFoundException anfe) {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/search?q=examplepublisher&hl=en")));
							}

						} else if (item == 2) {
							try {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://search?q=com.examplepublisher.incoming.number.announcer")));
							} catch (android.content.ActivityNotFoundException anfe) {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/search?q=com.examplepublisher.incoming.number.announcer")));
							}
						} else if (item == 3) {

							Intent sharingIntent = new Intent(
									android.content.Intent.ACTION_SEND);
							sharingIntent.setType("text/plain");
							sharingIntent.putExtra(
									android.content.Intent.EXTRA_SUBJECT,
									"Voice Lie Detector");
							sharingIntent
									.putExtra(
											android.content.Intent.EXTRA_TEXT,
											"https://play.google.com/store/apps/details?id="
													+ package_name);
							startActivity(Intent.createChooser(sharingIntent,
									"Share via"));

							backPressInterstitialAd.loadAd(backPressAdRequest);
							backPressInterstitialAd.show();
						} else if (item == 4) {
							finish();

						}
					}
				});

		builder.create().show();

	}

	@Override
	public void onBackPressed() {

		// Back does not close this screen directly; the dialog's item 4 does.
		showBackDialog();

	}

	@Override
	public void onResume() {

		super.onResume();

	}

	@Override
	public void onPause() {

		super.onPause();

	}

	@Override
	public void onDestroy() {

		// The timer's thread would outlive the activity.
		timer.cancel();
		super.onDestroy();

	}

}
