/*
 * Holds per-session values (a token, an ad config, an app name, a page URL and a tag list) plus a
 * separate JSON object of extras, and exposes them to a bridge through invoke, which maps a method
 * name to one of 22 getters, setters, readers or writers. Dispatch first narrows by the name's
 * hash code and then confirms equality against a name produced by decryptString or decodeString,
 * each of which locks a holder class's cid object and uses that class's static fields as scratch
 * cursors, so concurrent decodes run one at a time. The plain fields and the extras entries are
 * independent: setAppName changes only appName while writeAppName changes only extras. toJson and
 * hasData read the plain fields and tags, and toJson also embeds extras as one string.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionPayload extends ArgumentReader implements Bridge {

  /**
   * Tables read by decodeString; when byteData is non-null it is used and shortData is ignored, so
   * shortData matters only when byteData is null.
   */
  public static short[] shortData;
  /**
   * In decodeString, indexOffset is added to the table index, lengthOffset to the requested length
   * and charOffset to the first char.
   */
  public static int indexOffset = 677155214;
  public static int lengthOffset = 91;
  public static int charOffset = -419089665;
  public static byte[] byteData = {};
  /**
   * Four key chars mixed into every round of decryptString; changing any of them changes every
   * decrypted string.
   */
  public static char teaKey0 = '\uf762';
  public static char teaKey3 = '\ubbff';
  public static char teaKey1 = '\u262e';
  public static char teaKey2 = '\u3a65';

  public String pageUrl;
  public AdConfig adConfig;
  public String appName;
  public String token;
  /**
   * Final and handed out by getExtras, so callers share and can change this object; toJson
   * serializes whatever it holds at call time.
   */
  public final JSONObject extras = new JSONObject();
  /**
   * Kept free of empty strings and duplicates only when filled through addTag or addTags.
   */
  public final List<String> tags = new ArrayList<>();

  // Decrypts a string stored as pairs of chars with 16 TEA-style rounds.
  public static String decryptString(String encrypted, int length) {
    // Pairs are read as chars[position] and chars[position + 1], so the input is expected to have
    // an even number of chars.
    char[] chars = encrypted != null ? encrypted.toCharArray() : null;
    // The loop cursor lives in the static DecodeState.screenOrientationPortrait, so the lock on
    // DecodeState.cid keeps concurrent callers from moving each other's cursor; it is reset to 0
    // inside the lock before use.
    synchronized (DecodeState.cid) {
      char[] result = new char[chars.length];
      DecodeState.screenOrientationPortrait = 0;
      char[] block = new char[2];
      while (DecodeState.screenOrientationPortrait < chars.length) {
        int position = DecodeState.screenOrientationPortrait;
        block[0] = chars[position];
        block[1] = chars[position + 1];
        // The round constant starts at 58224 and drops by 40503 after each round, so rounds 0, 1
        // and 2 use 58224, 17721 and -22782; sum stays an int and only the char casts cut results
        // to 16 bits.
        int sum = 58224;
        for (int round = 0; round < 16; round++) {
          char right = block[1];
          char left = block[0];
          // The right half is updated first from the left half, then the left half from the new
          // right half, so swapping these two steps would give a different result.
          char newRight = (char) (right - ((left + sum) ^ ((left << 4) + teaKey0) ^ ((left >>> 5) + teaKey1)));
          block[1] = newRight;
          int mixed = (newRight + sum) ^ ((newRight << 4) + teaKey2);
          block[0] = (char) (left - (((newRight >>> 5) + teaKey3) ^ mixed));
          sum -= 40503;
        }
        result[position] = block[0];
        result[position + 1] = block[1];
        DecodeState.screenOrientationPortrait = position + 2;
      }
      // Only the first length chars are returned, so trailing chars of the last pair are dropped
      // when length is smaller than the array; length must not exceed the array's size.
      return new String(result, 0, length);
    }
  }

  // Decodes a string from the static data tables, each char chained to the previous one.
  public static String decodeString(int charBase, byte key, int dataIndex, short delta, int length) {
    String decoded;
    // Decoding state (index, key, previous char, counter) lives in static DecodeBuffer fields,
    // guarded by DecodeBuffer.cid so two decodes cannot interleave.
    synchronized (DecodeBuffer.cid) {
      StringBuilder sb = new StringBuilder();
      int offset = lengthOffset;
      // The requested length is shifted by lengthOffset: with lengthOffset 91, a length of -76
      // gives count 15, meaning the first char plus 14 table entries.
      int count = length + offset;
      // A count of exactly -1 (length -92 with the current offset) means the length itself is
      // stored in the table at indexOffset + dataIndex, and reading then starts one slot higher.
      boolean lengthFromData = count == -1;
      if (lengthFromData) {
        byte[] bytes = byteData;
        if (bytes != null) {
          count = (byte) (bytes[indexOffset + dataIndex] + offset);
        } else {
          count = (short) (shortData[indexOffset + dataIndex] + offset);
        }
      }
      // A count of zero or less yields an empty string.
      if (count > 0) {
        // Entries are consumed backwards, from this index down to dataIndex + indexOffset (one
        // higher when the length came from the table).
        DecodeBuffer.currentIndex = dataIndex + count - 2 + indexOffset + (lengthFromData ? 1 : 0);
        DecodeBuffer.numberSystem = key;
        // The first char comes from charBase alone; no table entry is read for it.
        sb.append(DecodeBuffer.first = (char) (charBase + charOffset));
        DecodeBuffer.sourceSystem = DecodeBuffer.first;
        DecodeBuffer.failed = 1;
        while (DecodeBuffer.failed < count) {
          byte[] bytes = byteData;
          if (bytes != null) {
            byte value = bytes[DecodeBuffer.currentIndex--];
            // Each later char is the previous char plus the entry shifted by delta and XORed with
            // key, so one wrong entry changes every char after it.
            DecodeBuffer.first = (char) (DecodeBuffer.sourceSystem + ((byte) (value + delta) ^ DecodeBuffer.numberSystem));
          } else {
            short value = shortData[DecodeBuffer.currentIndex--];
            DecodeBuffer.first = (char) (DecodeBuffer.sourceSystem + ((short) (value + delta) ^ DecodeBuffer.numberSystem));
          }
          sb.append(DecodeBuffer.first);
          DecodeBuffer.sourceSystem = DecodeBuffer.first;
          DecodeBuffer.failed++;
        }
      }
      decoded = sb.toString();
    }
    return decoded;
  }

  public final JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      // Token and ad config are written as a pair, only when both are set; a token without a
      // config is left out.
      if (this.token != null && this.adConfig != null) {
        json.putOpt(JsonKeys.TOKEN_KEY, this.token);
        json.putOpt(JsonKeys.AD_CONFIG_KEY, this.adConfig.getValue());
      }
      // putOpt skips null values, so a null appName or pageUrl leaves its key out rather than
      // writing null.
      json.putOpt(JsonKeys.APP_NAME_KEY, this.appName);
      json.putOpt(JsonKeys.PAGE_URL_KEY, this.pageUrl);
      if (this.tags.size() > 0) {
        // Tags go in as a JSON array in insertion order.
        json.putOpt(JsonKeys.TAGS_KEY, new JSONArray(this.tags));
      }
      if (this.extras.length() > 0) {
        // Extras are embedded as one serialized string, not as a nested object.
        json.putOpt(JsonKeys.EXTRAS_KEY, this.extras.toString());
      }
    } catch (JSONException e) {
      // the fields written so far are still returned
    }
    return json;
  }

  // True unless token, app name, page URL and tags are all empty.
  public final Object hasData() {
    // adConfig and extras are not checked, so an object holding only those reports false; the
    // result is returned boxed as a Boolean.
    boolean hasData = true;
    if (TextUtils.isEmpty(this.token) && TextUtils.isEmpty(this.appName)) {
      if (TextUtils.isEmpty(this.pageUrl)) {
        if (!(this.tags.size() > 0)) {
          hasData = false;
        }
      }
    }
    return hasData;
  }

  public final JSONObject getExtras() {
    // Returns the live object, not a copy.
    return this.extras;
  }

  public final Object readPageUrl() {
    // optString returns an empty string when the key is absent, so reads never return null; this
    // and the other read methods see only extras, never the plain fields.
    return this.extras.optString(JsonKeys.PAGE_URL_KEY);
  }

  public final void writePageUrl(String str) {
    try {
      // With Android's JSONObject, putting a null value removes the key; the exception is
      // swallowed, so a failed write leaves extras unchanged without telling the caller.
      this.extras.put(JsonKeys.PAGE_URL_KEY, str);
    } catch (JSONException e) {
    }
  }

  public final String readSlotId() {
    // Reads the TOKEN_KEY entry of extras, the key writeSlotId writes; it is separate from the
    // token field.
    return this.extras.optString(JsonKeys.TOKEN_KEY);
  }

  public final void writeSlotId(String str) {
    try {
      this.extras.put(JsonKeys.TOKEN_KEY, str);
    } catch (JSONException e) {
    }
  }

  public final String readReferrer() {
    // Reads the TAGS_KEY entry of extras as a string, independent of the tags list that toJson
    // writes under the same key at top level.
    return this.extras.optString(JsonKeys.TAGS_KEY);
  }

  public final void writeReferrer(String str) {
    try {
      this.extras.put(JsonKeys.TAGS_KEY, str);
    } catch (JSONException e) {
    }
  }

  public final String readAppName() {
    return this.extras.optString(JsonKeys.APP_NAME_KEY);
  }

  public final List<String> getTags() {
    // Returns the live list; adding to it directly skips the empty and duplicate checks in addTag.
    return this.tags;
  }

  public final void addTag(String str) {
    // Null and empty tags are ignored, and contains makes a repeated tag a no-op, so each tag
    // appears once, in the order first added.
    if (!TextUtils.isEmpty(str) && !this.tags.contains(str)) {
      this.tags.add(str);
    }
  }

  public final AdConfig getAdConfig() {
    return this.adConfig;
  }

  // Dispatches a bridge call to the accessor whose decoded name matches the method.
  @Override
  public final Object invoke(final String method, final List<Object> args, final BridgeArgs data) {
    // -1 means no name matched; it falls through the second switch and the call returns null.
    int methodIndex = -1;
    // The hash code only narrows the choice; each case then compares against the full decoded
    // name, so a different string with a colliding hash is still rejected.
    switch (method.hashCode()) {
      case -2118395364: {
        float minVolume = AudioTrack.getMinVolume();
        // Every argument is computed at call time from platform calls combined with constants, and
        // the decoded name is interned before the equals check.
        if (method.equals(decodeString(419089768 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
            (byte) (ViewConfiguration.getLongPressTimeout() >> 16),
            -677155214 - (ViewConfiguration.getWindowTouchSlop() >> 8),
            (short) (-1 - TextUtils.lastIndexOf("", '0', 0)),
            (ViewConfiguration.getMaximumFlingVelocity() >> 16) - 76).intern())) {
          methodIndex = 0;
        }
        break;
      }
      case -1836320845:
        if (method.equals(decryptString("", TextUtils.indexOf("", '0', 0) + 13).intern())) {
          methodIndex = 9;
        }
        break;
      case -1700761801:
        if (method.equals(decryptString("", 9 - (byte) KeyEvent.getModifierMetaStateMask()).intern())) {
          methodIndex = 4;
        }
        break;
      case -1409157227:
        if (method.equals(decodeString(TextUtils.getCapsMode("", 0, 0) + 419089768,
            (byte) (ViewConfiguration.getDoubleTapTimeout() >> 16),
            -677155176 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
            (short) (48 - AndroidCharacter.getMirror('0')), TextUtils.indexOf("", '0') - 77).intern())) {
          methodIndex = 8;
        }
        break;
      case -1296571754: {
        float minVolume = AudioTrack.getMinVolume();
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        if (method.equals(decodeString(419089780 - View.MeasureSpec.makeMeasureSpec(0, 0),
            (byte) (-1 - TextUtils.lastIndexOf("", '0', 0)),
            (ViewConfiguration.getFadingEdgeLength() >> 16) - 677155129,
            (short) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
            -75 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)).intern())) {
          methodIndex = 16;
        }
        break;
      }
      case -1247838300:
        if (method.equals(decodeString(419089768 - KeyEvent.getDeadChar(0, 0), (byte) Color.argb(0, 0, 0, 0),
            KeyEvent.normalizeMetaState(0) - 677155096,
            (short) (ViewConfiguration.getLongPressTimeout() >> 16),
            (ViewConfiguration.getTouchSlop() >> 8) - 68).intern())) {
          methodIndex = 19;
        }
        break;
      case -1207642840:
        if (method.equals(decodeString(TextUtils.getOffsetAfter("", 0) + 419089780,
            (byte) (ViewConfiguration.getKeyRepeatDelay() >> 16),
            -677155152 - AndroidCharacter.getMirror('0'), (short) (TextUtils.indexOf("", '0', 0) + 1),
            ExpandableListView.getPackedPositionGroup(0L) - 76).intern())) {
          methodIndex = 1;
        }
        break;
      case -1091371232:
        if (method.equals(decryptString("", 13 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern())) {
          methodIndex = 10;
        }
        break;
      case -869156349:
        if (method.equals(decryptString("", (ViewConfiguration.getKeyRepeatDelay() >> 16) + 6).intern())) {
          methodIndex = 21;
        }
        break;
      case -772930430: {
        float complexToFloat = TypedValue.complexToFloat(0);
        if (method.equals(decryptString("",
            19 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)).intern())) {
          methodIndex = 3;
        }
        break;
      }
      case -407028174:
        if (method.equals(decryptString("", (ViewConfiguration.getKeyRepeatDelay() >> 16) + 16).intern())) {
          methodIndex = 13;
        }
        break;
      case -356418934: {
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        if (method.equals(decryptString("",
            16 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)).intern())) {
          methodIndex = 15;
        }
        break;
      }
      case -140869031:
        if (method.equals(decodeString(419089768 - (android.os.Process.myPid() >> 22),
            (byte) (-1 - MotionEvent.axisFromString("")),
            -677155113 - (ViewConfiguration.getPressedStateDuration() >> 16), (short) Color.red(0),
            (byte) KeyEvent.getModifierMetaStateMask() - 72).intern())) {
          methodIndex = 17;
        }
        break;
      case 205499235:
        if (method.equals(decryptString("", 21 - KeyEvent.normalizeMetaState(0)).intern())) {
          methodIndex = 12;
        }
        break;
      case 236043435:
        if (method.equals(decryptString("", 10 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)).intern())) {
          methodIndex = 5;
        }
        break;
      case 770797430:
        if (method.equals(decryptString("", 19 - TextUtils.getCapsMode("", 0, 0)).intern())) {
          methodIndex = 2;
        }
        break;
      case 779164621:
        if (method.equals(decryptString("", 18 - (ViewConfiguration.getEdgeSlop() >> 16)).intern())) {
          methodIndex = 18;
        }
        break;
      case 1308044955: {
        float minVolume = AudioTrack.getMinVolume();
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        if (method.equals(decodeString(419089780 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
            (byte) (android.os.Process.myTid() >> 22),
            -677155186 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
            (short) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
            -81 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)).intern())) {
          methodIndex = 7;
        }
        break;
      }
      case 1396624783: {
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        if (method.equals(decryptString("",
            12 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)).intern())) {
          methodIndex = 6;
        }
        break;
      }
      case 1924460979:
        if (method.equals(decryptString("", 17 - TextUtils.getTrimmedLength("")).intern())) {
          methodIndex = 20;
        }
        break;
      case 1964255575:
        if (method.equals(decodeString(419089768 - (ViewConfiguration.getEdgeSlop() >> 16),
            (byte) (android.os.Process.myPid() >> 22), KeyEvent.keyCodeFromString("") - 677155164,
            (short) (-1 - android.os.Process.getGidForName("")), Color.blue(0) - 70).intern())) {
          methodIndex = 11;
        }
        break;
      case 2056496294: {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (method.equals(decodeString(Gravity.getAbsoluteGravity(0, 0) + 419089780,
            (byte) View.MeasureSpec.getMode(0),
            (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 677155145,
            (short) ExpandableListView.getPackedPositionType(0L), KeyEvent.keyCodeFromString("") - 75)
            .intern())) {
          methodIndex = 14;
        }
        break;
      }
      default:
        break;
    }
    // Getters and readers return their value; setters, writers and adders break out and the call
    // returns null.
    switch (methodIndex) {
      case 0:
        return getToken();
      case 1:
        // Arguments come from position 0 of args through ArgumentReader, typed as the class
        // passed.
        setToken(ArgumentReader.read(args, 0, String.class));
        break;
      case 2:
        // A missing config returns null instead of calling getValue on null.
        if (getAdConfig() != null) {
          return getAdConfig().getValue();
        }
        return null;
      case 3:
        setAdConfig(AdConfig.of(ArgumentReader.read(args, 0, Integer.class).intValue()));
        break;
      case 4:
        return getAppName();
      case 5:
        setAppName(ArgumentReader.read(args, 0, String.class));
        break;
      case 6:
        return getPageUrl();
      case 7:
        setPageUrl(ArgumentReader.read(args, 0, String.class));
        break;
      case 8:
        return getTags();
      case 9:
        addTag(ArgumentReader.read(args, 0, String.class));
        break;
      case 10:
        // The list arrives as a raw List; each element goes through addTag, so empty and repeated
        // entries are dropped.
        addTags(ArgumentReader.read(args, 0, List.class));
        break;
      case 11:
        return readSlotId();
      case 12:
        writeAppName(ArgumentReader.read(args, 0, String.class));
        break;
      case 13:
        return readAppName();
      case 14:
        writeSlotId(ArgumentReader.read(args, 0, String.class));
        break;
      case 15:
        return readPageUrl();
      case 16:
        writePageUrl(ArgumentReader.read(args, 0, String.class));
        break;
      case 17:
        return readReferrer();
      case 18:
        writeReferrer(ArgumentReader.read(args, 0, String.class));
        break;
      case 19:
        return getExtras();
      case 20:
        return hasData();
      case 21:
        return toJson();
      default:
        break;
    }
    return null;
  }

  public final void setPageUrl(String str) {
    // Sets only the field read by toJson and hasData; the PAGE_URL_KEY entry in extras is
    // untouched.
    this.pageUrl = str;
  }

  public final String getAppName() {
    return this.appName;
  }

  public final void writeAppName(String str) {
    try {
      // Writes the APP_NAME_KEY entry that readAppName returns; the appName field used by toJson
      // is separate.
      this.extras.put(JsonKeys.APP_NAME_KEY, str);
    } catch (JSONException e) {
    }
  }

  public final void addTags(List<String> list) {
    // A null list throws here; an empty list changes nothing.
    Iterator<String> it = list.iterator();
    while (it.hasNext()) {
      addTag(it.next());
    }
  }

  public final String getPageUrl() {
    return this.pageUrl;
  }

  public final void setAdConfig(AdConfig adConfig) {
    // Stored by reference; toJson reads it through getValue only when a token is also set.
    this.adConfig = adConfig;
  }

  public final void setAppName(String str) {
    this.appName = str;
  }

  public final String getToken() {
    return this.token;
  }

  public final void setToken(String str) {
    // toJson writes the token only when adConfig is also non-null.
    this.token = str;
  }
}
