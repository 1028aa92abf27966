/*
 * Robolectric tests of the album tab: its grid lists a fixed Quick Shared cell first, then the
 * user's albums with cover images; select mode allows one album at a time and never Quick Shared;
 * the checked album can be deleted, shared as a link or renamed; and a lost session leads back to
 * the splash screen. The static adapter and reload flag are cleared before each test because they
 * outlive an activity, and openTab waits for the adapter as the sign that the albums have loaded.
 * Results are checked through toasts, cell views, started intents and the server's album list.
 */
package com.vallemex.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import java.awt.Color;

import org.json.JSONArray;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Issue 6, jobs 1-5: the Album tab. */
public class AlbumTabTest extends CloudTest {

	@Before
	public void resetStatics() {
		AlbumActivity.adapter = null;
		AlbumActivity.reloadOnResume = false;
	}

	private AlbumActivity openTab() {
		AlbumActivity a = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		waitUntil(() -> AlbumActivity.adapter != null);
		return a;
	}

	private static View cell(AlbumActivity a, int i) {
		GridView grid = a.findViewById(R.id.activity_album_gridview);
		// Cells exist only after layout; child i is position i while the grid is scrolled to its
		// top.
		waitUntil(() -> grid.getChildCount() > i);
		return grid.getChildAt(i);
	}

	@Test
	public void tabShowsQuickSharedThenAlbumsWithCovers() throws Exception {
		signIn("ann@example.com", "password1");
		String photo = upload("beach.jpg", 1000L, Color.BLUE);
		int trip = call("/mobile/drawers/create", "name", "Trip", "category", "PICTURE").getInt("id");
		call("/mobile/drawers/addTo", "drawerId", "" + trip, "fileId", "[\"" + photo + "\"]");
		call("/mobile/drawers/create", "name", "Empty", "category", "PICTURE");

		AlbumActivity a = openTab();

		// Three cells: Quick Shared plus the two albums, in creation order.
		assertEquals(3, AlbumActivity.adapter.getCount());
		assertEquals("Quick Shared", ((TextView) cell(a, 0).findViewById(R.id.activity_album_item_textview)).getText().toString());
		assertEquals("Trip", ((TextView) cell(a, 1).findViewById(R.id.activity_album_item_textview)).getText().toString());
		assertEquals("Empty", ((TextView) cell(a, 2).findViewById(R.id.activity_album_item_textview)).getText().toString());
		ImageView cover = cell(a, 1).findViewById(R.id.activity_album_item_imageview);
		waitUntil(() -> ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 300); // the 24 px placeholder until then
	}

	/** Taps a cell as the user does; returns the toast shown, if any. */
	private static String tap(AlbumActivity a, int i) {
		GridView grid = a.findViewById(R.id.activity_album_gridview);
		View v = cell(a, i);
		grid.performItemClick(v, i, grid.getItemIdAtPosition(i));
		// When this tap shows no toast, the value returned may be the toast of an earlier action.
		return ShadowToast.getTextOfLatestToast();
	}

	private String albumNames() throws Exception {
		JSONArray d = call("/mobile/drawers/getDrawers").getJSONArray("data");
		StringBuilder b = new StringBuilder();
		// Names joined by commas in server order, for example Trip,Home.
		for (int i = 0; i < d.length(); i++) b.append(i == 0 ? "" : ",").append(d.getJSONObject(i).getString("name"));
		return b.toString();
	}

	@Test
	public void quickSharedCellOpensSharedList() throws Exception {
		signIn("ann@example.com", "password1");
		AlbumActivity a = openTab();
		tap(a, 0);
		// Outside select mode the Quick Shared cell opens the shared list.
		assertEquals(SharedListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void selectOneAlbumAndDeleteIt() throws Exception {
		signIn("ann@example.com", "password1");
		int trip = call("/mobile/drawers/create", "name", "Trip", "category", "PICTURE").getInt("id");
		call("/mobile/drawers/addTo", "drawerId", "" + trip, "fileId", "[\"" + upload("a.jpg", 1000L, Color.RED) + "\"]");
		call("/mobile/drawers/create", "name", "Home", "category", "PICTURE");
		AlbumActivity a = openTab();
		ImageView cover = cell(a, 1).findViewById(R.id.activity_album_item_imageview);
		// The cover is loaded before menu item 0 turns select mode on.
		waitUntil(() -> ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 300);
		shadowOf(a).clickMenuItem(0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.activity_album_bottom_action_layout).getVisibility());
		// In select mode Quick Shared cannot be checked, and with Trip checked a second album is
		// refused with its own toast.
		assertEquals(a.getString(R.string.album_no_click_quick_share), tap(a, 0));
		tap(a, 1);
		assertEquals(View.VISIBLE, cell(a, 1).findViewById(R.id.activity_album_item_checkimage).getVisibility());
		assertEquals(a.getString(R.string.album_no_select_two), tap(a, 2));

		a.findViewById(R.id.activity_album_delete_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Two cells remain: Quick Shared and Home.
		waitUntil(() -> AlbumActivity.adapter.getCount() == 2);

		assertEquals(a.getString(R.string.album_remove_success), ShadowToast.getTextOfLatestToast());
		assertEquals("Home", albumNames());
		assertEquals("Home", ((TextView) cell(a, 1).findViewById(R.id.activity_album_item_textview)).getText().toString());
		ImageView empty = cell(a, 1).findViewById(R.id.activity_album_item_imageview); // Home has no photo: no cover of Trip's
		// The cell shows the placeholder's width, not the 300 px cover the deleted album had at
		// this position.
		assertEquals(a.getDrawable(R.drawable.photo_non_image).getIntrinsicWidth(), ((BitmapDrawable) empty.getDrawable()).getBitmap().getWidth());
		// The selection is emptied after a delete.
		assertTrue(a.selectedPositions.isEmpty());

		tap(a, 1);
		// Home, now the only album, is deleted on the server first, so the tab's delete fails and
		// the grid keeps both cells.
		call("/mobile/drawers/delete", "drawerId", "" + call("/mobile/drawers/getDrawers").getJSONArray("data").getJSONObject(0).getInt("id"));
		a.findViewById(R.id.activity_album_delete_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> a.getString(R.string.album_remove_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, AlbumActivity.adapter.getCount());
	}

	@Test
	public void lostSessionGoesBackToSplash() throws Exception {
		signIn("ann@example.com", "password1");
		// Logging out ends the session before the tab opens, so its load fails: the splash screen
		// starts with a generic error toast and no adapter is ever set.
		call("/mobile/logout");
		AlbumActivity a = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(a.getString(R.string.error_etc), ShadowToast.getTextOfLatestToast());
		assertEquals(null, AlbumActivity.adapter);
	}

	@Test
	public void shareAlbumLinkOrSayItIsEmpty() throws Exception {
		signIn("ann@example.com", "password1");
		int trip = call("/mobile/drawers/create", "name", "Trip", "category", "PICTURE").getInt("id");
		call("/mobile/drawers/create", "name", "Empty", "category", "PICTURE");
		call("/mobile/drawers/addTo", "drawerId", "" + trip, "fileId", "[\"" + upload("a.jpg", 1000L, Color.RED) + "\"]");
		AlbumActivity a = openTab();
		shadowOf(a).clickMenuItem(0);
		// With Trip checked, sharing asks the server for a quick share link.
		tap(a, 1);
		a.findViewById(R.id.activity_album_share_button).performClick();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);

		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The link in the message must be the one the server lists as a quick share.
		String url = call("/mobile/shares/quick/list").getJSONArray("shares").getJSONObject(0).getString("url");
		assertEquals("Check out my photo album \"Trip\" on Snapvault", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(url));

		// Unchecking Trip and checking Empty: sharing an album with no photos gives a toast and
		// starts nothing.
		tap(a, 1);
		tap(a, 2);
		a.findViewById(R.id.activity_album_share_button).performClick();
		waitUntil(() -> a.getString(R.string.error_share_ablum_not_exist_content).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void renameAlbumAndRefuseBlankName() throws Exception {
		signIn("ann@example.com", "password1");
		call("/mobile/drawers/create", "name", "Trip", "category", "PICTURE");
		AlbumActivity a = openTab();
		shadowOf(a).clickMenuItem(0);
		tap(a, 1);
		a.findViewById(R.id.activity_album_move_button).performClick();
		ShadowDialog.getLatestDialog();
		// The rename dialog opens showing the current album name.
		assertEquals("Trip", a.albumTitle.getText().toString());
		Button cancel = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_album_rename_cancel_btn);
		// The OK button is taken as the first child of the cancel button's parent.
		View ok = ((ViewGroup) cancel.getParent()).getChildAt(0);

		// A name of only spaces is refused with a toast.
		a.albumNameInput.setText("  ");
		ok.performClick();
		assertEquals(a.getString(R.string.dialog_album_box_empty), ShadowToast.getTextOfLatestToast());

		a.albumNameInput.setText("Summer");
		ok.performClick();
		// A valid name is saved on the server, closes the dialog and updates the cell's text.
		waitUntil(() -> a.getString(R.string.album_rename_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Summer", albumNames());
		assertTrue(!a.renameDialog.isShowing());
		waitUntil(() -> "Summer".equals(((TextView) cell(a, 1).findViewById(R.id.activity_album_item_textview)).getText().toString()));
	}
}
