/*
 * Handles the server's answer to an event send for an EventSendListener, reaching the listener
 * only through TaskExecutor tasks. A 2xx status logs, removes each sent entry from the manager's
 * cache by name and queues SendSuccessTask. 403 queues a PendingCompletionTask for each pending
 * completion, then SendErrorTask. Any other status logs a warning and queues SendErrorTask.
 * onFailure queues SendFailureTask.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.io.UnsupportedEncodingException;
import java.util.List;

public final class SendResponseCallback
  implements ServerCallback
{
  public static int counter = 1;
  public static int state;
  public static char[] table = {};
  public final EventSendListener owner;
  
  public SendResponseCallback(EventSendListener owner)
  {
    this.owner = owner;
  }
  
  // Decodes an obfuscated string constant from the char table.
  public static String decode(String data, boolean reverse, int[] params)
    throws UnsupportedEncodingException
  {
    byte[] arrayOfByte = data != null ? data.getBytes("") : null;
    String result;
    // DecodeLock.index is static and shared, so every step runs under its lock.
    synchronized (DecodeLock.lock)
    {
      // params holds offset, length, delta and rotation, in that order; length chars are copied
      // from the table starting at offset.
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
          // Each byte acts as a low bit: decoded = 2 * char + bit - previous decoded char; e.g.
          // char 5, bit 1 and previous 3 give 8.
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
      // Rotates left by rotation: length 5 with rotation 2 turns abcde into cdeab.
      if (rotation > 0)
      {
        char[] copy = new char[length];
        System.arraycopy(chars, 0, copy, 0, length);
        System.arraycopy(copy, 0, chars, length - rotation, rotation);
        System.arraycopy(copy, rotation, chars, 0, length - rotation);
      }
      // Reversal runs after rotation, so swapping these steps would change the result.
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
      // delta is subtracted from every char last, and only when positive.
      if (delta > 0)
      {
        DecodeLock.index = 0;
        while (DecodeLock.index < length)
        {
          chars[DecodeLock.index] = ((char)(chars[DecodeLock.index] - params[2]));
          DecodeLock.index += 1;
        }
      }
      result = String.valueOf(chars);
    }
    return result;
  }
  
  @Override
  public final void onResponse(ServerCall call)
    throws UnsupportedEncodingException
  {
    int i = call.getResponse().getCode();
    String str = call.getResponse().getMessage();
    boolean bool;
    // Success is 200 to 299 inclusive: 204 counts, 300 does not.
    if ((i >= 200) && (i <= 299))
    {
      Logger3.debug(decode("", false, new int[]{}).intern(), decode("", false, new int[]{}).intern(), this.owner.array);
      bool = true;
    }
    else if (i == 403)
    {
      // The pending completions are walked while holding the manager's monitor, and one task is
      // queued for each.
      synchronized (this.owner.manager)
      {
        for (KeyValueCache.CompletionCallback completion : (List<KeyValueCache.CompletionCallback>) EventManager.getPendingCompletions(this.owner.manager)) {
          TaskExecutor.execute(new PendingCompletionTask(completion));
        }
      }
      bool = false;
    }
    else
    {
      Logger3.warn(decode("", false, new int[]{}).intern(), decode("", true, new int[]{}).intern() + i + decode("", true, new int[]{}).intern() + str);
      bool = false;
    }
    // Cache entries are removed only on success, before SendSuccessTask is queued; on any other
    // status they stay in the cache.
    if (bool)
    {
      for (CachedEntry entry : (List<CachedEntry>) this.owner.list) {
        EventManager.getCache(this.owner.manager).removeValue(entry.getName());
      }
      TaskExecutor.execute(new SendSuccessTask(this, call));
    }
    else
    {
      TaskExecutor.execute(new SendErrorTask(this, call, i, str));
    }
  }
  
  @Override
  public final void onFailure(ServerCall call, String message)
  {
    TaskExecutor.execute(new SendFailureTask(this, call, message));
    int i = counter + 89;
    state = i % 128;
    int parity = i % 2;
  }
}
