/*
 * Exercises the settings and first-run service lists against the server. Each row's check box
 * drives either a web sign-in dialog, which connects the service, or a confirmation, which
 * disconnects it. Results are compared with the server's own listing through connected(). Tests
 * seed connections with /mobile/oauth/open before building an activity, then wait for its loaded
 * or editMode flag before touching any row.
 */
package com.vallemex.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.vallemex.photo.model.AccountVO;

/** Part F: connected services, from Settings and on a first run (issue 9, job 5). */
public class ServicesTest extends CloudTest {

	/** The check box of a service's row as the list shows it now, or null until the list is loaded. */
	private static CheckBox box(ListView list, String service) {
		// A new row view is built with a null convertView on every call, so the box shows the
		// adapter's current state. This is why the waits call box() again instead of keeping an
		// earlier box.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (service.equals(((AccountVO) list.getAdapter().getItem(i)).serviceName)) {
				return (CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.activity_account_row_check);
			}
		}
		return null;
	}

	/**
	 * Joins the names of the server's connected services with spaces, in the server's order, and
	 * returns "" when there are none.
	 */
	private String connected() throws Exception {
		JSONArray l = call("/mobile/services", "category", "ALL").getJSONArray("services");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < l.length(); i++) {
			b.append(l.getJSONObject(i).getString("name")).append(' ');
		}
		return b.toString().trim();
	}

	private static Dialog webDialog() {
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_web_viewer_webview) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Checks the service's box and shows a blank page, whose URL has no "//", in the sign-in dialog that opens. */
	private static Dialog signInShowingABlankPage(ListView list, String service) {
		// The dialog open before the click is remembered so that the wait accepts only a newly
		// opened one, not a sign-in dialog left open by another list.
		Dialog before = ShadowDialog.getLatestDialog();
		box(list, service).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_web_viewer_webview) != null);
		Dialog web = ShadowDialog.getLatestDialog();
		((WebView) web.findViewById(R.id.dialog_web_viewer_webview)).loadUrl("about:blank");
		return web;
	}

	/** Checks the service's box, sees the sign-in page and waits until the app sees the sign-in end (first check after 10 s). */
	private void signInTo(ListView list, String service) {
		box(list, service).performClick();
		Dialog web = webDialog();
		String url = ((WebView) web.findViewById(R.id.dialog_web_viewer_webview)).getUrl();
		// The actual URL is passed as the assertion message so that a failure shows it.
		assertTrue(url, url.endsWith("/oauth/signin?serviceName=" + service));
		waitUntil(() -> !web.isShowing() && box(list, service).isChecked());
	}

	/** Unchecks the service's box, confirms and waits for the toast and for the row, drawn again (e.g. on scrolling), to show it unchecked. */
	private void disconnect(ListView list, String service, String toast) {
		box(list, service).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Disconnect", shadowOf(confirm).getTitle().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Both the toast and the redrawn unchecked row must appear before the helper returns.
		waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()) && !box(list, service).isChecked());
	}

	@Test
	public void settingsListConnectsAndDisconnects() throws Exception {
		signIn("eve@mail.example", "secret123");
		call("/mobile/oauth/open", "serviceName", "Dropbox");
		SettingServiceListActivity a = Robolectric.buildActivity(SettingServiceListActivity.class).setup().get();
		waitUntil(() -> a.loaded && box(a.serviceList, "Dropbox").isChecked());
		// A service that was not seeded starts unchecked.
		assertFalse(box(a.serviceList, "BoxNet").isChecked());

		signInTo(a.serviceList, "BoxNet");
		disconnect(a.serviceList, "Dropbox", "Dropbox was successfully disconnected.");
		assertEquals("BoxNet", connected());
	}

	@Test
	public void firstRunListConnectsDisconnectsAndGoesOn() throws Exception {
		signIn("fay@mail.example", "secret123");
		call("/mobile/oauth/open", "serviceName", "Flickr");
		ServiceListViewActivity a = Robolectric.buildActivity(ServiceListViewActivity.class).setup().get();
		waitUntil(() -> a.editMode && box(a.serviceListView, "Flickr").isChecked());

		signInTo(a.serviceListView, "Evernote");
		disconnect(a.serviceListView, "Flickr", "Flickr was disconnected.");
		assertEquals("Evernote", connected());

		((ViewGroup) a.serviceListView.getParent()).getChildAt(1).performClick(); // Next
		assertEquals(SyncOptionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void flickrIsDoneByItsButtonSugarSyncIsRefusedAndAFailedDisconnectSaysSo() throws Exception {
		signIn("gil@mail.example", "secret123");
		call("/mobile/oauth/open", "serviceName", "Dropbox");
		SettingServiceListActivity a = Robolectric.buildActivity(SettingServiceListActivity.class).setup().get();
		waitUntil(() -> a.loaded && box(a.serviceList, "Dropbox").isChecked());

		// For this service the web dialog shows its title area and a button, and pressing that
		// button ends the sign-in.
		box(a.serviceList, "Flickr").performClick();
		Dialog web = webDialog();
		assertEquals(View.VISIBLE, web.findViewById(R.id.dialog_web_viewer_container_title).getVisibility());
		web.findViewById(R.id.web_viewer_button).performClick();
		waitUntil(() -> !web.isShowing() && box(a.serviceList, "Flickr").isChecked());

		// This service is refused with a toast, and its box stays unchecked.
		box(a.serviceList, "SugarSync").performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You can't control a connection status for SugarSync"));
		assertFalse(box(a.serviceList, "SugarSync").isChecked());

		call("/mobile/oauth/clear", "serviceName", "Dropbox"); // gone elsewhere meanwhile
		CheckBox dropbox = box(a.serviceList, "Dropbox");
		dropbox.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Because the connection is already gone on the server, the disconnect fails with the
		// generic error and the box stays checked.
		waitUntil(() -> a.getString(R.string.error_etc).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dropbox.isChecked());

		CountDownLatch hold = new CountDownLatch(1); // the sign-in request waits until the network is gone
		// The blocking task fills AsyncTask.SERIAL_EXECUTOR, so the sign-in task queued by the
		// next click cannot start until the latch is released after the network is marked down.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		box(a.serviceList, "BoxNet").performClick();
		network(NetworkInfo.State.DISCONNECTED, a);
		hold.countDown();
		waitUntil(() -> ShadowToast.showedToast(a.getString(R.string.error_network)));
		// The sign-in ends with the network error, and the box is left unchecked.
		assertFalse(box(a.serviceList, "BoxNet").isChecked());
	}

	@Test
	public void aBlankPageInTheSignInDialogLeavesItOpenInBothLists() throws Exception {
		signIn("ivy@mail.example", "secret123");
		SettingServiceListActivity s = Robolectric.buildActivity(SettingServiceListActivity.class).setup().get();
		ServiceListViewActivity f = Robolectric.buildActivity(ServiceListViewActivity.class).setup().get();
		waitUntil(() -> s.loaded && f.editMode);
		Dialog settings = signInShowingABlankPage(s.serviceList, "BoxNet");
		Dialog firstRun = signInShowingABlankPage(f.serviceListView, "Evernote");

		// 12.5 s covers the first check at 10 s and the next at 12 s, and the blank page must
		// leave both dialogs open through both checks.
		long end = System.currentTimeMillis() + 12500; // the page is checked 10 s after it opens, then every 2 s
		waitUntil(() -> System.currentTimeMillis() > end);
		assertTrue(settings.isShowing());
		assertTrue(firstRun.isShowing());
		settings.dismiss(); // closed by hand, the sign-in ends as usual
		firstRun.dismiss();
		waitUntil(() -> box(s.serviceList, "BoxNet").isChecked() && box(f.serviceListView, "Evernote").isChecked());
	}
}
