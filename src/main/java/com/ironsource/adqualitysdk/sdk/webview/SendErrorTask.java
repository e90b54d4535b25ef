/*
 * Reports a non-success server answer to the owning EventSendListener's callback as onFailure. The
 * message is a decoded prefix, the status code, a second decoded piece and the server's message.
 * The static decode rebuilds a string from a start character plus table entries read backwards,
 * each XORed with a key and added to the previous character. It uses byteTable when set and
 * shortTable otherwise.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.graphics.ImageFormat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

public final class SendErrorTask
  extends Task3
{
  public static int counter = 1;
  public static int charBase = -845211071;
  public static short[] shortTable;
  public static int shift = 30;
  public static int stateIndex;
  public static int baseIndex = 2034046483;
  public static byte[] byteTable = {};
  public SendResponseCallback parent;
  public ServerCall val$response;
  public int val$code;
  public String val$message;
  
  public SendErrorTask(SendResponseCallback parent, ServerCall response, int code, String message)
  {
    super();
    this.parent = parent;
    this.val$response = response;
    this.val$code = code;
    this.val$message = message;
  }
  
  // Decodes an obfuscated string constant from the byte or short table.
  public static String decode(int index, byte key, short delta, int first, int length)
  {
    String result;
    // DecodeBuffer's pos, key, cur, prev and count are static, so the lock keeps concurrent
    // decodes from overwriting each other.
    synchronized (DecodeBuffer.lock)
    {
      StringBuilder localStringBuilder = new StringBuilder();
      int shiftValue = shift;
      // count = length + shift; e.g. length -31 with shift 30 gives -1, the signal to read the
      // real length from the table at baseIndex + index.
      int count = length + shiftValue;
      int zero = 0;
      int lengthInTable;
      if (count == -1) {
        lengthInTable = 1;
      } else {
        lengthInTable = 0;
      }
      if (lengthInTable != 0) {
        byte[] bytes = byteTable;
        if (bytes != null) {
          count = (byte)(bytes[(baseIndex + index)] + shiftValue);
        } else {
          count = (short)(shortTable[(baseIndex + index)] + shiftValue);
        }
      }
      // A count of zero or less skips the loop and returns an empty string.
      if (count > 0)
      {
        // Reading starts at the last table slot of the run and moves backwards; the start moves
        // one slot further when the length itself came from the table.
        DecodeBuffer.pos = index + count - 2 + baseIndex + (lengthInTable != 0 ? 1 : zero);
        DecodeBuffer.key = key;
        // The first character needs no table entry: it is first + charBase.
        localStringBuilder.append(DecodeBuffer.cur = (char)(first + charBase));
        DecodeBuffer.prev = DecodeBuffer.cur;
        DecodeBuffer.count = 1;
        while (DecodeBuffer.count < count)
        {
          byte[] bytes = byteTable;
          if (bytes != null)
          {
            byte value = bytes[(DecodeBuffer.pos--)];
            // Each next char is prev + ((entry + delta) ^ key), with entry + delta narrowed to
            // byte first. For example, prev 100, a narrowed sum of 5 and key 3 give 100 + 6 = 106.
            DecodeBuffer.cur = (char)(DecodeBuffer.prev + ((byte)(value + delta) ^ DecodeBuffer.key));
          }
          else
          {
            short value = shortTable[(DecodeBuffer.pos--)];
            DecodeBuffer.cur = (char)(DecodeBuffer.prev + ((short)(value + delta) ^ DecodeBuffer.key));
          }
          localStringBuilder.append(DecodeBuffer.cur);
          DecodeBuffer.prev = DecodeBuffer.cur;
          DecodeBuffer.count++;
        }
      }
      result = localStringBuilder.toString();
    }
    return result;
  }
  
  @Override
  public final void run()
  {
    // The concatenation order is decoded text, code, decoded text, then the server message.
    this.parent.owner.callback.onFailure(this.val$response, decode(-2034046484 - ImageFormat.getBitsPerPixel(0), (byte)(-90 - ExpandableListView.getPackedPositionType(0L)), (short)(-1 - TextUtils.indexOf("", '0', 0)), 845211154 - (ViewConfiguration.getPressedStateDuration() >> 16), -31 - TextUtils.getOffsetAfter("", 0)).intern() + this.val$code + decode((ViewConfiguration.getKeyRepeatDelay() >> 16) - 2034046432, (byte)(View.MeasureSpec.getSize(0) - 96), (short)(android.os.Process.myTid() >> 22), android.os.Process.getGidForName("") + 845211104, TextUtils.getTrimmedLength("") - 31).intern() + this.val$message);
    // With counter = 1, i = 50 is even, so 20 is chosen and run returns normally; counter itself
    // is not updated here.
    int i = counter + 49;
    stateIndex = i % 128;
    if ((i % 2 != 0 ? 78 : 20) != 20) {
      throw null;
    }
  }
}
