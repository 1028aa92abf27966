package com.vallemex.photo;

import android.app.Activity;

import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Bounded FIFO of open activities. Each push that raises the size above 20 finishes the oldest
 * one.
 */
public class ActivityStack 
{
	private static LinkedBlockingQueue<Activity> activities = new LinkedBlockingQueue<Activity>(21);
	private static final String TAG = ActivityStack.class.getSimpleName();
	
	/**
	 * Close all activities in stack.
	 * 
	 * @throws InterruptedException
	 */
	public static void finishAll() throws InterruptedException
	{
		// take() blocks when the queue is empty, so the size check comes first. Activities finish
		// in the order they were pushed.
		while( activities.size() > 0 )
		{
			activities.take().finish();
		}
	}
	
	/**
	 * Add activity to the end of stack.
	 * 
	 * @param activity 
	 */
	public static void push( Activity activity )
	{
		if(activity != null)
		{
			// Activities destroyed since the last push leave the queue here, so a closed screen is not
			// held past the next push.
			activities.removeIf(a -> a.isDestroyed());
			
			// add throws when the queue is full. The trim below brings the size back to 20, so the
			// capacity of 21 is never exceeded.
			activities.add(activity);
			
			if( activities.size() > 20 )
			{
				try 
				{
					activities.take().finish();
				}catch(Exception e)
				{
					Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
				}
			}
		}
	}
}
