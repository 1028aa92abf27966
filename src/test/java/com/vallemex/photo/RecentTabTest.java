/*
 * Exercises the Recent tab's photo grid and its photo viewer against the replacement server that
 * the test base class provides. Most tests go through open, which signs in, uploads one photo per
 * given month offset, builds RecentActivity and waits for the grid's adapter. Later checks read
 * the static RecentActivity.photoAdapter, which resetStatics clears together with other static
 * flags, the quota check time and the tab title view, so no test inherits another's state. Actions
 * go through menu items, item clicks, dialog buttons and the viewer's click handlers, and results
 * are read back from the server with call. Waits that depend on delayed messages use
 * waitWhileTimeRuns, which advances the main looper, and leaveTab tears the activity down
 * afterwards.
 */
package com.vallemex.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartatro.android.OneFlingViewGallery;
import com.vallemex.photo.api.StorageQuotaChecker;
import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.ui2.VerticalSeekBar;
import com.vallemex.photo.util.DiskCache;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ReplacementServer;

/** The Recent tab: its grid (jobs 1-11 of issue 5) and its photo viewer (jobs 12-13). */
public class RecentTabTest extends CloudTest {

	/**
	 * Set by open or directly by a test; the viewer tests build their own RecentImageViewActivity
	 * instead.
	 */
	RecentActivity recent;
	/**
	 * Non-null only once a test has built the activity, which is what leaveTab checks before
	 * tearing it down.
	 */
	ActivityController<RecentActivity> controller;

	@Before
	public void resetStatics() {
		// Statics outlive a test, so each one starts with no adapter, cleared session and sync
		// flags and a quota check time of 0.
		RecentActivity.photoAdapter = null;
		MainTabActivity.sessionFlag = false;
		MainTabActivity.syncFlag = false;
		StorageQuotaChecker.lastBandwidthCheck = 0;
		// The tab host's title bar (Robolectric's TabHost does not host the tab's activity).
		MainTabActivity.titleView = new TextView(context());
	}

	/** The 15th of the month n months back (now, at most), so each photo falls in its own month. */
	static long monthsAgo(int n) {
		// Keeps the current time of day and moves to the 15th before going back n months.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 15);
		c.add(Calendar.MONTH, -n);
		// For n = 0 the 15th can lie ahead (e.g. on the 3rd of the month), so the result is capped
		// at a minute ago, which is still in the current month.
		return Math.min(c.getTimeInMillis(), System.currentTimeMillis() - 60_000);
	}

	static String title(long millis) {
		// Upper-cased three-letter month in US English, a slash and the four-digit year, e.g. MAR/
		// followed by the year for a date in March.
		return new SimpleDateFormat("MMM/yyyy", Locale.US).format(millis).toUpperCase(Locale.US);
	}

	/** Signs in, uploads one photo per given month, opens the tab and waits for the grid. */
	GridView open(int... months) throws Exception {
		signIn("ann@example.com", "password1");
		for (int i = 0; i < months.length; i++) {
			// Subtracting i seconds gives photos in the same month distinct times with p0 the
			// newest; the colour repeats every ten photos.
			upload("p" + i + ".jpg", monthsAgo(months[i]) - i * 1000, new Color(20 * (i % 10), 90, 200));
		}
		controller = Robolectric.buildActivity(RecentActivity.class).setup();
		recent = controller.get();
		GridView grid = recent.findViewById(R.id.activity_recent_gridview);
		// The adapter is filled asynchronously, so the grid is only returned once it holds at
		// least one photo.
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		return grid;
	}

	@After
	public void leaveTab() {
		if (controller != null) {
			controller.pause().stop().destroy(); // stops the tab's idle-check thread
		}
	}

	/** Waits while the app's clock runs (its delayed messages and idle checks). */
	static void waitWhileTimeRuns(BooleanSupplier condition) {
		waitUntil(() -> {
			// Each poll runs the main looper's queued and delayed messages for 100 ms before
			// testing the condition.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return condition.getAsBoolean();
		});
	}

	static void waitForCount(GridView grid, int n) {
		// Both parts are needed: a reload can put a new adapter into the static field before the
		// grid shows it.
		waitWhileTimeRuns(() -> RecentActivity.photoAdapter.getCount() == n && grid.getAdapter() == RecentActivity.photoAdapter);
	}

	static String id(int position) {
		return ((SearchVO) RecentActivity.photoAdapter.getItem(position)).id;
	}

	/** Menu "Select", then a tap on each position. */
	void check(GridView grid, int... positions) {
		// Menu item 0 toggles select mode on; each position is then clicked with a freshly built
		// cell view.
		shadowOf(recent).clickMenuItem(0);
		for (int p : positions) {
			grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
		}
	}

	static void waitForToast(int res) {
		String text = context().getString(res);
		// Waits for the latest toast to carry the resource's text, since the toast can come from a
		// background reply.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void openTabShowsTheLastYearsPhotosUnderTheNewestMonth() throws Exception {
		// Offsets 0, 3, 11, 12 and 14 months: only the first three fall within the last year,
		// hence a count of 3 with p0 and p1 first.
		GridView grid = open(0, 3, 11, 12, 14);
		waitForCount(grid, 3);
		assertEquals("p0.jpg", ((SearchVO) grid.getAdapter().getItem(0)).name);
		assertEquals("p1.jpg", ((SearchVO) grid.getAdapter().getItem(1)).name);
		assertEquals(title(monthsAgo(0)), MainTabActivity.titleView.getText().toString());
	}

	@Test
	public void photosAllOlderThanAYearLeaveTheGridEmpty() throws Exception {
		signIn("ann@example.com", "password1");
		upload("old.jpg", monthsAgo(13), Color.GRAY);
		controller = Robolectric.buildActivity(RecentActivity.class).setup();
		recent = controller.get();
		// The grid never gets an adapter here, so the end of loading is taken from the progress
		// dialog closing.
		waitUntil(() -> !recent.progressDialog.isShowing());
		assertEquals(null, ((GridView) recent.findViewById(R.id.activity_recent_gridview)).getAdapter());
	}

	@Test
	public void thumbnailsLoadAndAreCached() throws Exception {
		GridView grid = open(0);
		// Intrinsic width of the placeholder image, used to tell the cell's real thumbnail apart
		// from it.
		int placeholder = context().getDrawable(R.drawable.photo_non_image).getIntrinsicWidth();
		// Waits until the thumbnail is stored on disk and the first cell shows a bitmap wider or
		// narrower than the placeholder.
		waitUntil(() -> DiskCache.existsInCustomDir(id(0) + ".jpg") && width(grid.getChildAt(0)) != placeholder);
		int width = width(grid.getChildAt(0));
		// With the server stopped, a newly built cell can only get the same width from the disk
		// copy.
		server.stop();
		assertEquals(width, width(grid.getAdapter().getView(0, null, grid)));
	}

	static int width(View cell) {
		ImageView image = cell.findViewById(R.id.activity_recent_item_imageview);
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		// 26 offsets of 0 give 26 photos of the current month, of which the first page holds 24.
		int[] months = new int[26];
		GridView grid = open(months);
		waitForCount(grid, 24);
		// First visible 0 plus 12 visible is short of the 24 loaded, so this scroll must not add a
		// page.
		recent.onScroll(grid, 0, 12, 24);
		assertEquals(24, RecentActivity.photoAdapter.getCount());
		network(NetworkInfo.State.DISCONNECTED, recent); // offline the end only says so, and pages again once online
		// First visible 12 plus 12 visible equals the 24 loaded, which makes this scroll reach the
		// end.
		recent.onScroll(grid, 12, 12, 24);
		assertEquals(context().getString(R.string.error_network), toast());
		network(NetworkInfo.State.CONNECTED, recent);
		recent.onScroll(grid, 12, 12, 24);
		waitForCount(grid, 26);
	}

	@Test
	public void downButtonAndSeekBarMoveBetweenMonthsAndReload() throws Exception {
		GridView grid = open(0, 2);
		waitForCount(grid, 2);
		// Moves the tab one month older; the load waits for the 1.5 s pause described below.
		recent.onDownClick(null);
		// after 1.5 s without another move the older month is loaded
		waitWhileTimeRuns(() -> title(monthsAgo(2)).equals(MainTabActivity.titleView.getText().toString()));
		waitForCount(grid, 1);
		assertEquals("p1.jpg", ((SearchVO) RecentActivity.photoAdapter.getItem(0)).name);
		VerticalSeekBar bar = recent.findViewById(R.id.activity_recent_seekbar);
		assertEquals(0, bar.getPosition());
		long t = SystemClock.uptimeMillis();
		// A touch at y 0 moves the bar from position 0 to 1, which reloads the newest month with
		// its two photos.
		bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 0, 0));
		bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 0, 0));
		assertEquals(1, bar.getPosition());
		waitForCount(grid, 2);
		assertEquals(title(monthsAgo(0)), MainTabActivity.titleView.getText().toString());
	}

	@Test
	public void menuTogglesSelectModeAndRefreshReloads() throws Exception {
		GridView grid = open(0);
		View bar = recent.findViewById(R.id.activity_recent_bottom_action_layout);
		// Menu item 0 shows the bottom action bar and a second press hides it again.
		shadowOf(recent).clickMenuItem(0);
		assertEquals(View.VISIBLE, bar.getVisibility());
		shadowOf(recent).clickMenuItem(0);
		assertEquals(View.GONE, bar.getVisibility());
		upload("late.jpg", System.currentTimeMillis() - 1000, Color.BLACK);
		// Menu item 2 reloads, and the photo uploaded after opening comes first as the newest.
		shadowOf(recent).clickMenuItem(2);
		waitForCount(grid, 2);
		assertEquals("late.jpg", ((SearchVO) RecentActivity.photoAdapter.getItem(0)).name);
	}

	@Test
	public void tapOpensTheViewerOrChecksInSelectMode() throws Exception {
		GridView grid = open(0, 0);
		// Outside select mode a tap starts the viewer with the tapped position in its extras.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent viewer = shadowOf(recent).getNextStartedActivity();
		assertEquals(RecentImageViewActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(1, viewer.getIntExtra("position", -1));
		// The same cell object is kept so its check image can be read after each click.
		View cell = grid.getAdapter().getView(1, null, grid);
		check(grid);
		grid.performItemClick(cell, 1, 1);
		TextView count = recent.findViewById(R.id.activity_recent_selected_count);
		assertEquals("1", count.getText().toString());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.activity_recent_item_checkimage).getVisibility());
		assertTrue(recent.findViewById(R.id.activity_recent_share_button).isEnabled());
		grid.performItemClick(cell, 1, 1);
		assertEquals("0", count.getText().toString());
		assertEquals(View.GONE, cell.findViewById(R.id.activity_recent_item_checkimage).getVisibility());
		assertFalse(recent.findViewById(R.id.activity_recent_share_button).isEnabled());
		// Neither click in select mode started an activity.
		assertTrue(shadowOf(recent).getNextStartedActivity() == null);
	}

	@Test
	public void shareSendsTheCheckedPhotosToTheChooser() throws Exception {
		// Six photos: sharing none gives one toast, all six another, and unchecking 5 to 2 leaves
		// photos 0 and 1 to share.
		GridView grid = open(0, 0, 0, 0, 0, 0);
		recent.onShareClick(null);
		assertEquals(context().getString(R.string.photo_not_select), ShadowToast.getTextOfLatestToast());
		check(grid);
		for (int p = 0; p < 6; p++) {
			grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
		}
		recent.onShareClick(null);
		assertEquals(context().getString(R.string.max_share_count), ShadowToast.getTextOfLatestToast());
		grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
		grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		recent.onShareClick(null);
		waitUntil(() -> shadowOf(recent).peekNextStartedActivity() != null);
		Intent send = shadowOf(recent).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, files.size());
		// The first shared file is named after the photo id.
		assertEquals(id(0) + ".jpg", new File(files.get(0).getPath()).getName());
		// The second file decodes to a bitmap 640 px wide.
		assertEquals(640, BitmapFactory.decodeFile(files.get(1).getPath()).getWidth());
		assertEquals((byte) 0xFF, java.nio.file.Files.readAllBytes(new File(files.get(1).getPath()).toPath())[0]); // a JPEG, as its name says
		// Clicking photo 1 again unchecks it, leaving photo 0 as the only checked one.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		server.stop(); // the only photo cannot be fetched: the share ends without a chooser
		recent.onShareClick(null);
		waitUntil(() -> !recent.progressDialog.isShowing());
		assertEquals(null, shadowOf(recent).peekNextStartedActivity());
		// The server was stopped above, so a new one is started and stored in the shared field.
		server = ReplacementServer.start();
	}

	/** Clicks the view showing this text in the dialog. */
	static void click(Dialog dialog, String text) {
		assertTrue(click(dialog.getWindow().getDecorView(), text));
	}

	/**
	 * Depth-first search for the first TextView whose text matches; its performClick result is
	 * returned and no further view is clicked.
	 */
	static boolean click(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		// The instanceof check runs on every pass, so a plain view ends the loop at once and the
		// method returns false.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (click(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void tagTheCheckedPhotosAndTellTheServersAnswer() throws Exception {
		GridView grid = open(0, 0);
		check(grid, 0, 1);
		recent.onTaggingClick(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// OK with an empty box only toasts and leaves the dialog open for the next steps.
		click(dialog, "OK");
		assertEquals(context().getString(R.string.dialog_tagging_box_empty), ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.dialog_tagging_editbox)).setText("sea\"side");
		// Clicks the view labelled travel, which adds it as a second tag after the typed one.
		click(dialog, "travel");
		click(dialog, "OK");
		waitForToast(R.string.msg_tag_success);
		for (int p = 0; p < 2; p++) {
			// The tag keeps its double quote, escaped in the JSON array.
			assertEquals("[\"sea\\\"side\",\"travel\"]", call("/mobile/iteminfo", "fileId", id(p)).getJSONObject("info").getJSONArray("metaTags").toString());
		}
		// Removing the first checked photo on the server makes the next tagging of both photos
		// answer with the fail message.
		call("/mobile/delete", "sources", "[\"" + id(0) + "\"]");
		recent.onTaggingClick(null);
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_tagging_editbox)).setText("sky");
		click(dialog, "OK");
		waitForToast(R.string.msg_tag_fail);
	}

	@Test
	public void copyTheCheckedPhotosToAnAlbumOrANewOne() throws Exception {
		GridView grid = open(0, 0);
		// The album is created through the server, so it is the only one listed in the copy
		// dialog.
		int trip = call("/mobile/drawers/create", "name", "Trip", "category", "PICTURE").getInt("id");
		check(grid, 1);
		recent.onMoveClick(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		RadioGroup albums = dialog.findViewById(R.id.dialog_drawer_radio_group);
		waitUntil(() -> albums.getChildCount() > 0);
		// The dialog's first radio button is the Trip album.
		albums.getChildAt(0).performClick();
		dialog.findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick();
		waitForToast(R.string.album_copy_success);
		JSONArray items = call("/mobile/drawers/list", "drawerId", "" + trip).getJSONArray("data");
		assertEquals(id(1), items.getJSONObject(0).getJSONObject("data").getString("id"));
		recent.onMoveClick(null);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick();
		// OK with neither an album chosen nor a name typed only toasts.
		assertEquals(context().getString(R.string.album_not_select), ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.dialog_drawer_descriptor_editbox)).setText("Beach");
		// The earlier success toast is cleared so the wait below needs a new one.
		ShadowToast.reset();
		dialog.findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick();
		waitForToast(R.string.album_copy_success);
		// Beach is second in the server's list, after Trip, and holds the one copied photo.
		JSONObject beach = call("/mobile/drawers/getDrawers").getJSONArray("data").getJSONObject(1);
		assertEquals("Beach", beach.getString("name"));
		assertEquals(1, beach.getInt("count"));
	}

	@Test
	public void deleteTheCheckedPhotosAfterConfirming() throws Exception {
		GridView grid = open(0, 0);
		String gone = id(0);
		check(grid, 0);
		recent.onDeleteClick(null);
		// Confirming with the positive button starts the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> {
			try {
				// Polls the server until iteminfo for the removed id answers with code 04.001.
				return call("/mobile/iteminfo", "fileId", gone).getString("code").equals("04.001");
			} catch (Exception e) {
				// The lambda cannot throw a checked exception, so it is wrapped.
				throw new IllegalStateException(e);
			}
		});
		waitForCount(grid, 1);
		assertFalse(gone.equals(id(0)));
	}

	@Test
	public void usedUpBandwidthWarnsAndALostSessionReturnsToSplash() throws Exception {
		GridView grid = open(0);
		// Reads the server's user map by reflection and sets every user's bwUsed to 2 to the power
		// 40.
		Map<?, ?> users = (Map<?, ?>) field(ReplacementServer.class, "users").get(server);
		for (Object user : users.values()) {
			field(user.getClass(), "bwUsed").setLong(user, 1L << 40);
		}
		// A check time of 0 makes the next refresh ask the server for the bandwidth left.
		StorageQuotaChecker.lastBandwidthCheck = 0;
		shadowOf(recent).clickMenuItem(2);
		waitForToast(R.string.error_bandwidth_quota);
		// the server's answer of a minute ago, kept for five minutes: exactly nothing left
		StorageQuotaChecker.bandwidth = 0;
		StorageQuotaChecker.lastBandwidthCheck = System.currentTimeMillis() - 60_000;
		ShadowToast.reset();
		shadowOf(recent).clickMenuItem(2);
		waitForToast(R.string.error_bandwidth_quota);
		// The session ends on the server, so the next refresh returns to the splash screen with
		// the error_etc toast.
		call("/mobile/logout");
		shadowOf(recent).clickMenuItem(2);
		waitUntil(() -> shadowOf(recent).peekNextStartedActivity() != null);
		assertEquals(SplashActivity.class.getName(), shadowOf(recent).getNextStartedActivity().getComponent().getClassName());
		assertEquals(context().getString(R.string.error_etc), ShadowToast.getTextOfLatestToast());
	}

	static Field field(Class<?> type, String name) throws Exception {
		// setAccessible lets the test read and write the server's private fields.
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	// ---- the viewer (jobs 12 and 13)

	RecentImageViewActivity viewer(int position) {
		// The viewer opens on this position of the static adapter.
		Intent intent = new Intent(context(), RecentImageViewActivity.class).putExtra("position", position);
		return Robolectric.buildActivity(RecentImageViewActivity.class, intent).setup().get();
	}

	static String title(RecentImageViewActivity viewer) {
		return ((TextView) viewer.findViewById(R.id.activity_image_view_title)).getText().toString();
	}

	@Test
	public void viewerSwipesShowsNOfTotalAndTogglesItsBar() throws Exception {
		open(0, 0, 0);
		RecentImageViewActivity viewer = viewer(1);
		assertEquals("2/3", title(viewer));
		OneFlingViewGallery gallery = viewer.findViewById(R.id.gallery);
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
		// A negative x velocity moves one photo forward, a positive one goes back; the looper is
		// idled so the title update runs before it is read.
		gallery.onFling(e, e, -1000, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("3/3", title(viewer));
		gallery.onFling(e, e, 1000, 0);
		gallery.onFling(e, e, 1000, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("1/3", title(viewer));
		View bar = viewer.findViewById(R.id.activity_image_view_bottom_bar);
		// The menu key shows the bottom bar and a single tap hides it.
		viewer.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, bar.getVisibility());
		gallery.onSingleTapUp(e);
		assertEquals(View.GONE, bar.getVisibility());
	}

	/** The test's own server call, inside a wait. */
	JSONObject ask(String path, String... keyValues) {
		// Wraps call's checked exception so it can be used inside a waitUntil condition.
		try {
			return call(path, keyValues);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void viewerCopiesThePhotoToAlbumsAndTagsIt() throws Exception {
		open(0, 0);
		RecentImageViewActivity viewer = viewer(1);
		viewer.onMoveClick(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_drawer_descriptor_editbox)).setText("Trip");
		dialog.findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick();
		waitUntil(() -> ask("/mobile/drawers/getDrawers").toString().contains("\"count\":1"));
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
		((OneFlingViewGallery) viewer.findViewById(R.id.gallery)).onFling(e, e, 1000, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("1/2", title(viewer));
		viewer.onMoveClick(null);
		dialog = ShadowDialog.getLatestDialog();
		RadioGroup albums = dialog.findViewById(R.id.dialog_drawer_radio_group);
		waitUntil(() -> albums.getChildCount() > 0);
		// The first radio button is Trip, so the copy brings its count to 2.
		albums.getChildAt(0).performClick();
		ShadowToast.reset();
		dialog.findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick();
		waitForToast(R.string.album_copy_success);
		JSONObject trip = call("/mobile/drawers/getDrawers").getJSONArray("data").getJSONObject(0);
		assertEquals("Trip", trip.getString("name"));
		assertEquals(2, trip.getInt("count"));
		viewer.onMoveClick(null); // the album chosen before is not kept
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick();
		assertEquals(context().getString(R.string.album_not_select), ShadowToast.getTextOfLatestToast());
		viewer.onTaggingClick(null);
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_tagging_editbox)).setText("sea sun");
		click(dialog, "OK");
		waitForToast(R.string.msg_tag_success);
		assertEquals("[\"sea\",\"sun\"]", call("/mobile/iteminfo", "fileId", id(0)).getJSONObject("info").getJSONArray("metaTags").toString());
		call("/mobile/delete", "sources", "[\"" + id(0) + "\"]"); // a copy that fails says so
		viewer.onMoveClick(null);
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_drawer_descriptor_editbox)).setText("Gone");
		dialog.findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick();
		waitForToast(R.string.album_copy_fail);
		// The network is reported as lost to the viewer before the copy dialog opens.
		network(NetworkInfo.State.DISCONNECTED, viewer);
		viewer.onMoveClick(null); // offline the album list says so
		waitForToast(R.string.error_network);
	}

	@Test
	public void viewerShowsFileInfo() throws Exception {
		open(0);
		// Tags and album are set on the server before the viewer opens, so the info dialog has to
		// fetch them.
		call("/mobile/setMetaTags", "fileId", id(0), "tags", "[\"sea\"]");
		int trip = call("/mobile/drawers/create", "name", "Trip", "category", "PICTURE").getInt("id");
		call("/mobile/drawers/addTo", "drawerId", "" + trip, "fileId", "[\"" + id(0) + "\"]");
		RecentImageViewActivity viewer = viewer(0);
		viewer.onViewFileInfo(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View layout = dialog.findViewById(R.id.dialog_file_info_layout);
		// The layout turns visible only once the file info has arrived.
		waitUntil(() -> layout.getVisibility() == View.VISIBLE);
		assertEquals("p0.jpg", text(dialog, R.id.dialog_file_info_fileName));
		assertEquals("PhotoCloud/m/Pictures/Photo Connect/test", text(dialog, R.id.dialog_file_info_location));
		assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(monthsAgo(0)), text(dialog, R.id.dialog_file_info_modified));
		assertEquals("sea", text(dialog, R.id.dialog_file_info_tags).trim());
		assertEquals("Trip", text(dialog, R.id.dialog_file_info_albums).trim());
		dialog.dismiss();
		Map<?, ?> files = (Map<?, ?>) field(ReplacementServer.class, "files").get(server);
		field(files.get(id(0)).getClass(), "dir").set(files.get(id(0)), ""); // a photo in the root folder
		viewer.onViewFileInfo(null);
		Dialog root = ShadowDialog.getLatestDialog();
		waitUntil(() -> root.findViewById(R.id.dialog_file_info_layout).getVisibility() == View.VISIBLE);
		assertEquals("p0.jpg", text(root, R.id.dialog_file_info_fileName));
		assertEquals("PhotoCloud", text(root, R.id.dialog_file_info_location));
		root.dismiss();
		// With the photo removed on the server, the info dialog closes and a toast begins with the
		// message checked below.
		call("/mobile/delete", "sources", "[\"" + id(0) + "\"]");
		viewer.onViewFileInfo(null);
		Dialog again = ShadowDialog.getLatestDialog();
		waitUntil(() -> !again.isShowing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Oops. We can't seem to find your photo."));
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void viewerSharesThePhotoAlsoBeforeItIsCached() throws Exception {
		open(0);
		// Waits until the grid's thumbnail is stored in the temporary directory.
		waitUntil(() -> DiskCache.existsInTempDir(id(0) + ".jpg"));
		server.stop(); // the full-size copy never arrives, the viewer shows the grid's thumbnail
		RecentImageViewActivity viewer = viewer(0);
		File cached = DiskCache.getCacheFile(id(0) + ".jpg");
		assertFalse(cached.exists());
		viewer.onShareClick(null);
		Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the file name followed by a space.
		assertEquals("p0.jpg ", send.getStringExtra(Intent.EXTRA_TEXT));
		Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(BitmapFactory.decodeFile(file.getPath()).getWidth() > 0);
		assertFalse(cached.exists()); // the thumbnail does not take the full photo's cache entry
	}

	@Test
	public void viewerDeleteRemovesThePhotoFromServerAndGallery() throws Exception {
		open(0, 0);
		String gone = id(1);
		// The viewer opens on the second of two photos and deletes it after confirming.
		RecentImageViewActivity viewer = viewer(1);
		viewer.onDeleteClick(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> ask("/mobile/iteminfo", "fileId", gone).optString("code").equals("04.001"));
		// The gallery drops the deleted photo, leaving one photo shown as 1/1.
		waitWhileTimeRuns(() -> "1/1".equals(title(viewer)));
		OneFlingViewGallery gallery = viewer.findViewById(R.id.gallery);
		assertEquals(1, gallery.getCount());
		assertFalse(gone.equals(((SearchVO) gallery.getItemAtPosition(0)).id));
		viewer.onDeleteClick(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deleting the last photo finishes the viewer and empties the shared adapter.
		waitWhileTimeRuns(viewer::isFinishing);
		assertEquals(0, RecentActivity.photoAdapter.getCount());
	}

	@Test
	public void offlineMonthMovesShowTheNetworkMessageOnceAndKeepTheGrid() throws Exception {
		GridView grid = open(0, 2);
		waitForCount(grid, 2);
		network(NetworkInfo.State.DISCONNECTED, recent);
		VerticalSeekBar bar = recent.findViewById(R.id.activity_recent_seekbar);
		long t = SystemClock.uptimeMillis();
		// Offline, a touch at the bottom leaves the bar at position 0 and only shows the network
		// toast.
		bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, bar.getHeight(), 0));
		bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, bar.getHeight(), 0));
		assertEquals(0, bar.getPosition());
		assertEquals(context().getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
		// Counts the toasts, then waits for the delayed month move to toast once.
		recent.onUpClick(null);
		int toasts = ShadowToast.shownToastCount();
		waitWhileTimeRuns(() -> ShadowToast.shownToastCount() > toasts);
		long end = System.currentTimeMillis() + 2000;
		// Lets the looper run two more seconds to confirm that no second toast follows and that
		// the grid keeps its two photos.
		waitWhileTimeRuns(() -> System.currentTimeMillis() > end);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(2, grid.getAdapter().getCount());
	}
}
