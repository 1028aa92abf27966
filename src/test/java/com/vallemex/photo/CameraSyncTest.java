/*
 * Runs the background camera sync against the replacement server under Robolectric. A boot
 * broadcast schedules the repeating alarm, and firing that alarm uploads the camera folder. The
 * tests then check what the server holds and which preferences the run left behind. setUpDevice
 * resets two static values shared across tests, AlarmReceiver.running and the quota checker's
 * last-check time, then signs in and puts both networks up. alarmFires is how a test knows that an
 * upload run has ended. Two helpers reach into the server's private files map by reflection: one
 * makes a lookup fail once, the other fills the account's storage.
 */
package com.vallemex.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vallemex.photo.api.StorageQuotaChecker;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.PrefsUtils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Jobs 1-3 of issue 10: boot, the sync alarm, the camera upload and the quota stop, with the device as Robolectric plays it. */
public class CameraSyncTest extends CloudTest {

	/**
	 * The camera directory as AppConfig reports it; shoot() writes pictures under it.
	 */
	private File camera;

	@Before
	public void setUpDevice() throws Exception {
		AlarmReceiver.running = false;
		// Zero makes the next run ask the server for storage. The upload test instead sets it to
		// now, so that the stored figure is reused.
		StorageQuotaChecker.lastStorageCheck = 0;
		camera = new File(AppConfig.getCameraDirectory());
		camera.mkdirs();
		signIn("camera@example.com", "password1");
		network(true);
	}

	/**
	 * Mobile is always reported as connected, and wifi switches only the Wi-Fi entry.
	 * network(false) therefore leaves a device on mobile data alone.
	 */
	private static void network(boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/** A real JPEG as the camera writes it. */
	private File shoot(String name, long taken) throws Exception {
		// Writes a 320 by 240 JPEG. setLastModified sets the capture time the sync compares; for
		// example, IMG_3 at 1_600_000_200_000 is newer than a stored app_sync_time of
		// 1600000100000.
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		image.getGraphics().setColor(Color.ORANGE);
		image.getGraphics().fillRect(0, 0, 320, 240);
		File f = new File(camera, name);
		// mkdirs lets names with a folder part, such as "trip/Camera_2.jpg", be written.
		f.getParentFile().mkdirs();
		ImageIO.write(image, "jpg", f);
		f.setLastModified(taken);
		return f;
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
	}

	private static String pref(String key) {
		return PrefsUtils.getPrefString(context(), key);
	}

	private void boot() {
		context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Boot handling is asynchronous, so the wait lasts until an alarm is scheduled.
		waitUntil(() -> alarms().peekNextScheduledAlarm() != null);
	}

	/** The scheduled alarm goes off; the upload run it starts is awaited (its end stamps app_sync_called_time). */
	private void alarmFires() throws Exception {
		// Cleared first, so the wait below cannot be met by the stamp of an earlier run.
		PrefsUtils.removePrefString(context(), "app_sync_called_time");
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		// Both conditions are needed: the stamp shows that a run ended after this firing, and
		// running being false shows that no run is still going.
		waitUntil(() -> !pref("app_sync_called_time").isEmpty() && !AlarmReceiver.running);
	}

	/** The paths of the pictures the server holds. */
	private List<String> serverPhotos() throws Exception {
		// An empty phrase searches every picture, and each entry's PATH is collected in the
		// server's order.
		JSONArray data = call("/mobile/search/PICTURE", "phrase", "").getJSONObject("files").getJSONArray("data");
		List<String> paths = new ArrayList<>();
		for (int i = 0; i < data.length(); i++) {
			paths.add(data.getJSONObject(i).getString("PATH"));
		}
		return paths;
	}

	@Test
	public void bootSetsTheRepeatingSyncAlarm() {
		boot();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// The alarm repeats hourly and fires AlarmReceiver.
		assertEquals(AlarmManager.INTERVAL_HOUR, alarm.interval);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void alarmUploadsTheNewCameraPhotosOnce() throws Exception {
		PrefsUtils.putPrefString(context(), "app_sync_option", "2");
		shoot("IMG_1.jpg", 1_600_000_000_000L);
		shoot("trip/Camera_2.jpg", 1_600_000_100_000L);
		new File(camera, "NOTES").createNewFile(); // no picture, no extension: the scan passes it by
		boot();
		alarmFires();
		// Uploads land under the device's own folder. Subfolders of the camera directory, such as
		// trip/, keep their relative path.
		String dir = "/m/Pictures/Photo Connect/" + com.vallemex.photo.util.DeviceUtils.getDeviceName() + "/";
		List<String> held = serverPhotos();
		assertEquals(2, held.size());
		assertTrue(held.toString(), held.contains(dir + "IMG_1.jpg") && held.contains(dir + "trip/Camera_2.jpg"));
		assertTrue(call("/mobile/exists", "path", dir + "trip/Camera_2.jpg").getBoolean("exists"));
		// app_sync_time keeps the newest capture time uploaded, here Camera_2's 1_600_000_100_000.
		// app_sync_count keeps the number uploaded so far.
		assertEquals("1600000100000", pref("app_sync_time"));
		assertEquals("2", pref("app_sync_count"));

		shoot("IMG_3.jpg", 1_600_000_200_000L);
		alarmFires();
		// Only IMG_3 is newer than the stored time, so this run adds one picture and the count
		// goes from 2 to 3.
		assertEquals(3, serverPhotos().size());
		assertEquals("3", pref("app_sync_count"));

		// the server fails the check of IMG_4 once: IMG_4 is not skipped for good
		shoot("IMG_4.jpg", 1_600_000_300_000L);
		shoot("IMG_5.jpg", 1_600_000_400_000L);
		StorageQuotaChecker.lastStorageCheck = System.currentTimeMillis(); // the storage figure is kept, not asked
		failNextFileLookup();
		// A second run follows the one with the failing lookup. Five pictures on the server
		// afterwards mean both new photos got up despite the failure.
		alarmFires();
		alarmFires();
		assertEquals(5, serverPhotos().size());
		// buildUrl joins the folder and the name as given.
		assertEquals("m/Pictures/IMG_1.jpg", AlarmReceiver.buildUrl("m/Pictures/", "IMG_1.jpg"));
	}

	/** The server's next look at its stored files fails once, as a server briefly in trouble does. */
	@SuppressWarnings("unchecked")
	private void failNextFileLookup() throws Exception {
		// Replaces the server's private files map with a copy whose values() throws on its first
		// call only. The flag belongs to this map, so later lookups see the stored files.
		Field filesField = server.getClass().getDeclaredField("files");
		filesField.setAccessible(true);
		filesField.set(server, new java.util.LinkedHashMap<String, Object>((Map<String, Object>) filesField.get(server)) {
			boolean failed;

			@Override
			public java.util.Collection<Object> values() {
				if (!failed) {
					failed = true;
					throw new IllegalStateException("server busy");
				}
				return super.values();
			}
		});
	}

	@Test
	public void syncOptionsDecideWhetherAndWhenToUpload() throws Exception {
		shoot("IMG_1.jpg", 1_600_000_000_000L);
		boot();
		// option 0: sync is off, the alarm starts nothing
		PrefsUtils.putPrefString(context(), "app_sync_option", "0");
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		// With sync off there is nothing to await, so the check comes after a fixed half second:
		// no run stamped app_sync_called_time.
		Thread.sleep(500);
		assertEquals("", pref("app_sync_called_time"));
		assertTrue(serverPhotos().isEmpty());
		// option 1: Wi-Fi only waits while only the mobile network is up
		PrefsUtils.putPrefString(context(), "app_sync_option", "1");
		// With Wi-Fi down, a run under option 1 ends without uploading and without setting
		// app_sync_time.
		network(false);
		alarmFires();
		assertTrue(serverPhotos().isEmpty());
		assertEquals("", pref("app_sync_time"));
		network(true);
		alarmFires();
		assertEquals(1, serverPhotos().size());
		// a device without Wi-Fi is not on Wi-Fi
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		assertFalse(NetworkUtils.isWifiConnected(context()));
	}

	@Test
	public void tooLittleStorageStopsSyncAndNotifies() throws Exception {
		fillStorage();
		PrefsUtils.putPrefString(context(), "app_sync_option", "2");
		shoot("IMG_1.jpg", 1_600_000_000_000L);
		boot();
		alarmFires();
		assertEquals(1, serverPhotos().size()); // only the photo that fills the account
		// No alarm is left scheduled, so reaching the quota stopped the repeating sync.
		assertNull(alarms().peekNextScheduledAlarm());
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1251725);
		assertEquals(context().getString(R.string.notify_sync_error_quota), shadowOf(n).getContentText());
		// tapping it opens NotificationReceiveActivity, which clears it and closes
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		// Built from the notification's saved intent, the activity finishes at once and leaves no
		// notification behind.
		NotificationReceiveActivity activity = Robolectric.buildActivity(NotificationReceiveActivity.class, tap).setup().get();
		assertTrue(activity.isFinishing());
		assertEquals(0, shadowOf(nm).size());
	}

	/** Uses up the account's 2 GB on the server: one stored photo listed many times over with a large body. */
	@SuppressWarnings("unchecked")
	private void fillStorage() throws Exception {
		// The stored photo's bytes grow to 64 MB (64 << 20), and 31 copies are added beside it.
		// That makes 32 entries of 64 MB each, 2048 MB in all.
		String id = upload("big.jpg", 1_500_000_000_000L, Color.BLUE);
		Field filesField = server.getClass().getDeclaredField("files");
		filesField.setAccessible(true);
		Map<String, Object> files = (Map<String, Object>) filesField.get(server);
		Object photo = files.get(id);
		Field data = photo.getClass().getDeclaredField("data");
		data.setAccessible(true);
		byte[] jpeg = (byte[]) data.get(photo);
		// copyOf pads the JPEG with zero bytes up to the new length.
		byte[] big = java.util.Arrays.copyOf(jpeg, 64 << 20);
		data.set(photo, big);
		Field pic = photo.getClass().getDeclaredField("pic");
		pic.setAccessible(true);
		for (int i = 0; i < 31; i++) {
			// Each copy is built with the no-argument constructor and takes every declared field
			// of the stored photo, including the same 64 MB array. Only pic is then set to false.
			java.lang.reflect.Constructor<?> make = photo.getClass().getDeclaredConstructor();
			make.setAccessible(true);
			Object copy = make.newInstance();
			for (Field f : photo.getClass().getDeclaredFields()) {
				f.setAccessible(true);
				f.set(copy, f.get(photo));
			}
			pic.set(copy, false);
			// The keys id-0 to id-30 keep the copies apart from the stored photo's id.
			files.put(id + "-" + i, copy);
		}
	}
}
