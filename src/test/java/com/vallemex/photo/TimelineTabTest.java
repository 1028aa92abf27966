/*
 * UI tests for the timeline tab and the photo viewer it opens, run under Robolectric against the
 * replacement server that CloudTest starts. Each test signs in, uploads photos with chosen taken
 * times from day, and opens TimeLineActivity through openTab. It then acts as a user would,
 * through menu items, grid taps, seek bar touches, dialog buttons found by label and gallery
 * touches. It checks the grid, the title, toasts and the server's own records.
 * TimeLineActivity.adapter and several MainTabActivity and StorageQuotaChecker fields are static,
 * so resetStatics clears them before each test and pauseTab stops the tab after it.
 */
package com.vallemex.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vallemex.photo.api.StorageQuotaChecker;
import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.ui2.VerticalSeekBar;
import com.vallemex.photo.util.DiskCache;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TimelineTabTest extends CloudTest {

	@Before
	public void resetStatics() {
		// openTab waits for this field to become non-null, so a leftover adapter from an earlier
		// test would end that wait too early.
		TimeLineActivity.adapter = null;
		MainTabActivity.syncFlag = false;
		MainTabActivity.sessionFlag = false;
		// A fresh TextView, so the title assertions read only what this test's tab wrote.
		MainTabActivity.titleView = new TextView(context());
		// Reset so a bandwidth check made in an earlier test does not carry over into this one.
		StorageQuotaChecker.lastBandwidthCheck = 0;
	}

	/** The 15th of the given month (0-based) of the given year, at noon. */
	static long day(int year, int month) {
		// Calendar months start at 0, so day(2023, 4) is 15 May 2023 at noon in the default time
		// zone; the milliseconds field keeps the current value.
		Calendar c = Calendar.getInstance();
		c.set(year, month, 15, 12, 0, 0);
		return c.getTimeInMillis();
	}

	ActivityController<TimeLineActivity> tab;

	/** Pauses the tab, so its refresh timer cannot reload the shared adapter in the next test. */
	@After
	public void pauseTab() {
		// Null when the test never opened the tab.
		if (tab != null) {
			tab.pause();
		}
	}

	/** Opens the timeline tab and waits until its grid is filled. */
	TimeLineActivity openTab() {
		// setup runs the activity through create, start and resume; the controller is stored in
		// tab on the way.
		TimeLineActivity timeline = (tab = Robolectric.buildActivity(TimeLineActivity.class).setup()).get();
		// The grid is filled by an asynchronous load, so the test waits on the shared adapter
		// rather than on the view.
		waitUntil(() -> TimeLineActivity.adapter != null && TimeLineActivity.adapter.getCount() > 0);
		return timeline;
	}

	static String name(GridView grid, int i) {
		// Reads the name from the grid's adapter item, not from the cell's views.
		return ((SearchVO) grid.getAdapter().getItem(i)).name;
	}

	@Test
	public void openTabShowsNewestMonthAndSetsSeekBar() throws Exception {
		signIn("ann@example.com", "password1");
		upload("jan.jpg", day(2023, 0), Color.RED);
		upload("mar.jpg", day(2023, 2), Color.GREEN);
		upload("may.jpg", day(2023, 4), Color.BLUE);
		TimeLineActivity timeline = openTab();
		GridView grid = timeline.findViewById(R.id.activity_timeline_gridview);
		// All three photos are listed newest first, so May's photo is at position 0.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("may.jpg", name(grid, 0));
		// Three months give a max of 2, and the newest month sits at the top, at progress 2.
		assertEquals(2, timeline.seekBar.getMax());
		assertEquals(2, timeline.seekBar.getProgress());
		assertEquals("MAY/2023", MainTabActivity.titleView.getText().toString());
	}

	/** Like waitUntil, but lets the looper's clock run on, for the app's delayed messages. */
	static void waitClock(java.util.function.BooleanSupplier condition) {
		waitUntil(() -> {
			// Each poll moves the looper clock on 100 ms, so messages posted with a delay get
			// their turn.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	@Test
	public void seekBarArrowsAndScrollingMoveThroughMonths() throws Exception {
		signIn("ann@example.com", "password1");
		upload("jan.jpg", day(2023, 0), Color.RED);
		upload("mar.jpg", day(2023, 2), Color.GREEN);
		for (int i = 0; i < 24; i++) {
			upload("may" + i + ".jpg", day(2023, 4) + i * 60_000L, Color.BLUE);
		}
		TimeLineActivity timeline = openTab();
		GridView grid = timeline.findViewById(R.id.activity_timeline_gridview);
		// With 24 May photos only May's photos are listed at first.
		assertEquals(24, grid.getAdapter().getCount());
		grid.setSelection(23);
		// Selecting the last row makes the grid load the older months: 24 plus March's and
		// January's photos give 26, January last.
		waitUntil(() -> grid.getAdapter().getCount() == 26);
		assertEquals("jan.jpg", name(grid, 25));

		// back at the top the seek bar follows May again; the down arrow picks March and the grid
		// reloads once the user has stopped for a moment
		grid.setSelection(0);
		// Runs the pending scroll callbacks so the seek bar follows the top row again.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, timeline.seekBar.getProgress());
		((ViewGroup) timeline.seekBar.getParent()).getChildAt(2).performClick();
		assertEquals(1, timeline.seekBar.getProgress());
		// Count 2 is March's photo plus January's, loaded from March down once the delayed reload
		// runs.
		waitClock(() -> grid.getAdapter().getCount() == 2);
		assertEquals("mar.jpg", name(grid, 0));
		assertEquals("MAR/2023", MainTabActivity.titleView.getText().toString());

		// dragging the seek bar to the bottom picks January
		VerticalSeekBar seek = timeline.seekBar;
		long t = SystemClock.uptimeMillis();
		// On this vertical seek bar a touch at the bottom edge, y equal to its height, maps to
		// progress 0.
		seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, seek.getHeight(), 0));
		seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, seek.getHeight(), 0));
		assertEquals(0, seek.getProgress());
		// Loading from January leaves a single photo.
		waitUntil(() -> grid.getAdapter().getCount() == 1);
		assertEquals("jan.jpg", name(grid, 0));
		assertEquals("JAN/2023", MainTabActivity.titleView.getText().toString());

		// offline, a move says so and keeps the grid
		for (NetworkInfo network : ((ConnectivityManager) timeline.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		// A touch at the top edge would pick May, but offline the grid must keep January.
		seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 5, 0, 0));
		seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 5, 0, 0));
		waitToast("No network connection.");
		assertEquals("jan.jpg", name(grid, 0));
	}

	@Test
	public void menuSelectsCancelsAndRefreshes() throws Exception {
		signIn("ann@example.com", "password1");
		upload("a.jpg", day(2023, 4), Color.RED);
		upload("b.jpg", day(2023, 4) + 60_000, Color.GREEN);
		TimeLineActivity timeline = openTab();
		GridView grid = timeline.findViewById(R.id.activity_timeline_gridview);
		View bar = timeline.findViewById(R.id.activity_timeline_bottom_action_layout);
		TextView count = timeline.findViewById(R.id.activity_timeline_selected_count);
		// Outside select mode the first menu item reads Select.
		assertEquals("Select", menuTitle(timeline));

		shadowOf(timeline).clickMenuItem(0);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("Cancel", menuTitle(timeline));
		// Positions 1 and 0 are both checked, so the count reads 2.
		View check = tap(grid, 1).findViewById(R.id.activity_timeline_griditem_checkimage);
		View first = tap(grid, 0).findViewById(R.id.activity_timeline_griditem_checkimage);
		assertEquals("2", count.getText().toString());
		// A second tap on a checked photo unchecks it and lowers the count.
		tap(grid, 0);
		assertTrue(first.getVisibility() != View.VISIBLE);
		assertEquals(View.VISIBLE, check.getVisibility());
		assertEquals("1", count.getText().toString());

		// The same first menu item now cancels, hiding the bar and clearing every check.
		shadowOf(timeline).clickMenuItem(0);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.GONE, check.getVisibility());
		assertEquals("0", count.getText().toString());
		assertEquals("Select", menuTitle(timeline));

		// Uploaded after the tab opened, so only the refresh item, menu index 2, can bring it in;
		// as the newest photo it lands first.
		upload("c.jpg", day(2023, 4) + 120_000, Color.BLUE);
		shadowOf(timeline).clickMenuItem(2);
		waitUntil(() -> grid.getAdapter().getCount() == 3);
		assertEquals("c.jpg", name(grid, 0));
	}

	static String menuTitle(Activity activity) {
		// A fresh RoboMenu filled by onPrepareOptionsMenu, so the title reflects the activity's
		// current mode.
		Menu menu = new RoboMenu(activity);
		activity.onPrepareOptionsMenu(menu);
		return menu.getItem(0).getTitle().toString();
	}

	/** Taps the photo at this position of the grid as the user does; returns its view. */
	static View tap(GridView grid, int position) {
		// Lets the grid lay out its children first; the child index is the position minus the
		// first visible position, so only visible positions can be tapped.
		shadowOf(Looper.getMainLooper()).idle();
		View item = grid.getChildAt(position - grid.getFirstVisiblePosition());
		grid.performItemClick(item, position, position);
		return item;
	}

	/** Clicks the view in root whose text or description is exactly this label. */
	static void click(View root, String label) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText also matches views that only contain the label, so the loop below
		// keeps just the exact match.
		root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		for (View v : found) {
			if (label.equals(v instanceof TextView ? ((TextView) v).getText().toString() : String.valueOf(v.getContentDescription()))) {
				v.performClick();
				return;
			}
		}
		// Fails the test when no view carries exactly this label.
		throw new AssertionError("no view " + label);
	}

	static View dialogRoot() {
		// Looked up again on each call, so it follows whichever dialog opened last.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	static void waitToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Reset so a later wait for the same text cannot pass on this old toast.
		ShadowToast.reset();
	}

	/** Opens the copy dialog, waits for the albums and picks one (by name) or types a new name. */
	static void copyTo(Activity activity, String album, String newName) {
		click(activity.getWindow().getDecorView(), "Move");
		RadioGroup group = (RadioGroup) dialogRoot().findViewById(R.id.dialog_drawer_radio_group);
		// The album list is filled asynchronously, so the radio group is empty until it arrives.
		waitUntil(() -> group.getChildCount() > 0);
		// A null album means a new album name is typed instead of picking one.
		if (album != null) {
			click(group, album);
		} else {
			((EditText) dialogRoot().findViewById(R.id.dialog_drawer_descriptor_editbox)).setText(newName);
		}
		click(dialogRoot(), "OK");
	}

	static void tagWith(Activity activity, String tag) {
		click(activity.getWindow().getDecorView(), "Tag");
		click(dialogRoot(), tag);
		click(dialogRoot(), "OK");
	}

	List<String> tags(String fileId) throws Exception {
		// The file's tags as the server stores them, read from iteminfo's metaTags array.
		JSONArray a = call("/mobile/iteminfo", "fileId", fileId).getJSONObject("info").getJSONArray("metaTags");
		List<String> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getString(i));
		}
		return l;
	}

	int albumSize(String name) throws Exception {
		JSONArray a = call("/mobile/drawers/getDrawers").getJSONArray("data");
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).getString("name").equals(name)) {
				return a.getJSONObject(i).getInt("count");
			}
		}
		// -1 when the server lists no album with this name.
		return -1;
	}

	/** The colour in the middle of the image file that a share intent hands on. */
	static Color sharedColor(Intent chooser) throws Exception {
		// The chooser carries the ACTION_SEND intent, whose EXTRA_STREAM URI path is read as a
		// local file.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		BufferedImage image = ImageIO.read(new File(uri.getPath()));
		return new Color(image.getRGB(image.getWidth() / 2, image.getHeight() / 2));
	}

	static Intent waitStarted(Activity activity) {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda hand out the intent; getNextStartedActivity takes
		// each started intent off the shadow's list, so every call waits for a new one.
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void checkedPhotosAreSharedTaggedCopiedAndDeleted() throws Exception {
		signIn("ann@example.com", "password1");
		String a = upload("a.jpg", day(2023, 4), Color.RED);
		String b = upload("b.jpg", day(2023, 4) + 60_000, Color.GREEN);
		call("/mobile/drawers/create", "name", "Trip");
		TimeLineActivity timeline = openTab();
		GridView grid = timeline.findViewById(R.id.activity_timeline_gridview);
		shadowOf(timeline).clickMenuItem(0);
		// Position 0 holds b, the newer photo, so the share, tags and copies below concern b.
		tap(grid, 0);

		click(timeline.getWindow().getDecorView(), "Share");
		Intent chooser = waitStarted(timeline);
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// The thresholds leave room for JPEG colour error while still telling green from red.
		assertTrue(sharedColor(chooser).getGreen() > 200 && sharedColor(chooser).getRed() < 50);

		tagWith(timeline, "travel");
		waitToast("The tags were saved.");
		assertEquals(Arrays.asList("travel"), tags(b));

		copyTo(timeline, "Trip", null);
		waitToast("The photos were copied to the album.");
		assertEquals(1, albumSize("Trip"));
		copyTo(timeline, null, "Beach");
		waitToast("The photos were copied to the album.");
		assertEquals(1, albumSize("Beach"));
		copyTo(timeline, null, ""); // the album chosen before is not kept
		waitToast("Select an album.");

		click(timeline.getWindow().getDecorView(), "Delete");
		// The positive button confirms the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// waitClock because the grid reload after a delete is delayed.
		waitClock(() -> grid.getAdapter().getCount() == 1);
		assertEquals("a.jpg", name(grid, 0));
		// The deleted photo b now gets a different iteminfo code from the kept photo a.
		assertEquals("04.001", call("/mobile/iteminfo", "fileId", b).getString("code"));
		assertEquals("01.000", call("/mobile/iteminfo", "fileId", a).getString("code"));
	}

	@Test
	public void refusalsShowTheirMessages() throws Exception {
		signIn("ann@example.com", "password1");
		String[] ids = new String[6];
		for (int i = 0; i < 6; i++) {
			ids[i] = upload("p" + i + ".jpg", day(2023, 4) + i * 60_000L, Color.RED);
		}
		int trip = call("/mobile/drawers/create", "name", "Trip").getInt("id");
		TimeLineActivity timeline = openTab();
		GridView grid = timeline.findViewById(R.id.activity_timeline_gridview);
		shadowOf(timeline).clickMenuItem(0);
		for (int i = 0; i < 6; i++) {
			// Six checked photos are one more than the share allows.
			tap(grid, i);
		}
		click(timeline.getWindow().getDecorView(), "Share");
		waitToast("You can share up to five photos at once.");

		click(timeline.getWindow().getDecorView(), "Move");
		RadioGroup group = (RadioGroup) dialogRoot().findViewById(R.id.dialog_drawer_radio_group);
		waitUntil(() -> group.getChildCount() > 0);
		// the album and a photo are gone from the server meanwhile
		call("/mobile/drawers/delete", "drawerId", String.valueOf(trip));
		call("/mobile/delete", "sources", "[\"" + ids[0] + "\"]");
		// The dialog still lists Trip because its albums were loaded before the deletion.
		click(group, "Trip");
		click(dialogRoot(), "OK");
		waitToast("Could not copy the photos to the album.");
		tagWith(timeline, "travel");
		// The tag save fails too, with ids[0] gone from the server.
		waitToast("Could not save the tags.");
	}

	@Test
	public void usedUpBandwidthWarnsAndLostSessionReturnsToSplash() throws Exception {
		signIn("ann@example.com", "password1");
		upload("a.jpg", day(2023, 4), Color.RED);
		// Reaches into the replacement server's private users map and sets bwUsed to 1L << 40 for
		// every user, so the tab's quota check reports the bandwidth as used up.
		for (Object user : ((Map<?, ?>) field(server, "users")).values()) {
			Field used = user.getClass().getDeclaredField("bwUsed");
			used.setAccessible(true);
			used.setLong(user, 1L << 40);
		}
		TimeLineActivity timeline = openTab();
		waitToast("You have used up this month's bandwidth.");

		// Ends the session on the server side, so the refresh that follows is refused.
		call("/mobile/logout");
		shadowOf(timeline).clickMenuItem(2);
		assertEquals(SplashActivity.class.getName(), waitStarted(timeline).getComponent().getClassName());
		assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reads a private field by reflection from the object's own class only, not its superclasses.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Taps the photo at this position (outside select mode) and opens the viewer as started. */
	static TimeLineImageViewActivity openViewer(TimeLineActivity timeline, int position) {
		tap(timeline.findViewById(R.id.activity_timeline_gridview), position);
		Intent open = waitStarted(timeline);
		assertEquals(TimeLineImageViewActivity.class.getName(), open.getComponent().getClassName());
		// Robolectric records the started intent without launching it, so the viewer is built from
		// that intent here.
		return Robolectric.buildActivity(TimeLineImageViewActivity.class, open).setup().get();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void tappedPhotoOpensInViewerThatSwipesAndTogglesItsBar() throws Exception {
		signIn("ann@example.com", "password1");
		upload("a.jpg", day(2023, 4), Color.RED);
		upload("b.jpg", day(2023, 4) + 60_000, Color.GREEN);
		upload("c.jpg", day(2023, 4) + 120_000, Color.BLUE);
		TimeLineImageViewActivity viewer = openViewer(openTab(), 1);
		Gallery gallery = viewer.findViewById(R.id.gallery);
		View bar = viewer.findViewById(R.id.activity_image_view_bottom_bar);
		assertEquals(1, gallery.getSelectedItemPosition());
		// The title counts from 1, so position 1 of three reads 2/3.
		assertEquals("2/3", text(viewer.getWindow().getDecorView(), R.id.activity_image_view_title));

		long t = SystemClock.uptimeMillis();
		// A drag from right to left over 290 pixels, which should move exactly one photo forward.
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 200, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, 200, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, gallery.getSelectedItemPosition());
		assertEquals("3/3", text(viewer.getWindow().getDecorView(), R.id.activity_image_view_title));

		// The menu key shows the bottom bar.
		viewer.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, bar.getVisibility());
		t = SystemClock.uptimeMillis();
		// A tap with no movement hides the bar again.
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 200, 0));
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void viewerTagsCopiesShowsInfoSharesAndDeletes() throws Exception {
		signIn("ann@example.com", "password1");
		String a = upload("a.jpg", day(2023, 4), Color.RED);
		String b = upload("b.jpg", day(2023, 4) + 60_000, Color.GREEN);
		call("/mobile/drawers/create", "name", "Trip");
		// Position 0 is b, the newer photo.
		TimeLineImageViewActivity viewer = openViewer(openTab(), 0);
		viewer.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));

		tagWith(viewer, "travel");
		waitToast("The tags were saved.");
		assertEquals(Arrays.asList("travel"), tags(b));
		copyTo(viewer, "Trip", null);
		waitToast("The photos were copied to the album.");
		assertEquals(1, albumSize("Trip"));
		copyTo(viewer, null, ""); // the album chosen before is not kept
		waitToast("Select an album.");

		click(viewer.getWindow().getDecorView(), "Info");
		// The info layout is filled after a server call, so the test waits for it to show.
		waitUntil(() -> viewer.fileInfoLayout != null && viewer.fileInfoLayout.getVisibility() == View.VISIBLE);
		View info = dialogRoot();
		assertEquals("b.jpg", text(info, R.id.dialog_file_info_fileName));
		assertEquals("Snapvault/m/Pictures/Photo Connect/test", text(info, R.id.dialog_file_info_location));
		assertEquals("travel", text(info, R.id.dialog_file_info_tags).trim());
		assertEquals("Trip", text(info, R.id.dialog_file_info_albums).trim());
		ShadowDialog.getLatestDialog().dismiss();
		Object photo = ((Map<?, ?>) field(server, "files")).get(b);
		Field dir = photo.getClass().getDeclaredField("dir");
		dir.setAccessible(true);
		dir.set(photo, ""); // a photo right in the root folder
		click(viewer.getWindow().getDecorView(), "Info");
		waitUntil(() -> "Snapvault".equals(text(dialogRoot(), R.id.dialog_file_info_location)));
		ShadowDialog.getLatestDialog().dismiss();

		// The share should work from the viewer's cached full image, so the test waits for it
		// first.
		waitUntil(() -> DiskCache.existsInCache(b + ".jpg"));
		click(viewer.getWindow().getDecorView(), "Share");
		Color shared = sharedColor(waitStarted(viewer));
		assertTrue(shared.getGreen() > 200 && shared.getRed() < 50);
		assertTrue(DiskCache.getCacheFile(b + ".jpg").delete()); // the cache is cleared meanwhile
		click(viewer.getWindow().getDecorView(), "Share");
		shared = sharedColor(waitStarted(viewer));
		// After the cache file is deleted, the second share must fetch the photo again and still
		// hand on the green image.
		assertTrue(shared.getGreen() > 200 && shared.getRed() < 50);

		Gallery gallery = viewer.findViewById(R.id.gallery);
		click(viewer.getWindow().getDecorView(), "Delete");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The gallery shrinks after a delayed reload, leaving only a.
		waitClock(() -> gallery.getCount() == 1);
		assertEquals("1/1", text(viewer.getWindow().getDecorView(), R.id.activity_image_view_title));
		assertEquals(a, ((SearchVO) gallery.getItemAtPosition(0)).id);
		// The server call throws checked exceptions, so it is wrapped for the BooleanSupplier
		// lambda.
		waitUntil(() -> {
			try {
				return "04.001".equals(call("/mobile/iteminfo", "fileId", b).getString("code"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		call("/mobile/delete", "sources", "[\"" + a + "\"]"); // a copy that fails says so
		// The menu key shows the bar again so Move can be found.
		viewer.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		copyTo(viewer, null, "Gone");
		waitToast("Could not copy the photos to the album.");
	}

	@Test
	public void loggingOutClearsCachedMonthsForTheNextAccount() throws Exception {
		signIn("ann@example.com", "password1");
		upload("ann.jpg", day(2022, 0), Color.RED);
		openTab();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Runs the account preference's click listener directly, then confirms the log-out dialog.
		settings.idPref.getOnPreferenceClickListener().onPreferenceClick(settings.idPref);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(SplashActivity.class.getName(), waitStarted(settings).getComponent().getClassName());

		// A second account signs in in the same process, so cached months from the first one would
		// show here if log-out kept them.
		signIn("bob@example.com", "password2");
		upload("bob.jpg", day(2024, 5), Color.GREEN);
		TimeLineActivity timeline = openTab();
		GridView grid = timeline.findViewById(R.id.activity_timeline_gridview);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("bob.jpg", name(grid, 0));
		// Month 5 is June, so the title shows the second account's only month.
		assertEquals("JUN/2024", MainTabActivity.titleView.getText().toString());
	}

	@Test
	public void shareThatCannotFetchItsPhotoClosesTheLoadingDialog() throws Exception {
		signIn("ann@example.com", "password1");
		upload("a.jpg", day(2023, 4), Color.RED);
		TimeLineActivity timeline = openTab();
		shadowOf(timeline).clickMenuItem(0);
		tap(timeline.findViewById(R.id.activity_timeline_gridview), 0);
		// The connection is lost after the photo is checked, so the share cannot fetch it.
		server.stop(); // the connection is lost
		click(timeline.getWindow().getDecorView(), "Share");
		// The loading dialog shows at once on the click, before the fetch fails.
		assertTrue(timeline.progressDialog.isShowing());
		waitUntil(() -> !timeline.progressDialog.isShowing());
		// The failed fetch starts no chooser.
		assertEquals(null, shadowOf(timeline).getNextStartedActivity());
	}
}
