/*
 * Tests MessageNotification under Robolectric. Each constructor call posts a notification right
 * away, and the test reads it back from the shadow notification manager by its id. A tap is
 * simulated by taking the saved intent out of the content PendingIntent and, where needed,
 * launching the target activity with it. Type 0 leads to MainActivity and type 1 to CallActivity;
 * type 2 gets no content intent, and notifyType 1 makes the notification ongoing.
 */
package com.weldelio.web.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.ishow.web.R;
import com.weldelio.web.activity.CallActivity;
import com.weldelio.web.activity.MainActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MessageNotificationTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowNotificationManager manager = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

	private Notification post(int type, int notifyType, int id, String content) {
		new MessageNotification(context, "T" + id, content, type, notifyType, "1", id, "http://p/" + id, "a" + id, "m" + id, "w" + id);
		return manager.getNotification(id);
	}

	/**
	 * Returns the intent wrapped by the content PendingIntent, after checking that it targets the
	 * expected activity class.
	 */
	private static Intent tap(Notification notification, Class<?> screen) {
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Extras hold CharSequences that may carry styling, so toString compares only the plain text.
	 */
	private static String extra(Notification notification, String key) {
		return notification.extras.getCharSequence(key).toString();
	}

	@Test
	public void systemPushOpensMainActivityOnItsPage() {
		// The bold tags must be stripped, which leaves the text extra as plain "Rooms free".
		Notification notification = post(0, 0, 1, "<b>Rooms</b> free");
		assertEquals("Rooms free", extra(notification, Notification.EXTRA_TEXT));
		// setup runs onCreate, which loads the url extra into the WebView that serves as its
		// content view.
		Activity main = Robolectric.buildActivity(MainActivity.class, tap(notification, MainActivity.class)).setup().get();
		assertEquals("http://p/1", shadowOf((WebView) shadowOf(main).getContentView()).getLastLoadedUrl());
	}

	@Test
	public void adPushOpensCallActivityWhichViewsTheLandingPage() {
		Notification notification = post(1, 0, 2, "Sale");
		// The ad icon is one of four drawables, so only membership is checked, not which one.
		assertTrue(Arrays.asList(R.drawable.ad1, R.drawable.ad2, R.drawable.ad3, R.drawable.ad4).contains(notification.icon));
		Intent intent = tap(notification, CallActivity.class);
		assertEquals("a2 w2 m2", intent.getStringExtra("adId") + " " + intent.getStringExtra("weight") + " " + intent.getStringExtra("materId"));
		Activity call = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
		Intent view = shadowOf(call).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://p/2", view.getAction() + " " + view.getDataString());
		assertTrue(call.isFinishing());
	}

	@Test
	public void jsonPushReadsTitleContentAndTypeAndDefaultsToEmptyTitle() throws Exception {
		// The JSON form takes the id as a separate argument, and an infotype of 1 routes the tap
		// to CallActivity.
		new MessageNotification(context, new JSONObject("{\"title\":\"Hi\",\"content\":\"Welcome\",\"infotype\":1}"), 3);
		Notification notification = manager.getNotification(3);
		assertEquals("Hi Welcome", extra(notification, Notification.EXTRA_TITLE) + " " + extra(notification, Notification.EXTRA_TEXT));
		tap(notification, CallActivity.class);
		new MessageNotification(context, new JSONObject("{\"content\":\"Welcome\"}"), 4);
		// A JSON object without a title yields an empty title rather than a missing one.
		assertEquals("", extra(manager.getNotification(4), Notification.EXTRA_TITLE));
	}

	@Test
	public void otherTypePostsWithoutContentIntent() {
		assertNull(post(2, 0, 5, "Text").contentIntent);
	}

	@Test
	public void notifyTypeOneIsOngoingOthersOnlyAutoCancel() {
		int both = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
		// With notifyType 1 the flags equal exactly auto-cancel plus ongoing; the next check
		// masks, so other bits may be set there.
		assertEquals(both, post(0, 1, 6, "Text").flags);
		assertEquals(Notification.FLAG_AUTO_CANCEL, post(1, 0, 7, "Text").flags & both);
	}

	@Test
	public void bitmapShowsTheViewLayoutWithItsImage() {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		new MessageNotification(context, "Pic", "Text", 0, 0, "1", 8, "", bitmap, "", "", "");
		// Inflating the RemoteViews and finding R.id.image shows that the bitmap constructor uses
		// a custom layout.
		assertNotNull(manager.getNotification(8).contentView.apply(context, null).findViewById(R.id.image));
	}

	@Test
	public void samePostIdReplacesTheEarlierNotification() {
		post(0, 0, 9, "First");
		post(0, 0, 9, "Second");
		// A size of 1 proves that reusing id 9 replaced the earlier notification instead of adding
		// a second one.
		assertEquals(1, manager.size());
		assertEquals("Second", extra(manager.getNotification(9), Notification.EXTRA_TEXT));
	}

	@Test
	public void eachAdKeepsItsOwnExtras() throws Exception {
		Notification first = post(1, 0, 10, "Text");
		Thread.sleep(5);
		post(1, 0, 11, "Text");
		Intent intent = tap(first, CallActivity.class);
		assertEquals("http://p/10 a10", intent.getStringExtra("landPage") + " " + intent.getStringExtra("adId"));
	}

	@Test
	public void failureInsideInitPostsNothingAndIsNotThrown() {
		// Null content makes construction fail internally; no exception reaches the test and
		// nothing is posted.
		post(0, 0, 12, null);
		assertEquals(0, manager.size());
	}
}
