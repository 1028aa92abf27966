package com.vallemex.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void launcherWithoutSessionShowsLogInAndSignUp() {
		SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

		TableLayout table = activity.findViewById(R.id.activity_splash_table_layout);
		assertEquals(View.VISIBLE, table.getVisibility());
		TableRow row = (TableRow) table.getChildAt(0);
		assertEquals("Log in", ((Button) row.getChildAt(0)).getText().toString());
		assertEquals("Sign up", ((Button) row.getChildAt(1)).getText().toString());
		assertTrue(row.getChildAt(0).isShown());
	}
}
