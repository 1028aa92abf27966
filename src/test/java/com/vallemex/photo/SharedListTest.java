/*
 * Tests the quick-share list screen against the server behind CloudTest. The share helper gives
 * each test a shared album with one photo and returns its link. Each test then opens
 * SharedListActivity, waits for its adapter to fill, and works one row's undo button through the
 * confirmation dialog. The first test checks the row's visit count and a successful unshare, seen
 * both on screen and on the server. The second test checks the two failure paths: a share already
 * removed on the server, and no network.
 */
package com.vallemex.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import java.awt.Color;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.vallemex.photo.model.ShareVO;

/** Part F: the quick-share list (issue 9, job 8). */
public class SharedListTest extends CloudTest {

	/**
	 * The steps must run in this order: addTo needs the id that create returns, and quickShare
	 * needs a drawer that already holds the photo.
	 */
	private String share(String album) throws Exception {
		String photo = upload(album + ".jpg", 1_600_000_000_000L, Color.BLUE);
		int id = call("/mobile/drawers/create", "name", album).getInt("id");
		call("/mobile/drawers/addTo", "drawerId", String.valueOf(id), "fileId", photo);
		// The returned link starts with API, so tests can strip that prefix to visit it.
		return call("/mobile/drawers/quickShare/drawer", "drawerId", String.valueOf(id)).getString("url");
	}

	@Test
	public void listShowsLinksWithViewsAndUnshareRemovesOne() throws Exception {
		signIn("jo@mail.example", "secret123");
		String trip = share("Trip");
		String home = share("Home");
		// The path is the link with the API prefix removed, so the visit goes through send to the
		// same server.
		send(trip.substring(API.length()), "text/plain", new byte[0]); // one visit
		// A second visit, so the row below must read "2 times viewed".
		send(trip.substring(API.length()), "text/plain", new byte[0]);

		SharedListActivity a = Robolectric.buildActivity(SharedListActivity.class).setup().get();
		waitUntil(() -> a.listAdapter != null);
		assertEquals(2, a.listAdapter.getCount());
		// Row 0 is expected to be Trip, the share made first.
		View row = a.listAdapter.getView(0, null, a.sharedList);
		assertEquals(trip, ((TextView) row.findViewById(R.id.activity_drawer_share_url)).getText().toString());
		assertEquals("2 times viewed", ((TextView) row.findViewById(R.id.activity_drawer_share_viewed)).getText().toString());
		// A quick share is expected to show no expiry, so the text is empty.
		assertEquals("", ((TextView) row.findViewById(R.id.activity_drawer_share_expire_date)).getText().toString());

		row.findViewById(R.id.activity_drawer_share_undo).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Unshare", shadowOf(confirm).getTitle().toString());
		// Confirming starts the removal in the background, so the count drops only later.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> a.listAdapter.getCount() == 1);
		assertEquals(a.getString(R.string.unshare_success), ShadowToast.getTextOfLatestToast());
		// The server list is checked too, so the test proves that only Trip was removed and Home
		// stays.
		JSONArray left = call("/mobile/shares/quick/list").getJSONArray("shares");
		assertEquals(1, left.length());
		assertEquals(home, left.getJSONObject(0).getString("url"));
	}

	@Test
	public void unshareOfALinkAlreadyGoneFailsAndKeepsTheRow() throws Exception {
		signIn("kim@mail.example", "secret123");
		share("Trip");
		SharedListActivity a = Robolectric.buildActivity(SharedListActivity.class).setup().get();
		waitUntil(() -> a.listAdapter != null && a.listAdapter.getCount() == 1);
		// Removes the share directly on the server, using the shareId held by the adapter's row.
		// The row on screen is now stale.
		call("/mobile/shares/quick/remove", "quickShareId", String.valueOf(((ShareVO) a.listAdapter.getItem(0)).shareId));
		a.listAdapter.getView(0, null, a.sharedList).findViewById(R.id.activity_drawer_share_undo).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The app's unshare must fail, and the row must stay in the list.
		waitUntil(() -> a.getString(R.string.unshare_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, a.listAdapter.getCount());

		network(NetworkInfo.State.DISCONNECTED, a); // offline, a second try says so
		a.listAdapter.getView(0, null, a.sharedList).findViewById(R.id.activity_drawer_share_undo).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// showedToast searches every toast shown, not only the latest one.
		waitUntil(() -> ShadowToast.showedToast(a.getString(R.string.error_network)));
		assertEquals(1, a.listAdapter.getCount());
	}
}
