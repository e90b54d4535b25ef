/*
 * Collects a class's fields by reflection, keeps the ones that pass a filter, and makes each kept
 * field accessible. getFields or the static collectFields build the candidate array, and can add
 * superclass fields up to a depth limit. collectMatching then runs a FieldFilter over that array
 * in order. The instance entry points reuse one FieldFilter and one result list held in fields, so
 * they lock on FieldFinder.class while those are reset and filled. findFieldOfType first locks on
 * TimeUtils.class, because it also rewrites the shared options object, and then reaches that same
 * lock through findFirstField.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FieldFinder {

    public MethodFilter options;
    public List<Field> foundFields;
    public FieldFilter filter;

    public static MethodFilter.Builder createOptions() {
        return new MethodFilter.Builder();
    }

    public static Field[] getFields(Class<?> clazz, MethodFilter methodFilter) {
        Field[] declaredFields;
        // With a null filter or with superclass search off, only this class is read. An Error from
        // getDeclaredFields falls back to its public fields.
        if (methodFilter != null && methodFilter.isSearchSupers()) {
            return collectFields(clazz, methodFilter.isSearchSupers(), methodFilter.getMaxDepth(), null);
        }
        try {
            declaredFields = clazz.getDeclaredFields();
        } catch (Error e) {
            declaredFields = clazz.getFields();
        }
        return declaredFields;
    }

    public static Field[] collectFields(Class<?> cls, boolean z, int i, List<String> list) {
        Field[] fieldArr;
        Field[] fieldArr2;
        // While MethodArrays.isExcluded returns true, the scan moves up to the superclass. It
        // starts at the nearest class that is not excluded, and if none is left an empty array is
        // returned. getFields passes a null list here.
        while (cls != null && MethodArrays.isExcluded(cls, list)) {
            cls = cls.getSuperclass();
        }
        if (cls != null) {
            try {
                fieldArr = cls.getDeclaredFields();
            } catch (Error e) {
                fieldArr = new Field[0];
            }
            try {
                fieldArr2 = cls.getFields();
            } catch (Error e2) {
                fieldArr2 = new Field[0];
            }
            // Declared and public fields are joined, so inherited public fields come in even when
            // z is false. An Error empties only its own half, not both.
            Field[] concat = MethodArrays.concat(fieldArr, fieldArr2);
            if (!z) {
                return concat;
            }
            int i2 = 0;
            Field[] fieldArr3 = concat;
            // Walks up at most i superclasses; a negative limit walks the whole hierarchy.
            for (Class<?> superclass = cls.getSuperclass(); superclass != null && i2 != i; superclass = superclass.getSuperclass()) {
                try {
                    fieldArr3 = MethodArrays.concat(fieldArr3, superclass.getDeclaredFields());
                } catch (Error e3) {
                }
                try {
                    fieldArr3 = MethodArrays.concat(fieldArr3, superclass.getFields());
                } catch (Error e4) {
                }
                // Example: with i = 1 only the direct superclass is added. With i = 0 the loop
                // body never runs and the result equals concat.
                i2++;
            }
            return fieldArr3;
        }
        return new Field[0];
    }

    public class FieldFilter {

        /**
         * Count of further passing fields still to reject. setOptions reloads it from
         * getParamCount before every search, so a search never inherits a count left over from the
         * one before.
         */
        public int remaining;
        public MethodFilter options;

        public FieldFilter() {
        }

        public final void setOptions(MethodFilter methodFilter) {
            options = methodFilter;
            remaining = methodFilter.getParamCount();
        }

        // Skips the first "remaining" matches and accepts the next one.
        public boolean matches(Field field) {
            // A field passes only if it has every required modifier bit and none of the excluded
            // ones, and its type is not in the parameter-type list. Its type must also equal the
            // return type when isExactReturn is set, or be assignable to it otherwise.
            if (options == null || (field.getModifiers() & options.getRequiredModifiers()) != options.getRequiredModifiers()
                    || (field.getModifiers() & options.getExcludedModifiers()) != 0) {
                return false;
            }
            if (options.getParameterTypes().contains(field.getType())) {
                return false;
            }
            if (options.isExactReturn()) {
                if (!field.getType().equals(options.getReturnType())) {
                    return false;
                }
            } else if (!options.getReturnType().isAssignableFrom(field.getType())) {
                return false;
            }
            // Example: with remaining = 2, the first two passing fields return false and the third
            // returns true. Because remaining then stays 0, every later passing field also returns
            // true.
            int i = remaining;
            if (i == 0) {
                return true;
            }
            remaining = i - 1;
            return false;
        }

        public final MethodFilter getOptions() {
            return options;
        }
    }

    public final List<Field> findFields(Class<?> cls, MethodFilter methodFilter) {
        List<Field> arrayList = new ArrayList<>();
        collectFields(cls, methodFilter, arrayList);
        return arrayList;
    }

    public final void collectFields(Class<?> cls, MethodFilter methodFilter, List<Field> list) {
        // setOptions must run before collectMatching so the countdown starts fresh. The lock is
        // class-wide, so searches from every FieldFinder instance run one at a time through the
        // shared filter.
        synchronized (FieldFinder.class) {
            if (filter == null) {
                filter = new FieldFilter();
            }
            filter.setOptions(methodFilter);
            collectMatching(cls, filter, list);
        }
    }

    public final void collectMatching(Class<?> cls, FieldFilter fieldFilter, List<Field> list) {
        Field[] fields = getFields(cls, fieldFilter.getOptions());
        for (Field field : fields) {
            if (fieldFilter.matches(field)) {
                // Matches are made accessible before they are stored, so callers can read
                // non-public fields without calling setAccessible again.
                field.setAccessible(true);
                list.add(field);
            }
        }
    }

    public final Field findFirstField(Class<?> cls, MethodFilter methodFilter) {
        synchronized (FieldFinder.class) {
            if (foundFields == null) {
                foundFields = new ArrayList<>();
            }
            // The shared list is cleared and refilled in place. Only its first element is handed
            // back, and the list itself is not returned.
            foundFields.clear();
            collectFields(cls, methodFilter, foundFields);
            if (foundFields.isEmpty()) {
                return null;
            }
            return foundFields.get(0);
        }
    }

    public final <T> Field findFieldOfType(Class<?> cls, final Class<T> cls2) {
        synchronized (TimeUtils.class) {
            // The same options object is kept and only its return type is replaced, so any other
            // settings already on it carry over from call to call.
            if (options == null) {
                options = new MethodFilter();
            }
            options.setReturnType(cls2);
            return findFirstField(cls, options);
        }
    }

    public final Field findFieldByType(Class<?> cls, final String str) {
        // Matches on a case-insensitive prefix of the fully qualified type name, so
        // "java.lang.str" would match a String field. It ignores modifiers and the skip count.
        FieldFilter typeFilter = new FieldFilter() {
            @Override
            public final boolean matches(Field field) {
                return field.getType().getName().toLowerCase().startsWith(str.toLowerCase());
            }
        };
        synchronized (FieldFinder.class) {
            if (foundFields == null) {
                foundFields = new ArrayList<>();
            }
            foundFields.clear();
            // This filter never gets options, so getFields receives null and searches only the
            // class's own declared fields, without superclasses.
            collectMatching(cls, typeFilter, foundFields);
            if (foundFields.isEmpty()) {
                return null;
            }
            return foundFields.get(0);
        }
    }
}
