/*
 * Drives the search screens end to end under Robolectric against the running server. Each test
 * signs in, uploads photos, builds SearchActivity, SearchResultActivity or
 * SearchResultImageViewActivity, taps views found by their visible text, and then asserts on
 * started intents, toasts, labels and the server state read back through call(). The activities
 * keep some state in static fields, so resetStatics clears it before every test. results() keeps
 * its controller in resultsScreen so that a test can later cycle the results screen's lifecycle.
 * The check, total and album helpers wrap the menu taps and server queries that the tests repeat.
 */
package com.vallemex.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gartatro.android.OneFlingViewGallery;
import com.vallemex.photo.model.SearchVO;

import java.awt.Color;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stub.ReplacementServer;

/** Part E: the Search tab, its results and the results viewer, against the replacement server. */
public class SearchTabTest extends CloudTest {

	/**
	 * This runs before every test because the result adapter, the reload flag and the sync flag
	 * are static and would otherwise carry over from the previous test. results() waits for
	 * resultAdapter to become non-null, so a stale adapter would let that wait pass before the new
	 * screen had loaded.
	 */
	@Before
	public void resetStatics() {
		SearchResultActivity.resultAdapter = null;
		SearchResultActivity.reloadPending = false;
		MainTabActivity.syncFlag = false;
	}

	/**
	 * Finds a view by its visible text by searching the dialog window's decor view, so tag chips
	 * and buttons can be reached without ids.
	 */
	static View find(Dialog d, String text) {
		return find(d.getWindow().getDecorView(), text);
	}

	static View find(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text);
	}

	/**
	 * Marks both Wi-Fi and mobile networks as DISCONNECTED in the shadow connectivity manager. The
	 * state stays until ShadowConnectivityManager.reset(), which searchMessages calls to come back
	 * online.
	 */
	static void offline() {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE));
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			cm.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
	}

	/** A touch on the box, then the typed text. */
	static void type(View box, String text) {
		// A down event at (1,1) is dispatched before the text is set, so whatever the box does on
		// a touch has already run when the text arrives.
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		((EditText) box).setText(text);
	}

	static String str(int id) {
		return context().getString(id);
	}

	/**
	 * Use this when the toast comes from background work; a toast shown during the click itself is
	 * read at once with toast().
	 */
	void waitToast(String text) {
		waitUntil(() -> text.equals(toast()));
	}

	/** An account holding dog1.jpg to dogN.jpg, taken a second apart. */
	void signInWithDogs(int count) throws Exception {
		signIn("ann@example.com", "password1");
		for (int i = 1; i <= count; i++) {
			upload("dog" + i + ".jpg", 1000L * i, Color.RED);
		}
	}

	/**
	 * The controller of the last screen opened by results(); viewerDeleteLeavesGalleryAndResults
	 * pauses, stops and restarts it after the viewer has finished.
	 */
	ActivityController<SearchResultActivity> resultsScreen;

	/**
	 * The phrase travels as the "phrase" extra. The wait needs a non-null adapter and at least one
	 * drawn grid child, so this helper cannot open results for a phrase with no matches: the grid
	 * would stay empty and the wait would never be satisfied.
	 */
	SearchResultActivity results(String phrase) {
		Intent intent = new Intent(context(), SearchResultActivity.class).putExtra("phrase", phrase);
		resultsScreen = Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
		SearchResultActivity a = resultsScreen.get();
		waitUntil(() -> SearchResultActivity.resultAdapter != null && a.gridView.getChildCount() > 0);
		return a;
	}

	String label(SearchResultActivity a) {
		return ((TextView) a.findViewById(R.id.activity_search_result_textview)).getText().toString();
	}

	/** Select mode from the menu, then a tap on each given result. */
	void check(SearchResultActivity a, int... positions) {
		shadowOf(a).clickMenuItem(0);
		for (int p : positions) {
			a.gridView.performItemClick(a.gridView.getChildAt(p), p, p);
		}
	}

	/**
	 * Reads files.totalCount from the server's search endpoint. Exceptions are wrapped in an
	 * unchecked one so the method can be used inside waitUntil lambdas.
	 */
	int total(String phrase) {
		try {
			return call("/mobile/search/PICTURE", "phrase", phrase).getJSONObject("files").getInt("totalCount");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Scans the server's album list for an exact name match. It returns null when there is none,
	 * which copyCheckedToAlbums uses to show that no album was created.
	 */
	JSONObject album(String name) throws Exception {
		JSONArray l = call("/mobile/drawers/getDrawers").getJSONArray("data");
		for (int i = 0; i < l.length(); i++) {
			if (name.equals(l.getJSONObject(i).getString("name"))) {
				return l.getJSONObject(i);
			}
		}
		return null;
	}

	// Job 1: a word typed and the Search button opens the results for the trimmed word.
	@Test
	public void searchByWordOpensResults() throws Exception {
		signIn("ann@example.com", "password1");
		upload("beach.jpg", 1000L, Color.BLUE);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText box = search.findViewById(R.id.activity_search_editbox);
		// The spaces around the word check that the phrase is trimmed before it is sent.
		box.setText(" beach ");
		find(search, "Search").performClick();
		waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("beach", next.getStringExtra("phrase"));
	}

	// Job 1: a suggested tag fills the box; one letter, no match and no network each give their message.
	@Test
	public void searchMessages() throws Exception {
		signIn("ann@example.com", "password1");
		upload("beach.jpg", 1000L, Color.BLUE);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText box = search.findViewById(R.id.activity_search_editbox);
		View button = find(search, "Search");
		// Tapping the suggested tag only fills the box. No photo carries that tag, so the search
		// ends in the not-found toast.
		find(search, "travel").performClick();
		assertEquals("travel", box.getText().toString());
		button.performClick();
		waitToast(str(R.string.search_not_found_photo));
		// " b " trims to a single letter and is refused before any request is made, so the toast
		// can be read at once.
		box.setText(" b ");
		button.performClick();
		assertEquals(str(R.string.error_not_two_keyword), toast());
		box.setText("beach");
		// With no network the search is refused immediately and no activity is started.
		offline();
		button.performClick();
		assertEquals(str(R.string.error_network), toast());
		assertEquals(null, shadowOf(search).peekNextStartedActivity());
		// After the server restarts and the network is restored, the same search fails with the
		// generic error and the app goes back to the splash screen.
		server.stop();
		server = ReplacementServer.start();
		ShadowConnectivityManager.reset();
		button.performClick();
		waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
		assertEquals(str(R.string.error_etc), toast());
		assertEquals(SplashActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}

	// Job 2: the matching photos, the label, the thumbnails, and paging 24 at a time on scrolling.
	@Test
	public void resultsPageOnScrolling() throws Exception {
		signIn("ann@example.com", "password1");
		// 30 photos with times 1000 to 1029, plus one photo that must not match "dog". The first
		// page holds 24, so the label reads 24/30.
		for (int i = 0; i < 30; i++) {
			upload("dog" + i + ".jpg", 1000L + i, Color.RED);
		}
		upload("cat.jpg", 5000L, Color.GREEN);
		SearchResultActivity a = results("dog");
		assertEquals("Results for dog(24/30)", label(a));
		// dog29 has the largest time (1029), so it comes first.
		assertEquals("dog29.jpg", ((SearchVO) SearchResultActivity.resultAdapter.getItem(0)).name);
		android.widget.ImageView thumb = a.gridView.getChildAt(0).findViewById(R.id.activity_search_result_item_imageview);
		waitUntil(() -> thumb.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		// Position 23 is the last item of the first page. Scrolling to it makes the screen fetch
		// the next page, and the remaining 6 bring the count to 30.
		a.gridView.setSelection(23);
		waitUntil(() -> SearchResultActivity.resultAdapter.getCount() == 30);
		assertEquals("Results for dog(30/30)", label(a));
	}

	// Job 3: Select shows the action bar and turns into Cancel; Cancel clears the checks; Refresh reloads.
	@Test
	public void menuSelectCancelRefresh() throws Exception {
		signInWithDogs(2);
		SearchResultActivity a = results("dog");
		View bar = a.findViewById(R.id.activity_search_result_bottom_action_layout);
		RoboMenu menu = new RoboMenu(a);
		// Calling onPrepareOptionsMenu on a RoboMenu lets the test read item 0's title: Select
		// before a check, Cancel once select mode is on.
		a.onPrepareOptionsMenu(menu);
		assertEquals(str(R.string.label_option_menu_select), menu.findItem(0).getTitle().toString());
		check(a, 1);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("1", ((TextView) a.findViewById(R.id.activity_search_result_grid_selected_count)).getText().toString());
		a.onPrepareOptionsMenu(menu);
		assertEquals(str(R.string.label_option_menu_cancel), menu.findItem(0).getTitle().toString());
		// Cancel hides the action bar and empties selectedPositions.
		shadowOf(a).clickMenuItem(0);
		assertEquals(View.GONE, bar.getVisibility());
		assertTrue(a.selectedPositions.isEmpty());
		// A photo uploaded after the screen opened shows only after Refresh (menu item 2); the
		// count and the label then become 3.
		upload("dog3.jpg", 3000L, Color.RED);
		shadowOf(a).clickMenuItem(2);
		waitUntil(() -> SearchResultActivity.resultAdapter != null && SearchResultActivity.resultAdapter.getCount() == 3);
		assertEquals("Results for dog(3/3)", label(a));
	}

	// Job 4: share of the checked results opens one chooser with both saved photos.
	@Test
	public void shareCheckedResults() throws Exception {
		signInWithDogs(2);
		SearchResultActivity a = results("dog");
		check(a, 0, 1);
		a.findViewById(R.id.activity_search_result_grid_share_button).performClick();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		// The started activity is a chooser, and the send intent sits in its EXTRA_INTENT. Every
		// stream URI must point at a non-empty local file, meaning each photo was saved before
		// sharing.
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		java.util.ArrayList<android.net.Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, uris.size());
		for (android.net.Uri u : uris) {
			assertTrue(new java.io.File(u.getPath()).length() > 0);
		}
		// The test waits for the progress dialog to close so it ends with no dialog still open.
		waitUntil(() -> !a.progressDialog.isShowing());
	}

	// Job 4: when the only checked photo cannot be fetched (server gone), the share ends without a chooser.
	@Test
	public void shareOfUnreachablePhotoEnds() throws Exception {
		signIn("ann@example.com", "password1");
		upload("dog1.jpg", 1000L, Color.RED);
		SearchResultActivity a = results("dog");
		check(a, 0);
		// The server is stopped after the check but before the share. The progress dialog
		// therefore shows and then closes, and no chooser is started.
		server.stop();
		a.findViewById(R.id.activity_search_result_grid_share_button).performClick();
		assertTrue(a.progressDialog.isShowing());
		waitUntil(() -> !a.progressDialog.isShowing());
		assertEquals(null, shadowOf(a).peekNextStartedActivity());
		server = ReplacementServer.start();
	}

	// Job 4: tags go to every checked photo on the server, with the server's answer as the message.
	@Test
	public void tagCheckedResults() throws Exception {
		signInWithDogs(3);
		SearchResultActivity a = results("dog");
		// Photos at positions 0 and 2 get the typed "sunset" plus the chosen "family" tag, and a
		// search for both words then finds exactly those two.
		check(a, 0, 2);
		a.findViewById(R.id.activity_search_result_grid_tag_button).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_tagging_editbox)).setText("sunset");
		find(d, "family").performClick();
		find(d, "OK").performClick();
		waitToast(str(R.string.msg_tag_success));
		assertEquals(2, total("sunset family"));
		server.stop();
		// check(a) leaves select mode and check(a, 1) enters it again with only position 1, so the
		// failing tag targets one photo while the server is down.
		check(a);
		check(a, 1);
		a.findViewById(R.id.activity_search_result_grid_tag_button).performClick();
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_tagging_editbox)).setText("sea");
		find(d, "OK").performClick();
		waitToast(str(R.string.msg_tag_fail));
		server = ReplacementServer.start();
	}

	// Job 4: copy of the checked results to an existing album and to a new one.
	@Test
	public void copyCheckedToAlbums() throws Exception {
		signInWithDogs(2);
		call("/mobile/drawers/create", "name", "Trip", "category", "PICTURE");
		SearchResultActivity a = results("dog");
		check(a, 0, 1);
		a.findViewById(R.id.activity_search_result_grid_move_button).performClick();
		// The dialog is read right after the tap, but its album list fills in later, so the test
		// waits for the row before using it. Pressing OK with no album chosen and no name typed is
		// refused at once.
		Dialog d = a.moveDialog;
		waitUntil(() -> find(d, "Trip") != null);
		d.findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick();
		assertEquals(str(R.string.album_not_select), toast());
		((RadioButton) find(d, "Trip")).performClick();
		d.findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick();
		waitToast(str(R.string.album_copy_success));
		assertEquals(2, album("Trip").getInt("count"));
		a.findViewById(R.id.activity_search_result_grid_move_button).performClick(); // the album chosen before is not kept
		a.moveDialog.findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick();
		assertEquals(str(R.string.album_not_select), toast());
		// The toast is cleared so that the next wait for the same success text cannot be satisfied
		// by the earlier toast.
		ShadowToast.reset();
		a.findViewById(R.id.activity_search_result_grid_move_button).performClick();
		Dialog d2 = a.moveDialog;
		type(d2.findViewById(R.id.dialog_drawer_descriptor_editbox), "Fresh");
		d2.findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick();
		waitToast(str(R.string.album_copy_success));
		assertEquals(2, album("Fresh").getInt("count"));
		ShadowToast.reset();
		a.findViewById(R.id.activity_search_result_grid_move_button).performClick();
		Dialog d3 = a.moveDialog;
		waitUntil(() -> find(d3, "Trip") != null);
		// The album is deleted on the server after the dialog has listed it, so copying to it
		// fails with album_copy_fail.
		call("/mobile/drawers/delete", "drawerId", album("Trip").getString("id"));
		((RadioButton) find(d3, "Trip")).performClick();
		d3.findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick();
		waitToast(str(R.string.album_copy_fail));
		offline(); // a new album with no network: the creating task says so, and makes none
		a.findViewById(R.id.activity_search_result_grid_move_button).performClick();
		type(a.moveDialog.findViewById(R.id.dialog_drawer_descriptor_editbox), "Later");
		a.moveDialog.findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick();
		waitToast(str(R.string.error_network));
		// The failed creation leaves no album under that name on the server.
		assertEquals(null, album("Later"));
	}

	// Job 4: delete of the checked results, confirmed; the results then reload without them.
	@Test
	public void deleteCheckedResults() throws Exception {
		signInWithDogs(3);
		SearchResultActivity a = results("dog");
		check(a, 0, 2);
		a.findViewById(R.id.activity_search_result_grid_delete_button).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work that the confirmation posted; the progress dialog
		// may not exist before that.
		ShadowLooper.idleMainLooper();
		waitUntil(() -> a.progressDialog != null && !a.progressDialog.isShowing());
		assertEquals(1, total("dog"));
		// Advancing the main looper clock by 2 s lets delayed work from the delete run. Only then
		// does the label reach 1/1, with the middle photo (dog2) left.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitUntil(() -> "Results for dog(1/1)".equals(label(a)));
		assertEquals("dog2.jpg", ((SearchVO) SearchResultActivity.resultAdapter.getItem(0)).name);
	}

	/**
	 * The tap is made outside select mode, so it opens the viewer. The viewer is built from the
	 * started intent itself, so it gets every extra the results screen put in.
	 */
	SearchResultImageViewActivity viewer(SearchResultActivity a, int position) {
		a.gridView.performItemClick(a.gridView.getChildAt(position), position, position);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchResultImageViewActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(SearchResultImageViewActivity.class, open).setup().get();
	}

	String title(SearchResultImageViewActivity v) {
		return ((TextView) v.findViewById(R.id.activity_image_view_title)).getText().toString();
	}

	// Job 5: a tapped result opens the viewer at it; a swipe moves one photo on and the title follows.
	@Test
	public void viewerOpensAtTappedResultAndSwipes() throws Exception {
		signInWithDogs(3);
		SearchResultActivity a = results("dog");
		SearchResultImageViewActivity v = viewer(a, 1);
		// The title is the one-based position over the count: index 1 of 3 reads 2/3.
		assertEquals("2/3", title(v));
		OneFlingViewGallery g = v.findViewById(R.id.gallery);
		assertEquals(1, g.getSelectedItemPosition());
		// A negative x velocity is a leftward fling, which moves to the next photo. Idling the
		// looper lets the title update to 3/3.
		g.onFling(null, null, -1000f, 0f);
		ShadowLooper.idleMainLooper();
		assertEquals("3/3", title(v));
		assertEquals(View.GONE, v.findViewById(R.id.activity_image_view_bottom_bar).getVisibility());
		// A single tap brings back the bottom bar that was hidden after the swipe.
		g.onSingleTapUp(null);
		assertEquals(View.VISIBLE, v.findViewById(R.id.activity_image_view_bottom_bar).getVisibility());
	}

	// Job 6: tags typed in the viewer reach the photo on the server; file info then shows name, place, tags and albums.
	@Test
	public void viewerTagsAndShowsFileInfo() throws Exception {
		signIn("ann@example.com", "password1");
		// upload returns the file id. Here it is dog1, which is sent to addTo inside a JSON array
		// so that dog1 belongs to the album.
		String id = upload("dog1.jpg", 1000L, Color.RED);
		upload("dog2.jpg", 2000L, Color.RED);
		int trip = call("/mobile/drawers/create", "name", "Trip", "category", "PICTURE").getInt("id");
		call("/mobile/drawers/addTo", "drawerId", "" + trip, "fileId", "[\"" + id + "\"]");
		// With newest first, position 1 is dog1, the photo that is in the album.
		SearchResultImageViewActivity v = viewer(results("dog"), 1);
		find(v, "Tag").performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		find(d, "travel").performClick();
		find(d, "OK").performClick();
		waitToast(str(R.string.msg_tag_success));
		assertEquals(1, total("travel"));
		find(v, "Info").performClick();
		// The info panel fills in after a server call, so the test waits for it to be visible
		// before reading its fields.
		waitUntil(() -> v.fileInfoLayout != null && v.fileInfoLayout.getVisibility() == View.VISIBLE);
		assertEquals("dog1.jpg", v.fileNameText.getText().toString());
		assertEquals("ValleMex/m/Pictures/Photo Connect/test", v.locationText.getText().toString());
		assertEquals("travel", v.tagsEdit.getText().toString().trim());
		assertEquals("Trip", v.albumsEdit.getText().toString().trim());
		v.fileInfoDialog.dismiss();
		// The photo is deleted on the server while the viewer still shows it. Info then gives the
		// not-found message, and tagging fails.
		call("/mobile/delete", "sources", "[\"" + id + "\"]");
		find(v, "Info").performClick();
		waitToast("Oops. We can't seem to find your photo.\n\nIt may be because the service where this photo resides has been disconnected. Please try again.");
		find(v, "Tag").performClick();
		Dialog d2 = ShadowDialog.getLatestDialog();
		((EditText) d2.findViewById(R.id.dialog_tagging_editbox)).setText("sea");
		find(d2, "OK").performClick();
		waitToast(str(R.string.msg_tag_fail));
	}

	// Job 6: the viewer copies its photo to a checked album and to a new one.
	@Test
	public void viewerCopiesToAlbums() throws Exception {
		signInWithDogs(2);
		call("/mobile/drawers/create", "name", "Trip", "category", "PICTURE");
		SearchResultImageViewActivity v = viewer(results("dog"), 0);
		find(v, "Move").performClick();
		Dialog d = v.moveDialog;
		waitUntil(() -> find(d, "Trip") != null);
		((RadioButton) find(d, "Trip")).performClick();
		d.findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick();
		waitToast(str(R.string.album_copy_success));
		assertEquals(1, album("Trip").getInt("count"));
		find(v, "Move").performClick(); // the album chosen before is not kept
		v.moveDialog.findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick();
		assertEquals(str(R.string.album_not_select), toast());
		ShadowToast.reset();
		find(v, "Move").performClick();
		Dialog d2 = v.moveDialog;
		// The new name is typed while an album row exists; the copy still goes only to the new
		// album, and the count of the existing album stays 1.
		waitUntil(() -> find(d2, "Trip") != null);
		type(d2.findViewById(R.id.dialog_drawer_descriptor_editbox), "Fresh");
		d2.findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick();
		waitToast(str(R.string.album_copy_success));
		assertEquals(1, album("Fresh").getInt("count"));
		assertEquals(1, album("Trip").getInt("count"));
		java.util.List<Runnable> held = new java.util.ArrayList<>(); // the network drops after the Move tap
		// AsyncTask work is captured in held instead of being run. The first task queued by the
		// Move tap then starts on its own thread only after the network is marked down.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		find(v, "Move").performClick();
		offline();
		new Thread(held.get(0)).start();
		waitToast(str(R.string.error_network));
	}

	// Job 6: a deleted photo leaves the server, the gallery and (on return) the results.
	@Test
	public void viewerDeleteLeavesGalleryAndResults() throws Exception {
		signInWithDogs(3);
		SearchResultActivity a = results("dog");
		// Position 2 is the oldest photo, dog1.
		SearchResultImageViewActivity v = viewer(a, 2);
		OneFlingViewGallery g = v.findViewById(R.id.gallery);
		find(v, "Delete").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The delete sets the static sync flag, which is the sign the test waits for before
		// advancing the looper 1500 ms for delayed work.
		waitUntil(() -> MainTabActivity.syncFlag);
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertEquals(2, total("dog"));
		// With one photo gone the viewer shows the new last item, 2 of 2, and its gallery adapter
		// holds dog2 at index 1.
		assertEquals("2/2", title(v));
		assertEquals(2, g.getAdapter().getCount());
		assertEquals("dog2.jpg", ((SearchVO) g.getAdapter().getItem(1)).name);
		for (int left = 1; left >= 0; left--) {
			find(v, "Delete").performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			// A copy of the loop variable, because the lambda can only capture an effectively
			// final local.
			int n = left;
			waitUntil(() -> total("dog") == n);
			ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		}
		// Deleting the last photo finishes the viewer.
		assertTrue(v.isFinishing());
		// Going through the lifecycle again makes the results screen reload, and it now reads 0/0.
		// results() could not be used here because it waits for a grid child.
		resultsScreen.pause().stop().restart().start().resume();
		waitUntil(() -> "Results for dog(0/0)".equals(label(a)));
	}

	// Job 6: the viewer shares the photo it shows as a JPEG file.
	@Test
	public void viewerSharesShownPhoto() throws Exception {
		signIn("ann@example.com", "password1");
		upload("dog1.jpg", 1000L, Color.RED);
		SearchResultImageViewActivity v = viewer(results("dog"), 0);
		OneFlingViewGallery g = v.findViewById(R.id.gallery);
		// The test waits until the shown bitmap is 640 pixels wide, the width that the shared file
		// is then checked for.
		waitUntil(() -> g.getSelectedView() != null && ((android.widget.ImageView) g.getSelectedView()).getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) g.getSelectedView()).getDrawable()).getBitmap().getWidth() == 640);
		find(v, "Share").performClick();
		Intent send = shadowOf(v).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		android.net.Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.File(uri.getPath()));
		assertEquals(640, img.getWidth());
		// The centre pixel (320,240) is checked with loose bounds because the upload used red and
		// JPEG compression shifts colour values slightly.
		Color c = new Color(img.getRGB(320, 240));
		assertTrue(c.getRed() > 200 && c.getGreen() < 60 && c.getBlue() < 60);
		// not cached: the picture on screen is what is shared
		new java.io.File(uri.getPath()).delete();
		find(v, "Share").performClick();
		uri = shadowOf(v).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(640, javax.imageio.ImageIO.read(new java.io.File(uri.getPath())).getWidth());
	}
}
