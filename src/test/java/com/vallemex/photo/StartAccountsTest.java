/*
 * Robolectric tests of start-up, log-in, sign-up, the tutorial, the main tabs, log-out and
 * notification taps, run against the CloudTest server. Activities keep static state, so
 * resetStatics clears it before each test. The tests drive screens the way a user does: they fill
 * forms, click views found by their label, and move the paused main-looper clock forward with
 * later. Each result is read back from the next started intent, the toasts, and the Base64-decoded
 * prefs. assertSignedIn reuses the stored session id for server calls, so tests that call it check
 * both the device state and the server state.
 */
package com.vallemex.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.Preference;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.gartatro.android.OneFlingGallery;
import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.util.Base64Utils;
import com.vallemex.photo.util.PrefsUtils;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Part A: start-up and accounts (issue 3's log-in, issue 4's jobs 1-15). */
@Config(shadows = StartAccountsTest.IndicatorTabHost.class)
public class StartAccountsTest extends CloudTest {

	/** Robolectric's TabHost records the tabs but hosts no tab activity and adds no indicator; this adds the indicator, as a device does. */
	@Implements(TabHost.class)
	public static class IndicatorTabHost extends ShadowTabHost {
		/**
		 * The TabHost this shadow wraps; its tab widget receives the added indicator.
		 */
		@RealObject
		TabHost host;

		/**
		 * super records the tab first. The added TextView then lets
		 * getTabWidget().getChildTabViewAt return a view, which the main-tabs test reads at index
		 * 0.
		 */
		@Implementation
		@Override
		protected void addTab(TabHost.TabSpec spec) {
			super.addTab(spec);
			host.getTabWidget().addView(new TextView(host.getContext()));
		}
	}

	/**
	 * Passed to fbTokenCreateUser, so the account made on the server matches the token the app's
	 * Facebook flow is expected to present.
	 */
	static final String FB_TOKEN = "stub-fb-access-token";

	@Before
	public void resetStatics() throws Exception {
		// These statics live outside any activity instance, so a test would otherwise inherit
		// screens, adapters and flags from the test before it.
		ActivityStack.finishAll();
		TutorialActivity.finishOnNext = false;
		MainTabActivity.titleView = null;
		MainTabActivity.sessionFlag = false;
		RecentActivity.photoAdapter = null;
		TimeLineActivity.adapter = null;
	}

	// ---------------------------------------------------------------- helpers
	/** The next screen the app starts, once its background work has delivered. */
	static Intent nextScreen() {
		// getNextStartedActivity removes the intent it returns. The one-element array lets the
		// lambda keep the intent it popped instead of losing it between polls.
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	static String text(int id) {
		return context().getString(id);
	}

	static String pref(String key) throws Exception {
		String v = PrefsUtils.getPrefString(context(), key);
		// null and "" are returned unchanged; any other value is stored Base64-encoded and is
		// decoded here. A cleared session id therefore reads as "".
		return v == null || v.isEmpty() ? v : Base64Utils.decode(v);
	}

	static void later(long ms) {
		// idleFor moves the main looper's clock forward and runs every task that falls due. For
		// example, later(2000) fires any posted delay of 2000 ms or less.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static <T extends Activity> T offline(T a) {
		// With the default network marked inactive, the screen should see no connection, which the
		// error_network assertions depend on.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		return a;
	}

	/** The view that shows this text, as the user finds a button. */
	static View button(Activity a, String label) {
		// Searches the whole content view by visible text, so the tests do not depend on view ids.
		return find(a.findViewById(android.R.id.content), label);
	}

	LoginActivity typeLogin(String email, String password) {
		// setup runs create, start and resume, so the fields already exist when they are filled.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_email_editbox)).setText(email);
		((EditText) login.findViewById(R.id.login_password_editbox)).setText(password);
		return login;
	}

	SignUpActivity typeSignUp(String email, String password, String confirm) {
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		((EditText) signUp.findViewById(R.id.signup_email_editbox)).setText(email);
		((EditText) signUp.findViewById(R.id.signup_password_editbox)).setText(password);
		((EditText) signUp.findViewById(R.id.signup_password_confirm_editbox)).setText(confirm);
		return signUp;
	}

	/** The stored session is one the server knows, and (job 13) the thumbnail server URL was fetched and stored. */
	void assertSignedIn(String username) throws Exception {
		assertEquals(username, pref("app_username"));
		// Stored into sid so that the following call runs with the device's own session.
		sid = pref("app_session_id");
		// The test expects code "01.000" for a server call made with the stored session.
		assertEquals("01.000", call("/mobile/thServerUrl").getString("code"));
		assertEquals(API, pref("app_server_url"));
		assertEquals("FREE", pref("account_type"));
		// The thumbnail URL is fetched in the background, so the test waits for it before
		// comparing.
		waitUntil(() -> !AuthSession.thumbnailServerUrl.isEmpty());
		assertEquals(API + "/mobile/thumbnail", AuthSession.thumbnailServerUrl);
		assertEquals(API + "/mobile/thumbnail", pref("thumbnail_server_url"));
	}

	// ---------------------------------------------------------------- jobs
	/** Job 1. */
	@Test
	public void startWithoutSessionShowsLogInAndSignUp() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(button(splash, "Log in").isShown());
		assertTrue(button(splash, "Sign up").isShown());
		// No session: two seconds pass and the splash starts nothing by itself.
		later(2000);
		assertNull(shadowOf(splash).getNextStartedActivity());
		button(splash, "Log in").performClick();
		assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
		// nextScreen already popped the log-in intent, so the next one found belongs to this
		// click.
		button(splash, "Sign up").performClick();
		assertEquals(SignUpActivity.class.getName(), nextScreen().getComponent().getClassName());
	}

	/** Job 2: after a second the splash moves on to the main tabs. */
	@Test
	public void startWithStoredSessionMovesOnAfterASecond() throws Exception {
		signIn("ann@mail.com", "password1");
		// Clears the in-memory session, so the splash must restore it from prefs. isLoggedIn then
		// being true proves the restore happened.
		AuthSession.sessionId = AuthSession.serverUrl = "";
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(AuthSession.isLoggedIn());
		assertFalse(button(splash, "Log in").isShown());
		// 500 ms is not enough; the second 500 ms reaches the one-second mark and the main tabs
		// start.
		later(500);
		assertNull(shadowOf(splash).getNextStartedActivity());
		later(500);
		assertEquals(MainTabActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/** Job 2's other branches: the stored last screen (then forgotten), the tutorial on a first run. */
	@Test
	public void splashGoesToStoredLastScreenElseTutorialOnFirstRun() throws Exception {
		signIn("ann@mail.com", "password1");
		// A stored last screen takes priority. The splash opens it and then resets the pref to "".
		PrefsUtils.putPrefString(context(), "app_last_activity", SyncOptionActivity.class.getName());
		Robolectric.buildActivity(SplashActivity.class).setup();
		later(1000);
		assertEquals(SyncOptionActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertEquals("", PrefsUtils.getPrefString(context(), "app_last_activity"));

		// "false" marks a first run, and the last screen is already cleared, so this time the
		// splash opens the tutorial.
		PrefsUtils.putPrefString(context(), "app_is_twice", "false");
		Robolectric.buildActivity(SplashActivity.class).setup();
		later(1000);
		Intent tutorial = nextScreen();
		assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
		assertEquals("1", tutorial.getStringExtra("started"));
	}

	/** Job 3: first back warns, a second within 4 s closes; after 4 s the warning starts again. */
	@Test
	public void backTwiceOnSplashClosesTheApp() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The timeline: the back press at 0 ms warns, and later(4000) lets the window lapse. The
		// back press after that warns again and opens a new window. The third press comes 3000 ms
		// later, inside that window, and finishes the splash.
		splash.onBackPressed();
		assertEquals(text(R.string.message_back_close), toast());
		assertFalse(splash.isFinishing());
		later(4000);
		assertNull(shadowOf(splash).getNextStartedActivity());
		splash.onBackPressed();
		assertFalse(splash.isFinishing());
		later(3000);
		splash.onBackPressed();
		assertTrue(splash.isFinishing());
	}

	/** Issue 3 and job 4: a typed log-in stores the session and opens the tutorial on a first run. */
	@Test
	public void logInWithEmailAndPasswordOpensTutorialOnFirstRun() throws Exception {
		call("/login/mobile/createUser", "email", "ann@mail.com", "password", "password1", "accountType", "FREEMIUM");
		// The spaces around the e-mail must be trimmed, since assertSignedIn expects the bare
		// name.
		LoginActivity login = typeLogin(" ann@mail.com ", "password1");
		login.findViewById(R.id.login_submit_button).performClick();
		Intent next = nextScreen();
		assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("started"));
		assertSignedIn("ann@mail.com");
	}

	/** Job 4: the keyboard's Done logs in too (and the keyboard goes); after a first run it opens the Recent tab. */
	@Test
	public void logInWithDoneKeyOpensMainTabsAfterFirstRun() throws Exception {
		call("/login/mobile/createUser", "email", "ann@mail.com", "password", "password1", "accountType", "FREEMIUM");
		// "true" marks a later run, so log-in opens the main tabs on tab index 1 instead of the
		// tutorial.
		PrefsUtils.putPrefString(context(), "app_is_twice", "true");
		LoginActivity login = typeLogin("ann@mail.com", "password1");
		EditText password = login.findViewById(R.id.login_password_editbox);
		InputMethodManager keyboard = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is shown first, so the test can prove that Done hides it.
		keyboard.showSoftInput(password, 0);
		password.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		assertEquals(MainTabActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertEquals("1", PrefsUtils.getPrefString(context(), "app_tab_index"));
		assertSignedIn("ann@mail.com");
	}

	/** Job 4's failures: blank field, wrong password, no network. */
	@Test
	public void logInFailuresShowTheirMessages() throws Exception {
		call("/login/mobile/createUser", "email", "ann@mail.com", "password", "password1", "accountType", "FREEMIUM");
		// A password of only a space counts as blank.
		LoginActivity login = typeLogin("ann@mail.com", " ");
		login.findViewById(R.id.login_submit_button).performClick();
		assertEquals(text(R.string.login_blank_field), toast());

		login = typeLogin("ann@mail.com", "password2");
		login.findViewById(R.id.login_submit_button).performClick();
		waitUntil(() -> text(R.string.login_error).equals(toast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		// A refused log-in must leave the stored session id empty.
		assertEquals("", PrefsUtils.getPrefString(context(), "app_session_id"));

		// The toast count is reset, so the count of 2 below covers only the two offline tries: the
		// button and Done.
		ShadowToast.reset();
		login = offline(typeLogin("ann@mail.com", "password1"));
		login.findViewById(R.id.login_submit_button).performClick();
		assertEquals(text(R.string.error_network), toast());
		((EditText) login.findViewById(R.id.login_password_editbox)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(2, ShadowToast.shownToastCount());
		// Waits one second to confirm that no screen starts late from either offline try.
		later(1000);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** Job 5. */
	@Test
	public void forgotPasswordOpensHelpDialog() {
		LoginActivity login = typeLogin("", "");
		login.findViewById(R.id.activity_login_textview).performClick();
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		assertTrue(shadowOf(help).getMessage().toString().contains("reset"));
		help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// later(0) runs the dismiss that the click posted, without moving the clock.
		later(0);
		assertFalse(help.isShowing());
	}

	/** Job 6: the sign-in stand-in's token logs in to an account made by fb-token sign-up. */
	@Test
	public void logInWithFacebook() throws Exception {
		// Gets the user name the server assigned, since a token account has no typed e-mail.
		String name = call("/login/mobile/fbTokenCreateUser", "token", FB_TOKEN, "accountType", "FREEMIUM").getString("user_name");
		LoginActivity login = typeLogin("", "");
		button(login, "Log in with Facebook").performClick();
		assertEquals(TutorialActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertSignedIn(name);
	}

	/** Job 7: sign-up with e-mail (Done on the form; the keyboard goes), then its log-in, opens the tutorial. */
	@Test
	public void signUpWithEmailSignsInAndOpensTutorial() throws Exception {
		PrefsUtils.putPrefString(context(), "app_is_twice", "true");
		SignUpActivity signUp = typeSignUp("bob@mail.com", "password1", "password1");
		EditText confirm = signUp.findViewById(R.id.signup_password_confirm_editbox);
		InputMethodManager keyboard = (InputMethodManager) signUp.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.showSoftInput(confirm, 0);
		confirm.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		Intent next = nextScreen();
		assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("started"));
		assertEquals("false", PrefsUtils.getPrefString(context(), "app_is_twice"));
		assertTrue(ShadowToast.showedToast(text(R.string.success_signup)));
		assertSignedIn("bob@mail.com");
	}

	/** Job 7's checks, each with its message, and the server's refusals. */
	@Test
	public void signUpChecksShowTheirMessages() throws Exception {
		// Each row holds the e-mail, the password, the confirmation and the expected toast. The
		// row with password "password1" and confirmation "pass" expects the password-length
		// message, not the mismatch one, so the confirmation's length is checked first. The
		// "Password1" row shows that the match is case-sensitive.
		String[][] forms = {
				{"", "password1", "password1", text(R.string.signup_error_email)},
				{"bob@mail", "password1", "password1", text(R.string.signup_error_email_syntax)},
				{"bob@mail.com", "pass", "pass", text(R.string.signup_error_password)},
				{"bob@mail.com", "password1", "pass", text(R.string.signup_error_password)},
				{"bob@mail.com", "password1", "password2", text(R.string.signup_error_password_confirm)},
				{"bob@mail.com", "Password1", "password1", text(R.string.signup_error_password_confirm)}};
		for (String[] f : forms) {
			ShadowToast.reset();
			button(typeSignUp(f[0], f[1], f[2]), "Sign up").performClick();
			// The e-mail is the failure message, to mark which row failed.
			assertEquals(f[0], f[3], toast());
		}

		// Registers the address first, so the app's sign-up of the same address is refused by the
		// server.
		call("/login/mobile/createUser", "email", "bob@mail.com", "password", "password1", "accountType", "FREEMIUM");
		SignUpActivity signUp = typeSignUp("bob@mail.com", "password1", "password1");
		button(signUp, "Sign up").performClick();
		waitUntil(() -> text(R.string.signup_error_registered_email).equals(toast()));
		// Calls onPostExecute directly with code "05.001", a response the server is not asked for
		// here, to reach the unsupported-type branch.
		new SignUpFreemiumTask(signUp, "bob@mail.com", "password1").onPostExecute("{\"code\":\"05.001\"}");
		assertEquals(text(R.string.signup_error_not_supported_type), toast());

		button(offline(typeSignUp("bob@mail.com", "password1", "password1")), "Sign up").performClick();
		assertEquals(text(R.string.error_network), toast());
	}

	/** Job 8: Facebook sign-up through the stand-in, then fb-token log-in. */
	@Test
	public void signUpWithFacebookSignsInAndOpensTutorial() throws Exception {
		SignUpActivity signUp = typeSignUp("", "", "");
		button(signUp, "Sign up with Facebook").performClick();
		assertEquals(TutorialActivity.class.getName(), nextScreen().getComponent().getClassName());
		// The server names Facebook accounts with the "facebook-user-" prefix.
		assertTrue(pref("app_username").startsWith("facebook-user-"));
		assertSignedIn(pref("app_username"));
		// A second account for the same token is expected to come back with code "05.003".
		assertEquals("05.003", call("/login/mobile/fbTokenCreateUser", "token", FB_TOKEN, "accountType", "FREEMIUM").getString("code"));
	}

	/** Job 8 through single sign-on: the sign-in app covers the form, its result comes back to the form, and once signed in the form closes. */
	@Test
	public void signUpWithFacebookSingleSignOnGetsItsResult() throws Exception {
		ActivityController<SignUpActivity> form = Robolectric.buildActivity(SignUpActivity.class).setup();
		SignUpActivity signUp = form.get();
		Intent sso = new Intent("com.facebook.katana.ProxyAuth");
		com.facebook.android.Facebook.DialogListener[] listener = new com.facebook.android.Facebook.DialogListener[1];
		// authorize records the listener and starts the single sign-on intent instead of opening a
		// dialog. authorizeCallback later completes through super.authorize with that listener and
		// a null activity.
		signUp.facebookHelper = new com.facebook.android.Facebook("app") {
			@Override
			public void authorize(Activity activity, String[] permissions, com.facebook.android.Facebook.DialogListener l) {
				listener[0] = l;
				activity.startActivityForResult(sso, 32665);
			}

			@Override
			public void authorizeCallback(int requestCode, int resultCode, Intent data) {
				super.authorize(null, null, listener[0]);
			}
		};
		button(signUp, "Sign up with Facebook").performClick();
		assertEquals(sso.getAction(), nextScreen().getAction());
		// Pausing and stopping mimics the sign-in app covering the form; the form must stay alive
		// to receive the result.
		form.pause().stop();
		assertFalse(signUp.isFinishing());
		form.restart();
		// The result reaches the form while it is restarted but not yet resumed, as on a device.
		shadowOf(signUp).receiveResult(sso, Activity.RESULT_OK, new Intent());
		form.resume();
		assertEquals(TutorialActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertSignedIn(pref("app_username"));
		// Once signed in, leaving the form finishes it.
		form.pause().stop();
		assertTrue(signUp.isFinishing());
	}

	/** Job 9. */
	@Test
	public void termsLinkOpensBrowser() {
		SignUpActivity signUp = typeSignUp("", "", "");
		TextView terms = signUp.findViewById(R.id.signup_term_of_service_textview);
		URLSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.getText().length(), URLSpan.class);
		// Exactly one link is expected, so links[0] is the terms link.
		assertEquals(1, links.length);
		links[0].onClick(terms);
		Intent browser = nextScreen();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.photo-app.example/terms.html", browser.getDataString());
	}

	/** Job 10: five pages, one per fling; Next shows 2 s into the last page and opens the service list on a first run. */
	@Test
	public void tutorialShowsNextOnLastPage() {
		Intent intent = new Intent(context(), TutorialActivity.class).putExtra("started", "1");
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
		OneFlingGallery gallery = tutorial.findViewById(R.id.gallery);
		assertEquals(5, gallery.getAdapter().getCount());
		View next = tutorial.findViewById(R.id.tutorial_next_btn);
		// Each fling with negative velocity moves one page forward from page 0. The positions go
		// 1, 2, 3, 4 and then stay at 4, since page 4 is the last.
		for (int page = 1; page <= 5; page++) {
			gallery.onFling(null, null, -3000, 0);
			later(100);
			assertEquals(Math.min(page, 4), gallery.getSelectedItemPosition());
		}
		// Only about 200 ms have passed on the last page, short of the 2 s delay.
		assertEquals(View.INVISIBLE, next.getVisibility());
		later(2000);
		assertEquals(View.VISIBLE, next.getVisibility());
		// The back press must not close the tutorial.
		tutorial.onBackPressed();
		assertFalse(tutorial.isFinishing());
		// app_is_twice is not "true" yet, so this counts as a first run and Next opens the service
		// list.
		next.performClick();
		assertEquals(ServiceListViewActivity.class.getName(), nextScreen().getComponent().getClassName());

		PrefsUtils.putPrefString(context(), "app_is_twice", "true");
		next.performClick();
		assertEquals(MainTabActivity.class.getName(), nextScreen().getComponent().getClassName());
	}

	/** Job 10's rule: leaving the last page within 2 s keeps Next hidden. */
	@Test
	public void tutorialNextStaysHiddenWhenLastPageIsLeft() {
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
		OneFlingGallery gallery = tutorial.findViewById(R.id.gallery);
		// 1000 ms on the last page, then a backward fling leaves it. By the end of the 2000 ms
		// wait, 3000 ms have passed since the page was entered, yet Next stays hidden.
		gallery.setSelection(4);
		later(1000);
		gallery.onFling(null, null, 3000, 0);
		later(2000);
		assertEquals(3, gallery.getSelectedItemPosition());
		assertEquals(View.INVISIBLE, tutorial.findViewById(R.id.tutorial_next_btn).getVisibility());
	}

	/** Job 11: Recent by default, the saved tab otherwise, saved again on resume; the photo tabs show month/year in its title. */
	@Test
	public void mainTabsOpenOnSavedTabWithMonthTitle() throws Exception {
		signIn("ann@mail.com", "password1");
		// The upload's timestamp fixes the month/year title that the timeline screen is waited on
		// for below.
		upload("a.jpg", new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2024-03-15").getTime(), Color.RED);
		ActivityController<MainTabActivity> first = Robolectric.buildActivity(MainTabActivity.class).setup();
		TabHost host = first.get().findViewById(android.R.id.tabhost);
		assertEquals("recent", host.getCurrentTabTag());
		// Tab 0's indicator exists only because IndicatorTabHost adds one; the app is expected to
		// hide it.
		assertEquals(View.GONE, host.getTabWidget().getChildTabViewAt(0).getVisibility());
		assertEquals("1", PrefsUtils.getPrefString(context(), "app_tab_index"));
		assertEquals(MainTabActivity.class.getCanonicalName(), PrefsUtils.getPrefString(context(), "app_last_activity"));
		host.setCurrentTab(2);
		// Pausing saves the current tab, so a fresh MainTabActivity opens on the timeline tab.
		first.pause();

		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertEquals("timeline", ((TabHost) tabs.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		ActivityController<TimeLineActivity> timeline = Robolectric.buildActivity(TimeLineActivity.class).setup(); // the tab's screen (Robolectric's TabHost hosts none)
		waitUntil(() -> "MAR/2024".equals(String.valueOf(MainTabActivity.titleView.getText())));
		assertTrue(MainTabActivity.titleView.isShown());
		// Destroys the tab's screen so its work does not run into later tests.
		timeline.pause().stop().destroy();
	}

	/** Job 12. */
	@Test
	public void backTwiceOnTabScreenClosesTheApp() throws Exception {
		signIn("ann@mail.com", "password1");
		// An earlier screen must finish too, so closing from a tab closes every open activity, not
		// only the tab.
		LoginActivity earlier = Robolectric.buildActivity(LoginActivity.class).setup().get();
		SearchActivity tab = Robolectric.buildActivity(SearchActivity.class).setup().get();
		tab.onBackPressed();
		assertEquals(text(R.string.message_back_close), toast());
		assertFalse(tab.isFinishing());
		// The first warning's window lapses. The next back press warns again and the one after it
		// closes.
		later(4000);
		tab.onBackPressed();
		assertFalse(tab.isFinishing());
		tab.onBackPressed();
		assertTrue(tab.isFinishing());
		assertTrue(earlier.isFinishing());
	}

	/** Job 14: Settings' logout dialog ends the server session, clears the stored one, and the splash shows log-in again. */
	@Test
	public void logOutFromSettingsReturnsToSplash() throws Exception {
		signIn("ann@mail.com", "password1");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Preference id = settings.findPreference("id");
		// The "id" preference's click opens the logout dialog; its positive button confirms.
		id.getOnPreferenceClickListener().onPreferenceClick(id);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent next;
		// Other screens may start before the splash, so intents are popped until the splash
		// appears.
		do {
			next = nextScreen();
		} while (!SplashActivity.class.getName().equals(next.getComponent().getClassName()));
		// sid still holds the old session; code "02.003" is expected once the server has ended it.
		assertEquals("02.003", call("/mobile/thServerUrl").getString("code"));
		assertEquals("", PrefsUtils.getPrefString(context(), "app_session_id"));
		assertFalse(AuthSession.isLoggedIn());
		// Builds the splash from the intent the app started, so the test sees the screen a user
		// would.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
		assertTrue(button(splash, "Log in").isShown());
	}

	/** Job 15: tapping a notification cancels it and closes at once. */
	@Test
	public void notificationTapCancelsItAndCloses() throws Exception {
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent tap = new Intent(context(), NotificationReceiveActivity.class).putExtra("noti_id", 1251724);
		Notification n = new Notification.Builder(context(), "sync").setSmallIcon(R.drawable.sync)
				.setContentIntent(PendingIntent.getActivity(context(), 1251724, tap, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE)).build();
		nm.notify(1251724, n);
		// Sending the content intent starts NotificationReceiveActivity with the noti_id extra.
		n.contentIntent.send();
		// Only create is run, so the activity must finish inside onCreate.
		NotificationReceiveActivity opened = Robolectric.buildActivity(NotificationReceiveActivity.class, nextScreen()).create().get();
		assertTrue(opened.isFinishing());
		// Size 0 shows that the activity cancelled the notification the id points to.
		assertEquals(0, shadowOf(nm).size());
	}
}
