/*
 * Lifecycle hook that posts an ActivityStartedTask or ActivityResumedTask to TaskExecutor on start
 * and on resume, so the tracking work runs as a posted task rather than inside the callback. Both
 * tasks reach the shared EventManager through owner.manager. getActivityInfo packs the activity's
 * class name into a JSON object. decode rebuilds key and log strings from the static char table
 * while holding DecodeLock.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityTrackingCallback
  implements ActivityCallback
{
  public static int resultState;
  public static int counter = 1;
  public static char[] table = {};
  public final EventManager manager;
  
  public ActivityTrackingCallback(EventManager manager)
  {
    this.manager = manager;
  }
  
  // Decodes an obfuscated string constant from the char table.
  public static String decode(String data, boolean reverse, int[] params)
  {
    try
    {
      byte[] arrayOfByte = data != null ? data.getBytes("") : null;
      String result;
      synchronized (DecodeLock.lock)
      {
        // params holds offset, length, delta and rotation in that order; length chars are copied
        // from table starting at offset.
        int offset = params[0];
        int length = params[1];
        int delta = params[2];
        int rotation = params[3];
        char[] source = table;
        char[] chars = new char[length];
        System.arraycopy(source, offset, chars, 0, length);
        if (arrayOfByte != null)
        {
          char[] decoded = new char[length];
          DecodeLock.index = 0;
          char c = '\000';
          while (DecodeLock.index < length)
          {
            // Each char is doubled, plus one when its data byte is 1, minus the previous decoded
            // char. For example, table chars 3 then 5 with bytes 1 and 0 give 7, then 10 - 7 = 3.
            if (arrayOfByte[DecodeLock.index] == 1) {
              decoded[DecodeLock.index] = ((char)((chars[DecodeLock.index] << 1) + 1 - c));
            } else {
              decoded[DecodeLock.index] = ((char)((chars[DecodeLock.index] << 1) - c));
            }
            c = decoded[DecodeLock.index];
            DecodeLock.index += 1;
          }
          chars = decoded;
        }
        // Rotates left by rotation: with length 5 and rotation 2, abcde becomes cdeab.
        if (rotation > 0)
        {
          char[] copy = new char[length];
          System.arraycopy(chars, 0, copy, 0, length);
          System.arraycopy(copy, 0, chars, length - rotation, rotation);
          System.arraycopy(copy, rotation, chars, 0, length - rotation);
        }
        if (reverse)
        {
          char[] reversed = new char[length];
          DecodeLock.index = 0;
          while (DecodeLock.index < length)
          {
            reversed[DecodeLock.index] = chars[(length - DecodeLock.index - 1)];
            DecodeLock.index += 1;
          }
          chars = reversed;
        }
        if (delta > 0)
        {
          DecodeLock.index = 0;
          while (DecodeLock.index < length)
          {
            // Subtracts delta from every char; this happens after any rotation and reversal.
            chars[DecodeLock.index] = ((char)(chars[DecodeLock.index] - params[2]));
            DecodeLock.index += 1;
          }
        }
        result = String.valueOf(chars);
      }
      return result;
    }
    catch (Throwable localThrowable)
    {
      // Checked throwables, such as one from getBytes, leave through rethrow without being
      // wrapped.
      throw rethrow(localThrowable);
    }
  }
  
  public static JSONObject buildActivityInfo(Activity activity)
  {
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put(decode("", true, new int[]{}).intern(), activity.getClass().getName());
    }
    catch (JSONException localJSONException)
    {
      // On a JSON failure the error is logged, and the object is returned without the class name.
      Logger3.error(decode("", true, new int[]{}).intern(), decode("", true, new int[]{}).intern());
    }
    int i = counter + 105;
    resultState = i % 128;
    if ((i % 2 != 0 ? 55 : 3) == 55) {
      throw null;
    }
    return localJSONObject;
  }
  
  public static JSONObject getActivityInfo(Activity activity)
  {
    int i = counter + 69;
    resultState = i % 128;
    int j = i % 2;
    JSONObject localJSONObject = buildActivityInfo(activity);
    int k = counter + 61;
    resultState = k % 128;
    int m = k % 2;
    return localJSONObject;
  }
  
  @Override
  public final void onActivityStarted(Activity activity)
  {
    // The task keeps this callback and the activity, and it runs when TaskExecutor processes it.
    TaskExecutor.post(new ActivityStartedTask(this, activity));
    int i = counter + 119;
    resultState = i % 128;
    int j = i % 2;
  }
  
  @Override
  public final void onActivityResumed(Activity activity)
  {
    TaskExecutor.post(new ActivityResumedTask(this, activity));
    int i = resultState + 33;
    counter = i % 128;
    if ((i % 2 == 0 ? 0 : 1) == 0) {
      throw null;
    }
  }
  
  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // Returning RuntimeException lets callers write throw rethrow(...), so the compiler sees that
    // path end. The cast to T is erased at runtime, so any Throwable escapes unchanged.
    throw (T) thrown;
  }
}
