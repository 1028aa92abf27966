/*
 * Robolectric tests of the album photo grid: paging as the grid scrolls, with the loaded and total
 * counts in the title; checking cells and sharing their files, capped at five; tagging checked
 * photos; copying them into an existing or a new album; and removing them from the album.
 * AlbumFixture clears the activity's static adapter and refresh flag before each test, builds the
 * album "Trip" through server calls, then opens the activity and waits for its first page, so
 * album must run before open. Tests act through taps, the menu and dialog buttons, then check
 * toasts, views and the server's answers.
 */
package com.vallemex.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The album "Trip" and its grid, for the grid and viewer tests. */
abstract class AlbumFixture extends CloudTest {

	int trip;
	final ArrayList<String> photos = new ArrayList<>();

	/**
	 * These fields are static and outlive an activity, so a previous test's adapter would
	 * otherwise satisfy open's wait at once.
	 */
	@Before
	public void resetStatics() {
		AlbumGridActivity.photoAdapter = null;
		AlbumGridActivity.refreshNeeded = false;
	}

	/** Signs in and fills the album "Trip" with n photos. */
	void album(int n) throws Exception {
		signIn("ann@example.com", "password1");
		// The new album's id, used by open and by the tests' contents checks.
		trip = call("/mobile/drawers/create", "name", "Trip", "category", "PICTURE").getInt("id");
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// Each photo gets a time of 1000 ms times its index and a red channel of 5 times it;
			// java.awt.Color accepts 0..255, so n up to 52 fits, and album(50) tops out at 245.
			photos.add(upload("p" + i + ".jpg", 1000L * i, new Color(5 * i, 100, 200)));
			// Builds a JSON array of quoted ids that the next call closes: two photos with ids a
			// and b give ["a","b"].
			ids.append(i == 0 ? "[" : ",").append('"').append(photos.get(i)).append('"');
		}
		call("/mobile/drawers/addTo", "drawerId", "" + trip, "fileId", ids + "]");
	}

	AlbumGridActivity open() {
		Intent i = new Intent(context(), AlbumGridActivity.class).putExtra("drawerId", trip).putExtra("drawerName", "Trip");
		AlbumGridActivity a = Robolectric.buildActivity(AlbumGridActivity.class, i).setup().get();
		// The adapter is set and loadingPage is false once the first page has arrived.
		waitUntil(() -> AlbumGridActivity.photoAdapter != null && !a.loadingPage);
		return a;
	}

	static String title(AlbumGridActivity a) {
		return ((TextView) a.findViewById(R.id.activity_album_textview)).getText().toString();
	}

	static void tap(AlbumGridActivity a, int i) {
		GridView grid = a.findViewById(R.id.activity_album_gridview);
		// Grid children exist only after layout, hence the wait; child i equals position i only
		// while the grid shows its first item at the top.
		waitUntil(() -> grid.getChildCount() > i);
		grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
	}

	/** Select mode, then the given cells checked. */
	static void select(AlbumGridActivity a, int... cells) {
		shadowOf(a).clickMenuItem(0);
		// Each tap toggles a cell, so tapping a checked cell again unchecks it.
		for (int c : cells) tap(a, c);
	}

	JSONArray contents(int drawer) throws Exception {
		// Only the first 100 entries of the album are fetched.
		return call("/mobile/drawers/list", "drawerId", "" + drawer, "start", "0", "count", "100").getJSONArray("data");
	}
}

/** Issue 6, jobs 6-7: an album's photo grid. */
public class AlbumGridTest extends AlbumFixture {

	@Test
	public void gridPagesWhileScrollingAndCountsInTitle() throws Exception {
		album(50);
		AlbumGridActivity a = open();
		// The first page holds 24 photos; each scroll to the last cell loads the next page, 24
		// more and then the remaining 2.
		assertEquals("Trip(24/50)", title(a));
		GridView grid = a.findViewById(R.id.activity_album_gridview);
		for (int loaded : new int[] { 48, 50 }) {
			grid.setSelection(grid.getCount() - 1);
			waitUntil(() -> AlbumGridActivity.photoAdapter.getCount() == loaded && !a.loadingPage);
			assertEquals("Trip(" + loaded + "/50)", title(a));
		}
		// The 50th loaded item is the last uploaded photo, so pages keep the upload order.
		assertEquals(photos.get(49), ((com.vallemex.photo.model.DrawerContentVO) AlbumGridActivity.photoAdapter.getItem(49)).fileInfo.fileId);
	}

	@Test
	public void selectUpToFiveAndShareTheirFiles() throws Exception {
		album(6);
		AlbumGridActivity a = open();
		select(a, 0, 1, 2, 3, 4, 5);
		assertEquals("6", ((TextView) a.findViewById(R.id.activity_album_grid_selected_count)).getText().toString());
		a.findViewById(R.id.activity_album_grid_share_button).performClick();
		// Six checked photos exceed the share limit, so only a toast appears.
		assertEquals(a.getString(R.string.max_share_count), ShadowToast.getTextOfLatestToast());

		tap(a, 5);
		// Unchecking cells 5 and 0 leaves photos 1 to 4, so four files are shared and the first is
		// photo 1.
		tap(a, 0);
		a.findViewById(R.id.activity_album_grid_share_button).performClick();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		// The started activity is a chooser whose EXTRA_INTENT holds the multi-file send.
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(4, files.size());
		assertTrue(files.get(0).getPath().endsWith(photos.get(1) + ".jpg"));
		// Every shared file is expected to decode to 640 px wide.
		for (Uri u : files) assertEquals(640, BitmapFactory.decodeFile(u.getPath()).getWidth());
	}

	@Test
	public void shareOfAPhotoThatCannotBeFetchedEndsWithoutAChooser() throws Exception {
		album(1);
		AlbumGridActivity a = open();
		select(a, 0);
		server.stop(); // the photo can no longer be fetched
		a.findViewById(R.id.activity_album_grid_share_button).performClick();
		// The share must end with its progress dialog closed and no chooser started.
		waitUntil(() -> !a.progressDialog.isShowing());
		assertEquals(null, shadowOf(a).peekNextStartedActivity());
		// A newly started server is put back into the field for what runs after this test.
		server = stub.ReplacementServer.start();
	}

	@Test
	public void tagCheckedPhotos() throws Exception {
		album(3);
		AlbumGridActivity a = open();
		select(a, 0, 2);
		a.findViewById(R.id.activity_album_grid_tag_button).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The tag text is typed into the activity's tagEditText.
		a.tagEditText.setText("sea");
		ViewGroup words = (ViewGroup) ((ViewGroup) d.findViewById(R.id.dialog_tagging_editbox).getParent()).getChildAt(1);
		// The word list is the second child of the edit box's parent, and clicking its third word
		// adds the expected "travel". The OK button, clicked next, is the first child of the
		// cancel button's parent.
		words.getChildAt(2).performClick();
		((ViewGroup) d.findViewById(R.id.dialog_tagging_cancel_btn).getParent()).getChildAt(0).performClick();
		waitUntil(() -> a.getString(R.string.msg_tag_success).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!d.isShowing());
		// Only the checked photos 0 and 2 are tagged; unchecked photo 1 keeps no tags.
		assertEquals("[\"sea\",\"travel\"]", call("/mobile/iteminfo", "fileId", photos.get(2)).getJSONObject("info").getJSONArray("metaTags").toString());
		assertEquals(0, call("/mobile/iteminfo", "fileId", photos.get(1)).getJSONObject("info").getJSONArray("metaTags").length());
	}

	/** Opens the copy dialog and waits for the albums' radio buttons. */
	static Dialog copyDialog(AlbumGridActivity a, int albums) {
		a.findViewById(R.id.activity_album_grid_move_button).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		RadioGroup g = d.findViewById(R.id.dialog_drawer_radio_group);
		// The radio buttons appear only after the albums load, so the wait is on their count.
		waitUntil(() -> g.getChildCount() == albums);
		return d;
	}

	@Test
	public void copyCheckedPhotosToAnAlbumOrANewOne() throws Exception {
		album(3);
		// Created after Trip, so Home is the second album and radio child 1 in the copy dialog.
		int home = call("/mobile/drawers/create", "name", "Home", "category", "PICTURE").getInt("id");
		AlbumGridActivity a = open();
		select(a, 1, 2);
		Dialog d = copyDialog(a, 2);
		((RadioButton) ((RadioGroup) d.findViewById(R.id.dialog_drawer_radio_group)).getChildAt(1)).setChecked(true);
		d.findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick();
		waitUntil(() -> a.getString(R.string.album_copy_success).equals(ShadowToast.getTextOfLatestToast()));
		// Copying adds photos 1 and 2 to Home in that order, while Trip keeps all 3.
		assertEquals(2, contents(home).length());
		assertEquals(photos.get(1), contents(home).getJSONObject(0).getJSONObject("data").getString("id"));
		assertEquals(3, contents(trip).length());
		copyDialog(a, 2).findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick(); // the album chosen before is not kept
		assertEquals(a.getString(R.string.album_not_select), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		d = copyDialog(a, 2);
		((TextView) d.findViewById(R.id.dialog_drawer_descriptor_editbox)).setText("New");
		// With a name typed and no album checked, OK makes a new album, third on the server, and
		// copies into it.
		d.findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick();
		waitUntil(() -> a.getString(R.string.album_copy_success).equals(ShadowToast.getTextOfLatestToast()));
		JSONArray all = call("/mobile/drawers/getDrawers").getJSONArray("data");
		assertEquals("New", all.getJSONObject(2).getString("name"));
		assertEquals(2, contents(all.getJSONObject(2).getInt("id")).length());
		// The album tab is flagged to reload, since a new album now exists.
		assertTrue(AlbumActivity.reloadOnResume);

		ShadowToast.reset();
		// Three albums now; Home is checked and then deleted on the server before OK, so the copy
		// fails.
		d = copyDialog(a, 3);
		((RadioButton) ((RadioGroup) d.findViewById(R.id.dialog_drawer_radio_group)).getChildAt(1)).setChecked(true);
		call("/mobile/drawers/delete", "drawerId", "" + home);
		d.findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(a.getString(R.string.album_copy_fail), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset(); // the network drops once the new album is made: the copy says so
		d = copyDialog(a, 2);
		((TextView) d.findViewById(R.id.dialog_drawer_descriptor_editbox)).setText("Late");
		d.findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick();
		while (call("/mobile/drawers/getDrawers").getJSONArray("data").length() < 3) Thread.sleep(20);
		network(NetworkInfo.State.DISCONNECTED, a);
		waitUntil(() -> ShadowToast.showedToast(a.getString(R.string.album_copy_fail)));
		assertTrue(ShadowToast.showedToast(a.getString(R.string.error_network)));
	}

	@Test
	public void removeCheckedPhotosFromTheAlbum() throws Exception {
		album(3);
		AlbumGridActivity a = open();
		select(a, 0, 2);
		a.findViewById(R.id.activity_album_grid_delete_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Removing photos 0 and 2 leaves one, which the title shows as 1 of 1.
		waitUntil(() -> "Trip(1/1)".equals(title(a)));
		assertEquals(photos.get(1), contents(trip).getJSONObject(0).getJSONObject("data").getString("id"));
		// Select mode ends after the removal, hiding the bottom action bar.
		assertEquals(View.GONE, a.findViewById(R.id.activity_album_grid_bottom_action_layout).getVisibility());
		assertEquals(photos.get(0), call("/mobile/iteminfo", "fileId", photos.get(0)).getJSONObject("info").getString("id")); // still in the cloud
	}
}
