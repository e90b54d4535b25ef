/*
 * Uncaught-exception handler: it reports the crash through ErrorReporter, shuts down the event
 * manager, then passes the same thread and throwable to the previous handler that EventManager
 * keeps. decode builds the report strings under StringCipher2.lock, because its cursor and last
 * value live in shared static fields.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.View;

public final class CrashHandler
  implements Thread.UncaughtExceptionHandler
{
  public static int counter = 1;
  public static long maskLong;
  public static int state;
  public static int maskInt;
  public static char maskChar = '\u9058';
  public EventManager eventManager;
  
  public CrashHandler(EventManager eventManager)
  {
    this.eventManager = eventManager;
  }
  
  // Decodes an obfuscated string constant with a multiply-with-carry key stream.
  public static String decode(String data, int seedOffset, char keySalt, String seed, String key)
  {
    char[] keyChars = key != null ? key.toCharArray() : null;
    char[] seedChars = seed != null ? seed.toCharArray() : null;
    char[] input = data != null ? data.toCharArray() : null;
    synchronized (StringCipher2.lock)
    {
      // Cloned so the rounds can overwrite key and seed slots without changing the caller's
      // arrays. Both need at least four chars, since slots 0 to 3 are indexed.
      char[] keyCopy = (char[])keyChars.clone();
      char[] seedCopy = (char[])seedChars.clone();
      keyCopy[0] = (char)(keySalt ^ keyCopy[0]);
      seedCopy[2] += (char)seedOffset;
      int length = input.length;
      char[] output = new char[length];
      StringCipher2.index = 0;
      while (true)
      {
        int position = StringCipher2.index;
        if (position >= length) {
          return new String(output);
        }
        // Worked case, position 0: value comes from key slot 0 and seed slot 2, then slot 3 of
        // both arrays is overwritten. Position 1 uses slots 1, 3 and 0.
        int next = (position + 2) % 4;
        int last = (position + 3) % 4;
        int product = keyCopy[(position % 4)] * 32718;
        char carry = seedCopy[next];
        char value = (char)((product + carry) % 65535);
        StringCipher2.value = value;
        seedCopy[last] = (char)((keyCopy[last] * 32718 + carry) / 65535);
        keyCopy[last] = value;
        int current = StringCipher2.index;
        // Each output char is value XOR the input char XOR the three static masks, so the output
        // length equals the input length.
        output[current] = (char)(int)(value ^ input[current] ^ maskLong ^ maskInt ^ maskChar);
        StringCipher2.index = current + 1;
      }
    }
  }
  
  @Override
  public final void uncaughtException(Thread thread, Throwable throwable)
  {
    int i = counter + 77;
    state = i % 128;
    int j = i % 2;
    int seedOffset = TextUtils.lastIndexOf("", '0') + 369916310;
    float maxVolume = AudioTrack.getMaxVolume();
    ErrorReporter.report(decode("", seedOffset, (char)((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1), "\0\0\0\0", "").intern(), decode("", -1 - TextUtils.indexOf("", '0', 0, 0), (char)(11072 - TextUtils.lastIndexOf("", '0')), "\0\0\0\0", "").intern(), decode("", View.getDefaultSize(0, 0) - 1258042885, (char)(android.os.Process.myPid() >> 22), "\0\0\0\0", "").intern(), throwable);
    // Runs after the report and before delegation; an exception from report or shutdown would keep
    // the previous handler from being called.
    eventManager.shutdown();
    EventManager.getPreviousHandler(eventManager).uncaughtException(thread, throwable);
    int k = state + 117;
    counter = k % 128;
    int m = k % 2;
  }
}
