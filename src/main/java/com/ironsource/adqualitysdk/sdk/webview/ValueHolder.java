/*
 * Wraps either one reflected Field of a target object, or a Collection or Map paired with a
 * target, under a parent Node, and exposes it through the Bridge method invoke. invoke turns a
 * method name into an action number, then reads the value, writes it, or reports which of the
 * three kinds it holds. The static decode helper builds the names invoke compares against, using a
 * shared character table and offset under DecoderState's lock.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class ValueHolder<T> extends ArgumentBase implements Bridge, Node<T> {

	/**
	 * decode checks fromBytes first, then fromChars, and falls back to the int array only when
	 * both flags are false.
	 */
	public static boolean fromBytes = true;

	public static int charOffset = 258;

	public static boolean fromChars = true;

	/**
	 * Shared lookup table read by decode; each output char is the table entry minus charOffset.
	 */
	public static char[] charTable = {};

	public Object target;

	public Field field;

	public Node parent;

	public Collection collection;

	public Map map;

	/**
	 * Each constructor sets just one of field, collection or map, and that choice decides how
	 * getValue and setValue behave.
	 */
	public ValueHolder(Field field, Object target, Node parent) {
		this.field = field;
		this.target = target;
		this.parent = parent;
	}

	public ValueHolder(Collection collection, Object target, Node parent) {
		this.collection = collection;
		this.target = target;
		this.parent = parent;
	}

	public ValueHolder(Map map, Object target, Node parent) {
		this.map = map;
		this.target = target;
		this.parent = parent;
	}

	/**
	 * Builds a string from the character table, reading the given codes in
	 * reverse order.
	 */
	public static String decode(int shift, int[] codes, String chars, String bytes) {
		// Any failure inside, including a checked encoding exception, leaves through rethrow
		// unwrapped.
		try {
			byte[] byteCodes = bytes != null ? bytes.getBytes("") : null;
			char[] charCodes = chars != null ? chars.toCharArray() : null;
			// DecoderState's index and length are static, so the lock keeps concurrent decodes
			// from sharing one loop counter.
			synchronized (DecoderState.lock) {
				char[] table = charTable;
				int offset = charOffset;
				if (fromBytes) {
					char[] decoded = new char[DecoderState.length = byteCodes.length];
					DecoderState.index = 0;
					while (DecoderState.index < DecoderState.length) {
						int index = DecoderState.index;
						// The output is reversed: position index reads the code at length - 1 -
						// index. The byte path adds shift before the table lookup, while the char
						// and int paths subtract it.
						decoded[index] = (char) (table[byteCodes[DecoderState.length - 1 - index] + shift] - offset);
						DecoderState.index = index + 1;
					}
					return new String(decoded);
				}
				if (fromChars) {
					char[] decoded = new char[DecoderState.length = charCodes.length];
					DecoderState.index = 0;
					while (DecoderState.index < DecoderState.length) {
						int index = DecoderState.index;
						decoded[index] = (char) (table[charCodes[DecoderState.length - 1 - index] - shift] - offset);
						DecoderState.index = index + 1;
					}
					return new String(decoded);
				}
				char[] decoded = new char[DecoderState.length = codes.length];
				DecoderState.index = 0;
				while (DecoderState.index < DecoderState.length) {
					int index = DecoderState.index;
					decoded[index] = (char) (table[codes[DecoderState.length - 1 - index] - shift] - offset);
					DecoderState.index = index + 1;
				}
				return new String(decoded);
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public final boolean hasField() {
		return field != null;
	}

	public final boolean hasCollection() {
		return collection != null;
	}

	public final boolean hasMap() {
		return map != null;
	}

	@Override
	public final T getValue() {
		// field is checked first, so a holder with a field never reaches the collection or map
		// branch. For a collection or map holder, the target is returned rather than the
		// collection or map itself.
		if (hasField())
			try {
				return (T) field.get(target);
			} catch (Exception e) {
				// Access or argument errors become null, which a caller cannot tell apart from a
				// field that holds null.
				return null;
			}
		else if (hasCollection() || hasMap())
			return (T) target;
		return null;
	}

	@Override
	public final Field getField() {
		return field;
	}

	public final Collection getCollection() {
		return collection;
	}

	public final Map getMap() {
		return map;
	}

	public final Node getParent() {
		return parent;
	}

	/**
	 * Only a field holder can be written; collection and map holders ignore the call.
	 */
	public final void setValue(T value) {
		if (hasField())
			try {
				field.set(target, value);
			} catch (Exception e) {
				// an inaccessible field is left unchanged
			}
	}

	@Override
	public final Object invoke(String method, List<Object> args, BridgeArgs bridgeArgs) {
		int action;
		// the hash picks the candidate name, equals confirms it
		switch (method.hashCode()) {
			case -2039060844:
				action = method.equals(decode(TextUtils.getOffsetAfter("", 0) + 127, null, null, "").intern()) ? 5 : -1;
				break;
			case -1249356250:
				action = method.equals(decode(127 - Color.red(0), null, null, "").intern()) ? 7 : -1;
				break;
			case 100472786:
				action = method.equals(decode(127 - (KeyEvent.getMaxKeyCode() >> 16), null, null, "").intern()) ? 6 : -1;
				break;
			case 429960040:
				action = method.equals(decode(TextUtils.getOffsetAfter("", 0) + 127, null, null, "").intern()) ? 4 : -1;
				break;
			case 700591008:
				action = method.equals(decode(Color.alpha(0) + 127, null, null, "").intern()) ? 8 : -1;
				break;
			case 1406685743:
				action = method.equals(decode(126 - android.os.Process.getGidForName(""), null, null, "").intern()) ? 1 : -1;
				break;
			case 1953253188:
				action = method.equals(decode(View.combineMeasuredStates(0, 0) + 127, null, null, "").intern()) ? 3 : -1;
				break;
			case 1967798203:
				action = method.equals(decode(KeyEvent.getDeadChar(0, 0) + 127, null, null, "").intern()) ? 0 : -1;
				break;
			case 2058833392: {
				long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
				action = method.equals(decode((packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 128, null, null, "").intern()) ? 2 : -1;
				break;
			}
			default:
				action = -1;
				break;
		}
		// Actions 0 and 1 read and write the value, 2 to 7 report or return the field, collection
		// or map, and 8 returns the parent. The -1 left by an unmatched name yields null.
		switch (action) {
			case 0:
				return getValue();
			case 1:
				// Takes the first argument as an Object through ArgumentBase.getArgument and casts
				// it to T without a check.
				setValue((T) ArgumentBase.getArgument(args, 0, Object.class));
				return null;
			case 2:
				return hasField();
			case 3:
				return getField();
			case 4:
				return hasCollection();
			case 5:
				return getCollection();
			case 6:
				return hasMap();
			case 7:
				return getMap();
			case 8:
				return getParent();
			default:
				return null;
		}
	}

	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
		throw (E) thrown;
	}

}
