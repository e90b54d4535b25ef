/*
 * Describes which methods to select, by required and excluded modifiers, parameter types and
 * count, return type and superclass search, and provides a Builder to fill it in. The Builder can
 * be driven by direct calls or through its Bridge invoke method, which maps a method-name string
 * and an argument list onto one of the setters. The Builder edits a single MethodFilter, so build
 * hands out that same object, and any later builder call, including reset, changes the filter
 * already returned.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MethodFilter extends FilterBase {
   

    public static final class Builder extends FilterBase.BuilderBase implements Bridge  {

        /**
         * Shared key that decode uses both in the transform call and in the per-character mixing;
         * it is static and mutable, so changing it alters every later decode.
         */
        public static long cipherKey = 1012843310120012146L;

        /**
         * The one filter this builder edits and returns from build.
         */
        public MethodFilter filter = new MethodFilter();

        // Decodes an obfuscated string literal; the first four decoded chars are a header.
        public static String decode(String encoded, int key) {
            char[] chars = encoded != null ? encoded.toCharArray() : null;
            // CharCipher.index and CharCipher.offset are static fields used as the loop state, so
            // the whole decode runs under CharCipher.lock to stop concurrent calls from
            // overwriting each other's position.
            synchronized (CharCipher.lock) {
                char[] decoded = CharCipher.transform(cipherKey, chars, key);
                CharCipher.index = 4;
                while (true) {
                    int position = CharCipher.index;
                    if (position >= decoded.length) {
                        return new String(decoded, 4, decoded.length - 4);
                    }
                    position -= 4;
                    CharCipher.offset = position;
                    int current = CharCipher.index;
                    // Each character from position 4 onward is XORed with one of the first four
                    // characters, chosen by position modulo 4, and with (position - 4) times
                    // cipherKey cut down to a char; for example, position 6 mixes in character 2
                    // and 2 * cipherKey.
                    decoded[current] = (char) (decoded[current] ^ decoded[current % 4] ^ CharCipher.offset * cipherKey);
                    CharCipher.index++;
                }
            }
        }
        
        public final Builder addModifiers(int mods)
        {
            // Bits accumulate with OR, so addModifiers(Modifier.PUBLIC) followed by
            // addModifiers(Modifier.STATIC) leaves requiredModifiers at 1 | 8 = 9; only reset
            // clears them.
            filter.requiredModifiers = mods | filter.requiredModifiers;
            return this;
        }
        
        public final Builder addParameterType(Class processFunc)
        {
            // Appends in call order and keeps duplicates.
            filter.parameterTypes.add(processFunc);
            return this;
        }
        
        public final MethodFilter build()
        {
            // Returns the live filter rather than a copy, so the builder and the caller share it.
            return filter;
        }
        
        public final Builder excludeModifiers(int mods)
        {
            filter.excludedModifiers = mods | filter.excludedModifiers;
            return this;
        }
        
        public final Builder reset()
        {
            filter.reset();
            return this;
        }
        
        public final Builder setParamCount(int paramCount)
        {
            filter.paramCount = paramCount;
            return this;
        }
        
        public final Builder setExactReturn(boolean exactReturn)
        {
            filter.exactReturn = exactReturn;
            return this;
        }
        
        public final Builder setReturnType(Class returnType)
        {
            filter.returnType = returnType;
            return this;
        }
        
        /**
         * Both values are stored together, and maxDepth is kept exactly as given, including
         * negative values.
         */
        public final Builder setSearchDepth(boolean searchSupers, int maxDepth)
        {
            filter.searchSupers = searchSupers;
            filter.maxDepth = maxDepth;
            return this;
        }
        
        
        @Override
        public final Object invoke(String mName, List<Object> bridArgs, BridgeArgs bridgeArgs)
        {
            int action = -1;
            // Each decode key is computed at call time from platform calls, and the decoded string
            // is interned before the comparison.
            switch (mName.hashCode()) {
                case -216533736:
                    if (mName.equals(decode("",
                            android.os.Process.myTid() >> 22).intern())) {
                        action = 1;
                    }
                    break;
                case 1067445448:
                    {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        if (mName.equals(decode("",
                                1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)).intern())) {
                            action = 6;
                        }
                        break;
                    }
                case -923635536:
                    if (mName.equals(decode("",
                            -1 - TextUtils.indexOf("", '0')).intern())) {
                        action = 0;
                    }
                    break;
                case 391966482:
                    if (mName.equals(decode("",
                            -16777216 - Color.rgb(0, 0, 0)).intern())) {
                        action = 3;
                    }
                    break;
                case 1423210564:
                    if (mName.equals(decode("",
                            View.getDefaultSize(0, 0)).intern())) {
                        action = 4;
                    }
                    break;
                case -1347544616:
                    if (mName.equals(decode("",
                            Color.green(0)).intern())) {
                        action = 2;
                    }
                    break;
                case 387034026:
                    if (mName.equals(decode("",
                            KeyEvent.keyCodeFromString("")).intern())) {
                        action = 5;
                    }
                    break;
                case 108404047:
                    {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        if (mName.equals(decode("",
                                1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)).intern())) {
                            action = 7;
                        }
                        break;
                    }
                case 94094958:
                    if (mName.equals(decode("",
                            ViewConfiguration.getKeyRepeatDelay() >> 16).intern())) {
                        action = 8;
                    }
                    break;
                default:
                    break;
            }
            // Setters and reset return this builder, so a bridge caller can chain further calls;
            // case 8 returns the filter itself instead.
            switch (action) {
                case 0:
                    return setReturnType(ArgumentReader.readArgument(bridArgs, 0, Class.class));
                case 1:
                    return setParamCount(ArgumentReader.readArgument(bridArgs, 0, Integer.class).intValue());
                case 2:
                    return setExactReturn(ArgumentReader.readArgument(bridArgs, 0, Boolean.class).booleanValue());
                case 3:
                    return addModifiers(ArgumentReader.readArgument(bridArgs, 0, Integer.class).intValue());
                case 4:
                    return excludeModifiers(ArgumentReader.readArgument(bridArgs, 0, Integer.class).intValue());
                case 5:
                    {
                        boolean searchSupers = ArgumentReader.readArgument(bridArgs, 0, Boolean.class).booleanValue();
                        // With only the flag supplied, maxDepth falls back to -1.
                        int maxDepth = -1;
                        if (bridArgs.size() > 1) {
                            maxDepth = ArgumentReader.readArgument(bridArgs, 1, Integer.class).intValue();
                        }
                        return setSearchDepth(searchSupers, maxDepth);
                    }
                case 6:
                    return addParameterType(ArgumentReader.readArgument(bridArgs, 0, Class.class));
                case 7:
                    return reset();
                case 8:
                    return build();
                default:
                    return null;
            }
        }

    } // End Builder

    /**
     * Created once in the constructor and later cleared, not replaced, by reset, so the getter
     * returns the live list.
     */
    @SuppressWarnings("rawtypes")
    public List<Class> parameterTypes;

    public Class returnType;

    public int paramCount;

    /**
     * After reset this defaults to true, unlike the base fields, which all reset to zero or false.
     */
    public boolean exactReturn;


    /**
     * parameterTypes must exist before reset runs because reset clears it; reversing these two
     * steps would throw a NullPointerException.
     */
    public MethodFilter() {
        super();
        parameterTypes = new ArrayList<Class>();
        reset();
    }

    public final Class getReturnType() {
        return returnType;
    }

    @SuppressWarnings("rawtypes")
    public final List<Class> getParameterTypes() {
        return parameterTypes;
    }

    public final int getParamCount() {
        return paramCount;
    }

    public final boolean isExactReturn() {
        return exactReturn;
    }

    @Override
    public final void reset() {
        super.reset();
        exactReturn = true;
        returnType = null;
        paramCount = 0;
        parameterTypes.clear();
    }

    /**
     * Same effect as Builder.setReturnType, but returns nothing for chaining.
     */
    public final void setReturnType(Class returnType) {
        this.returnType = returnType;
    }

}
