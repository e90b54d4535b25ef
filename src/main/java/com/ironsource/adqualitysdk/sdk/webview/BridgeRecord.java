package com.ironsource.adqualitysdk.sdk.webview;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeRecord extends ArgumentBase implements Bridge {
   public static int sequence = 1;
   public static int guard;
   public static char key = '\u0006';
   public static char[] table = {};
   public static long salt = 0L;
   public static int offset = 0;
   public static char mask = '\u3796';
   public String url;
   public String title;
   public String body;
   public String type;
   public String label;
   public String name;
   public String author;
   public String host;
   public String path;
   public String kind;
   public String version;
   public String language;

   // Decodes text enciphered as character pairs over the shared grid table.
   public static String decodeGrid(byte shift, int length, String encoded) {
      char[] input = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
      String result;
      synchronized (GridCipherState.lock) {
         char[] grid = table;
         char size = key;
         char[] output = new char[length];
         if (length % 2 != 0) {
            length--;
            output[length] = (char) (input[length] - shift);
         }
         if (length > 1) {
            GridCipherState.index = 0;
            while (true) {
               int current = GridCipherState.index;
               if (current >= length) {
                  break;
               }
               GridCipherState.first = input[current];
               GridCipherState.second = input[GridCipherState.index + 1];
               if (GridCipherState.first == GridCipherState.second) {
                  output[GridCipherState.index] = (char) (GridCipherState.first - shift);
                  output[GridCipherState.index + 1] = (char) (GridCipherState.second - shift);
               } else {
                  GridCipherState.firstRow = GridCipherState.first / size;
                  GridCipherState.firstColumn = GridCipherState.first % size;
                  GridCipherState.secondRow = GridCipherState.second / size;
                  GridCipherState.secondColumn = GridCipherState.second % size;
                  if (GridCipherState.firstColumn == GridCipherState.secondColumn) {
                     GridCipherState.firstRow = (GridCipherState.firstRow + size - 1) % size;
                     GridCipherState.secondRow = (GridCipherState.secondRow + size - 1) % size;
                     int firstCell = GridCipherState.firstRow * size + GridCipherState.firstColumn;
                     int secondCell = GridCipherState.secondRow * size + GridCipherState.secondColumn;
                     int position = GridCipherState.index;
                     output[position] = grid[firstCell];
                     output[position + 1] = grid[secondCell];
                  } else if (GridCipherState.firstRow == GridCipherState.secondRow) {
                     GridCipherState.firstColumn = (GridCipherState.firstColumn + size - 1) % size;
                     GridCipherState.secondColumn = (GridCipherState.secondColumn + size - 1) % size;
                     int firstCell = GridCipherState.firstRow * size + GridCipherState.firstColumn;
                     int secondCell = GridCipherState.secondRow * size + GridCipherState.secondColumn;
                     int position = GridCipherState.index;
                     output[position] = grid[firstCell];
                     output[position + 1] = grid[secondCell];
                  } else {
                     int firstCell = GridCipherState.firstRow * size + GridCipherState.secondColumn;
                     int secondCell = GridCipherState.secondRow * size + GridCipherState.firstColumn;
                     int position = GridCipherState.index;
                     output[position] = grid[firstCell];
                     output[position + 1] = grid[secondCell];
                  }
               }
               GridCipherState.index += 2;
            }
         }
         result = new String(output);
      }
      return result;
   }

   // Decodes text by XOR with a keystream from a four-lane multiply-with-carry generator.
   public static String decodeStream(String initial, int shift, String data, char seed, String keyText) {
      char[] keyChars = (char[]) (keyText != null ? keyText.toCharArray() : keyText);
      char[] dataChars = (char[]) (data != null ? data.toCharArray() : data);
      char[] initialChars = (char[]) (initial != null ? initial.toCharArray() : initial);
      synchronized (StreamCipherState.lock) {
         char[] multipliers = (char[]) keyChars.clone();
         char[] carries = (char[]) initialChars.clone();
         multipliers[0] = (char) (seed ^ multipliers[0]);
         carries[2] += (char) shift;
         int length = dataChars.length;
         char[] output = new char[length];
         StreamCipherState.index = 0;
         while (true) {
            int current = StreamCipherState.index;
            if (current >= length) {
               return new String(output);
            }
            int carryIndex = (current + 2) % 4;
            int nextIndex = (current + 3) % 4;
            int product = multipliers[current % 4] * 32718;
            char carry = carries[carryIndex];
            char value = (char) ((product + carry) % 65535);
            StreamCipherState.value = value;
            carries[nextIndex] = (char) ((multipliers[nextIndex] * 32718 + carry) / 65535);
            multipliers[nextIndex] = value;
            int position = StreamCipherState.index;
            output[position] = (char) (int) (value ^ dataChars[position] ^ salt ^ offset ^ mask);
            StreamCipherState.index = position + 1;
         }
      }
   }

   public final Object getTitle() {
      int step = guard + 37;
      int counter = sequence = step % 128;
      int parity = step % 2;
      String value = title;
      int after = counter + 79;
      guard = after % 128;
      int parityAfter = after % 2;
      return value;
   }

   public final JSONObject toJson() {
      JSONObject object = new JSONObject();
      serialize: {
         try {
            object.putOpt(JsonKeys.LANGUAGE, language);
            object.putOpt(JsonKeys.PATH, path);
            object.putOpt(JsonKeys.HOST, host);
            object.putOpt(JsonKeys.VERSION, version);
            object.putOpt(JsonKeys.NAME, name);
            object.putOpt(JsonKeys.TYPE, type);
            object.putOpt(JsonKeys.LABEL, label);
            object.putOpt(JsonKeys.BODY, body);
            object.putOpt(JsonKeys.AUTHOR, author);
         } catch (JSONException e) {
            break serialize;
         }
         int step = sequence + 61;
         guard = step % 128;
         int parity = step % 2;
      }
      int step = sequence + 89;
      guard = step % 128;
      if ((step % 2 != 0 ? 1 : 0) != 0) {
         throw null;
      }
      return object;
   }

   public final void setTitle(String title) {
      int step = sequence + 11;
      guard = step % 128;
      int flag = step % 2 != 0 ? 1 : 0;
      this.title = title;
      if (flag != 0) {
         throw null;
      }
   }

   public final Object getUrl() {
      int step = sequence + 19;
      int counter = guard = step % 128;
      int parity = step % 2;
      String value = url;
      int after = counter + 103;
      sequence = after % 128;
      int parityAfter = after % 2;
      return value;
   }

   public final void setUrl(String url) {
      int step = sequence + 103;
      int counter = step % 128;
      guard = counter;
      int flag = step % 2 != 0 ? 1 : 0;
      this.url = url;
      if (flag != 0) {
         throw null;
      }
      counter += 21;
      sequence = counter % 128;
      if ((counter % 2 == 0 ? 0 : 1) != 1) {
         int trap = 52 / 0;
      }
   }

   public final String getAuthor() {
      int step = sequence + 13;
      int counter = guard = step % 128;
      int parity = step % 2;
      String value = author;
      int after = counter + 87;
      sequence = after % 128;
      int parityAfter = after % 2;
      return value;
   }

   public final void setLabel(String label) {
      int step = sequence + 89;
      int counter = step % 128;
      guard = counter;
      int flag = step % 2 != 0 ? 55 : 1;
      int zero = 0;
      this.label = label;
      if (flag != 1) {
         int trap = 7 / 0;
      }
      counter += 31;
      sequence = counter % 128;
      if ((counter % 2 != 0 ? 99 : zero) != 99) {
         throw null;
      }
   }

   public final String getLabel() {
      int current = sequence;
      int step = current + 61;
      guard = step % 128;
      String value;
      if ((step % 2 != 0 ? 62 : 64) != 62) {
         value = label;
      } else {
         value = label;
         int trap = 18 / 0;
      }
      current += 13;
      guard = current % 128;
      int parity = current % 2;
      return value;
   }

   public final void setType(String type) {
      int current = sequence;
      int step = current + 93;
      guard = step % 128;
      int parity = step % 2;
      this.type = type;
      int after = current + 37;
      guard = after % 128;
      int parityAfter = after % 2;
   }

   public final String getName() {
      int step = sequence + 45;
      int counter = step % 128;
      guard = counter;
      if ((step % 2 != 0 ? 10 : 31) == 10) {
         throw null;
      }
      String value = name;
      counter += 97;
      sequence = counter % 128;
      if ((counter % 2 == 0 ? 4 : 52) != 52) {
         throw null;
      }
      return value;
   }

   public final void setBody(String body) {
      int step = guard + 107;
      sequence = step % 128;
      int flag = step % 2 == 0 ? 0 : 1;
      this.body = body;
      if (flag != 1) {
         throw null;
      }
   }

   public final String getBody() {
      int current = sequence;
      int step = current + 119;
      guard = step % 128;
      int parity = step % 2;
      String value = body;
      int after = current + 87;
      guard = after % 128;
      int parityAfter = after % 2;
      return value;
   }

   public final void setName(String name) {
      int step = guard + 39;
      int counter = step % 128;
      sequence = counter;
      int parity = step % 2;
      int zero = 0;
      int flag = parity == 0 ? 0 : 1;
      this.name = name;
      if (flag != 1) {
         throw null;
      }
      counter += 125;
      guard = counter % 128;
      if ((counter % 2 != 0 ? 1 : zero) == 1) {
         throw null;
      }
   }

   public final String getType() {
      int step = sequence + 63;
      int counter = step % 128;
      guard = counter;
      if ((step % 2 != 0 ? 0 : 1) == 0) {
         throw null;
      }
      String value = type;
      counter += 17;
      sequence = counter % 128;
      int parity = counter % 2;
      return value;
   }

   public final void setAuthor(String author) {
      int step = sequence + 21;
      guard = step % 128;
      int flag = step % 2 != 0 ? 96 : 36;
      this.author = author;
      if (flag != 36) {
         int trap = 87 / 0;
      }
   }

   public final String getLanguage() {
      int step = guard + 25;
      int counter = sequence = step % 128;
      int parity = step % 2;
      String value = language;
      int after = counter + 105;
      guard = after % 128;
      int parityAfter = after % 2;
      return value;
   }

   public final void setPath(String path) {
      int step = guard + 11;
      sequence = step % 128;
      int flag = step % 2 == 0 ? 60 : 9;
      this.path = path;
      if (flag == 60) {
         throw null;
      }
   }

   public final Object getKind() {
      int current = sequence;
      int step = current + 123;
      guard = step % 128;
      int parity = step % 2;
      String kind = this.kind;
      int after = current + 59;
      guard = after % 128;
      if ((after % 2 != 0 ? 83 : 5) != 5) {
         int trap = 90 / 0;
      }
      return kind;
   }

   // Dispatches a bridge call by method name to the matching accessor.
   @Override
   public final Object invoke(String method, List<Object> args, BridgeArgs cb) {
      int step = guard + 45;
      sequence = step % 128;
      int action = 2;
      int parity = step % 2;
      int hash = method.hashCode();
      int mismatch = 1;
      dispatch: {
         toJsonCall: {
            switch (hash) {
               case -2118395364:
                  {
                     action = -1;
                     int adjust = -1632851728 - Color.green(0);
                     long uptimeMillis = SystemClock.uptimeMillis();
                     if ((method.equals(decodeStream("\0\0\0\0", adjust,
                           "",
                           (char) (19827 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                           "").intern()) ? 0 : mismatch) != 0) {
                        break;
                     }
                     int check = sequence + 11;
                     guard = check % 128;
                     if (check % 2 != 0) {
                        break toJsonCall;
                     }
                     action = 7;
                     break;
                  }
               case -2061646392:
                  action = -1;
                  if (method.equals(decodeStream("\0\0\0\0", View.MeasureSpec.makeMeasureSpec(0, 0),
                        "",
                        (char) KeyEvent.normalizeMetaState(0), "").intern())) {
                     action = 12;
                  }
                  break;
               case -1670022962:
                  {
                     int adjust = (ViewConfiguration.getMinimumFlingVelocity() >> 16) - 816376597;
                     int indexOf = TextUtils.indexOf("", '0', 0);
                     action = -1;
                     if (method.equals(decodeStream("\0\0\0\0", adjust,
                           "",
                           (char) (-1 - indexOf), "").intern())) {
                        action = 20;
                     }
                     break;
                  }
               case -1616003519:
                  if ((method.equals(decodeStream("\0\0\0\0", 1502385035 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                        "",
                        (char) (27812 - TextUtils.indexOf("", "", 0, 0)), "").intern())
                        ? 4 : 1) != 1) {
                     action = 3;
                     break;
                  }
                  action = -1;
                  break;
               case -1585083924:
                  if (method.equals(decodeStream("\0\0\0\0", 1127510977 - android.os.Process.getGidForName(""),
                        "",
                        (char) (29298 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)),
                        "").intern())) {
                     action = 4;
                     break;
                  }
                  action = -1;
                  break;
               case -1581443134:
                  {
                     byte shift = (byte) ((ViewConfiguration.getEdgeSlop() >> 16) + 101);
                     long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                     if (method.equals(decodeGrid(shift,
                           (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 12,
                           "").intern())) {
                        action = 21;
                        break;
                     }
                     action = -1;
                     break;
                  }
               case -1448564938:
                  if ((method.equals(decodeGrid((byte) (119 - View.getDefaultSize(0, 0)),
                        TextUtils.getOffsetAfter("", 0) + 16,
                        "").intern()) ? 1
                        : 0) != 1) {
                     action = -1;
                     break;
                  }
                  action = 19;
                  break;
               case -1295434132:
                  {
                     long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                     if ((method.equals(decodeGrid((byte) (46
                           - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)),
                           ExpandableListView.getPackedPositionGroup(0L) + 14,
                           "").intern()) ? 1
                           : 0) != 1) {
                        action = -1;
                        break;
                     }
                     action = 22;
                     break;
                  }
               case -1207642840:
                  {
                     int indexOf = TextUtils.indexOf("", "", 0);
                     action = 6;
                     if (method.equals(decodeGrid((byte) (indexOf + 6), 15 - TextUtils.getTrimmedLength(""),
                           "")
                           .intern())) {
                        int check = guard + 87;
                        sequence = check % 128;
                        if ((check % 2 == 0 ? 0 : 1) != 1) {
                           action = 94;
                        }
                        break;
                     }
                     action = -1;
                     break;
                  }
               case -1027873480:
                  {
                     int adjust = TextUtils.indexOf("", '0') + 1;
                     float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                     if (method.equals(decodeStream("\0\0\0\0", adjust,
                           "",
                           (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                           "").intern())) {
                        action = 10;
                        break;
                     }
                     action = -1;
                     break;
                  }
               case -869156349:
                  {
                     byte shift = (byte) (25 - KeyEvent.getDeadChar(0, 0));
                     float length = PointF.length(0.0F, 0.0F);
                     if (method.equals(decodeGrid(shift, 6 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                           "").intern())) {
                        int check = sequence + 105;
                        guard = check % 128;
                        int checkParity = check % 2;
                        break toJsonCall;
                     }
                     action = -1;
                     break;
                  }
               case -841872307:
                  if (method.equals(decodeStream("\0\0\0\0", View.MeasureSpec.getSize(0) + 949948304,
                        "",
                        (char) (22758 - TextUtils.indexOf("", '0')), "").intern())) {
                     int check = sequence + 105;
                     guard = check % 128;
                     int checkParity = check % 2;
                     break;
                  }
                  action = -1;
                  break;
               case -587837303:
                  if (method.equals(decodeGrid((byte) ((ViewConfiguration.getTouchSlop() >> 8) + 27),
                        (android.os.Process.myTid() >> 22) + 16,
                        "").intern())) {
                     action = 16;
                     break;
                  }
                  action = -1;
                  break;
               case -75693804:
                  {
                     byte shift = (byte) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 45);
                     float maxVolume = AudioTrack.getMaxVolume();
                     if ((method.equals(decodeGrid(shift, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 6,
                           "").intern()) ? 62 : 25) != 25) {
                        action = 1;
                        break;
                     }
                     action = -1;
                     break;
                  }
               case 476302072:
                  if (method.equals(decodeStream("\0\0\0\0", -1 - TextUtils.lastIndexOf("", '0', 0),
                        "",
                        (char) (4233 - (android.os.Process.myTid() >> 22)), "").intern())) {
                     int check = sequence + 61;
                     guard = check % 128;
                     if (check % 2 != 0) {
                        action = 9;
                        break;
                     }
                     action = 23;
                     break;
                  }
                  action = -1;
                  break;
               case 684328276:
                  if ((method.equals(decodeGrid((byte) (TextUtils.indexOf("", '0') + 85),
                        (ViewConfiguration.getPressedStateDuration() >> 16) + 12,
                        "").intern()) ? 0 : 1) != 1) {
                     action = 13;
                     break;
                  }
                  action = -1;
                  break;
               case 1014959530:
                  if (method.equals(decodeStream("\0\0\0\0", ViewConfiguration.getPressedStateDuration() >> 16,
                        "",
                        (char) (57828 - View.resolveSize(0, 0)), "").intern())) {
                     action = 18;
                     break;
                  }
                  action = -1;
                  break;
               case 1076166944:
                  {
                     long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                     if (method.equals(decodeStream("\0\0\0\0",
                           (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 980811432,
                           "",
                           (char) (966 - View.resolveSizeAndState(0, 0, 0)), "")
                           .intern())) {
                        action = 9;
                        break;
                     }
                     action = -1;
                     break;
                  }
               case 1243605525:
                  {
                     int adjust = TextUtils.lastIndexOf("", '0', 0) + 1;
                     float length = PointF.length(0.0F, 0.0F);
                     if ((method.equals(decodeStream("\0\0\0\0", adjust,
                           "",
                           (char) (18991 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1)),
                           "").intern()) ? 0 : 1) != 1) {
                        action = 17;
                        break;
                     }
                     action = -1;
                     break;
                  }
               case 1330288580:
                  if (method.equals(decodeGrid((byte) (122 - KeyEvent.normalizeMetaState(0)),
                        9 - android.os.Process.getGidForName(""),
                        "").intern())) {
                     action = 11;
                     break;
                  }
                  action = -1;
                  break;
               case 1390601082:
                  if ((method.equals(decodeGrid((byte) (24 - TextUtils.lastIndexOf("", '0', 0, 0)),
                        8 - Color.argb(0, 0, 0, 0), "").intern())
                        ? 0 : 1) != 1) {
                     action = 14;
                     break;
                  }
                  action = -1;
                  break;
               case 1799130848:
                  if (method.equals(decodeGrid((byte) ((ViewConfiguration.getTapTimeout() >> 16) + 23),
                        15 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                        "").intern())) {
                     action = 5;
                     break;
                  }
                  action = -1;
                  break;
               case 1850298156:
                  if ((method.equals(decodeGrid((byte) (ImageFormat.getBitsPerPixel(0) + 50),
                        12 - ImageFormat.getBitsPerPixel(0),
                        "").intern()) ? 62 : 22) != 22) {
                     int check = guard + 121;
                     sequence = check % 128;
                     int checkParity = check % 2;
                     action = 8;
                     break;
                  }
                  action = -1;
                  break;
               case 1951713542:
                  {
                     byte shift = (byte) (111 - (ViewConfiguration.getWindowTouchSlop() >> 8));
                     float minVolume = AudioTrack.getMinVolume();
                     if (method.equals(decodeGrid(shift, 8 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                           "").intern())) {
                        action = 15;
                        break;
                     }
                     action = -1;
                     break;
                  }
               case 1984415776:
                  {
                     byte shift = (byte) (8 - TextUtils.getCapsMode("", 0, 0));
                     float length = PointF.length(0.0F, 0.0F);
                     if (method.equals(decodeGrid(shift, (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 7,
                           "").intern())) {
                        int check = guard + 99;
                        sequence = check % 128;
                        if (check % 2 == 0) {
                           action = 1;
                           break;
                        }
                        action = 0;
                        break;
                     }
                     action = -1;
                     break;
                  }
               default:
                  action = -1;
                  break;
            }
            break dispatch;
         }
         action = 24;
      }
      switch (action) {
         case 0:
            setLanguage(ArgumentBase.getArgument(args, 0, String.class));
            break;
         case 1:
            return getLanguage();
         case 2:
            setHost(ArgumentBase.getArgument(args, 0, String.class));
            break;
         case 3:
            return getHost();
         case 4:
            setKind(ArgumentBase.getArgument(args, 0, String.class));
            break;
         case 5:
            return getKind();
         case 6:
            setPath(ArgumentBase.getArgument(args, 0, String.class));
            break;
         case 7:
            return getPath();
         case 8:
            setVersion(ArgumentBase.getArgument(args, 0, String.class));
            break;
         case 9:
            return getVersion();
         case 10:
            setName(ArgumentBase.getArgument(args, 0, String.class));
            break;
         case 11:
            return getName();
         case 12:
            setType(ArgumentBase.getArgument(args, 0, String.class));
            break;
         case 13:
            return getType();
         case 14:
            setLabel(ArgumentBase.getArgument(args, 0, String.class));
            break;
         case 15:
            return getLabel();
         case 16:
            setBody(ArgumentBase.getArgument(args, 0, String.class));
            break;
         case 17:
            return getBody();
         case 18:
            setAuthor(ArgumentBase.getArgument(args, 0, String.class));
            break;
         case 19:
            return getAuthor();
         case 20:
            setUrl(ArgumentBase.getArgument(args, 0, String.class));
            break;
         case 21:
            return getUrl();
         case 22:
            setTitle(ArgumentBase.getArgument(args, 0, String.class));
            break;
         case 23:
            return getTitle();
         case 24:
            return toJson();
         default:
            break;
      }
      return null;
   }

   public final void setHost(String host) {
      int step = guard + 35;
      sequence = step % 128;
      int flag = step % 2 == 0 ? 0 : 1;
      this.host = host;
      if (flag != 1) {
         throw null;
      }
   }

   public final String getHost() {
      int step = guard + 85;
      sequence = step % 128;
      if ((step % 2 == 0 ? 1 : 0) != 0) {
         throw null;
      }
      return host;
   }

   public final void setKind(String kind) {
      int step = sequence + 33;
      int counter = step % 128;
      guard = counter;
      int flag = step % 2 != 0 ? 0 : 1;
      this.kind = kind;
      if (flag == 0) {
         throw null;
      }
      counter += 89;
      sequence = counter % 128;
      int parity = counter % 2;
   }

   public final String getVersion() {
      int current = sequence;
      int step = current + 121;
      guard = step % 128;
      int parity = step % 2;
      String value = version;
      int after = current + 55;
      guard = after % 128;
      int parityAfter = after % 2;
      return value;
   }

   public final void setLanguage(String language) {
      int step = sequence + 17;
      int counter = guard = step % 128;
      int parity = step % 2;
      this.language = language;
      int after = counter + 89;
      sequence = after % 128;
      if ((after % 2 == 0 ? 52 : 59) == 52) {
         throw null;
      }
   }

   public final String getPath() {
      int step = sequence + 75;
      guard = step % 128;
      String value;
      if ((step % 2 != 0 ? 46 : 34) != 34) {
         value = path;
         int trap = 82 / 0;
      } else {
         value = path;
      }
      return value;
   }

   public final void setVersion(String version) {
      int step = sequence + 109;
      guard = step % 128;
      int flag = step % 2 != 0 ? 32 : 19;
      this.version = version;
      if (flag == 32) {
         throw null;
      }
   }
}
