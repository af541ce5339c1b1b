/*
 * Full-screen video player that plays either the data URI of a VIEW intent or one entry of a video
 * list held by NDHidden_VideoActivity or NDVideoList_Activity, picked by the static
 * blnIsFromHiddenVideo flag and a "position" extra. onCreate wires up the controls: play/pause,
 * next and previous with wrap-around, brightness, zoom, audio mute, file properties and a screen
 * lock. Static fields in PlayerSettings and AppConfig carry play, lock and control-bar state
 * between the click handlers, the prepared callback and the once-a-second progressUpdater. Swipes
 * reported through SwipeListener seek by a two-hundredth of the duration or step the music volume,
 * and short AsyncTasks show an overlay that is hidden two seconds later. Brightness changes write
 * the system setting, so on Android M and later the screen first asks for the write-settings
 * permission.
 */
package com.lanbetec.photovideohide.NDActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.lanbetec.photovideohide.R;
import com.lanbetec.photovideohide.View.CustomVideoView;
import com.lanbetec.photovideohide.View.VerticleSeekbar;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.FilenameStore;
import unnamed.GestureTouchListener;
import unnamed.PlayerSettings;
import unnamed.SwipeListener;
import unnamed.VideoItem;

public class NDVideoPlayer_Activity extends AppCompatActivity implements OnClickListener, SwipeListener { 
	
	/**
	 * Shows the file name of the current video; playVideoAtIndex updates it when the list moves.
	 */
	private TextView titleText;
	private TextView startTimeText;
	private TextView endTimeText;
	/**
	 * One overlay shared by the seek and volume feedback; progressUpdater, onsingleClick and the
	 * tasks' post-execute steps hide it again.
	 */
	private TextView overlayText;
	/**
	 * Set from the MediaPlayer in onPrepared when playback was not already running.
	 */
	private int videoWidth;
	private int videoHeight;
	/**
	 * Display size in pixels, captured once in onCreate and used as the 100% base for every zoom
	 * choice.
	 */
	private int screenWidth;
	private int screenHeight;
	private LinearLayout bottomLayout, topLayout;
	private ImageView playPauseButton, previousButton, nextButton,
			backImage, moreImage;
	private CustomVideoView videoView;
	private SeekBar progressSeekbar;
	private VerticleSeekbar volumeSeekbar;
	private Uri videoUri;
	private LinearLayout  topHeaderContainer;
	private ImageView zoomButton;
	private LinearLayout playPauseLayout;
	private LinearLayout nextLayout;
	private LinearLayout previousLayout;
	private LinearLayout brightnessLayout;
	private AudioManager audioManager;
	private int currentVolume;
	private LinearLayout audioLayout;
	private LinearLayout zoomLayout;
	private LinearLayout propertiesLayout;
	private LinearLayout screenLockLayout;
	/**
	 * Brightness read from the system in onCreate, saved under "systemBrightness" and written back
	 * as the current setting.
	 */
	private int systemBrightness;
	private SharedPreferences brightnessPrefs;
	private SharedPreferences.Editor prefsEditor;

	LayoutInflater inflater;
	private android.support.v7.app.AlertDialog brightnessDialog;
	/**
	 * Value shown by the brightness dialog; it is refreshed from the system setting each time the
	 * dialog opens and keeps the last slider value on release.
	 */
	private int brightness;
	private ImageView proButton;
	private LinearLayout backLayout;
	/**
	 * Empty for a VIEW intent; otherwise it refers to the static list of the launching activity,
	 * so indexes here line up with that list.
	 */
	private ArrayList<VideoItem> videoList;
	/**
	 * Index of the last choice in the audio dialog, used to re-check that item when the dialog
	 * opens again; it starts at 0.
	 */
	private int selectedAudioTrack;
	/**
	 * Holds the path string that the non-VIEW branch later passes to setVideoPath.
	 */
	private FilenameStore fileHolder;
	/**
	 * Position in videoList of the video now playing; next and previous wrap it around both ends.
	 */
	private int videoIndex;
	private ImageView unlockImage;
	/**
	 * Target time in milliseconds computed by the seek tasks before calling seekTo.
	 */
	private int seekPosition;
	/**
	 * Index of the chosen zoom item (0 = "Orignal" through 4 = "100%"), used to pre-check that
	 * item when the zoom dialog reopens.
	 */
	private int zoomLevel = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.ndactivity_play_video);
		videoList = new ArrayList<VideoItem>();
		videoList.clear();
		
		// A VIEW intent carries no "position" extra and plays its data URI.
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			videoUri = getIntent().getData();
		} else {
			// The extra must hold a decimal index string, because Integer.parseInt throws
			// NumberFormatException on anything else, including null.
			videoIndex = Integer.parseInt(getIntent().getStringExtra("position"));
			if(NDHidden_VideoActivity.blnIsFromHiddenVideo){
			
		
			videoUri = Uri.parse(NDHidden_VideoActivity.videoList.get(videoIndex)
					.strImagePath);
		
			videoList = NDHidden_VideoActivity.videoList;
			}else{
				videoUri = Uri.parse(NDVideoList_Activity.videoList.get(
							videoIndex).strImagePath);
					videoList = NDVideoList_Activity.videoList;  
		
			}
		}

		initImageButtons();
		videoView = (CustomVideoView) findViewById(R.id.video_view);

		fileHolder = new FilenameStore();

		// The brightness writes below need WRITE_SETTINGS on M and later, so without it the user
		// is sent to the system page for this package and the player closes before it starts a
		// video.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
			if (!Settings.System.canWrite(getApplicationContext())) {
				Intent intent = new Intent(
						Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri
								.parse("package:" + this.getPackageName()));

				startActivityForResult(intent, 200);
				finish();

				return;

			}

		}
		
		// The system brightness is stored in a private preferences file before the app starts
		// changing it through the brightness dialog.
		brightnessPrefs = getSharedPreferences("SCREEN_BRIGHTNESS",
				Context.MODE_PRIVATE);
		prefsEditor = brightnessPrefs.edit();

		try {
			// getting system brightness
			systemBrightness = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);

			prefsEditor.putInt("systemBrightness", systemBrightness);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		
		// Commit runs even when the read failed; in that case the key is simply not added.
		prefsEditor.commit();
		
		// making system brightness as an application brightness
		Settings.System.putInt(getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, systemBrightness);

		// Playback starts here, before the controls are looked up; the prepared listener installed
		// later decides whether it keeps running.
		videoView.setVideoURI(videoUri);
		videoView.start();
		
		bottomLayout = (LinearLayout) findViewById(R.id.linearlayoutbottm);

		topLayout = (LinearLayout) findViewById(R.id.linearlayouttop);

		volumeSeekbar = (VerticleSeekbar) findViewById(R.id.seekVolume);

		volumeSeekbar.setClickable(false);
	
		bottomLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				bottomLayout.setVisibility(View.VISIBLE);

			}
		});

		topLayout.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {

				topLayout.setVisibility(View.VISIBLE);

			}
		});

		audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);

		overlayText = (TextView) findViewById(R.id.txtScalView);

		overlayText.setVisibility(View.GONE);

		// The URI string becomes the path that setVideoPath loads for list playback further down.
		fileHolder.setFilename(videoUri.toString());
		progressSeekbar = (SeekBar) findViewById(R.id.seekBar1);
		titleText = (TextView) findViewById(R.id.songname);

		zoomButton = (ImageView) findViewById(R.id.zoominout);

		// The title is the last path segment of the URI string, so "/sdcard/Movies/clip.mp4" shows
		// as "clip.mp4".
		titleText.setText(new File(videoUri.toString()).getName());
		
		unlockImage= (ImageView) findViewById(R.id.unsreecnlock);
		
		
		
		videoView = (CustomVideoView) findViewById(R.id.video_view);
		zoomLayout = (LinearLayout) findViewById(R.id.llzoominout);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Width and height come from the default display's metrics at creation time, so they match
		// the orientation in effect then.
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;

		// Playback starts sized to the full screen. fitVideoToRotatedScreen() may then shrink the
		// height when rotationscreen is 1.
		videoView.setFixedVideoSize(screenWidth, screenHeight);
		fitVideoToRotatedScreen();
		playPauseButton = (ImageView) findViewById(R.id.puaseplay);
		playPauseLayout = (LinearLayout) findViewById(R.id.llpuaseplay);
		
		
		// Pausing records the position in AppConfig.current, sets AppConfig.check so onPrepared
		// will not restart playback, and sets stopsongstop to 1 so progressUpdater stops reposting
		// once it sees the player halted. Resuming clears stopsongstop and restarts the
		// once-a-second updater.
		playPauseLayout.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				if (videoView.isPlaying()) {
					if (videoView != null) {
						
						PlayerSettings.stopsongstop = 1;
						AppConfig.current = videoView.getCurrentPosition();
						AppConfig.check = true;

						videoView.pause();
						// One more updater tick runs after the pause to show the final position;
						// it does not repost because stopsongstop is 1 and the player is no longer
						// playing.
						progressSeekbar.postDelayed(progressUpdater, 1000);
						playPauseButton
								.setImageBitmap(null);
						playPauseButton
								.setImageBitmap(BitmapFactory.decodeResource(
										getResources(),
										R.drawable.ic_play));

					}
				} else {

					if (videoView != null) {
						PlayerSettings.stopsongstop = 0;
						
						videoView.start();
						progressSeekbar.postDelayed(progressUpdater, 1000);
						playPauseButton
								.setImageBitmap(null);
						playPauseButton
								.setImageBitmap(BitmapFactory.decodeResource(
										getResources(),
										R.drawable.ic_pause));

					}

				}

			}
		});

		nextLayout = (LinearLayout) findViewById(R.id.llnext);

		nextLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		previousLayout = (LinearLayout) findViewById(R.id.llprevise);

		previousLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		brightnessLayout = (LinearLayout) findViewById(R.id.llplayerbrithness);

		// Builds a dialog around a slider that starts at the current system brightness. Each
		// slider change is written straight to the system SCREEN_BRIGHTNESS setting, and lifting
		// the finger keeps the last value and closes the dialog.
		brightnessLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

				View dialogInflator = inflater.inflate(
						R.layout.ndbrithness_xml, null);

				android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(
						NDVideoPlayer_Activity.this);
				dialogBuilder.setView(dialogInflator);

				SeekBar seekBarBrightness = (SeekBar) dialogInflator
						.findViewById(R.id.seekBar12);

				// If the setting cannot be read, the slider starts from the last value held in the
				// brightness field.
				try {
					brightness = Settings.System.getInt(getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS);
				} catch (Exception e) {
					e.printStackTrace();
				}

				seekBarBrightness.setProgress(brightness);

				seekBarBrightness
						.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
							int lastValue = 0;

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
								brightness = lastValue;

								brightnessDialog.dismiss();
							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {

							}

							@Override
							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {
								lastValue = progress;

								Settings.System.putInt(
										NDVideoPlayer_Activity.this
												.getContentResolver(),
										Settings.System.SCREEN_BRIGHTNESS,
										progress);
							}
						});

				brightnessDialog = dialogBuilder.create();

				brightnessDialog.show();

			}
		});

		backLayout = (LinearLayout) findViewById(R.id.llback);

		backLayout.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				onBackPressed();

			}
		});

		// Each size choice scales the display size by that percentage with integer math before
		// passing it to setFixedVideoSize. For a 1080 by 1920 screen, "25%" gives 270 by 480 and
		// "100%" gives 1080 by 1920, the same as "Orignal".
		zoomLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final CharSequence[] items = { "Orignal", "25%", "50%", "75%",
						"100%" };
				AlertDialog.Builder builder = new AlertDialog.Builder(
						NDVideoPlayer_Activity.this);
				builder.setTitle("Select Screen size");

				builder.setSingleChoiceItems(items, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {

								if (items[item] == "Orignal") {

									videoView.setFixedVideoSize(screenWidth, screenHeight);


									dialog.dismiss();

									zoomLevel = 0;
								}
								else if (items[item] == "25%") {

									videoView.setFixedVideoSize(((screenWidth * 25) / 100),((screenHeight * 25) / 100));

									dialog.dismiss();

									zoomLevel = 1;
								} else if (items[item] == "50%") {

									videoView.setFixedVideoSize(((screenWidth * 50) / 100),((screenHeight * 50) / 100));

									dialog.dismiss();

									zoomLevel = 2;
								} else if (items[item] == "75%") {

									videoView.setFixedVideoSize(((screenWidth * 75) / 100),((screenHeight * 75) / 100));

									dialog.dismiss();

									zoomLevel = 3;
								} else if (items[item] == "100%") {

									videoView.setFixedVideoSize(((screenWidth * 100) / 100),((screenHeight * 100) / 100));

									dialog.dismiss();

									zoomLevel = 4;
								}
							}
						});
				
				final AlertDialog alert = builder.create();

				alert.show();
				
				// The item is checked after show() because the dialog was built with no checked
				// item (-1), so it can only reflect the remembered zoomLevel once its list exists.
				alert.getListView().setItemChecked(zoomLevel, true);
			}
		});
		audioLayout = (LinearLayout) findViewById(R.id.llaudio);

		// Offers a single track entry and a "Disable" entry, which map to unmuting or muting
		// STREAM_MUSIC through the AudioManager; the chosen index is kept so the dialog reopens
		// with it checked.
		audioLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final CharSequence[] items = { "Audio track #1 -English",
						"Disable" };
				AlertDialog.Builder builder = new AlertDialog.Builder(
						NDVideoPlayer_Activity.this);
				builder.setTitle("Select audio track");

				builder.setSingleChoiceItems(items, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {

								if (items[item].equals("Audio track #1 -English")) {

									selectedAudioTrack = item;
									AudioManager mAmanager = (AudioManager) NDVideoPlayer_Activity.
											this.getSystemService(Context.AUDIO_SERVICE);
									mAmanager.setStreamMute(AudioManager.STREAM_MUSIC, false);

									dialog.dismiss();
									return;
								}
								else if (items[item].equals("Disable")) {

									AudioManager mAmanager = (AudioManager) NDVideoPlayer_Activity.
											this.getSystemService(Context.AUDIO_SERVICE);
									mAmanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
								
								}

								selectedAudioTrack = item;
								dialog.dismiss();
							}
						});
				
				final AlertDialog alert = builder.create();

				alert.show();
				
				alert.getListView().setItemChecked(selectedAudioTrack, true);
			}
		});

		proButton = (ImageView) findViewById(R.id.btnpro);

		Intent intent = getIntent();
		String action = intent.getAction();
		// The properties button is hidden for a VIEW intent and shown for list playback.
		if (Intent.ACTION_VIEW.equals(action)) {
			proButton
					.setVisibility(View.INVISIBLE);
		} else {
			proButton.setVisibility(View.VISIBLE);
		}

		propertiesLayout = (LinearLayout) findViewById(R.id.llpro);

		// Fills a dialog from the current videoUri, so after next or previous it describes the new
		// video. The size is bytes divided by 1024 (integer) and then by 1000.0, so 5,120,000
		// bytes shows as "5.0 MB". Width and height are read with MediaMetadataRetriever and shown
		// as "width * height".
		propertiesLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final Dialog dialog = new Dialog(NDVideoPlayer_Activity.this);
				dialog.setContentView(R.layout.nddialog_properties_layout);

				TextView tvFileName = (TextView)dialog.findViewById(R.id.tvFileName);
				TextView tvFilePath = (TextView)dialog.findViewById(R.id.tvFilePath);
				TextView tvFileSize = (TextView)dialog.findViewById(R.id.tvFileSize);
				TextView tvFileDate = (TextView)dialog.findViewById(R.id.tvFileDate);
				TextView tvFileResolution = (TextView)dialog.findViewById(R.id.tvFileResolution);

				Button btnok = (Button)dialog.findViewById(R.id.btnOk);

				File file = new File(videoUri.toString());
				tvFileName.setText(file.getName());
				tvFilePath.setText(videoUri.toString());

				tvFileSize.setText(String.valueOf(file.length()/1024/1000.0F)+" MB");

				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(videoUri.toString());
				int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
				int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
				
				
				try {
					retriever.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				tvFileResolution.setText(width +" * "+ height);

				btnok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
											
						dialog.dismiss();
					}
				});

				dialog.create();
				dialog.show();

			}
		});
	
		
		screenLockLayout = (LinearLayout) findViewById(R.id.llscreenlock);

		// Locking slides both control bars away, flips their visibility, shows the unlock image
		// and sets unhidealllayout to 55. That value makes taps on the video and onsingleClick
		// leave the controls alone until unlocked.
		screenLockLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				bottomLayout.startAnimation(AnimationUtils
						.loadAnimation(getApplicationContext(),
								R.anim.slide_down));

				if (bottomLayout.getVisibility() == View.VISIBLE) {
					bottomLayout.setVisibility(View.GONE);
				}

				else {
					bottomLayout.setVisibility(View.VISIBLE);
				}

				topLayout.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.top_slide_up));

				if (topLayout.getVisibility() == View.VISIBLE) {
					topLayout.setVisibility(View.GONE);
				}

				else {
					topLayout.setVisibility(View.VISIBLE);
				}

				unlockImage.setVisibility(View.VISIBLE);
				
				
				PlayerSettings.unhidealllayout = 55;
			}
		});
		unlockImage = (ImageView) findViewById(R.id.unsreecnlock);
		// Unlocking hides the unlock image, slides both bars back, flips their visibility and
		// clears unhidealllayout. It also sets slideshow to 1, so the next toggleControls call
		// takes the hiding branch.
		unlockImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				unlockImage.setVisibility(View.GONE);
				
				bottomLayout.startAnimation(AnimationUtils
						.loadAnimation(getApplicationContext(),
								R.anim.slide_up));

				if (bottomLayout.getVisibility() == View.VISIBLE) {
					bottomLayout.setVisibility(View.GONE);
				}

				else {
					bottomLayout.setVisibility(View.VISIBLE);
				}

				topLayout.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.top_slide_down));

				if (topLayout.getVisibility() == View.VISIBLE) {
					topLayout.setVisibility(View.GONE);
				}

				else {
					topLayout.setVisibility(View.VISIBLE);
				}

				
				PlayerSettings.unhidealllayout = 0;
				
				PlayerSettings.slideshow = 1;
			}
		});
		
		startTimeText = (TextView) findViewById(R.id.start);
		endTimeText = (TextView) findViewById(R.id.end);

		// If the player reports it is already playing when prepared, it is paused. Otherwise the
		// video size is recorded, slideshow is set to 1, and playback starts unless
		// AppConfig.check is set from an earlier pause. In both cases the seek bar range becomes
		// the duration in milliseconds and the progress updater is scheduled.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (videoView.isPlaying()) {
					videoView.pause();
				} else {
					videoWidth = mp.getVideoWidth();
					videoHeight = mp.getVideoHeight();
					PlayerSettings.slideshow = 1;
					if (!AppConfig.check) {
						videoView.start();
					}
				}
				progressSeekbar.setMax(videoView.getDuration());
				endTimeText.setText(getTimeForTrackFormat(videoView.getDuration(), true));
				progressSeekbar.postDelayed(progressUpdater, 1000);

			}
		});
		
		Intent intent2 = getIntent();
		String action2 = intent2.getAction();
		// A VIEW intent reloads its data URI. The list case loads the stored path and installs the
		// completion listener, so only list playback moves on to the next video by itself.
		if (Intent.ACTION_VIEW.equals(action2)) {
			videoUri = getIntent().getData();
			videoView.setVideoURI(videoUri);
		} else {
			videoView.setVideoPath(fileHolder.getFilename());
			setCompletionListener();
		}

		// The activity is passed in and supplies the SwipeListener callbacks defined below:
		// seeking, volume steps and single taps.
		videoView.setOnTouchListener(new GestureTouchListener(this, this));
		videoView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				topLayout.setVisibility(View.GONE);
				
				// While the screen lock is active (55), a tap only hides the top bar.
				if (PlayerSettings.unhidealllayout != 55) {
					toggleControls();
				}
			}
		});

		
		progressSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar,
					int progress, boolean fromUser) {

				// Only user drags seek the video; the updater's own setProgress calls also arrive
				// here with fromUser false and must not cause a seek.
				if (fromUser) {
					videoView.seekTo(progress);
				}
			}
		});

	}

	/**
	 * Two states tracked by PlayerSettings.slideshow. At 0, both bars animate in, their visibility
	 * is flipped and the state becomes 1. At 1, both bars animate out, are set to GONE whatever
	 * they were, and the state becomes 0.
	 */
	private void toggleControls() {

		if (PlayerSettings.slideshow == 0) {
			// andar video na bottom ni layout aavi jay

			bottomLayout.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.slide_up));

			if (bottomLayout.getVisibility() == View.VISIBLE) {
				bottomLayout.setVisibility(View.GONE);
			}

			else {
				bottomLayout.setVisibility(View.VISIBLE);
			}

			topLayout.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.top_slide_down));

			if (topLayout.getVisibility() == View.VISIBLE) {
				topLayout.setVisibility(View.GONE);
			}

			else {
				topLayout.setVisibility(View.VISIBLE);
			}

			PlayerSettings.slideshow = 1;
		} else {
			// bahar video ma bottom ni layout jay

			bottomLayout.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.slide_down));

			if (bottomLayout.getVisibility() == View.VISIBLE) {
				bottomLayout.setVisibility(View.GONE);
			}

			else {
				bottomLayout.setVisibility(View.GONE);

			}

			topLayout.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.top_slide_up));

			if (topLayout.getVisibility() == View.VISIBLE) {
				topLayout.setVisibility(View.GONE);
			}

			else {
				topLayout.setVisibility(View.GONE);
			}

			PlayerSettings.slideshow = 0;
		}

	}

	/**
	 * Applies only when PlayerSettings.rotationscreen is 1: the video gets the full display width
	 * and 500 pixels less than the display height, so a 1920-pixel-tall display gives 1420.
	 */
	public void fitVideoToRotatedScreen() {

		if (PlayerSettings.rotationscreen == 1) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			videoView.setFixedVideoSize(metrics.widthPixels,
					metrics.heightPixels - 500);
		}
	}

	/**
	 * These views route their clicks to the activity's onClick switch. Of them, only btnnext and
	 * btnprevise have cases there.
	 */
	private void initImageButtons() {
		backImage = (ImageView) findViewById(R.id.ivBackForImageEditActivity);
		backImage.setOnClickListener(this);
		moreImage = (ImageView) findViewById(R.id.ivMoreForSingleImage);
		moreImage.setOnClickListener(this);

		topHeaderContainer = (LinearLayout) findViewById(R.id.llTopHeaderContainer);
		
		previousButton = (ImageView) findViewById(R.id.btnprevise);
		previousButton.setOnClickListener(this);
		nextButton = (ImageView) findViewById(R.id.btnnext);
		nextButton.setOnClickListener(this);
	}

	/** The seek bar updater reposts itself, so it is taken off the queue when the player goes. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressSeekbar != null) {
			progressSeekbar.removeCallbacks(progressUpdater);
		}
	}

	/**
	 * Every second it copies the current position into the seek bar and the start-time text. While
	 * playing it reposts itself. When stopped with stopsongstop at 1 (a user pause) it stops. When
	 * stopped any other way it seeks to 0 and keeps polling. Each tick also hides the volume bar
	 * and the overlay.
	 */
	private Runnable progressUpdater = new Runnable() {
		public void run() {

			if (progressSeekbar != null) {

				progressSeekbar.setProgress(videoView.getCurrentPosition());
				startTimeText.setText(getTimeForTrackFormat(
						videoView.getCurrentPosition(), true));
			}
			if (videoView.isPlaying()) {

				progressSeekbar
						.postDelayed(progressUpdater, 1000);

			} else {
				if (PlayerSettings.stopsongstop == 1) {

				} else {
					videoView.seekTo(0);
					progressSeekbar.postDelayed(progressUpdater, 1000);

				}
			}

			volumeSeekbar.setVisibility(View.GONE);
			overlayText.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Formats milliseconds as minutes and seconds, with seconds always two digits and minutes
	 * padded only when asked. 125000 ms gives totalSeconds 125, minutes 2 and seconds (125000 -
	 * 120000) / 1000 = 5, so "02:05" with padding or "2:05" without. Minutes are never folded into
	 * hours: 3725000 ms gives "62:05".
	 */
	public static String getTimeForTrackFormat(final int timeInMilliSeconds,
			boolean includeMinuteZeroPadding) {
		int totalSeconds = timeInMilliSeconds / 1000;
		final int SECONDS_PER_MINUTE = 60;
		final int MILLISECONDS_PER_SECOND = 1000;
		int seconds = (timeInMilliSeconds - (totalSeconds / 60)
				* SECONDS_PER_MINUTE * MILLISECONDS_PER_SECOND)
				/ MILLISECONDS_PER_SECOND;
		int minutes = totalSeconds / SECONDS_PER_MINUTE;
		String minutesString = (includeMinuteZeroPadding && minutes < 10) ? "0"
				+ minutes : "" + minutes;

		String result = minutesString + ":";

		if (seconds < 10) {
			result += "0" + seconds;
		} else {
			result += "" + seconds;
		}
		return result;
	}
	
	/**
	 * Only the list branch of onCreate installs this, so the end of a VIEW intent's video does not
	 * call btnnext.
	 */
	private void setCompletionListener() {
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				btnnext();
			}
		});
	}
	
	/**
	 * Moves to the next list entry and wraps from the last one to 0. With three videos, index 2
	 * goes back to 0. Both branches follow the same rule, and playVideoAtIndex does nothing when
	 * the list is empty.
	 */
	public void btnnext() {
		
		if (NDHidden_VideoActivity.blnIsFromHiddenVideo) {
			if (videoIndex + 1 < videoList.size()) {
				videoIndex += 1;
			} else {
				videoIndex = 0;
			}
			playVideoAtIndex();
		} else {
			if (videoIndex + 1 < videoList.size()) {
				videoIndex += 1;
			} else {
				videoIndex = 0;
			}
			playVideoAtIndex();
		}
	

	}
	
	

	/**
	 * Plays the list's video at videoIndex; the title and the properties follow it. A VIEW
	 * intent's video has no list, so next and previous leave it playing.
	 */
	private void playVideoAtIndex() {
		// A VIEW intent leaves videoList empty, and this return also keeps index -1 from a wrapped
		// "previous" away from get().
		if (videoList.isEmpty()) {
			return;
		}
		videoUri = Uri.parse(videoList.get(videoIndex).strImagePath);
		titleText.setText(new File(videoUri.toString()).getName());
		// The path goes through setVideoPath again, but the completion listener set earlier stays
		// on the view and keeps chaining to the next entry.
		videoView.setVideoPath(videoUri.toString());
		videoView.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnnext:
			btnnext();
			break;

		// when previous button is pressed
		case R.id.btnprevise:
			// Moves back one entry, wrapping from 0 to the last index. With three videos, index 0
			// becomes 2.
			if (NDHidden_VideoActivity.blnIsFromHiddenVideo) {
				if (videoIndex - 1 >= 0) {
					videoIndex -= 1;
				} else {
					videoIndex = videoList.size() - 1;
				}
				playVideoAtIndex();
			} else {

				if (videoIndex - 1 >= 0) {
					videoIndex -= 1;
				} else {
					videoIndex = videoList.size() - 1;
				}
				playVideoAtIndex();
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void leftSwipe() {
		new SeekBackTask().execute();
	}

	@Override
	public void rightSwipe() {
		new SeekForwardTask().execute();
	}

	@Override
	public void upSwipe() {

		// The volume is raised by one step with no flags, so no system volume UI appears; the task
		// then shows the new level in this screen's overlay and vertical bar.
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				currentVolume + 1, 0);
		new VolumeUpTask().execute();
	}
	
	@Override
	public void downSwipe() {

		// Mirror of upSwipe: one step down, then the overlay and vertical bar show the new level.
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				currentVolume - 1, 0);
		new VolumeDownTask().execute();

	}
	
	@Override
	public void onsingleClick() {

		// Ignored while the screen lock is active. Otherwise the control bars are toggled and any
		// volume or seek overlay is hidden at once.
		if (PlayerSettings.unhidealllayout != 55) {

			toggleControls();
			overlayText.setVisibility(View.GONE);
			volumeSeekbar.setVisibility(View.GONE);
		}

	}
	
	
	/**
	 * Seeks back by duration / 200 milliseconds and shows the new time with the step in seconds. A
	 * 200000 ms video steps 1000 ms and shows "-1.0". onPreExecute runs on the UI thread,
	 * doInBackground sleeps two seconds on a worker thread, and onPostExecute hides the overlay
	 * again on the UI thread.
	 */
	private class SeekBackTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			seekPosition = videoView.getCurrentPosition();
			overlayText.setVisibility(View.VISIBLE);

			seekPosition = videoView.getCurrentPosition() - ((videoView.getDuration()) / 200);

			videoView.seekTo(seekPosition);
			overlayText.setText(" "+ getTimeForTrackFormat(seekPosition, true) +"\n" + "-"+ (videoView.getDuration()) / 200 / 1000.0F);

			// When paused, the updater is not reposting, so the seek bar and start time are set
			// here directly to show the new position.
			if (!videoView.isPlaying()) {

				progressSeekbar.setProgress(seekPosition);
				startTimeText.setText(getTimeForTrackFormat(seekPosition, true));
				overlayText.setText(" "+ getTimeForTrackFormat(seekPosition, true) +"\n" + "-"+ (videoView.getDuration()) / 200 / 1000.0F);
			}

		}
		
		@Override
		protected String doInBackground(String... arg0) {
			return pauseBeforeHide();
		}

		protected void onPostExecute(String result) {
			hideSeekOverlay(result);

		}

		protected String pauseBeforeHide() {

			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void hideSeekOverlay(String result) {

			overlayText.setVisibility(View.GONE);
		}

	}
	
	
	/**
	 * Same as SeekBackTask, but the step is added, so a 200000 ms video moves forward 1000 ms and
	 * the overlay shows "+1.0".
	 */
	private class SeekForwardTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			seekPosition = videoView.getCurrentPosition();
			overlayText.setVisibility(View.VISIBLE);
			seekPosition = videoView.getCurrentPosition() + ((videoView.getDuration()) / 200);

			videoView.seekTo(seekPosition);
			overlayText.setText(" "+ getTimeForTrackFormat(seekPosition, true) +"\n" + "+"+ (videoView.getDuration()) / 200 / 1000.0F);

			if (!videoView.isPlaying()) {

				progressSeekbar.setProgress(seekPosition);
				startTimeText.setText(getTimeForTrackFormat(seekPosition, true));
				overlayText.setText(" " + getTimeForTrackFormat(seekPosition, true)
						+"\n" + "+"+ (videoView.getDuration()) / 200 / 1000.0F);
			}

		}
		
		@Override
		protected String doInBackground(String... arg0) {
			return pauseBeforeHide();
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideSeekOverlay(result);

		}

		protected String pauseBeforeHide() {

			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void hideSeekOverlay(String result) {

			overlayText.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Reads the volume after upSwipe has changed it and shows it in the overlay text and vertical
	 * seek bar. Whichever range the value falls in, the three branches show the same thing. After
	 * a two-second sleep off the UI thread, both views are hidden.
	 */
	private class VolumeUpTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {

			currentVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);

			if (currentVolume > 0
					&& currentVolume < audioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3
					|| (currentVolume > audioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3 &&
							currentVolume < audioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC) -2)) {
				overlayText.setVisibility(View.VISIBLE);
				volumeSeekbar.setVisibility(View.VISIBLE);
				overlayText.setText("" + currentVolume);
				volumeSeekbar.setProgress(currentVolume);
			}

			else if (currentVolume != 0
					&& currentVolume >= audioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 2) {

				overlayText.setVisibility(View.VISIBLE);
				volumeSeekbar.setVisibility(View.VISIBLE);
				overlayText.setText("" + currentVolume);
				volumeSeekbar.setProgress(currentVolume);
			} else {

				overlayText.setVisibility(View.VISIBLE);
				volumeSeekbar.setVisibility(View.VISIBLE);
				overlayText.setText("" + currentVolume);
				volumeSeekbar.setProgress(currentVolume);

			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			return pauseBeforeHide();
		}

		protected void onPostExecute(Void result) {
			hideVolumeOverlay(result);

		}

		protected Void pauseBeforeHide() {

			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void hideVolumeOverlay(Void result) {
			super.onPostExecute(result);

			overlayText.setVisibility(View.GONE);
			volumeSeekbar.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Counterpart of VolumeUpTask for downSwipe: the lowered level is shown in the overlay and
	 * vertical bar, then both are hidden after two seconds.
	 */
	private class VolumeDownTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {

			currentVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);

			if (currentVolume > 0
					&& currentVolume < audioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3
					|| (currentVolume > audioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3 &&
							currentVolume < audioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 2)) {
				overlayText.setText("" + currentVolume);
				overlayText.setVisibility(View.VISIBLE);
				volumeSeekbar.setVisibility(View.VISIBLE);
				volumeSeekbar.setProgress(currentVolume);
			} else if (currentVolume != 0
					&& currentVolume >= audioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 2) {

				overlayText.setText("" + currentVolume);
				overlayText.setVisibility(View.VISIBLE);
				volumeSeekbar.setVisibility(View.VISIBLE);
				volumeSeekbar.setProgress(currentVolume);
			} else {
				overlayText.setText("" + currentVolume);
				overlayText.setVisibility(View.VISIBLE);
				volumeSeekbar.setVisibility(View.VISIBLE);
				volumeSeekbar.setProgress(currentVolume);

			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			return pauseBeforeHide();
		}

		protected void onPostExecute(Void result) {
			hideVolumeOverlay(result);

		}

		protected Void pauseBeforeHide() {

			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void hideVolumeOverlay(Void result) {
			super.onPostExecute(result);

			overlayText.setVisibility(View.GONE);
			volumeSeekbar.setVisibility(View.GONE);
		}

	}
}
