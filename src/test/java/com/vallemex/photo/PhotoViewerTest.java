/*
 * Drives the photo viewer through synthetic touch gestures and checks its gallery and its zoomable
 * image page. The test uploads three photos and puts an adapter over them into RecentActivity's
 * static photoAdapter before the viewer starts. It then feeds events built by touch into the
 * gallery's dispatchTouchEvent and reads the page's image matrix through matrix to compare scale
 * and translation before and after each gesture. touch keeps the current gesture's down time in a
 * field, so every gesture has to begin with ACTION_DOWN. A second test checks that both image view
 * classes keep a drawable given as src in layout attributes.
 */
package com.vallemex.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gartatro.android.OneFlingViewGallery;
import com.vallemex.photo.adapter.RecentAdapter;
import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.viewer.CustomImageView;
import com.vallemex.photo.viewer.ViewTouchImage;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 5 of issue 10: the photo viewer's gallery (one photo per fling, tap = refresh) and its pan/zoom page. */
public class PhotoViewerTest extends CloudTest {

	/**
	 * Down time of the gesture in progress: it is set only by ACTION_DOWN and reused by every
	 * later event until the next down, so all events of one gesture report the same down time.
	 */
	private long down;

	/**
	 * Takes one x,y pair per pointer and gives the pointers ids 0, 1, ... in pair order, so four
	 * floats make a two-finger event; the integer division drops an odd trailing value.
	 */
	private MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		if (action == MotionEvent.ACTION_DOWN) {
			// Only a down starts a new gesture clock; moves and ups reuse the time stored here.
			down = SystemClock.uptimeMillis();
		}
		// Each event is at least 10 ms after the previous one, so a gesture's events never share a
		// timestamp; the four-event swipe below spans about 40 ms.
		SystemClock.sleep(10);
		// Meta and button state are 0 and x/y precision is 1; device, edge flags, source and flags
		// are all 0.
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Copies the page's current image matrix into a new 9-value array, so a saved result keeps its
	 * values while later gestures change the matrix.
	 */
	private static float[] matrix(ViewTouchImage page) {
		float[] v = new float[9];
		page.getImageMatrix().getValues(v);
		return v;
	}

	@Test
	public void galleryFlingsOnePhotoTapsToRefreshAndPansAndZooms() throws Exception {
		signIn("viewer@example.com", "password1");
		List<SearchVO> photos = new ArrayList<>();
		for (String name : new String[] { "one.jpg", "two.jpg", "three.jpg" }) {
			SearchVO vo = new SearchVO();
			vo.id = upload(name, 1_600_000_000_000L, Color.MAGENTA);
			photos.add(vo);
		}
		// The viewer takes its photos from this static adapter, so it has to be in place before
		// the activity is built.
		RecentActivity.photoAdapter = new RecentAdapter(context(), photos);
		RecentImageViewActivity activity = Robolectric.buildActivity(RecentImageViewActivity.class, new Intent()).setup().visible().get();
		OneFlingViewGallery gallery = (OneFlingViewGallery) activity.findViewById(R.id.gallery);
		TextView title = (TextView) activity.findViewById(R.id.activity_image_view_title);
		// The title reads selected position plus one over the count, so the first of three photos
		// shows 1/3.
		assertEquals("1/3", title.getText().toString());

		// a long fast swipe to the left moves exactly one photo on
		gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 200));
		// Fingers go from x 300 to 10, 290 px to the left within about 40 ms, yet only one page is
		// expected to pass.
		gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 200));
		gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 200));
		gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 200));
		waitUntil(() -> "2/3".equals(title.getText().toString()));
		assertEquals(1, gallery.getSelectedItemPosition());

		// a tap shows the bottom bar (refresh), a second one hides it
		View bar = activity.findViewById(R.id.activity_image_view_bottom_bar);
		gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 200));
		gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 200));
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Keeps the second tap 400 ms apart from the first.
		SystemClock.sleep(400);
		gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 200));
		gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 200));
		assertEquals(View.GONE, bar.getVisibility());

		// the shown photo (loaded from the server) zooms with two fingers, then pans with one
		waitUntil(() -> ((ViewTouchImage) gallery.getSelectedView()).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ViewTouchImage) gallery.getSelectedView()).getDrawable()).getBitmap().getWidth() > 100);
		ViewTouchImage page = (ViewTouchImage) gallery.getSelectedView();
		// Scale at which the loaded photo is fitted to the page, the baseline for the pinch check.
		float fitted = matrix(page)[Matrix.MSCALE_X];
		gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 120, 200));
		// The action carries pointer index 1 in its index bits, so this event puts a second finger
		// down at x 200 while the first stays at x 120, 80 px apart.
		gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 120, 200, 200, 200));
		// The fingers spread to x 80 and 240, 160 px apart, twice the starting span, hence the
		// check for more than 1.5 times the fitted scale.
		gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 200, 240, 200));
		gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 200, 240, 200));
		gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 80, 200));
		float[] zoomed = matrix(page);
		assertTrue(zoomed[Matrix.MSCALE_X] > fitted * 1.5f);
		// A one-finger drag after a 300 ms hold, 40 px right and 20 px down; it must move the
		// image's translation while the gallery stays on position 1.
		gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
		SystemClock.sleep(300);
		gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 140, 220));
		gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 140, 220));
		assertTrue(matrix(page)[Matrix.MTRANS_X] != zoomed[Matrix.MTRANS_X]);
		assertEquals(1, gallery.getSelectedItemPosition());

		// a photo smaller than the page, zoomed in, then replaced by another one: the new one is shown 1:1 in the middle
		page.setImageBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 120, 200));
		gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 120, 200, 200, 200));
		gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 200, 240, 200));
		gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 200, 240, 200));
		gallery.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 80, 200));
		assertTrue(matrix(page)[Matrix.MSCALE_X] > 1.5f);
		// Setting a new bitmap resets the matrix: scale 1 and centred horizontally, e.g. a page
		// 480 px wide gives a translation of (480 - 40) / 2 = 220.
		page.setImageBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		float[] reset = matrix(page);
		assertEquals(1f, reset[Matrix.MSCALE_X], 0f);
		assertEquals((page.getWidth() - 40) / 2f, reset[Matrix.MTRANS_X], 0f);
	}

	@Test
	public void imagePagesInflateWithAnImageOfTheirOwn() {
		// image pages laid out from XML with an image of their own
		AttributeSet src = Robolectric.buildAttributeSet().addAttribute(android.R.attr.src, "@drawable/photoview_loading_ext").build();
		// The attribute set carries only android:src pointing at a drawable resource, so a
		// non-null drawable shows each constructor applied it.
		assertNotNull(new ViewTouchImage(context(), src).getDrawable());
		assertNotNull(new CustomImageView(context(), src).getDrawable());
	}
}
