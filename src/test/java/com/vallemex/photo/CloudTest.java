package com.vallemex.photo;

import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.util.Base64Utils;
import com.vallemex.photo.util.PrefsUtils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.ReplacementServer;

/** Starts the replacement server around each test; the account's data comes in through its own calls. */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudTest {

	protected static final String API = "https://api.service.example";
	protected ReplacementServer server;
	protected String sid;

	@Before
	public void startServer() {
		AuthSession.setSession("", "", "", "");
		AuthSession.username = AuthSession.sessionId = AuthSession.serverUrl = AuthSession.accountType = "";
		AuthSession.thumbnailServerUrl = "";
		server = ReplacementServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** A call of the test's own to the server: a form POST (with the session once signed in). */
	protected JSONObject call(String path, String... keyValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		return new JSONObject(new String(send(path, "application/x-www-form-urlencoded", form.toString().getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
	}

	protected byte[] send(String path, String type, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		if (sid != null) {
			c.setRequestProperty("x-vallemex-mapi-sid", sid);
		}
		try (OutputStream out = c.getOutputStream()) {
			out.write(body);
		}
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return in.readAllBytes();
		}
	}

	/** Signs up on the server and stores the session as the log-in screen does, after a first run. */
	protected void signIn(String email, String password) throws Exception {
		call("/login/mobile/createUser", "email", email, "password", password, "accountType", "FREEMIUM");
		JSONObject login = call("/login/mobile/login", "username", email, "password", password);
		sid = login.getString("session_id");
		Context ctx = context();
		PrefsUtils.putPrefString(ctx, "app_username", Base64Utils.encode(email));
		PrefsUtils.putPrefString(ctx, "app_session_id", Base64Utils.encode(sid));
		PrefsUtils.putPrefString(ctx, "app_server_url", Base64Utils.encode(login.getString("server_url")));
		PrefsUtils.putPrefString(ctx, "account_type", Base64Utils.encode(login.getString("account_type")));
		PrefsUtils.putPrefString(ctx, "app_is_twice", "true");
		AuthSession.loadSession(ctx);
	}

	/** Uploads a solid JPEG photo taken at the given time; returns the server's file id. */
	protected String upload(String name, long taken, Color color) throws Exception {
		BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 640, 480);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		String query = "?path=" + URLEncoder.encode("m/Pictures/Photo Connect/test/", "UTF-8") + "&name=" + URLEncoder.encode(name, "UTF-8") + "&gmtCreated=" + taken;
		return new JSONObject(new String(send("/mobile/upload" + query, "image/jpeg", jpeg.toByteArray()), StandardCharsets.UTF_8)).getString("id");
	}

	/** The view showing this text or described by it, as the user finds a button. */
	protected static View find(View v, String text) {
		if (text.equals(v.getContentDescription()) || v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Every network up or down, as the app and this screen (each with its own service) see it. */
	protected static void network(NetworkInfo.State state, Context screen) {
		for (Context c : new Context[] {context(), screen}) {
			for (NetworkInfo network : ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
				shadowOf(network).setConnectionStatus(state);
			}
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper (and so the app's AsyncTask results) until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
