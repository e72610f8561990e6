/*
 * Custom FrameLayout that rotates between an AdMob view and an AdSense view, with optional default
 * text or image ads added as children. When attached, it loads an AdSpec for its placement from
 * ConfigHelper's policy, builds the two setup tasks and the AdSenseSpec, and starts a Timer
 * running ShowAdTimerTask every swap interval. showAd asks the runner to pick the next task by the
 * configured rates, and showAdMob and showAdSense each hide every ad view before showing their
 * own. Detaching stops the timer; adSpec, runner and swapTimer are shared across these callbacks.
 */
package com.sytetix.ads.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.admob.android.ads.AdView;
import com.sytetix.ads.AdSpec;
import com.sytetix.ads.DefaultAdView;
import com.sytetix.ads.DefaultImageAdView;
import com.sytetix.ads.entity.AdPolicyItem;
import com.sytetix.ads.entity.MainConfigSpec;
import com.sytetix.ads.util.ConfigHelper;
import com.sytetix.ads.util.LogHelper;
import com.sytetix.ads.util.RandomizedRunner;
import com.sytetix.ads.util.StringUtil;
import com.sytetix.ads.util.ToggleRunner;
import com.sytetix.ads.util.TrackerHelper;
import com.sytetix.ads.util.TrackerHelper.Action;
import com.sytetix.ads.util.TrackerHelper.Categroy;
import com.google.ads.AdSenseSpec;
import com.google.ads.AdViewListener;

import java.util.Timer;

public class AdsView extends FrameLayout implements AdViewListener {
	AdView admobView;
	FocusAwareGoogleAdView adSenseView;
	AdSpec adSpec;
	private Timer swapTimer;
	private Runnable admobTask;
	private Runnable adsenseTask;
	Context context;
	private String placement;
	private RandomizedRunner runner;
	String webEquivalentUrl;
	private Thread requestThread;
	DefaultAdView defaultTextAdView;
	DefaultImageAdView defaultImageAdView;
	public static boolean isInTestMode(){ 
		return testMode; 
	} 
	AdSenseSpec adSenseSpec;
	
	/**
	 * Static, so one value is shared by every AdsView; it is refreshed from ConfigHelper on each
	 * enabled attach.
	 */
	static boolean testMode = false;  
	
	Handler handler = new AdsMessageHandler(this);
	public AdsView(Context context) {
		this(context, null, android.R.style.Theme_Black);
	}

	public AdsView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.style.Theme_Black);
	}

	public AdsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// The placement comes from an adId attribute in the app's own package namespace;
		// setAdplacement can replace it, since loadAdSpec reads it only on attach.
		if (attrs != null) {
			placement = attrs.getAttributeValue("http://schemas.android.com/apk/res/"
					+ context.getPackageName(), "adId");
		}
	}

	final void hideAllAds() {
		if (admobView != null)
			admobView.setVisibility(View.GONE);
		if (adSenseView != null)
			adSenseView.setVisibility(View.GONE);
		
		if (defaultTextAdView != null)
			defaultTextAdView.setVisibility(View.GONE);
		if (defaultImageAdView != null)
			defaultImageAdView.setVisibility(View.GONE);
	}	

	void showDefaultAds() {
		if (defaultTextAdView != null) {
			defaultTextAdView.setVisibility(View.VISIBLE);
			TrackerHelper.trackEvent(Categroy.Default_Text, Action.Display, "", 0);
		}
		if (defaultImageAdView != null) {
			defaultImageAdView.setVisibility(View.VISIBLE);
			TrackerHelper.trackEvent(Categroy.Default_Image, Action.Display, "", 0);
		}
	}

	void hideDefaultAds() {
		if (defaultTextAdView != null)
			defaultTextAdView.setVisibility(View.GONE);
		if (defaultImageAdView != null)
			defaultImageAdView.setVisibility(View.GONE);
	}

	/**
	 * Runs under the view's lock. With refresh true and a positive interval, it builds the runner
	 * and, when no timer is held, starts one that fires at once and then every interval
	 * milliseconds. With refresh false or a zero interval, it cancels and drops the timer. A
	 * negative interval with refresh true matches neither branch and changes nothing.
	 */
	private void scheduleTimers(boolean refresh) {
		synchronized (AdsView.this) {
			if(adSpec == null)
				return;
			int interval = adSpec.getSwapInterval();
			if (refresh == true && interval > 0) {
				// Rates and tasks are paired by index: 0 is AdMob and 1 is AdSense. ToggleRunner
				// is used when the spec asks to toggle, RandomizedRunner otherwise.
				int[] rates = new int[] { adSpec.getAdMobRate(), adSpec.getAdSenseRate() };
				if (LogHelper.isNeedLog)
				{
					Log.i("AdsView", "scheduleTimers adMobRate" + adSpec.getAdMobRate());
					Log.i("AdsView", "scheduleTimers adSenceRate" + adSpec.getAdSenseRate());
				}
				Runnable[] tasks = new Runnable[] { admobTask, adsenseTask };
				if (adSpec.isToggle()){
					runner = new ToggleRunner(rates, tasks);
				}
				else
				{
					runner = new RandomizedRunner(rates, tasks);
				}
				runner.setView(this);
				runner.setRunOnUIThread(true);
				if (swapTimer != null){
					swapTimer.cancel();
					swapTimer.purge();
				}
				if (swapTimer == null) {
					swapTimer = new Timer();
					swapTimer.schedule(new ShowAdTimerTask(this), 0, adSpec.getSwapInterval());
				}
			} else if (refresh == false || interval == 0) {
				if (swapTimer != null) {
					swapTimer.cancel();
					swapTimer = null;
				}
			}
		}
	}
	
	/**
	 * Always assigns adSpec: the per-placement spec when a placement is set, the general one
	 * otherwise, and a default AdSpec when there is no default policy or parsing throws. It also
	 * adds a default ad view when the main config turns default ads on.
	 */
	private AdSpec loadAdSpec() {
		AdPolicyItem policy = ConfigHelper.getConfigInfo(context);
		MainConfigSpec mainConfigSpec = ConfigHelper.getMainConfigSpec();
		String specialPolicy = null;
		String defaultPolicy = null;
		if (policy != null){			
			specialPolicy = policy.mSpecialPolicy;
			defaultPolicy = policy.mDefaultPolicy;
		}
		
		if (defaultPolicy != null) {
			try {
				if (placement != null)
					adSpec = AdSpec.getSpecAdSpec(defaultPolicy, specialPolicy, placement);
				else
					adSpec = AdSpec.getAdSpec(defaultPolicy, specialPolicy);
			} catch (Exception e) {
				adSpec = new AdSpec();
			}
		} else {
			adSpec = new AdSpec();
		}
		
		LogHelper.i("AdsView", "Placement:" + placement);
		LogHelper.i("AdsView", "Admob Rate:" + adSpec.getAdMobRate());
		LogHelper.i("AdsView", "Admob Keyword:" + adSpec.getAdMobKeyword());
		LogHelper.i("AdsView", "Admob BG Color:" + adSpec.getAdMobBackgroundColor());
		LogHelper.i("AdsView", "Admob Text Color:" + adSpec.getAdMobTextColor());
		LogHelper.i("AdsView", "G Rate:" + adSpec.getAdSenseRate());
		LogHelper.i("AdsView", "G Keyword:" + adSpec.getAdMobKeyword());
		LogHelper.i("AdsView", "G BG Color:" + adSpec.getAdSenseColorBackground());
		LogHelper.i("AdsView", "G Text Color:" + adSpec.getAdSenseColorText());
		LogHelper.i("AdsView", "Enable:" + adSpec.isEnable());
		
		
		if (mainConfigSpec != null && mainConfigSpec.mIsOpenDefaultAd){
			// Default ads are 48 dp tall, converted to pixels for this screen: at density 1.5 that
			// is 72 px.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
					
			if(mainConfigSpec.mIsImageAd){ 
				String imgFileName = null;
				if (mainConfigSpec.mDefaultAdImage != null){
					int index = mainConfigSpec.mDefaultAdImage.lastIndexOf("/");
					if (index > 0){
						imgFileName = mainConfigSpec.mDefaultAdImage.substring(index + 1);
					}
				}
				// Created only when absent, so attaching again adds no second copy.
				if (defaultImageAdView == null){
					defaultImageAdView = new DefaultImageAdView(context, mainConfigSpec.mDefaultAdImageTarget, imgFileName);				
					addView(defaultImageAdView, params);
				}
			} else {
				if(mainConfigSpec.mDefaultAdContent != null){
					String imgFileName = null;
					if (mainConfigSpec.mDefaultAdIcon != null){
						int index = mainConfigSpec.mDefaultAdIcon.lastIndexOf("/");
						if (index > 0){
							imgFileName = mainConfigSpec.mDefaultAdIcon.substring(index + 1);
						}
					}
					if (defaultTextAdView == null){
						defaultTextAdView = new DefaultAdView(context, mainConfigSpec.mDefaultAdContent, imgFileName, mainConfigSpec.mDefaultAdBrand);
						defaultTextAdView.requestFreshAd();
						addView(defaultTextAdView, params);
					}
					
				}
			}
		}
		
		return adSpec;
	}
	
	/**
	 * Copies the spec's AdSense settings into adSenseSpec and shows the AdSense view alone.
	 * adSenseSpec is null when initAdViews lacked any of its four ids. The resulting exception,
	 * like any other here, is caught and printed, and the visible ads stay as they were.
	 */
	void showAdSense() {
		try {
			if (LogHelper.isNeedLog) {
				Log.d("AdsView", "Displaying AdSence Ads.");
			}
			adSenseSpec.setKeywords(adSpec.getAdSenseKeyword());
			adSenseSpec.setAdTestEnabled(testMode);
			adSenseSpec.setAdType(adSpec.getAdSenseAdType());
			// Colors and alternate settings are applied only when non-empty; otherwise adSenseSpec
			// keeps what it already holds.
			if (!StringUtil.isNullOrEmpty(adSpec.getAdSenseColorBackground())) {
				adSenseSpec.setColorBackground(adSpec.getAdSenseColorBackground());
			}
			if (!StringUtil.isNullOrEmpty(adSpec.getAdSenseColorBorder())) {
				adSenseSpec.setColorBorder(adSpec.getAdSenseColorBorder());
			}
			if (!StringUtil.isNullOrEmpty(adSpec.getAdSenseColorLink())) {
				adSenseSpec.setColorLink(adSpec.getAdSenseColorLink());
			}
			if (!StringUtil.isNullOrEmpty(adSpec.getAdSenseColorText())) {
				adSenseSpec.setColorText(adSpec.getAdSenseColorText());
			}
			if (!StringUtil.isNullOrEmpty(adSpec.getAdSenseColorUrl())) {
				adSenseSpec.setColorUrl(adSpec.getAdSenseColorUrl());
			}
			if (!StringUtil.isNullOrEmpty(adSpec.getAdSenseAlternateColor())) {
				adSenseSpec.setAlternateColor(adSpec.getAdSenseAlternateColor());
			}
			if (!StringUtil.isNullOrEmpty(adSpec.getAdSenseAlternateAdUrl())) {
				adSenseSpec.setAlternateAdUrl(adSpec.getAdSenseAlternateAdUrl());
			}
			adSenseSpec.setAdFormat(adSpec.getAdsenseAdFormat());
			if (!StringUtil.isNullOrEmpty(webEquivalentUrl)) {
				adSenseSpec.setWebEquivalentUrl(webEquivalentUrl);
			}
			LogHelper.i("AdsView", "mAdSpec.getAdSenseColorBackground()" + adSpec.getAdSenseColorBackground());
			LogHelper.i("AdsView", "mAdSpec.getAdSenseColorBorder()" + adSpec.getAdSenseColorBorder());
			LogHelper.i("AdsView", "mAdSpec.getAdSenseColorLink()" + adSpec.getAdSenseColorLink());
			if (adSpec.getAdSenseColorText() == null) {
				LogHelper.i("AdsView", "mAdSpec.getAdSenseColorText()" + adSpec.getAdSenseColorText());
			}
			if ("null".equals(adSpec.getAdSenseColorUrl())) {
				LogHelper.i("AdsView", "mAdSpec.getAdSenseColorUrl()" + adSpec.getAdSenseColorUrl());
			}
			LogHelper.i("AdsView", "mAdSpec.getAdSenseAlternateColor()" + adSpec.getAdSenseAlternateColor());
			LogHelper.i("AdsView", "mAdSpec.getAdSenseAlternateAdUrl()" + adSpec.getAdSenseAlternateAdUrl());
			hideAllAds();
			adSenseView.setVisibility(View.VISIBLE);
			adSenseView.showAds(adSenseSpec);
			TrackerHelper.trackEvent(Categroy.G_Adsense, Action.Display, adSpec.getAdSenseKeyword(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the AdMob settings, hides the other ad views and requests a new ad. hasAd is checked
	 * right after the request, and the tracked event is Display_Failed with value 1 or
	 * Display_Successful with value 0 to match. Exceptions are caught and printed.
	 */
	void showAdMob() {
		try {
			LogHelper.d("AdsView", "Displaying AdMob Ads.");
			admobView.setKeywords(adSpec.getAdMobKeyword());
			admobView.setTextColor(adSpec.getAdMobTextColor());
			admobView.setBackgroundColor(adSpec.getAdMobBackgroundColor());
			admobView.setSearchQuery(adSpec.getAdmobSearchQuery());
			admobView.setGoneWithoutAd(true);
			hideAllAds();
			admobView.setVisibility(View.VISIBLE);
			admobView.requestFreshAd();
			if (!admobView.hasAd()) {
				TrackerHelper.trackEvent(Categroy.A_Mob, Action.Display_Failed, adSpec.getAdMobKeyword(), 1);
			} else {
				TrackerHelper.trackEvent(Categroy.A_Mob, Action.Display_Successful, adSpec.getAdMobKeyword(), 0);
			}
			Log.d("AdsView", "AdMob shown.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Needs adSpec set, so it runs after loadAdSpec. The AdSenseSpec is built only when client id,
	 * company name, app name and channel id are all non-null; otherwise the field keeps its
	 * earlier value.
	 */
	public void initAdViews(){
		try {
			admobTask = new AdMobSetupTask(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		adsenseTask = new GoogleAdSetupTask(this);
		try {
			if (adSpec.getAdSenseClientId() != null && adSpec.getAdSenseCompanyName() != null
					&& adSpec.getAdSenseAppName() != null && adSpec.getAdSenseChannelId() != null){
				// Create the AdSenseSpec object.
				adSenseSpec = new AdSenseSpec(adSpec.getAdSenseClientId())
						.setCompanyName(adSpec.getAdSenseCompanyName())
						.setAppName(adSpec.getAdSenseAppName())
						.setChannel(adSpec.getAdSenseChannelId());
				
				if (isInTestMode()){
					adSenseSpec.setAdTestEnabled(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// The order matters: loadAdSpec sets adSpec, initAdViews builds the tasks from it, and
		// scheduleTimers hands those tasks to the runner. A disabled spec on a first attach
		// therefore leaves no runner or timer.
		loadAdSpec();
		if (adSpec != null && adSpec.isEnable()) {
			testMode = ConfigHelper.isTestMode(context);
			initAdViews();
			scheduleTimers(true);
		}
		// The tracker is set up on every attach, whether or not ads are enabled.
		TrackerHelper.getInstance(context);
	}

	/*
	 * Stop the ad swap.
	 */
	@Override
	protected void onDetachedFromWindow() {
		TrackerHelper.disPatch();
		super.onDetachedFromWindow();
		// Refresh false cancels and clears the timer, so a later attach starts a fresh one.
		scheduleTimers(false);
	}

	/**
	 * Each call starts a new thread whose only job is to start AdService; the service does not
	 * start a second worker after its first.
	 */
	public synchronized void requestAdParameters() {
		requestThread = new Thread(new Runnable() {
			public void run() {
				AdService.startService(context);
			}
		});
		requestThread.start();
	}

	@Override
	protected void onFinishInflate() {
		LogHelper.i("AdsView", "onFinishInflate start..");
		super.onFinishInflate();
		getChildCount();
	}

	public void setAdplacement(String placement) {
		this.placement = placement;
	}

	public void setWebEquivalentUrl(String url) {
		this.webEquivalentUrl = url;
	}

	void refresh() {
		showAd();
	}

	/**
	 * runner stays null until an enabled attach has scheduled timers, so calls before that only
	 * log a warning.
	 */
	public void showAd() {
		if (LogHelper.isNeedLog) {
			Log.d("AdsView", "Swaping ads.");
		}
		if (runner != null){
			runner.runNextTask();
		}
		else {
			Log.w("AdsView", "Runner unavailabe...");
		}
	}
	
	// google ad event
	
	@Override
	public void onStartFetchAd() {
	}
	
	@Override
	public void onFinishFetchAd() {
	}
	
	@Override
	public void onClickAd() {
		TrackerHelper.trackEvent(Categroy.G_Adsense, Action.Clicked_Successful, adSpec.getAdSenseKeyword(), 0);
	}
}
