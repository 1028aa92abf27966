/*
 * Tests the grid thumbnail path against the replacement server. A RecentAdapter cell, or a
 * PhotoElement put on PhotoLoader's queue, is loaded, written to the custom and temp disk
 * directories, and read back through ThumbnailCache. The @Before step empties the static loader
 * queue, signs in and sets a connected mobile network, so each test starts with no leftover
 * elements. The second test switches the network off and on through online. It checks that
 * elements queued offline leave no disk copy, and that the loader still serves both thumbnail
 * sources, chosen by AuthSession.thumbnailServerUrl.
 */
package com.vallemex.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.vallemex.photo.adapter.PhotoElement;
import com.vallemex.photo.adapter.PhotoLoader;
import com.vallemex.photo.adapter.RecentAdapter;
import com.vallemex.photo.adapter.ThumbnailCache;
import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.util.DiskCache;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 4 of issue 10: grid thumbnails through the loader queue, cached on disk and in memory. */
public class ThumbnailLoaderTest extends CloudTest {

	@Before
	public void signInOnline() throws Exception {
		// PhotoLoader's queue is static and outlives a test, so elements from an earlier test
		// would otherwise still be served here.
		PhotoLoader.clearQueue();
		signIn("thumbs@example.com", "password1");
		online(true);
	}

	/**
	 * Replaces every shadow network with a single mobile one, connected or not, so the loader's
	 * connectivity check sees exactly this state.
	 */
	private static void online(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/**
	 * True once the view holds any BitmapDrawable; which bitmap it is is checked by the width and
	 * assertSame assertions.
	 */
	private static boolean shown(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable;
	}

	/**
	 * Each call makes a fresh ImageView, so two elements for one file id fill two separate views;
	 * the view is returned so the caller can wait on it.
	 */
	private static ImageView enqueue(String fileId) {
		PhotoElement element = new PhotoElement();
		element.context = context();
		element.imageView = new ImageView(context());
		element.fileId = fileId;
		PhotoLoader.enqueue(element);
		return element.imageView;
	}

	@Test
	public void recentGridLoadsCachesAndReadsBackThumbnails() throws Exception {
		String id = upload("beach.jpg", 1_600_000_000_000L, Color.CYAN);
		// The search with an empty phrase lists the single uploaded photo first; its native id and
		// large thumbnail URI are the two SearchVO fields filled for RecentAdapter.
		JSONObject listed = call("/mobile/search/PICTURE", "phrase", "").getJSONObject("files").getJSONArray("data").getJSONObject(0);
		SearchVO vo = new SearchVO();
		vo.id = listed.getString("M_NATIVE_ID");
		vo.url = listed.getString("LARGE_THUMBNAIL_URI");
		List<SearchVO> items = new ArrayList<>();
		items.add(vo);
		// getView with a null convertView inflates a new cell, so each adapter here gives its own
		// ImageView to check.
		ImageView cell = (ImageView) new RecentAdapter(context(), items).getView(0, null, null).findViewById(R.id.activity_recent_item_imageview);
		ImageView twin = (ImageView) new RecentAdapter(context(), items).getView(0, null, null).findViewById(R.id.activity_recent_item_imageview); // asked twice before the disk copy
		// Waits for both cells to be filled and for both disk copies, so the later grids start
		// with the disk copy present.
		waitUntil(() -> shown(cell) && DiskCache.existsInCustomDir(id + ".jpg") && DiskCache.existsInTempDir(id + ".jpg")
				&& ((BitmapDrawable) twin.getDrawable()).getBitmap().getWidth() == 240);
		assertEquals(240, ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth()); // the cropped thumbnail, not the placeholder
		// a later grid reads the disk copy into memory, and the one after that the memory copy
		ImageView again = (ImageView) new RecentAdapter(context(), items).getView(0, null, null).findViewById(R.id.activity_recent_item_imageview);
		// By now the third adapter's getView has read the disk copy into ThumbnailCache under the
		// file id.
		assertNotNull(ThumbnailCache.getInstance().get(id));
		assertSame(ThumbnailCache.getInstance().get(id), ((BitmapDrawable) again.getDrawable()).getBitmap());
		// assertSame on the same Bitmap instance shows the next grid took the memory copy and did
		// not decode the file again.
		ImageView third = (ImageView) new RecentAdapter(context(), items).getView(0, null, null).findViewById(R.id.activity_recent_item_imageview);
		assertSame(ThumbnailCache.getInstance().get(id), ((BitmapDrawable) third.getDrawable()).getBitmap());
	}

	@Test
	public void queueServesBothThumbnailCallsAndOutlivesOfflineMoments() throws Exception {
		// Each step uses its own file, so a disk copy made in one step cannot satisfy another
		// step's wait.
		String a = upload("a.jpg", 1_600_000_000_000L, Color.RED);
		String b = upload("b.jpg", 1_600_000_100_000L, Color.GREEN);
		String c = upload("c.jpg", 1_600_000_200_000L, Color.BLUE);
		// offline: more elements than workers are dropped
		online(false);
		// Four elements for one file are queued while the network is down.
		for (int i = 0; i < 4; i++) {
			enqueue(a);
		}
		// No view changes while offline, so a fixed sleep is used before checking that no disk
		// copy of a was written.
		Thread.sleep(600);
		assertFalse(DiskCache.existsInCustomDir(a + ".jpg"));
		// back online, the same workers load: the file's thumbnail call, then the thumbnail server's
		online(true);
		// Set empty before the b elements so they take the path used when no thumbnail server URL
		// is known.
		AuthSession.thumbnailServerUrl = "";
		ImageView viaFiles = enqueue(b), viaFilesAgain = enqueue(b); // one photo queued twice shows in both cells
		waitUntil(() -> shown(viaFiles) && shown(viaFilesAgain) && DiskCache.existsInCustomDir(b + ".jpg"));
		// The URL the server reports is set before c is queued, so c's elements go to the
		// thumbnail server.
		AuthSession.thumbnailServerUrl = call("/mobile/thServerUrl").getString("url");
		ImageView viaThumbServer = enqueue(c), viaThumbServerAgain = enqueue(c);
		waitUntil(() -> shown(viaThumbServer) && shown(viaThumbServerAgain) && DiskCache.existsInCustomDir(c + ".jpg"));
	}
}
