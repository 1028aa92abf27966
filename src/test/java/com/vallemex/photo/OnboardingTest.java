/*
 * Walks the first-run screens against the replacement server. nextWith opens the sync option
 * screen, picks an option and presses Next. The first two tests check the stored option, the
 * hourly alarm and which screen follows, depending on the account's state on the server. The last
 * test starts both collection screens directly and checks their notifications, the animation and
 * the hand-over to MainTabActivity. It polls in real time for the block screen's background check.
 */
package com.vallemex.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import com.vallemex.photo.util.PrefsUtils;

/** Part F: first run after the services, the sync option and the collection screens (issue 9, jobs 6 and 7). */
public class OnboardingTest extends CloudTest {

	/**
	 * Consumes the next started activity and returns its class name, or null when nothing was
	 * started.
	 */
	private static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private SyncOptionActivity nextWith(int option) {
		SyncOptionActivity a = Robolectric.buildActivity(SyncOptionActivity.class).setup().get();
		a.findViewById(option).performClick();
		((android.view.ViewGroup) ((android.view.View) a.findViewById(option).getParent()).getParent()).getChildAt(1).performClick(); // Next
		// peek leaves the started intent in place for next() to read and consume.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return a;
	}

	@Test
	public void syncOptionIsStoredAlarmSetAndIndexedAccountGoesToCollectionScreen() throws Exception {
		signIn("gus@mail.example", "secret123");
		// Opening a service on the server gives the account an indexing status, so Next leads to
		// the collection screen.
		call("/mobile/oauth/open", "serviceName", "Picasaweb");
		SyncOptionActivity a = nextWith(R.id.option_not_sync);
		assertEquals("0", PrefsUtils.getPrefString(a, "app_sync_option"));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The alarm uses elapsed realtime and repeats every 3600000 ms, one hour.
		assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
		assertEquals(3600000L, alarm.getIntervalMs());
		assertEquals(CollectionScreenActivity.class.getName(), next(a));
	}

	@Test
	public void withoutIndexingStatusNextGoesToTheBlockingScreen() throws Exception {
		signIn("hal@mail.example", "secret123");
		// After logout the indexing status cannot be read, and Next goes to the block screen
		// instead.
		call("/mobile/logout");
		SyncOptionActivity a = nextWith(R.id.option_network_wifi);
		assertEquals("1", PrefsUtils.getPrefString(a, "app_sync_option"));
		assertEquals(CollectionBlockActivity.class.getName(), next(a));
	}

	@Test
	public void collectionScreensNotifyPollAndOpenTheMainTabs() throws Exception {
		signIn("ida@mail.example", "secret123");
		PrefsUtils.removePrefString(context(), "app_is_twice"); // a first run
		PrefsUtils.putPrefString(context(), "app_sync_option", "2");
		NotificationManager notices = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);

		CollectionBlockActivity block = Robolectric.buildActivity(CollectionBlockActivity.class).setup().get();
		assertNotNull(shadowOf(notices).getNotification(1251725));
		notices.cancelAll();
		CollectionScreenActivity screen = Robolectric.buildActivity(CollectionScreenActivity.class).setup().get();
		assertNotNull(shadowOf(notices).getNotification(1251725));
		ShadowLooper.idleMainLooper();
		assertTrue(screen.frameAnimation.isRunning());
		// Advancing the main looper by 4 seconds runs the collection screen's delayed step. That
		// step starts MainTabActivity and sets app_is_twice to true.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(MainTabActivity.class.getName(), next(screen));
		assertEquals("true", PrefsUtils.getPrefString(screen, "app_is_twice"));

		// the block screen's poll finds every connected service indexed at its first check, a minute in
		long end = System.currentTimeMillis() + 75000;
		// Real time is used here rather than the looper, because the block screen's check runs on
		// its own thread; the 75 s limit leaves room past the minute.
		while (shadowOf(block).peekNextStartedActivity() == null) {
			if (System.currentTimeMillis() > end) {
				fail("the block screen did not go on");
			}
			Thread.sleep(200);
		}
		assertEquals(MainTabActivity.class.getName(), next(block));
		assertNotNull(shadowOf(notices).getNotification(1251724));
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof CollectionScreenIndexThread)); // its poll ends too
	}
}
