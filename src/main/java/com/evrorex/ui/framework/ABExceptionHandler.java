package com.evrorex.ui.framework;

import android.util.Log;

/**
 * Logs an uncaught exception together with the activity that installed this handler, then
 * hands it on to the handler that was the default before.
 */
public class ABExceptionHandler implements Thread.UncaughtExceptionHandler
{
  private static final String TAG = "ABExceptionHandler";

  private final String activityName;
  private final Thread.UncaughtExceptionHandler previousHandler;

  public ABExceptionHandler(BaseActivity activity)
  {
    this.activityName = activity == null ? "" : activity.getClass().getName();

    Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
    // every activity installs a new handler; skip our own earlier ones so they don't chain up
    while (current instanceof ABExceptionHandler)
    {
      current = ((ABExceptionHandler) current).previousHandler;
    }
    this.previousHandler = current;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex)
  {
    Log.e(TAG, "Uncaught exception in thread " + thread.getName() + " (activity " + activityName + ")", ex);

    if (previousHandler != null)
    {
      previousHandler.uncaughtException(thread, ex);
    }
  }
}
