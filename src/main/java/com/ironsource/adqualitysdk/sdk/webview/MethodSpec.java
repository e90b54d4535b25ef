/*
 * Holds the settings of a reflection query on top of FilterBase and fills them through a chained
 * Builder. The Builder keeps one MethodSpec, and each setter writes one setting through
 * MethodSpec's static setters and returns the builder. build hands back that same instance, not a
 * copy. dispatch lets callers drive the builder by method name with a list of arguments, mapping
 * each name to one setter, reset or build. decodeText and decodeData turn stored codes and tables
 * into the strings that dispatch compares names against.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MethodSpec extends FilterBase {

    public Class targetType;
    public boolean includeSuperclasses;
    public int depth;
    public List<Class> excludedTypes;
    public int matchIndex;
    /**
     * Created at declaration so it already exists when the constructor calls reset, since field
     * initializers run before the constructor body.
     */
    public List<Class> includedTypes = new ArrayList<>();

    /**
     * The constructor applies the same defaults as reset, so a new spec and a reset spec hold the
     * same values.
     */
    public MethodSpec() {
        reset();
    }

    /**
     * Each static setter writes one field of the given spec and returns the value it wrote. The
     * Builder uses them to fill its spec.
     */
    public static int setDepth(MethodSpec spec, int value) {
        spec.depth = value;
        return value;
    }

    /**
     * Returns the live list, so an add through it, as addIncludedType does, changes the spec
     * directly.
     */
    public static List includedTypesOf(MethodSpec spec) {
        return spec.includedTypes;
    }

    public static int setMatchIndex(MethodSpec spec, int value) {
        spec.matchIndex = value;
        return value;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in the spec.
     */
    public static List setExcludedTypes(MethodSpec spec, List list) {
        spec.excludedTypes = list;
        return list;
    }

    public static Class setTargetType(MethodSpec spec, Class type) {
        spec.targetType = type;
        return type;
    }

    public static boolean setIncludeSuperclasses(MethodSpec spec, boolean value) {
        spec.includeSuperclasses = value;
        return value;
    }

    public final int getDepth() {
        return depth;
    }

    public final Class getTargetType() {
        return targetType;
    }

    public final List<Class> getExcludedTypes() {
        return excludedTypes;
    }

    public final boolean isIncludeSuperclasses() {
        return includeSuperclasses;
    }

    public final List<Class> getIncludedTypes() {
        return includedTypes;
    }

    public final int getMatchIndex() {
        return matchIndex;
    }

    @Override
    public final void reset() {
        // includedTypes is cleared rather than replaced, so a list obtained earlier through
        // includedTypesOf stays linked to this spec. excludedTypes is dropped to null instead.
        super.reset();
        targetType = null;
        matchIndex = 0;
        includeSuperclasses = true;
        includedTypes.clear();
        excludedTypes = null;
        depth = -1;
    }

    public static final class Builder extends FilterBase.BuilderBase implements Bridge {
        /**
         * branchCounter and branchState are static and rewritten by most builder methods, so all
         * builders and threads share them. The value a setter writes to query does not depend on
         * them.
         */
        public static int branchCounter = 1;
        public static int branchState;
        /**
         * decodeText subtracts charOffset from each table entry it reads. useBytes and useChars
         * decide which of its inputs decodeText reads.
         */
        public static int charOffset = 48;
        public static boolean useBytes = true;
        public static boolean useChars = true;
        /**
         * charTable feeds decodeText and shiftTable feeds decodeData. Each is read only inside its
         * decoder's lock.
         */
        public static char[] charTable = {};
        public static char[] shiftTable = {};
        /**
         * The single spec that every setter changes and build returns. reset clears it in place
         * and does not create a new one.
         */
        public MethodSpec query = new MethodSpec();

        // Maps codes (taken back to front) through the character table.
        public static String decodeText(int offset, int[] codes, String chars, String bytes) {
            try {
                byte[] byteCodes = bytes != null ? bytes.getBytes("") : null;
                char[] charCodes = chars != null ? chars.toCharArray() : null;
                String text;
                // CharDecoder.index and CharDecoder.length are static, so the whole decode holds
                // CharDecoder.lock. Without it, two threads would advance the same index and skip
                // or overrun positions.
                synchronized (CharDecoder.lock) {
                    char[] table = charTable;
                    int base = charOffset;
                    // The byte input wins over the char input, and the int array is read only when
                    // both flags are false. In the byte path the offset is added to each code, and
                    // in the other two paths it is subtracted.
                    if (useBytes) {
                        char[] result = new char[CharDecoder.length = byteCodes.length];
                        CharDecoder.index = 0;
                        while (CharDecoder.index < CharDecoder.length) {
                            int position = CharDecoder.index;
                            // Output position p reads input position length - 1 - p, so a
                            // three-code input is read as codes 2, 1, 0.
                            result[position] = (char) (table[byteCodes[CharDecoder.length - 1 - position] + offset] - base);
                            CharDecoder.index = position + 1;
                        }
                        return new String(result);
                    }
                    if (useChars) {
                        char[] result = new char[CharDecoder.length = charCodes.length];
                        CharDecoder.index = 0;
                        while (CharDecoder.index < CharDecoder.length) {
                            int position = CharDecoder.index;
                            result[position] = (char) (table[charCodes[CharDecoder.length - 1 - position] - offset] - base);
                            CharDecoder.index = position + 1;
                        }
                        return new String(result);
                    }
                    char[] result = new char[CharDecoder.length = codes.length];
                    CharDecoder.index = 0;
                    while (CharDecoder.index < CharDecoder.length) {
                        int position = CharDecoder.index;
                        result[position] = (char) (table[codes[CharDecoder.length - 1 - position] - offset] - base);
                        CharDecoder.index = position + 1;
                    }
                    text = new String(result);
                }
                return text;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // params: start, length, subtracted value, rotation
        public static String decodeData(boolean reverse, String flags, int[] params) {
            try {
                byte[] flagBytes = flags != null ? flags.getBytes("") : null;
                String text;
                // DataDecoder.index is static and shared, so the whole transform holds
                // DataDecoder.lock for the same reason as decodeText.
                synchronized (DataDecoder.lock) {
                    int start = params[0];
                    int length = params[1];
                    int subtract = params[2];
                    int rotation = params[3];
                    char[] table = shiftTable;
                    char[] result = new char[length];
                    // The working buffer is a copy of length chars of shiftTable starting at
                    // start, so shiftTable itself is never changed here.
                    System.arraycopy(table, start, result, 0, length);
                    // The steps run in a fixed order: flag pass, rotation, reversal, then
                    // subtraction. Reordering them changes the output, because the flag pass
                    // chains each char on the one before it. flagBytes needs at least length
                    // entries.
                    if (flagBytes != null) {
                        char[] decoded = new char[length];
                        DataDecoder.index = 0;
                        char previous = '\0';
                        while (DataDecoder.index < length) {
                            int position = DataDecoder.index;
                            // Each output char is twice its input char, plus one where the flag
                            // byte is 1, minus the previous output char. Example: inputs 10 and 12
                            // with flags 1 and 0 give 20 + 1 - 0 = 21, then 24 - 21 = 3.
                            if (flagBytes[position] == 1) {
                                decoded[position] = (char) ((result[position] << 1) + 1 - previous);
                            } else {
                                decoded[position] = (char) ((result[position] << 1) - previous);
                            }
                            previous = decoded[position];
                            DataDecoder.index = position + 1;
                        }
                        result = decoded;
                    }
                    // Rotates left by rotation places. Example: for length 5 and rotation 2,
                    // [a,b,c,d,e] becomes [c,d,e,a,b]; a rotation of 0 skips the step.
                    if (rotation > 0) {
                        char[] copy = new char[length];
                        System.arraycopy(result, 0, copy, 0, length);
                        int rest = length - rotation;
                        System.arraycopy(copy, 0, result, rest, rotation);
                        System.arraycopy(copy, rotation, result, 0, rest);
                    }
                    if (reverse) {
                        char[] reversed = new char[length];
                        DataDecoder.index = 0;
                        while (DataDecoder.index < length) {
                            int position = DataDecoder.index;
                            reversed[position] = result[length - position - 1];
                            DataDecoder.index = position + 1;
                        }
                        result = reversed;
                    }
                    // Subtraction comes last and hits every char. It reads params[2] again, which
                    // holds the same value as subtract.
                    if (subtract > 0) {
                        DataDecoder.index = 0;
                        while (DataDecoder.index < length) {
                            int position = DataDecoder.index;
                            result[position] -= params[2];
                            DataDecoder.index = position + 1;
                        }
                    }
                    text = new String(result);
                }
                return text;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Clears the shared spec in place and returns the builder. A reset in mid-chain therefore
         * also changes any MethodSpec already returned by build.
         */
        public final Builder reset() {
            int step = branchCounter + 51;
            branchState = step % 128;
            int parity = step % 2;
            query.reset();
            int next = branchCounter + 49;
            branchState = next % 128;
            if ((next % 2 != 0 ? 88 : 22) != 88) {
                return this;
            }
            int trap = 2 / 0;
            return this;
        }

        /**
         * Stores the match index on the spec. reset puts it back to 0.
         */
        public final Builder setMatchIndex(int i) {
            int step = branchState + 29;
            branchCounter = step % 128;
            int parity = step % 2;
            MethodSpec.setMatchIndex(query, i);
            int next = branchState + 51;
            branchCounter = next % 128;
            if ((next % 2 == 0 ? 69 : 80) != 69) {
                return this;
            }
            int trap = 64 / 0;
            return this;
        }

        /**
         * Passes the caller's list through unchanged. null is the value reset leaves.
         */
        public final Builder setExcludedTypes(List<Class> list) {
            int step = branchState + 15;
            branchCounter = step % 128;
            int parity = step % 2;
            MethodSpec.setExcludedTypes(query, list);
            int next = branchState + 117;
            branchCounter = next % 128;
            int nextParity = next % 2;
            return this;
        }

        /**
         * Writes searchSupers and maxDepth directly on the FilterBase part of the spec. dispatch
         * passes -1 as maxDepth when the caller gives no depth argument.
         */
        public final Builder setSearchOptions(boolean z, int i) {
            int current = branchCounter;
            int step = current + 67;
            branchState = step % 128;
            int parity = step % 2;
            FilterBase base = query;
            base.searchSupers = z;
            base.maxDepth = i;
            int next = current + 95;
            branchState = next % 128;
            if ((next % 2 != 0 ? 1 : 0) != 1) {
                return this;
            }
            int trap = 98 / 0;
            return this;
        }

        /**
         * Required modifier bits add up by OR, and nothing in this builder removes them. Example:
         * adding Modifier.PUBLIC (1) and then Modifier.STATIC (8) leaves requiredModifiers at 9.
         */
        public final Builder addModifiers(int i) {
            int step = branchState + 75;
            int updated = branchCounter = step % 128;
            int parity = step % 2;
            FilterBase base = query;
            base.requiredModifiers = i | base.requiredModifiers;
            int next = updated + 123;
            branchState = next % 128;
            if ((next % 2 != 0 ? 22 : 47) == 22) {
                throw null;
            }
            return this;
        }

        /**
         * Appends to the spec's live included-types list. Since it is a plain ArrayList, the same
         * class added twice appears twice.
         */
        public final Builder addIncludedType(Class cls) {
            int step = branchState + 61;
            branchCounter = step % 128;
            int parity = step % 2;
            int zero = 0;
            if ((parity == 0 ? 0 : 1) != 1) {
                MethodSpec.includedTypesOf(query).add(cls);
                throw null;
            }
            MethodSpec.includedTypesOf(query).add(cls);
            int next = branchState + 109;
            branchCounter = next % 128;
            if ((next % 2 == 0 ? 1 : zero) != 0) {
                throw null;
            }
            return this;
        }

        @Override
        public final Object dispatch(String name, List<Object> args, BridgeContext context) {
            // The hash switch only narrows the candidates. Each case then checks equals against a
            // name produced by decodeText or decodeData, so a different string with the same hash
            // falls to action -1.
            while (true) {
                int hashCode = name.hashCode();
                // action starts at 9, and the one case that matches without assigning an action
                // keeps it, which leads to reset.
                int action = 9;
                int noDepth = -1;
                int zero = 0;
                switch (hashCode) {
                    case -2020212392:
                        if (name.equals(decodeText((KeyEvent.getMaxKeyCode() >> 16) + 127, null, null,
                                "")
                                .intern())) {
                            action = 8;
                            break;
                        }
                        action = -1;
                        break;
                    case -600792781:
                        if ((name.equals(decodeText(127 - Color.argb(0, 0, 0, 0), null, null,
                                "").intern()) ? 93
                                : 69) != 69) {
                            int step = branchState + 117;
                            branchCounter = step % 128;
                            int parity = step % 2;
                            action = 3;
                            break;
                        }
                        action = -1;
                        break;
                    case 94094958:
                        {
                            long threadTime = SystemClock.currentThreadTimeMillis();
                            if ((name.equals(decodeText((threadTime < -1L ? -1
                                    : threadTime == -1L ? 0 : 1) + 126, null, null,
                                    "").intern()) ? 95 : 83) != 95) {
                                action = -1;
                                break;
                            }
                            action = 10;
                            break;
                        }
                    case 108404047:
                        if (name.equals(decodeData(true, "", new int[]{}).intern())) {
                            int step = branchState + 53;
                            branchCounter = step % 128;
                            int parity = step % 2;
                            break;
                        }
                        action = -1;
                        break;
                    case 132643084:
                        if ((name.equals(decodeData(true,
                                "",
                                new int[]{}).intern()) ? 0 : 1) != 1) {
                            int step = branchCounter + 9;
                            branchState = step % 128;
                            int parity = step % 2;
                            action = 2;
                            break;
                        }
                        action = -1;
                        break;
                    case 200590504:
                        if ((name.equals(decodeText(126 - ImageFormat.getBitsPerPixel(0), null, null,
                                "")
                                .intern()) ? 1 : 0) != 1) {
                            action = -1;
                            break;
                        }
                        action = 4;
                        break;
                    case 387034026:
                        if ((name.equals(decodeData(false,
                                "",
                                new int[]{}).intern()) ? 55 : 12) != 55) {
                            action = -1;
                            break;
                        }
                        action = 7;
                        break;
                    case 391966482:
                        if (name.equals(decodeText(127 - Color.argb(0, 0, 0, 0), null, null,
                                "")
                                .intern())) {
                            action = 5;
                            break;
                        }
                        action = -1;
                        break;
                    case 393987200:
                        if (name.equals(decodeText(127 - KeyEvent.getDeadChar(0, 0), null, null,
                                "")
                                .intern())) {
                            int step = branchState + 99;
                            branchCounter = step % 128;
                            int parity = step % 2;
                            action = 0;
                            break;
                        }
                        action = -1;
                        break;
                    case 1423210564:
                        if (name.equals(decodeText(126 - TextUtils.indexOf("", '0', 0), null, null,
                                "")
                                .intern())) {
                            action = 6;
                            break;
                        }
                        action = -1;
                        break;
                    case 1773646829:
                        if (name.equals(decodeText(127 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), null, null,
                                "")
                                .intern())) {
                            action = 1;
                            break;
                        }
                        action = -1;
                        break;
                    default:
                        action = -1;
                        break;
                }
                // Each action reads its arguments by position through ArgumentReader and returns
                // the builder. build returns the spec instead, and an unknown name returns null.
                // Every branch returns, so the outer loop body runs only once.
                switch (action) {
                    case 0:
                        return setTargetType(ArgumentReader.read(args, 0, Class.class));
                    case 1:
                        return setExcludedTypes(ArgumentReader.read(args, 0, List.class));
                    case 2:
                        return setDepth(ArgumentReader.read(args, 0, Integer.class).intValue());
                    case 3:
                        return setMatchIndex(ArgumentReader.read(args, 0, Integer.class).intValue());
                    case 4:
                        return setIncludeSuperclasses(ArgumentReader.read(args, 0, Boolean.class).booleanValue());
                    case 5:
                        return addForbiddenModifiers(ArgumentReader.read(args, 0, Integer.class).intValue());
                    case 6:
                        return addModifiers(ArgumentReader.read(args, 0, Integer.class).intValue());
                    case 7:
                        // The depth argument is optional and falls back to -1.
                        return setSearchOptions(ArgumentReader.read(args, 0, Boolean.class).booleanValue(),
                                (args.size() <= 1 ? 1 : zero) == 0 ? ArgumentReader.read(args, 1, Integer.class).intValue() : noDepth);
                    case 8:
                        return addIncludedType(ArgumentReader.read(args, 0, Class.class));
                    case 9:
                        return reset();
                    case 10:
                        return build();
                    default:
                        return null;
                }
            }
        }

        /**
         * Sets depth on the spec. -1 is the value reset leaves.
         */
        public final Builder setDepth(int i) {
            int step = branchCounter + 81;
            branchState = step % 128;
            int parity = step % 2;
            MethodSpec.setDepth(query, i);
            int next = branchCounter + 115;
            branchState = next % 128;
            int nextParity = next % 2;
            return this;
        }

        /**
         * Overrides the includeSuperclasses flag, which reset sets to true.
         */
        public final Builder setIncludeSuperclasses(boolean z) {
            int step = branchCounter + 43;
            branchState = step % 128;
            int parity = step % 2;
            MethodSpec.setIncludeSuperclasses(query, z);
            int next = branchState + 63;
            branchCounter = next % 128;
            if ((next % 2 == 0 ? 0 : 1) == 0) {
                throw null;
            }
            return this;
        }

        /**
         * Excluded modifier bits also add up by OR, kept apart from the required ones. Adding a
         * bit here does not remove it from requiredModifiers.
         */
        public final Builder addForbiddenModifiers(int i) {
            int step = branchState + 21;
            int updated = branchCounter = step % 128;
            int parity = step % 2;
            FilterBase base = query;
            base.excludedModifiers = i | base.excludedModifiers;
            int next = updated + 9;
            branchState = next % 128;
            if ((next % 2 != 0 ? 67 : 81) != 81) {
                throw null;
            }
            return this;
        }

        /**
         * Sets the target type on the spec. null is the value reset leaves.
         */
        public final Builder setTargetType(Class cls) {
            int step = branchCounter + 73;
            branchState = step % 128;
            int parity = step % 2;
            MethodSpec.setTargetType(query, cls);
            int next = branchState + 89;
            branchCounter = next % 128;
            if ((next % 2 == 0 ? 82 : 24) != 82) {
                return this;
            }
            int trap = 92 / 0;
            return this;
        }

        /**
         * Returns the builder's own spec, not a copy, so later builder calls keep changing the
         * object that was built. An independent spec needs a new Builder.
         */
        public final MethodSpec build() {
            int current = branchState;
            int step = current + 69;
            branchCounter = step % 128;
            int parity = step % 2;
            MethodSpec spec = query;
            int next = current + 65;
            branchCounter = next % 128;
            if ((next % 2 == 0 ? 56 : 55) != 56) {
                return spec;
            }
            int trap = 45 / 0;
            return spec;
        }

        /**
         * The cast to the type parameter T is unchecked and erased, so the original throwable,
         * checked or not, is thrown as it is. The RuntimeException return type lets callers write
         * throw rethrow(...).
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
