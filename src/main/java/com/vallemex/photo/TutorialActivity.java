/*
 * Runs the tutorial as a five-page swipeable gallery and decides where its Next button leads.
 * Flags from the intent, the saved state and the static finishOnNext control how Back and Next
 * behave. Each pause records this screen in preferences as the last activity.
 */
package com.vallemex.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.gartatro.android.OneFlingGallery;
import com.gartatro.android.ResourceImageAdapter;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.PrefsUtils;
import com.vallemex.photo.util.StringUtils;

import java.util.ArrayList;

public class TutorialActivity extends Activity 
{
	static String TAG = TutorialActivity.class.getSimpleName();
	/**
	 * A value of "1" blocks the Back key; any other value allows it.
	 */
	private String startedFlag = "0";
	ImageButton nextButton;
	private ResourceImageAdapter adapter;
	int position = 0;
	@Override
	public void onBackPressed()
	{
		if("1".equals(startedFlag))
		{
			return;
		}
		else
		{
			// finishOnNext is static and is cleared when used, so it affects only the first Back
			// or Next after it is set.
			if(TutorialActivity.finishOnNext)
			{
				TutorialActivity.finishOnNext = false;
				finish();
			}
			else
			{
				super.onBackPressed();
			}
		}
	}

	public static boolean finishOnNext = false;
	Handler handler = new TutorialHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		// Registers this screen with ActivityStack, so finishAll can close it, and it is finished
		// as the oldest entry once more than 20 are held.
		ActivityStack.push(this);
		if(this.getIntent().getStringExtra("started") != null)
		{
			startedFlag = this.getIntent().getStringExtra("started");
		}
		else
		{
			startedFlag = "0";
		}	
		nextButton = (ImageButton) findViewById(R.id.tutorial_next_btn);
		nextButton.setVisibility(View.INVISIBLE);
		
		ArrayList resourceList = new ArrayList();
		resourceList.add(R.drawable.tutorial_1);
		resourceList.add(R.drawable.tutorial_2);
		resourceList.add(R.drawable.tutorial_3);
		resourceList.add(R.drawable.tutorial_4);
		resourceList.add(R.drawable.tutorial_5);
		
		adapter = new ResourceImageAdapter(this, resourceList);
		OneFlingGallery imageGallery = (OneFlingGallery)this.findViewById(R.id.gallery);
		imageGallery.setAdapter(adapter);		
		imageGallery.setOnItemSelectedListener(new TutorialPageListener(this));
	}

	public void onNextClick(View v)
	{
		String isStarted = PrefsUtils.getPrefString(this, "app_is_twice");
		// Until the app_is_twice preference parses as true, ignoring case, Next leads to the
		// service list; a blank or any other value counts as a first run.
		if(StringUtils.isBlank(isStarted) || !Boolean.parseBoolean(isStarted))
		{
			Intent i = new Intent(this, ServiceListViewActivity.class);
			startActivity(i);
		}
		else
		{
			Intent i = new Intent(this, MainTabActivity.class);
	
			// When finishOnNext is set, Next only closes the tutorial and does not open the main
			// tab.
			if(finishOnNext)
			{
				finishOnNext = false;
				this.finish();
			}
			else
			{
				startActivity(i);
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		try {
			// Stores the fully qualified class name under app_last_activity.
			String lastActivity = this.getClass().getCanonicalName();
			PrefsUtils.putPrefString(this, "app_last_activity", lastActivity);
		}catch(Exception e)
		{
			Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle outState)
	{
		super.onRestoreInstanceState(outState);
		// A saved state without the key yields null, which Back treats like any value other than
		// "1".
		this.startedFlag = outState.getString("started");
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putString("started", this.startedFlag);
		super.onSaveInstanceState(outState);
	}
}
