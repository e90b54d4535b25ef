/*
 * Reload step queued by ReloadScheduler: run() asks EventManager to load for the scheduler's
 * manager, and any Throwable from that is logged and passed to the manager's error handler. A
 * static rolling counter, kept modulo 128, picks the path run() takes by parity. The static decode
 * rebuilds a string by walking an input backwards and mapping each element through the shared char
 * table, using IndexDecodeLock's static fields under its lock.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.view.View;
import android.view.ViewConfiguration;

public final class ReloadTask
  extends Task3
{
  public static int counter = 1;
  public static int state;
  public static int shift = 179;
  public static boolean useBytes = true;
  public static boolean useChars = true;
  public static char[] table = {};
  public ReloadScheduler owner;
  
  public ReloadTask(ReloadScheduler owner)
  {
    super();
    this.owner = owner;
  }
  
  // Decodes an obfuscated string constant by reversed lookups into the char table.
  public static String decode(int offset, String chars, int[] indices, String data)
  {
    // getBytes can throw a checked UnsupportedEncodingException that decode does not declare, so
    // the catch passes it, or any other Throwable, on unchanged through rethrow.
    try
    {
      byte[] arrayOfByte = data != null ? data.getBytes("") : null;
      char[] charIndices = chars != null ? chars.toCharArray() : null;
      String result;
      // IndexDecodeLock's index and length are static and shared, so the whole decode holds its
      // lock; otherwise two threads would overwrite each other's position.
      synchronized (IndexDecodeLock.lock)
      {
        char[] arrayOfChar = table;
        int base = shift;
        // Only one mode runs: useBytes wins, then useChars, then the int array. With both flags
        // true as initialized, only the byte path is reached.
        if (useBytes)
        {
          char[] output = new char[IndexDecodeLock.length = arrayOfByte.length];
          IndexDecodeLock.index = 0;
          while (IndexDecodeLock.index < IndexDecodeLock.length)
          {
            int position = IndexDecodeLock.index;
            int last = IndexDecodeLock.length - 1;
            int current = IndexDecodeLock.index;
            // Output is the input reversed: for length 3, output[0] uses element 2 and output[2]
            // uses element 0. Each element maps to table[element + offset] - shift, i.e. minus 179
            // by default.
            output[position] = (char)(arrayOfChar[(arrayOfByte[(last - current)] + offset)] - base);
            IndexDecodeLock.index = current + 1;
          }
          return new String(output);
        }
        if (useChars)
        {
          char[] output = new char[IndexDecodeLock.length = charIndices.length];
          IndexDecodeLock.index = 0;
          while (IndexDecodeLock.index < IndexDecodeLock.length)
          {
            int position = IndexDecodeLock.index;
            int last = IndexDecodeLock.length - 1;
            int current = IndexDecodeLock.index;
            // The char and int paths subtract offset from the element instead of adding it.
            output[position] = (char)(arrayOfChar[(charIndices[(last - current)] - offset)] - base);
            IndexDecodeLock.index = current + 1;
          }
          return new String(output);
        }
        char[] output = new char[IndexDecodeLock.length = indices.length];
        IndexDecodeLock.index = 0;
        while (IndexDecodeLock.index < IndexDecodeLock.length)
        {
          int position = IndexDecodeLock.index;
          int last = IndexDecodeLock.length - 1;
          int current = IndexDecodeLock.index;
          output[position] = (char)(arrayOfChar[(indices[(last - current)] - offset)] - base);
          IndexDecodeLock.index = current + 1;
        }
        result = new String(output);
      }
      return result;
    }
    catch (Throwable localThrowable)
    {
      throw rethrow(localThrowable);
    }
  }
  
  @Override
  public final void run()
  {
    // Starting from counter = 1, i = 76 and state = 76; i is even, so j = 0 and load runs without
    // the throw below.
    int i = counter + 75;
    state = i % 128;
    int j = i % 2 != 0 ? 1 : 0;
    try
    {
      if (j != 0)
      {
        EventManager.load(this.owner.manager);
        // On odd i, throwing null raises NullPointerException after load, so that run ends in the
        // catch's log and error handler.
        throw null;
      }
      EventManager.load(this.owner.manager);
    }
    catch (Throwable localThrowable)
    {
      Logger3.error(decode((ViewConfiguration.getLongPressTimeout() >> 16) + 127, null, null, "").intern(), decode(127 - View.combineMeasuredStates(0, 0), null, null, "").intern(), localThrowable);
      // After logging, the manager's error handler runs and the method returns early, leaving
      // counter unchanged.
      EventManager.handleError(this.owner.manager);
      return;
    }
    // state has i's parity, and only the even path gets here, so k is odd. For example, 76 + 43 =
    // 119 sets counter to 119, and the check below returns.
    int k = state + 43;
    counter = k % 128;
    if ((k % 2 == 0 ? 1 : 0) != 1) {
      return;
    }
    int trap = 3 / 0;
  }
  
  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // Returns RuntimeException only so callers can write throw rethrow(t) and satisfy the
    // compiler; it never actually returns.
    throw (T) thrown;
  }
}
