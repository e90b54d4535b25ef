/*
 * Task posted when an activity resumes. Its run sends an event through the owner's EventManager
 * relay, then tracks the activity-info JSON built by ActivityTrackingCallback. decode turns packed
 * string constants into text using the four static key chars. Every call holds BlockDecodeLock,
 * whose static index steps through the input.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public final class ActivityResumedTask
  extends Task3
{
  public static int counter = 1;
  public static char key1 = '\ufc0d';
  public static int state;
  public static char key0 = '\u043d';
  public static char key3 = '\u7b8b';
  public static char key2 = '\u3191';
  public ActivityTrackingCallback owner;
  public Activity activity;
  
  public ActivityResumedTask(ActivityTrackingCallback owner, Activity activity)
  {
    super();
    this.owner = owner;
    this.activity = activity;
  }
  
  // Decodes an obfuscated string constant two chars at a time with a 16-round block cipher.
  public static String decode(String data, int length)
  {
    char[] chars = data != null ? data.toCharArray() : null;
    synchronized (BlockDecodeLock.lock)
    {
      // Input is read in pairs, so its length must be even; the result keeps only the first length
      // chars.
      char[] output = new char[chars.length];
      BlockDecodeLock.index = 0;
      char[] block = new char[2];
      while (true)
      {
        int position = BlockDecodeLock.index;
        if (position >= chars.length) {
          return new String(output, 0, length);
        }
        block[0] = chars[position];
        position++;
        block[1] = chars[position];
        // Each pair goes through 16 rounds, and each round subtracts keyed mixes of the other
        // half. sum starts at 58224 and drops by 40503 every round.
        int sum = 58224;
        for (int round = 0; round < 16; round++)
        {
          char right = block[1];
          char left = block[0];
          char newRight = (char)(right - (left + sum ^ (left << 4) + key0 ^ (left >>> 5) + key1));
          block[1] = newRight;
          int mixed = newRight + sum ^ (newRight << 4) + key2;
          block[0] = (char)(left - ((newRight >>> 5) + key3 ^ mixed));
          sum -= 40503;
        }
        int current = BlockDecodeLock.index;
        output[current] = block[0];
        output[current + 1] = block[1];
        BlockDecodeLock.index = current + 2;
      }
    }
  }
  
  @Override
  public final void run()
  {
    int i = state + 109;
    counter = i % 128;
    int parity = i % 2;
    // Both length arguments come to 10, because Color.argb with all-zero parts is 0, and so is
    // MeasureSpec.getSize(0).
    EventManager.getRelay(this.owner.manager).onEvent(decode("", Color.argb(0, 0, 0, 0) + 10).intern());
    this.owner.manager.track(decode("", View.MeasureSpec.getSize(0) + 10).intern(), ActivityTrackingCallback.getActivityInfo(this.activity));
    int j = state + 109;
    counter = j % 128;
    if ((j % 2 == 0 ? 4 : 49) == 4) {
      throw null;
    }
  }
}
