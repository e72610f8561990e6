/*
 * Shows AdsView in an activity, using a main config written straight into preferences, and checks
 * which ad appears, its image, its click and the tracked events. The tests also check AdSpec's
 * placement overrides, AdPolicyItem's choice by time, and the two task runners. The show helper
 * stores the config encrypted under key 42 with one policy item that is always in force, then
 * attaches the view. setUp clears ConfigHelper's cached policy and spec, so a second show in the
 * same test, after a fresh setUp call, reads the newly stored config.
 */
package com.sytetix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sytetix.ads.entity.AdPolicyItem;
import com.sytetix.ads.util.ConfigHelper;
import com.sytetix.ads.util.FileHelper;
import com.sytetix.ads.util.RandomizedRunner;
import com.sytetix.ads.util.ToggleRunner;
import com.sytetix.ads.util.TrackerHelper;
import com.sytetix.ads.view.AdsView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsViewTest {
	private static final String ADSENSE = "<AdSenseClientId>ca-1</AdSenseClientId><AdSenseCompanyName>C</AdSenseCompanyName>"
			+ "<AdSenseAppName>A</AdSenseAppName><AdSenseChannelId>1</AdSenseChannelId><AdSenseKeyword>mail</AdSenseKeyword>";
	/**
	 * These fragments hold the settings each ad network needs. With only an AdSenseRate, as in the
	 * default-ad test, the default ad shows instead.
	 */
	private static final String ADMOB = "<AdMobPublisherId>a14b0c1d2e3f4a5</AdMobPublisherId>";
	private Activity activity;

	@Before
	public void setUp() {
		ReflectionHelpers.setStaticField(ConfigHelper.class, "policyItem", null);
		ReflectionHelpers.setStaticField(ConfigHelper.class, "mainConfigSpec", null);
		// Flushes earlier tests' events out of the tracker and then clears the log, so that only
		// this test's events reach it.
		TrackerHelper.disPatch();
		ShadowLog.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		new java.io.File("/sdcard/myalbum").mkdirs();
	}

	private static String policy(String settings) {
		// The policy is enabled with a one-hour swap interval (3600000 ms), so nothing swaps on
		// its own during a test and showAd drives each change.
		return "<AdPolicy><Enable>true</Enable><SwapInterval>3600000</SwapInterval>" + settings + "</AdPolicy>";
	}

	private AdsView show(JSONObject mainConfig, String defaultPolicy) throws Exception {
		// An item with neither startTime nor endTime is always in force, so this policy is the one
		// picked.
		mainConfig.put("detailAdPolicy", new JSONArray().put(new JSONObject().put("defaultPolicy", defaultPolicy)));
		String device = new AdDeviceContext(activity).getDeviceId();
		PreferencesHelper.getPreferences(activity).edit().putLong("key", 42)
				.putString("main_config", AdSecurityUtil.encrypt(mainConfig.toString(), 42, device)).commit();
		AdsView adsView = new AdsView(activity);
		activity.setContentView(adsView);
		settle();
		return adsView;
	}

	private static void settle() throws InterruptedException {
		// Ten rounds of a 50 ms sleep followed by a main-looper idle, about half a second in all,
		// give background threads time to post their views and for those posts to run.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static JSONObject textAd() throws Exception {
		// The icon URL ends in icon7.png, the name under which the AdMob failure test saves its
		// bitmap before showing the view.
		return new JSONObject().put("isShowDefaultAd", true).put("defaultAdContent", "Hello")
				.put("defaultAdBrand", "Brand").put("defaultAdIcon", "http://ads.example/icon7.png");
	}

	@Test
	public void adsSwapInTurnHideTheDefaultAdAndAreTracked() throws Exception {
		// Toggle with both rates set to 1 alternates the two ads: AdMob, AdSense, AdMob, then
		// AdSense again before the click.
		AdsView adsView = show(textAd(), policy("<Toggle>true</Toggle><AdMobRate>1</AdMobRate><AdSenseRate>1</AdSenseRate>"
				+ "<AdMobKeyword>news</AdMobKeyword>" + ADMOB + ADSENSE));
		assertEquals("[AdMob ad: news]", AdsExample.describe(adsView));
		adsView.showAd();
		settle();
		assertEquals("[AdSense ad: mail]", AdsExample.describe(adsView));
		adsView.showAd();
		settle();
		assertEquals("[AdMob ad: news]", AdsExample.describe(adsView));
		adsView.showAd();
		settle();
		// After the third showAd call the last child is the AdSense ad, so this click is tracked
		// as G_Adsense/Clicked_Successful.
		adsView.getChildAt(adsView.getChildCount() - 1).performClick();

		((ViewGroup) adsView.getParent()).removeView(adsView);
		// The view is removed from its parent before the log is read. Events reach the log under
		// the TrackerHelper tag only through disPatch, each as category/action/label/value, with
		// the keyword as the label.
		List<String> tracked = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TrackerHelper"))
			tracked.add(item.msg);
		assertTrue(tracked.contains("A_Mob/Display_Successful/news/0"));
		assertTrue(tracked.contains("G_Adsense/Display/mail/0"));
		assertTrue(tracked.contains("G_Adsense/Clicked_Successful/mail/0"));
	}

	@Test
	public void aFailedAdMobAdShowsTheDefaultTextAd() throws Exception {
		Bitmap icon = Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888);
		FileHelper.saveFile(icon, "icon7.png");
		AdsView adsView = show(textAd(), policy("<AdMobRate>1</AdMobRate>" + ADMOB));
		// The AdMob ad fails here and the text ad shows in its place, text first and then the
		// brand.
		assertEquals("[Hello][Brand]", AdsExample.describe(adsView));
		ViewGroup container = (ViewGroup) ((ViewGroup) adsView.getChildAt(0)).getChildAt(0);
		// A width of 7 shows that the icon view holds the bitmap saved under icon7.png.
		assertEquals(7, ((BitmapDrawable) ((ImageView) container.getChildAt(0)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void withoutAnAdSenseSpecOrAReadablePolicyTheDefaultAdShows() throws Exception {
		AdsView adsView = show(textAd(), policy("<AdSenseRate>1</AdSenseRate>"));
		assertEquals("[Hello][Brand]", AdsExample.describe(adsView));
		setUp();
		// An unclosed <AdPolicy> cannot be parsed, yet the default ad still shows.
		assertEquals("[Hello][Brand]", AdsExample.describe(show(textAd(), "<AdPolicy>")));
	}

	@Test
	public void aDisabledSpecShowsNoAds() throws Exception {
		AdsView adsView = show(new JSONObject(), "<AdPolicy><Enable>false</Enable><AdMobRate>1</AdMobRate>" + ADMOB
				+ "<AdMobKeyword>news</AdMobKeyword></AdPolicy>");
		// Enable false gives no child at all. This config also leaves isShowDefaultAd unset, so no
		// default ad is asked for either.
		assertEquals(0, adsView.getChildCount());
	}

	@Test
	public void theImageAdShowsTheSavedImageOrThePlaceholderAndOpensItsLink() throws Exception {
		JSONObject imageAd = new JSONObject().put("isShowDefaultAd", true).put("isImageAd", true)
				.put("defaultAdImage", "http://ads.example/saved9.png").put("defaultAdImageTarget", "http://www.example.com/ad");
		// With no saved file the placeholder shows, a bitmap 320 pixels wide. Once saved9.png
		// exists, its 9-pixel bitmap shows instead, and a click starts an activity on the target
		// URL.
		new java.io.File("/sdcard/myalbum/saved9.png").delete();
		ImageView placeholder = (ImageView) ((ViewGroup) show(imageAd, "<AdPolicy/>").getChildAt(0)).getChildAt(0);
		assertEquals(320, ((BitmapDrawable) placeholder.getDrawable()).getBitmap().getWidth());

		setUp();
		FileHelper.saveFile(Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888), "saved9.png");
		ImageView saved = (ImageView) ((ViewGroup) show(imageAd, "<AdPolicy/>").getChildAt(0)).getChildAt(0);
		assertEquals(9, ((BitmapDrawable) saved.getDrawable()).getBitmap().getWidth());
		saved.performClick();
		assertEquals("http://www.example.com/ad", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void thePlacementsEntryOverridesTheDefaultPolicy() throws Exception {
		String special = "<Placements><Placement id=\"bottom\"><AdMobRate>100</AdMobRate></Placement></Placements>";
		String defaults = policy("<AdMobRate>30</AdMobRate><AdSenseRate>70</AdSenseRate>");
		// bottom takes AdMobRate 100 from its Placement but keeps AdSenseRate 70 from the default.
		// top has no entry and getAdSpec ignores placements, so both of those give 30.
		AdSpec bottom = AdSpec.getSpecAdSpec(defaults, special, "bottom");
		assertEquals(100, bottom.getAdMobRate());
		assertEquals(70, bottom.getAdSenseRate());
		assertEquals(30, AdSpec.getSpecAdSpec(defaults, special, "top").getAdMobRate());
		assertEquals(30, AdSpec.getAdSpec(defaults, special).getAdMobRate());
	}

	@Test
	public void thePolicyInForceIsTheOneWhoseSpanHoldsNow() throws Exception {
		JSONArray items = new JSONArray()
				.put(new JSONObject().put("endTime", "2001-01-01T00:00:00Z").put("defaultPolicy", "old"))
				.put(new JSONObject().put("startTime", "2001-01-01T00:00:00+01:00").put("endTime", "2999-01-01T00:00:00Z")
						.put("defaultPolicy", "now").put("specialPolicy", "special"))
				.put(new JSONObject().put("defaultPolicy", "always"));
		// The first item ended in 2001 and is passed over. The second spans 2001 to 2999 and is
		// chosen, so the open-ended third is never reached. On its own, the expired item yields
		// null.
		AdPolicyItem item = new AdPolicyItem().getCurrentPolicyItem(items);
		assertEquals("now", item.mDefaultPolicy);
		assertEquals("special", item.mSpecialPolicy);
		assertNull(new AdPolicyItem().getCurrentPolicyItem(new JSONArray().put(items.get(0))));
	}

	@Test
	public void toggleTakesTasksInTurnWhereChanceFollowsTheRates() {
		final int[] runs = new int[2];
		Runnable[] tasks = { new Runnable() { public void run() { runs[0]++; } },
				new Runnable() { public void run() { runs[1]++; } } };
		RandomizedRunner toggle = new ToggleRunner(new int[] { 3, 1 }, tasks);
		// ToggleRunner ignores the sizes of the rates and alternates the tasks. After runs one to
		// four the counts are 1-0, 1-1, 2-1 and 2-2, which i / 2 + 1 and (i + 1) / 2 give.
		for (int i = 0; i < 4; i++) {
			toggle.runNextTask();
			assertEquals(i / 2 + 1, runs[0]);
			assertEquals((i + 1) / 2, runs[1]);
		}
		RandomizedRunner onlyFirst = new ToggleRunner(new int[] { 1, 0 }, tasks);
		onlyFirst.runNextTask();
		onlyFirst.runNextTask();
		// A rate of 0 is skipped, so both runs go to the first task and its count rises from 2 to
		// 4.
		assertEquals(4, runs[0]);

		runs[0] = runs[1] = 0;
		RandomizedRunner chance = new RandomizedRunner(new int[] { 3, 1 }, tasks);
		for (int i = 0; i < 400; i++)
			chance.runNextTask();
		// The range 250 to 350 brackets 300, three quarters of 400 runs, which is the share that
		// rates 3 and 1 give.
		assertTrue(runs[0] > 250 && runs[0] < 350);
	}
}
