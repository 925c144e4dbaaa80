/*
 * Full-screen video player view built around a FullScreenVideoView. init() must run once after
 * construction, before either play method, to bind child views, listeners and screen sizes.
 * Touches on the root become seek, volume or brightness gestures, and a tap toggles a control
 * overlay that hides itself after 5 s; lock mode leaves only a slim progress bar and the lock
 * button. A Timer posts once a second to a Handler that copies the player position into the seek
 * and progress bars. A broadcast receiver tracks network type and battery level, and reset() tears
 * this down and restores brightness, fullscreen and orientation.
 */
package com.telvitor.browser.video;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.R;
import com.telvitor.browser.common.ui.c_CommonDialog;
import com.telvitor.browser.library.ppp126b.c_NetWorkUtils;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.manager.e_ThreadManager;
import com.telvitor.browser.interfaces.ai_IVideoControl;
import com.telvitor.browser.env.a_AppEnv;
import com.telvitor.browser.utils.a_AnimListenerAdapter;
import com.telvitor.browser.utils.ag_SysUtils;
import com.telvitor.browser.utils.ConfigWrapper;
import com.telvitor.browser.utils.k_CustomToastUtils;
import com.telvitor.browser.utils.m_DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The pause, close and onBackPressed overrides come from ai_IVideoControl; d_VideoManager receives
 * this view through setVideoControl in setListeners and drops it through clearVideoControl in
 * reset.
 */
public class CustomVideoView extends RelativeLayout implements
		View.OnClickListener, ai_IVideoControl {
	private View upperLayout;
	private View topLayout;
	private View bottomLayout;
	private FullScreenVideoView videoView;
	private TextView playTimeView;
	private TextView totalTimeView;
	private SeekBar seekBar;
	private ProgressBar progressBar;
	private Context context;

	private TextView titleView;
	private TextView clockView;

	private ImageView netTypeIcon;
	private ImageView batteryIcon;
	private BroadcastReceiver receiver; // 广播接受者
	private IntentFilter intentFilter; // 意图过滤者

	private ImageView playButton;
	private ImageView videoStartButton;
	private ImageView lockButton;
	private ImageView nextButton;
	private ImageView loadingView;
	private Animation loadingAnim;
	private VideoBrightnessView brightnessView;
	private VideoVoiceView voiceView;
	private VideoRateView rateView;

	/**
	 * Set only by playUri; reloadVideo replays this path after a player error.
	 */
	private String videoPath;
	/**
	 * Position of the previous touch event, so each ACTION_MOVE adjusts by the distance since the
	 * last event rather than since the press.
	 */
	private float lastTouchX;
	private float lastTouchY;
	/**
	 * When true, the gesture handlers return early and the overlay shows only the lock button and
	 * the slim progress bar.
	 */
	private boolean locked;
	/**
	 * True while the user drags the seek bar thumb; ProgressTimerTask skips its update then so the
	 * timer does not move the thumb under the finger.
	 */
	private boolean seeking;
	private Timer progressTimer;
	/**
	 * Previous user-set seek bar value, compared with the new one to choose the rewind or forward
	 * overlay.
	 */
	private int seekLastProgress;
	private AudioManager audioManager;
	private int touchSlop;
	/**
	 * Screen extents from a_AppEnv, independent of orientation; horizontal gestures scale by the
	 * long side and vertical ones by the short side.
	 */
	private float screenShortSide, screenLongSide;
	private float originalBrightness; // 原始亮度
	/**
	 * Last value passed to setBrightness; reset persists it under key_brightness for the next play
	 * call.
	 */
	private float savedBrightness; // 保存起来的值
	/**
	 * Millisecond position that onPrepared seeks to when it is nonzero; filled by pause and
	 * setSeekPositionDelayed, cleared on completion and by reset.
	 */
	private int seekPosition;
	private c_CommonDialog networkDialog;
	private b_IPlay playCallback;
	/**
	 * True from the first drag-seek step until the finger lifts; it blocks handler progress
	 * updates and tells ACTION_UP to commit the seek.
	 */
	private boolean seekingByTouch;

	public CustomVideoView(Context context) {
		this(context, null);
	}

	/**
	 * Only inflates the layout; child fields stay null until init() binds them.
	 */
	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();// view_video
	}

	private void initView() {
		View.inflate(getContext(), R.layout.view_video, this);
	}

	/**
	 * findViews must come first because setListeners and initData use the bound views, for example
	 * updateClock writes to clockView.
	 */
	public void init() {
		findViews();
		setListeners();
		initData();
		registerReceiver2(); // 注册广播
	}

	/**
	 * 注册广播（网络、电量变化）
	 */
	private void registerReceiver2() {
		// The null check keeps the receiver from being registered twice when play is called
		// repeatedly.
		if (receiver != null) {
			return;
		}
		receiver = new NetworkBatteryReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// level as soon as it is registered.
		getContext().registerReceiver(receiver, intentFilter); // 注册广播
	}

	private void unregisterReceiver2() {
		if (receiver != null) {
			getContext().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering here keeps the context from holding the receiver after the view leaves the
		// window.
		unregisterReceiver2();
		super.onDetachedFromWindow();
	}

	/**
	 * 更新网络信息
	 * 
	 * @param networkInfoType
	 */
	private void updateNetType(int networkInfoType) {
		// Type 1 is treated as Wi-Fi and closes the mobile-data dialog. Mobile data (2/3/4) pauses
		// playback and asks for permission, unless mobile data was already allowed.
		if (1 == networkInfoType) {
			netTypeIcon.setImageResource(R.drawable.icon_wifi);
			if (networkDialog != null && networkDialog.isShowing()) {
				networkDialog.dismiss();
			}
		} else {
			netTypeIcon.setImageResource(R.drawable.icon_gprs);
			if (networkInfoType != 0
					&& !d_VideoManager.getInstance().isMobileDataAllowed()) {
				pauseVideo();// 暂停
				d_VideoManager.getInstance().showMobileDialog(getContext(),
						playCallback);
			}
		}
	}

	/**
	 * 更新电量信息
	 * 
	 * @param level
	 */
	private void updateBattery(int level) {
		// Maps the 0 to 100 level onto five icons: up to 10, 11 to 35, 36 to 65, 66 to 85, and
		// above 85; a level of 50 shows the half icon.
		if (level <= 10) {
			batteryIcon.setImageResource(R.drawable.icon_battery0);
		} else if (level <= 35) {
			batteryIcon.setImageResource(R.drawable.icon_battery20);
		} else if (level <= 65) {
			batteryIcon.setImageResource(R.drawable.icon_battery50);
		} else if (level <= 85) {
			batteryIcon.setImageResource(R.drawable.icon_battery80);
		} else {
			batteryIcon.setImageResource(R.drawable.icon_battery100);
		}
	}

	/**
	 * 横屏播放
	 * 
	 * @param item
	 */
	public void play(c_VideoItem item) {
		// Forces immersive fullscreen and sensor landscape; reset later restores fullscreen from
		// config and sets the orientation back.
		ag_SysUtils.setFullScreen((Activity) getContext(),true);
		((Activity) getContext())
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		// Registers the receiver again because reset unregisters it after each session.
		registerReceiver2();
		applySavedBrightness();
		String uri = item.url;
		if (!TextUtils.isEmpty(uri)) {
			playUri(uri);
		}

		String title = item.title;
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}

	/**
	 * 播放
	 * 
	 * @param filePath
	 * @param title
	 */
	public void play(String filePath, String title) {
		// Unlike the item variant, this one leaves fullscreen and orientation as they are.
		registerReceiver2();
		applySavedBrightness();
		if (!TextUtils.isEmpty(filePath)) {
			playFile(filePath);
		}
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}

	/**
	 * 查找所有控件
	 */
	private void findViews() {
		videoView = (FullScreenVideoView) findViewById(R.id.videoview);
		playTimeView = (TextView) findViewById(R.id.play_time);
		totalTimeView = (TextView) findViewById(R.id.total_time);
		playButton = (ImageView) findViewById(R.id.play_btn);
		videoStartButton = (ImageView) findViewById(R.id.video_start);
		lockButton = (ImageView) findViewById(R.id.video_lock);
		nextButton = (ImageView) findViewById(R.id.video_next);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		topLayout = findViewById(R.id.top_layout);
		upperLayout = findViewById(R.id.upper_layout);
		bottomLayout = findViewById(R.id.bottom_layout);
		titleView = (TextView) findViewById(R.id.tv_title);
		clockView = (TextView) findViewById(R.id.tv_time);

		netTypeIcon = (ImageView) findViewById(R.id.icon_net_type);
		batteryIcon = (ImageView) findViewById(R.id.icon_battery);
		loadingView = (ImageView) findViewById(R.id.video_loading);
		loadingAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.loading);
		brightnessView = (VideoBrightnessView) findViewById(R.id.view_brightness);
		voiceView = (VideoVoiceView) findViewById(R.id.view_voice);
		rateView = (VideoRateView) findViewById(R.id.view_rate);
		LayoutParams rateLayouetParams = (LayoutParams) rateView
				.getLayoutParams();
		LayoutParams brightnessLayouetParams = (LayoutParams) brightnessView
				.getLayoutParams();
		LayoutParams voiceLayouetParams = (LayoutParams) voiceView
				.getLayoutParams();
		// 设置居中
		int endWidthOrEndHeight = (a_AppEnv.heightPixels > a_AppEnv.widthPixels ? a_AppEnv.widthPixels
				: a_AppEnv.heightPixels);
		rateLayouetParams.setMargins(0, endWidthOrEndHeight / 2
				- m_DensityUtil.getHeight(getContext(), 100), 0, 0);
		brightnessLayouetParams.setMargins(0, endWidthOrEndHeight / 2
				- m_DensityUtil.getHeight(getContext(), 100), 0, 0);
		voiceLayouetParams.setMargins(0, endWidthOrEndHeight / 2
				- m_DensityUtil.getHeight(getContext(), 100), 0, 0);

		rateView.setLayoutParams(rateLayouetParams);
		brightnessView.setLayoutParams(brightnessLayouetParams);
		voiceView.setLayoutParams(voiceLayouetParams);
	}

	/**
	 * 设置所有View的监听器
	 */
	private void setListeners() {
		playButton.setOnClickListener(this);
		videoStartButton.setOnClickListener(this);
		lockButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		d_VideoManager.getInstance().setVideoControl(this);

		findViewById(R.id.common_img_back).setOnClickListener(this);

		// The root gets all gesture handling; the control bars below consume their own touches so
		// the root does not see them.
		findViewById(R.id.video_root).setOnTouchListener(gestureListener);

		bottomLayout.setOnTouchListener(controlsTouchListener);
		upperLayout.setOnTouchListener(controlsTouchListener);
		seekBar.setOnSeekBarChangeListener(new SeekListener());

		videoView.setOnErrorListener(new ErrorListener());
		videoView.setOnPreparedListener(preparedListener);
		videoView.setOnCompletionListener(new CompletionListener());
	}

	protected void reloadVideo() {
		// Skips the reload when the view is hidden or no URL was set through playUri.
		if (!isShown() || TextUtils.isEmpty(videoPath)) {
			return;
		}
		// Suspending first releases the current player before the same path is prepared again.
		videoView.suspend(); // 将当前VideoView占用的系统资源暂时清除
		videoView.setVideoPath(videoPath);
		videoView.requestFocus();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		audioManager = (AudioManager) getContext().getSystemService(
				Context.AUDIO_SERVICE);
		if (a_AppEnv.widthPixels > a_AppEnv.heightPixels) {
			screenLongSide = a_AppEnv.widthPixels;
			screenShortSide = a_AppEnv.heightPixels;
		} else {
			screenLongSide = a_AppEnv.heightPixels;
			screenShortSide = a_AppEnv.widthPixels;
		}

		// Movement thresholds in the gesture listener are compared against this value on each
		// axis.
		touchSlop = m_DensityUtil.getHeight(getContext(), 8f);
		updateClock();
		// Window brightness at init time, put back by RestoreScreenTask when playback ends.
		originalBrightness = (((Activity) getContext()).getWindow()
				.getAttributes().screenBrightness);
		playCallback = new PlayCallback();
	}

	/**
	 * 恢复保存的亮度
	 */
	private void applySavedBrightness() {
		// Falls back to 0.5 when no brightness has been persisted yet.
		savedBrightness = ConfigWrapper.getFloat(
				"key_brightness", .5f);
		setBrightness(savedBrightness);
	}

	private void updateClock() {
		clockView.setText(new SimpleDateFormat("HH:mm")
				.format(new Date()));
	}

	private void seekBackward(float xOffset) {
		if (locked) {
			return;
		}

		seekingByTouch = true;
		// A drag across the whole long side moves by 100,000 ms; with a long side of 1920, a 96 px
		// step gives 96 / 1920 * 100000 = 5000 ms back.
		int newPosition = (int) (seekBar.getProgress() - (xOffset
				/ screenLongSide * 100 * 1000));
		// Clamped to the range 0 to duration because the seek bar max is the duration in ms, set
		// in onPrepared.
		if (newPosition < 0)
			newPosition = 0;
		else if (newPosition > videoView.getDuration())
			newPosition = videoView.getDuration();
		seekBar.setProgress(newPosition);
		progressBar.setProgress(newPosition);
		String seekTime = formatTime(newPosition);
		playTimeView.setText(seekTime);
		rateView.showRate(true, seekTime);
	}

	private void seekForward(float xOffset) {
		if (locked) {
			return;
		}
		seekingByTouch = true;
		int newPosition = (int) (seekBar.getProgress() + (xOffset
				/ screenLongSide * 100 * 1000));
		if (newPosition < 0)
			newPosition = 0;
		else if (newPosition > videoView.getDuration())
			newPosition = videoView.getDuration();
		seekBar.setProgress(newPosition);
		progressBar.setProgress(newPosition);
		String seekTime = formatTime(newPosition);
		playTimeView.setText(seekTime);
		rateView.showRate(false, seekTime);
	}

	private void commitSeek(float xOffset) {
		// Uses the total signed drag from the press point, added to the live player position, so
		// the committed target matches the sum of the preview steps.
		int progress = (int) (videoView.getCurrentPosition()
				+ (xOffset / screenLongSide) * 100 * 1000);
		if (progress < 0)
			progress = 0;
		else if (progress > videoView.getDuration())
			progress = videoView.getDuration();
		videoView.seekTo(progress);
	}

	private void volumeDown(float yOffset) {
		if (locked) {
			return;
		}

		// A drag over one third of the short side covers the full volume range; with max 15 and a
		// short side of 1080, 72 px lowers the volume by (int)(72 / 1080 * 45) = 3 steps.
		int max = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC)
				- (int) (yOffset / screenShortSide * max * 3);
		if (currentVolume < 0) {
			currentVolume = 0;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				currentVolume, 0);
		// Integer percent for the overlay; 9 of max 15 shows 60.
		int percent = 100 * currentVolume / max;
		// Hides the brightness overlay so that only one adjustment overlay is visible.
		brightnessView.setVisibility(View.GONE);
		voiceView.setProgreess(percent);
	}

	private void volumeUp(float yOffset) {
		if (locked) {
			return;
		}

		int max = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC)
				+ (int) (yOffset / screenShortSide * max * 3);
		if (currentVolume > max) {
			currentVolume = max;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				currentVolume, 0);
		int percent = 100 * currentVolume / max;
		brightnessView.setVisibility(View.GONE);
		voiceView.setProgreess(percent);
	}

	private void brightnessDown(float yOffset) {
		if (locked) {
			return;
		}

		float currentBrightness = ((Activity) getContext()).getWindow()
				.getAttributes().screenBrightness;
		// A value below 0.01, including the negative value that means the system default, is
		// raised to 0.01 instead of being lowered further.
		if (currentBrightness < 0.01f) {
			setBrightness(0.01f);
		} else {
			// A drag over the whole short side changes brightness by 0.5; 108 px on a 1080 side
			// lowers it by 0.05.
			currentBrightness -= (yOffset / screenShortSide / 2);
			if (currentBrightness < 0.01f) {
				currentBrightness = 0.01f;
			}
			setBrightness(currentBrightness);
		}

		voiceView.setVisibility(View.GONE);
		brightnessView.setProgreess((int) (currentBrightness * 100));
	}

	private void brightnessUp(float yOffset) {
		if (locked) {
			return;
		}

		float currentBrightness = ((Activity) getContext()).getWindow()
				.getAttributes().screenBrightness;
		// Brightness rises only while below 1.0 and is clamped at 1.0.
		if (currentBrightness < 1.0f) {
			currentBrightness += (yOffset / screenShortSide / 2);
			if (currentBrightness > 1.0f) {
				currentBrightness = 1.0f;
			}
			setBrightness(currentBrightness);
		} else {
			setBrightness(1f);
		}

		voiceView.setVisibility(View.GONE);
		brightnessView.setProgreess((int) (currentBrightness * 100));
	}

	protected void setBrightness(float brightness) {
		WindowManager.LayoutParams lp = ((Activity) getContext())
				.getWindow().getAttributes();
		// Writing the window attributes changes brightness for this activity only; recording
		// savedBrightness lets reset persist whatever the user chose.
		lp.screenBrightness = brightness;
		((Activity) getContext()).getWindow().setAttributes(lp);
		savedBrightness = brightness;
	}

	/**
	 * 播放
	 * 
	 * @param uri
	 */
	private void playUri(String uri) {
		try {
			// 设置播放的路径
			Uri.parse(uri);
			this.videoPath = uri;
			// Tells the manager that the player is on screen; reset sets this back to false.
			d_VideoManager.getInstance().setShown(true);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(loadingAnim);
			videoView.setVideoPath(uri);
			videoView.requestFocus();
		} catch (Exception e) {
			showPlayError();
		}
	}

	private void playFile(String uri) {
		try {
			// 设置播放的路径
			Uri videoUri = Uri.parse("file://" + uri);
			videoView.setVideoURI(videoUri);
			videoView.requestFocus();
		} catch (Exception e) {
			showPlayError();
		}
	}

	private OnTouchListener controlsTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Consuming every event keeps taps and drags on the bars from reaching the root
			// gesture listener, so they neither toggle the overlay nor seek.
			return true; // 防止事件继续传递到VideoView
		}
	};

	private void showPlayError() {
		Toast toast = Toast
				.makeText(KKApp.getKKAppContext(), getContext()
						.getResources().getString(R.string.play_download_video_error), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private String formatTime(long msec) {
		// Rounds to whole seconds first; 3,725,400 ms becomes 3725 s, formats as 02:05 in UTC, and
		// being over an hour gets the prefix 1, giving 1:02:05.
		long totalSec = Math.round(msec / 1000f);
		msec = totalSec * 1000;
		SimpleDateFormat format = new SimpleDateFormat("mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		String time = format.format(new Date(msec));
		// The mm:ss pattern drops whole hours, so the hour count is added in front.
		if (msec > AlarmManager.INTERVAL_HOUR) { // 处理超过1小时的视频
			return (msec / AlarmManager.INTERVAL_HOUR) + ":" + time;
		}
		return time;
	}

	class SeekListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Starts the 5 s auto-hide again that onStartTrackingTouch cancelled, then seeks and
			// resumes even if playback was paused before.
			handler.postDelayed(hideControlsTask, 5000);
			videoView.seekTo(seekBar.getProgress());
			seeking = false;
			startVideo();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Keeps the overlay visible for the whole drag and stops timer updates through the
			// seeking flag.
			handler.removeCallbacks(hideControlsTask);
			seekLastProgress = seekBar.getProgress();
			seeking = true;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// 由程序去确认SeekBar位置时，无需跳转VideoView
			if (fromUser) {
				String seekTime = formatTime(progress);
				playTimeView.setText(seekTime);
				// Passes true when the thumb moved back or stayed, matching the rewind flag that
				// seekBackward uses.
				rateView.showRate(
						seekLastProgress >= progress, seekTime);
				seekLastProgress = progress;
			}
			// The slim progress bar always mirrors the seek bar, for changes made by the code as
			// well as by the user.
			progressBar.setProgress(progress);
		}
	}

	private OnTouchListener gestureListener = new OnTouchListener() {
		private int downX;
		private int downY;
		// Stays true unless the finger ends more than the touch slop away from the press point; it
		// is set back to true after every ACTION_UP.
		private boolean clickFlag = true;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			float curX = event.getX();
			float curY = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchX = curX;
				lastTouchY = curY;
				downX = (int) curX;
				downY = (int) curY;
				break;
			case MotionEvent.ACTION_MOVE:
				float xOffset = curX - lastTouchX;
				float yOffset = curY - lastTouchY;
				float absX = Math.abs(xOffset);
				float absY = Math.abs(yOffset);

				boolean isVolumeOrBrightness = false;

				// 判断手势是调节音量/亮度还是拖动进度
				if (absX > touchSlop && absY > touchSlop) {
					if (absX < absY) {
						isVolumeOrBrightness = !rateView.isShown();
					} else {
						isVolumeOrBrightness = !rateView.isShown()
								&& (voiceView.isShown() || brightnessView
										.isShown());
					}
				} else if (absX < touchSlop && absY > touchSlop) {
					isVolumeOrBrightness = !rateView.isShown();
				} else if (absX > touchSlop && absY < touchSlop) {
					isVolumeOrBrightness = !rateView.isShown()
							&& (voiceView.isShown() || brightnessView
									.isShown());
				}

				// Movement within the slop on both axes leaves the flag false, so it reaches the
				// seek branch with its small offset.
				if (isVolumeOrBrightness) {
					// The left half of the landscape width controls brightness and the right half
					// controls volume; dragging down lowers either one.
					if (curX < screenLongSide / 2f) {
						if (yOffset > 0f) {
							brightnessDown(absY);
						} else if (yOffset < 0f) {
							brightnessUp(absY);
						}
					} else {
						if (yOffset > 0f) {
							volumeDown(absY);
						} else if (yOffset < 0f) {
							volumeUp(absY);
						}
					}
				} else {
					if (xOffset > 0f) {
						seekForward(absX);
					} else if (xOffset < 0f) {
						seekBackward(absX);
					}
				}

				// Updating after every move makes the next offset relative to this event.
				lastTouchX = curX;
				lastTouchY = curY;
				break;
			case MotionEvent.ACTION_UP:
				// A press that ends farther than the slop from where it started counts as a drag,
				// not a tap.
				if (Math.abs(curX - downX) > touchSlop
						|| Math.abs(curY - downY) > touchSlop) {
					clickFlag = false; // 移动过程中发现异动，就取消单击事件
				}
				lastTouchX = 0;
				lastTouchY = 0;
				// Only drag-seeks commit here; volume and brightness take effect during the move.
				if (seekingByTouch) {
					commitSeek(curX - downX);
					seekingByTouch = false;
				}
				downX = 0;
				downY = 0;
				// hideControls works as a toggle, so a tap shows the overlay when it is hidden and
				// hides it when it is shown.
				if (clickFlag) {
					hideControls(); // 单击时显示或者隐藏控制层
				}
				clickFlag = true;
				break;
			}
			return true; // 整屏接管触控事件，只允许控制层做出反应
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_btn:
		case R.id.video_start:
			if (videoView.isPlaying()) {
				pauseVideo();
			} else {
				startVideo();
			}
			break;
		case R.id.video_lock:
			toggleLock();
			break;
		case R.id.common_img_back:
			// Inside VideoActivity the back icon closes the activity; elsewhere it follows the
			// back-press rules, so a locked player only shows its controls.
			if(context instanceof VideoActivity){
				((VideoActivity) context).finish();
			}else{
				onBackPressed();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// While locked, back never closes the player; it only shows the locked controls.
		if (locked) {
			showControls();
		} else {
			close();
		}
	}

	@Override
	public void close() {
		// Hides the view before stopping playback; reset then clears the UI state and restores the
		// screen.
		setVisibility(View.GONE);
		if (videoView != null) {
			videoView.stopPlayback();
		}
		reset();
	}

	private void onPlaybackCompleted(MediaPlayer mp) {
		// Detaching the display before reset and attaching the holder again afterwards lets the
		// same surface be reused by the next prepare.
		mp.setDisplay(null);
		mp.reset(); // 重置MediaPlayer实例，释放之前的资源
		mp.setDisplay(videoView.getHolder());
		seekPosition = 0;
		playButton.setImageResource(R.drawable.video_play);
		videoView.pause();
		// Lets the manager react to the end of playback after the UI shows the play icon.
		d_VideoManager.getInstance().notifyVideoPlay();
	}

	/**
	 * Unlike pause(), this does not store seekPosition, so a later prepare starts from the
	 * beginning.
	 */
	private void pauseVideo() {
		videoView.pause();
		playButton.setImageResource(R.drawable.video_play);
		videoStartButton.setVisibility(View.VISIBLE);
	}

	private void startVideo() {
		// A start failure only shows a toast; the buttons still switch to the playing state.
		try {
			videoView.start();
		} catch (Exception e) {
			k_CustomToastUtils.instance().gotoShowToastByString(
					"系统播放器挂了！！");
		}
		playButton.setImageResource(R.drawable.video_stop);
		videoStartButton.setVisibility(View.GONE);

	}

	private void toggleLock() {
		// showControls then lays out the overlay for the new lock state and restarts the hide
		// timer.
		locked = !locked;
		showControls();
	}

	/**
	 * Messages from the Timer thread go through this handler so that view updates run on the
	 * thread that built the view.
	 */
	private Handler handler = new ProgressHandler();
	private Runnable hideControlsTask = new HideControlsTask();

	class HideControlsTask implements Runnable {

		@Override
		public void run() {
			hideControls();
		}
	}

	class ProgressHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Skipped during a drag-seek so the preview position is not overwritten by the player
			// position.
			case 1:
				if (seekingByTouch) {
					return;
				}
				if (videoView.getCurrentPosition() > 0) {
					int progress = videoView.getCurrentPosition(); // 获取VideoView当前的播放进度
					playTimeView.setText(formatTime(progress));
					seekBar.setProgress(progress);
					progressBar.setProgress(progress);
					// Buffered range scaled to the duration; 40 percent of a 600,000 ms video
					// gives 240,000.
					int secondaryProgress = (int) ((videoView
							.getBufferPercentage() / 100.0) * videoView
							.getDuration());
					seekBar.setSecondaryProgress(secondaryProgress);
					progressBar.setSecondaryProgress(secondaryProgress);
				} else {
					playTimeView.setText("00:00");
					seekBar.setProgress(0);
					progressBar.setProgress(0);
					seekBar.setSecondaryProgress(0);
					progressBar.setSecondaryProgress(0);
				}
				break;
			// Message 2 hides the controls in the same way as hideControlsTask.
			case 2:
				hideControls();
				break;
			}
		}
	}

	class ProgressTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread; only posts a message so the views are touched on the
			// handler's thread.
			if (handler != null && !seeking) {
				handler.sendEmptyMessage(1);
			}
		}
	}

	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// If the view was hidden while preparing, the media is paused instead of started.
			if (isShown()) {
				if (mp == null) {
					showPlayError();
					return;
				}
				videoView.setBackgroundResource(0);
				videoView.setVideoWidth(mp.getVideoWidth());
				videoView.setVideoHeight(mp.getVideoHeight());
				loadingView.clearAnimation();
				loadingView.setVisibility(View.GONE);
				// Resumes at a position stored by pause or setSeekPositionDelayed.
				if (seekPosition != 0) {
					videoView.seekTo(seekPosition);
				}
				playButton.setImageResource(R.drawable.video_stop);
				videoStartButton.setVisibility(View.GONE);

				int duration = videoView.getDuration();
				seekBar.setMax(duration);
				progressBar.setMax(duration);
				if (handler != null) {
					handler.removeCallbacks(hideControlsTask);
					handler.postDelayed(hideControlsTask, 5000);
				}
				totalTimeView.setText(formatTime(videoView.getDuration()));
				// Cancelling the previous timer keeps repeat prepares, such as error retries, from
				// stacking several once-a-second updaters.
				if (progressTimer != null) {
					progressTimer.cancel();
				}
				progressTimer = new Timer();
				progressTimer.schedule(new ProgressTimerTask(),
						0, 1000);
				startVideo();
			} else {
				// pause() stores the current position so that a later prepare resumes from it.
				pause();
			}
		}
	};

	class ErrorListener implements MediaPlayer.OnErrorListener {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			switch (what) {
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				// 服务器出错
				break;
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				// 未指定的错误
				showPlayError();
				break;
			default:
				break;
			}
			// Every error, whatever its code, schedules a reload of videoPath after 2000 ms; only
			// MEDIA_ERROR_UNKNOWN also shows a toast.
			e_ThreadManager.postDelayed_Fun_C(
					new RetryPlayTask(), 2000);
			// Returning true also keeps MediaPlayer from calling the completion listener for this
			// error.
			return true; // true表示捕获了该事件
		}

		class RetryPlayTask implements Runnable {

			@Override
			public void run() {
				// Has no effect if the view has been hidden or no URL was set in the meantime.
				reloadVideo();
			}
		}
	}

	class CompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (mp == null) {
				showPlayError();
				return;
			}
			onPlaybackCompleted(mp);
		}
	}

	private void showControls() {
		lockButton.setVisibility(View.VISIBLE);
		// Locked mode shows the upper bar and slim progress bar without the top and bottom bars;
		// unlocked mode slides both bars in with animations.
		if (locked) {
			topLayout.setVisibility(View.GONE);
			upperLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			lockButton.setImageResource(R.drawable.video_lock);
		} else {
			progressBar.setVisibility(View.GONE);
			updateClock();
			upperLayout.setVisibility(View.VISIBLE);
			lockButton.setVisibility(View.VISIBLE);
			lockButton.setImageResource(R.drawable.video_unlock);
			topLayout.setVisibility(View.VISIBLE);

			upperLayout.clearAnimation();
			upperLayout.startAnimation(AnimationUtils.loadAnimation(
					getContext(), R.anim.option_entry_from_top));
			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayout.clearAnimation();
			bottomLayout.startAnimation(AnimationUtils.loadAnimation(
					getContext(), R.anim.option_entry_from_bottom));
		}
		// Any call pushes the auto-hide 5 s forward, dropping an earlier pending hide.
		handler.removeCallbacks(hideControlsTask);
		handler.postDelayed(hideControlsTask, 5000);
	}

	private void hideControls() {
		// Locked taps toggle the lock button and slim progress bar together, using progressBar
		// visibility as the current state.
		if (locked) {
			upperLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			if (progressBar.isShown()) {
				lockButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			} else {
				lockButton.setVisibility(View.VISIBLE);
				lockButton.setImageResource(R.drawable.video_lock);
				progressBar.setVisibility(View.VISIBLE);
				upperLayout.setVisibility(View.VISIBLE);
				handler.removeCallbacks(hideControlsTask);
				handler.postDelayed(hideControlsTask, 5000);
			}
		} else {
			progressBar.setVisibility(View.GONE);
			// topLayout visibility is read as the overlay state; hiding animates out and skips the
			// timer, showing animates in and arms the 5 s auto-hide.
			if (topLayout.isShown()) {
				lockButton.setVisibility(View.GONE);
				upperLayout.clearAnimation();
				handler.removeCallbacks(hideControlsTask);
				Animation topOutAnim = AnimationUtils.loadAnimation(
						getContext(), R.anim.option_leave_from_top);
				topOutAnim.setAnimationListener(new HideTopAnimListener());
				upperLayout.startAnimation(topOutAnim);
				bottomLayout.clearAnimation();
				Animation bottomOutAnim = AnimationUtils.loadAnimation(
						getContext(), R.anim.option_leave_from_bottom);
				bottomOutAnim
						.setAnimationListener(new HideBottomAnimListener());
				bottomLayout.startAnimation(bottomOutAnim);
			} else {
				updateClock();
				lockButton.setVisibility(View.VISIBLE);
				lockButton.setImageResource(R.drawable.video_unlock);
				upperLayout.setVisibility(View.VISIBLE);

				upperLayout.clearAnimation();
				upperLayout.startAnimation(AnimationUtils.loadAnimation(
						getContext(), R.anim.option_entry_from_top));
				bottomLayout.setVisibility(View.VISIBLE);
				bottomLayout.clearAnimation();
				bottomLayout.startAnimation(AnimationUtils.loadAnimation(
						getContext(), R.anim.option_entry_from_bottom));
				handler.removeCallbacks(hideControlsTask);
				handler.postDelayed(hideControlsTask, 5000);
			}
		}
	}

	class HideTopAnimListener extends a_AnimListenerAdapter {
		@Override
		public void onAnimationEnd(Animation animation) {
			super.onAnimationEnd(animation);
			// Setting GONE in the end callback lets the exit animation play before the bar
			// disappears.
			upperLayout.setVisibility(GONE);
		}
	}

	class HideBottomAnimListener extends a_AnimListenerAdapter {
		@Override
		public void onAnimationEnd(Animation animation) {
			super.onAnimationEnd(animation);
			bottomLayout.setVisibility(GONE);
		}
	}

	@Override
	public void pause() {
		if (videoView != null) {
			// Storing the position lets onPrepared seek back to it if the player is prepared
			// again.
			seekPosition = videoView.getCurrentPosition();
			videoView.pause();
			playButton.setImageResource(R.drawable.video_play);
			videoStartButton.setVisibility(View.VISIBLE);
		}
	}

	public void reset() {
		seekPosition = 0;
		playTimeView.setText("00:00");
		totalTimeView.setText("00:00");
		seekBar.setProgress(0);
		seekBar.setSecondaryProgress(0);
		if (videoView != null) {
			videoView.stopPlayback();
			videoView.setBackgroundResource(R.color.common_font_color_1);
		}
		if (handler != null) {
			// A null token removes every pending runnable and message, including the auto-hide and
			// queued progress updates.
			handler.removeCallbacksAndMessages(null);
		}

		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}

		// savedBrightness is persisted here before RestoreScreenTask runs, because that task calls
		// setBrightness and overwrites the field with the original value.
		ConfigWrapper.putFloat("key_brightness",
				savedBrightness);
		ConfigWrapper.apply();
		d_VideoManager.getInstance().reset();
		d_VideoManager.getInstance().setShown(false);
		d_VideoManager.getInstance().clearVideoControl();
		unregisterReceiver2();

		// Posted through e_ThreadManager, so brightness and fullscreen are restored after reset
		// returns.
		e_ThreadManager.post_Fun_C(new RestoreScreenTask());
		// Leaves the orientation landscape only while playing: portrait when the app's screen lock
		// setting is on, otherwise free rotation.
		if(a_ConfigManager.getInstance().get_isScreenLock()){
			((Activity) getContext())
			.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖直
		}else{
			((Activity) getContext())
			.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);//自动旋转
		}
		
	}

	class RestoreScreenTask implements Runnable {

		@Override
		public void run() {
			setBrightness(originalBrightness);
			ag_SysUtils.setFullScreen((Activity) getContext(),
					a_ConfigManager.getInstance().get_isFullScreen());
		}

	}

	public int getCurrentPosition() {
		return videoView.getCurrentPosition();
	}

	/**
	 * 滞后设置播放位置
	 * 
	 * @param position
	 */
	public void setSeekPositionDelayed(final int position) {
		// Delays writing seekPosition by 300 ms; onPrepared uses it only if it has been set by
		// then.
		e_ThreadManager.postDelayed_Fun_C(new Runnable() {
			@Override
			public void run() {
				seekPosition = position;
			}
		}, 300);
	}

	class NetworkBatteryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {// 网络变化
				// 获取网络类型
				int networkInfoType = c_NetWorkUtils.NetWorkConnectType(getContext());
				// When hidden, only the icon changes, so network changes never pause or prompt
				// outside playback.
				if (isShown()) {
					updateNetType(networkInfoType);
				} else if(1 == networkInfoType){
					netTypeIcon.setImageResource(R.drawable.icon_wifi);
				}else{
					netTypeIcon.setImageResource(R.drawable.icon_gprs);
				}
			} else if (TextUtils.equals(action,
					Intent.ACTION_BATTERY_CHANGED)) {
				// A broadcast without the level extra counts as 0 and shows the empty icon.
				updateBattery(intent.getIntExtra("level", 0));
			}
		}
	};

	class PlayCallback implements b_IPlay {

		@Override
		public void onConfirm() {
			// Given to the manager's mobile-data dialog; confirming resumes playback and sets the
			// controls to the playing state.
			videoView.start();
			playButton.setImageResource(R.drawable.video_stop);
			videoStartButton.setVisibility(View.GONE);
		}

	}
}
