/*
 * Drives the album's photo viewer against the replacement server under Robolectric. view() builds
 * the album, opens the grid, taps a photo and starts the viewer from the intent the grid recorded.
 * Each test then acts through the viewer's bottom bar or gallery and checks the result in two
 * ways: on screen (the title, toasts and dialogs) and by calling the server directly. press, title
 * and page read or drive the viewer's widgets. The grid's controller stays in a field, so the
 * removal test can bring the grid back once the viewer closes.
 */
package com.vallemex.photo;

import static org.junit.Assert.assertEquals;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartatro.android.OneFlingViewGallery;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6, jobs 8-9: the album's photo viewer, opened from the grid. */
public class AlbumViewerTest extends AlbumFixture {

	/**
	 * Set by view(). It is kept so that a test can restart and resume the grid after leaving the
	 * viewer.
	 */
	ActivityController<AlbumGridActivity> grid;

	/** Album "Trip" with 3 photos; the grid opened; photo i tapped; the viewer opened at it. */
	AlbumGridImageViewActivity view(int i) throws Exception {
		album(3);
		Intent in = new Intent(context(), AlbumGridActivity.class).putExtra("drawerId", trip).putExtra("drawerName", "Trip");
		grid = Robolectric.buildActivity(AlbumGridActivity.class, in).setup();
		// The tap waits until the grid's static photoAdapter is set, so it lands on a grid whose
		// photos have loaded.
		waitUntil(() -> AlbumGridActivity.photoAdapter != null);
		tap(grid.get(), i);
		// Under Robolectric the tap only records the intent that would start the viewer. That
		// intent, with the grid's extras, is what the viewer is built from below.
		Intent next = shadowOf(grid.get()).getNextStartedActivity();
		// Pausing and stopping the grid puts it behind the viewer. This is what lets
		// restart().resume() bring it back later, as a return from the viewer would.
		grid.pause().stop();
		return Robolectric.buildActivity(AlbumGridImageViewActivity.class, next).setup().get();
	}

	/**
	 * The viewer's title reads position/count, for example "2/3" for the second of three photos.
	 */
	static String title(AlbumGridImageViewActivity v) {
		return ((TextView) v.findViewById(R.id.activity_image_view_title)).getText().toString();
	}

	/** The bottom bar's buttons: 0 share, 1 tag, 2 move, 3 info, 4 delete; a tap on the photo shows the bar. */
	static void press(AlbumGridImageViewActivity v, int button) {
		// The bar may be hidden, and refresh() is what shows it again; the assertion below
		// confirms that it did.
		if (v.findViewById(R.id.activity_image_view_bottom_bar).getVisibility() == View.GONE) v.refresh();
		// Asserting visibility first ensures a press never clicks a hidden bar unnoticed. The
		// buttons are the children of the bar's first child, so button indexes that inner row.
		assertEquals(View.VISIBLE, v.findViewById(R.id.activity_image_view_bottom_bar).getVisibility());
		((ViewGroup) ((ViewGroup) v.findViewById(R.id.activity_image_view_bottom_bar)).getChildAt(0)).getChildAt(button).performClick();
	}

	/**
	 * Returns the gallery's selected page once one is laid out. The cast relies on each page being
	 * an ImageView.
	 */
	static ImageView page(AlbumGridImageViewActivity v) {
		OneFlingViewGallery g = v.findViewById(R.id.gallery);
		waitUntil(() -> g.getSelectedView() != null);
		return (ImageView) g.getSelectedView();
	}

	/**
	 * Opening at index 1 shows "2/3". A leftward fling (x from 300 to 40, velocity -2000) moves to
	 * "3/3". The same fling on the last photo leaves the title at "3/3", so the gallery does not
	 * wrap around.
	 */
	@Test
	public void viewerOpensAtTappedPhotoAndSwipes() throws Exception {
		AlbumGridImageViewActivity v = view(1);
		assertEquals("2/3", title(v));
		ImageView shown = page(v);
		// Waits for a bitmap 640 pixels wide, so the fling acts on a page whose picture has
		// loaded.
		waitUntil(() -> shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 640);

		OneFlingViewGallery g = v.findViewById(R.id.gallery);
		long t = SystemClock.uptimeMillis();
		// onFling is called directly with hand-built down and up events that share the down time
		// t. The negative x velocity is a swipe towards the next photo.
		g.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0), MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 40, 200, 0), -2000, 0);
		waitUntil(() -> "3/3".equals(title(v)));
		g.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0), MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 40, 200, 0), -2000, 0);
		// This is asserted at once, since a fling past the last photo should change nothing there
		// is to wait for.
		assertEquals("3/3", title(v));
	}

	@Test
	public void fileInfoShowsNameTagsAndAlbums() throws Exception {
		AlbumGridImageViewActivity v = view(0);
		// The tag is set on the server before info is pressed, so the info panel has to fetch it
		// rather than rely on what was loaded when the viewer opened.
		call("/mobile/setMetaTags", "fileId", photos.get(0), "append", "true", "tags", "[\"sea\"]");
		press(v, 3);
		waitUntil(() -> v.infoLayout.getVisibility() == View.VISIBLE);
		assertEquals("p0.jpg", v.fileNameView.getText().toString());
		// This is the folder that CloudTest.upload stores photos in, shown under a root label and
		// without its trailing slash.
		assertEquals("SkyVault/m/Pictures/Photo Connect/test", v.locationView.getText().toString());
		// trim() allows for padding around the joined tag and album names.
		assertEquals("sea", v.tagsField.getText().toString().trim());
		assertEquals("Trip", v.albumsField.getText().toString().trim());
	}

	@Test
	public void tagThePhotoShown() throws Exception {
		AlbumGridImageViewActivity v = view(2);
		press(v, 1);
		Dialog d = ShadowDialog.getLatestDialog();
		// The tag is typed into the viewer's own tagEditText. The save button is reached as the
		// first child of the cancel button's parent.
		v.tagEditText.setText("sun");
		((ViewGroup) d.findViewById(R.id.dialog_tagging_cancel_btn).getParent()).getChildAt(0).performClick();
		waitUntil(() -> v.getString(R.string.msg_tag_success).equals(ShadowToast.getTextOfLatestToast()));
		// Reads the photo's record straight from the server, where the typed tag must appear as a
		// JSON array.
		assertEquals("[\"sun\"]", call("/mobile/iteminfo", "fileId", photos.get(2)).getJSONObject("info").getJSONArray("metaTags").toString());
	}

	@Test
	public void copyThePhotoShownToAnAlbumOrANewOne() throws Exception {
		AlbumGridImageViewActivity v = view(1);
		// A second album is created so that the radio group lists two entries, Trip and Home;
		// index 1 below is Home.
		int home = call("/mobile/drawers/create", "name", "Home", "category", "PICTURE").getInt("id");
		press(v, 2);
		Dialog d = ShadowDialog.getLatestDialog();
		RadioGroup g = d.findViewById(R.id.dialog_drawer_radio_group);
		waitUntil(() -> g.getChildCount() == 2);
		((RadioButton) g.getChildAt(1)).setChecked(true);
		d.findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick();
		waitUntil(() -> v.getString(R.string.album_copy_success).equals(ShadowToast.getTextOfLatestToast()));
		// The copy becomes Home's first item and keeps the photo's id.
		assertEquals(photos.get(1), contents(home).getJSONObject(0).getJSONObject("data").getString("id"));
		press(v, 2); // the album chosen before is not kept
		// With nothing chosen, OK shows the album_not_select toast at once, with nothing awaited.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick();
		assertEquals(v.getString(R.string.album_not_select), ShadowToast.getTextOfLatestToast());

		press(v, 2);
		d = ShadowDialog.getLatestDialog();
		TextView name = d.findViewById(R.id.dialog_drawer_descriptor_editbox);
		name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)); // clears the album chosen before
		name.setText("Best");
		d.findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick();
		// The new album is the third in the server's list (Trip, Home, Best). The loop waits until
		// it exists and holds one item, and rethrows checked exceptions unchecked because the
		// lambda cannot throw them.
		waitUntil(() -> {
			try {
				JSONObject best = call("/mobile/drawers/getDrawers").getJSONArray("data").optJSONObject(2);
				return best != null && contents(best.getInt("id")).length() == 1;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		assertEquals("Best", call("/mobile/drawers/getDrawers").getJSONArray("data").getJSONObject(2).getString("name"));
		call("/mobile/delete", "sources", "[\"" + photos.get(1) + "\"]"); // a copy that fails says so
		press(v, 2);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_drawer_descriptor_editbox)).setText("Gone");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_drawer_descriptor_ok_btn).performClick();
		waitUntil(() -> v.getString(R.string.album_copy_fail).equals(ShadowToast.getTextOfLatestToast()));
		network(NetworkInfo.State.DISCONNECTED, v); // the album list cannot load offline and says so
		press(v, 2);
		waitUntil(() -> v.getString(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void removeThePhotoFromTheAlbumAndTheGrid() throws Exception {
		// Deleting the middle of three photos leaves the third photo as the album's second item
		// and puts the viewer at "2/2". The viewer therefore moves to the photo that followed,
		// which is now the last.
		AlbumGridImageViewActivity v = view(1);
		press(v, 4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "2/2".equals(title(v)));
		assertEquals(2, contents(trip).length());
		assertEquals(photos.get(2), contents(trip).getJSONObject(1).getJSONObject("data").getString("id"));
		assertEquals(2, ((OneFlingViewGallery) v.findViewById(R.id.gallery)).getCount());

		// After back, the grid kept in the field is restarted and resumed, and its title must then
		// count two of two photos.
		v.onBackPressed();
		grid.restart().resume();
		waitUntil(() -> "Trip(2/2)".equals(AlbumFixture.title(grid.get())));
	}

	@Test
	public void shareThePhotoShown() throws Exception {
		AlbumGridImageViewActivity v = view(0);
		ImageView shown = page(v);
		// Sharing waits until the 640-pixel picture is on screen.
		waitUntil(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 640);
		press(v, 0);
		// The share starts a chooser, and the real send intent travels inside it as EXTRA_INTENT.
		Intent send = shadowOf(v).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The text is the file name followed by a space.
		assertEquals("p0.jpg ", send.getStringExtra(Intent.EXTRA_TEXT));
		Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared file decodes to 480 pixels high, the full height of the uploaded photo.
		assertEquals(480, BitmapFactory.decodeFile(file.getPath()).getHeight());
		// not cached: the picture on screen is what is shared
		new java.io.File(file.getPath()).delete();
		// The file was deleted, so this second share must write it anew; it also decodes at 480.
		press(v, 0);
		send = shadowOf(v).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(480, BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).getHeight());
	}
}
