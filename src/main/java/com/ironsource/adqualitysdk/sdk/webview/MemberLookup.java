/*
 * Finds methods by reflection and resolves method and field metadata through a chain of lookups.
 * The static half gathers a class's methods, optionally walking up its superclasses, and keeps
 * those that pass a MethodMatcher built from a FieldQuery. findMethod and findAllMethods each
 * create a fresh matcher, so its skip counter starts from the spec on every call. The instance
 * half links MemberLookup objects through parent, and each find or getAll call walks from this
 * object up that chain, with the nearest ClassInfo winning on name lookups.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MemberLookup {

    /**
     * Applies one FieldQuery to methods one at a time; remaining carries across calls, so one
     * matcher skips a total number of passing methods over everything it is shown, not per class.
     */
    public static final class MethodMatcher {
        public FieldQuery spec;

        public int remaining;

        /**
         * Checks run in a fixed order (modifiers, return type list, parameter count, parameter
         * types, target return type, then the skip counter); any failed check returns false
         * without touching remaining.
         */
        public final boolean matches(Method method) {
            if (spec == null) // nothing to match against
            {
                return false;
            }

            // Screen out by required and excluded modifiers.
            if ((method.getModifiers() & spec.getRequiredModifiers()) != spec.getRequiredModifiers()) {
                return false;
            }

            if ((method.getModifiers() & spec.getExcludedModifiers()) != 0) {
                return false;
            }
            // A method whose return type appears in getIncludedTypes is rejected here.
            if (spec.getIncludedTypes().contains(method.getReturnType())) {
                return false;
            }

            // Check parameter stuff
            Class<?>[] parameterTypes = method.getParameterTypes();

            // A depth of -1 allows any parameter count; any other value must equal the count
            // exactly, so 0 accepts only no-argument methods.
            if (spec.getDepth() != -1) {
                if (spec.getDepth() != parameterTypes.length) {
                    return false;
                }
            }
            List<Class> parameterTypeFilter = spec.getExcludedTypes();
            // When this list is present, it must match the parameter types one for one, in
            // declared order, by exact class equality, so a subclass or a boxed type does not
            // match.
            if (parameterTypeFilter != null) {
                if (parameterTypeFilter.size() != parameterTypes.length) {
                    return false;
                }

                for (int i = 0; i < parameterTypeFilter.size(); i++) {
                    if (!parameterTypeFilter.get(i).equals(parameterTypes[i])) {
                        return false;
                    }
                }
            }

            // Check return types
            if (spec.getTargetType() != null) {
                // With isIncludeSuperclasses true the return type must equal the target exactly;
                // otherwise it may be the target or any subtype, so a target of Object accepts any
                // class or array return type but not a primitive or void.
                if (spec.isIncludeSuperclasses()) {
                    if (!method.getReturnType().equals(spec.getTargetType())) {
                        return false;
                    }
                } else {
                    if (!spec.getTargetType().isAssignableFrom(method.getReturnType())) {
                        return false;
                    }
                }
            }

            // Skip matches until the count runs out
            if (remaining == 0) {
                return true;
            }

            remaining--;
            return false;
        }

        /**
         * Dereferences filter, so a null spec throws here; loading a spec also restarts the skip
         * count from getRequiredModifiers2.
         */
        public final void setSpec(FieldQuery filter) {
            this.spec = filter;
            this.remaining = filter.getRequiredModifiers2();
        }

        public final FieldQuery getSpec() {
            return spec;
        }

    } // End MethodMatcher Class


    /**
     * Returns a fixed-size list from Arrays.asList, which is empty when start is null. maxDepth
     * counts the superclasses added: 0 adds none, 1 adds only the direct superclass, and a
     * negative value never equals count, so the walk runs until getSuperclass returns null.
     */
    public static List<Method> collectMethods(Class<?> start, boolean includeSupers, int maxDepth) {

        Method[] temp = new Method[] {};

        if (start != null) {
            // Collect all the methods in the class-tree.
            temp = MethodArrays.merge(start.getDeclaredMethods(), start.getMethods());

            if (!includeSupers) {
                return Arrays.asList(temp);
            }

            Class<?> tempClass = start.getSuperclass();
            int count = 0;
            while (tempClass != null) {

                if (count == maxDepth) {
                    break;
                }

                // Each superclass level adds both its declared methods, including non-public ones,
                // and its public methods.
                temp = MethodArrays.merge(temp, tempClass.getDeclaredMethods());
                temp = MethodArrays.merge(temp, tempClass.getMethods());
                tempClass = tempClass.getSuperclass();
                count++;
            }
        }
        return Arrays.asList(temp);
    }

    /**
     * Collect methods matching a spec associated with the MethodMatcher.
     * @param startClass The class to scan for methods.
     * @param matcher The matcher object that describes how to match a method.
     * @param methodList The list to add any results to.
     */
    public static void collectMatching(Class<?> startClass, MethodMatcher matcher, List<Method> methodList) {

        Iterable<Method> tempMeths;

        // Only a non-null spec that asks for superclass search goes through collectMethods;
        // otherwise only startClass's own declared methods are scanned, without any inherited
        // public ones.
        if (matcher.getSpec() != null && matcher.getSpec().isSearchSupers()) {
        	FieldQuery currentSpec = matcher.getSpec();

            tempMeths = collectMethods(startClass, currentSpec.isSearchSupers(), currentSpec.getMaxDepth());
        } else {
            tempMeths = Arrays.asList(startClass.getDeclaredMethods());
        }

        // Matches are appended in iteration order to the caller's list, which is never cleared, so
        // repeated calls accumulate.
        for (Method method : tempMeths) {
            if (matcher.matches(method)) {
                methodList.add(method);
            }
        }
    }

    /**
     * A fresh matcher on each call means the spec's skip count applies anew every time; a null
     * spec throws in setSpec.
     */
    public static void collectMatching(Class<?> startClass, FieldQuery spec, List<Method> methodList) {
        MethodMatcher methodMatcher = new MethodMatcher();
        methodMatcher.setSpec(spec);
        collectMatching(startClass, methodMatcher, methodList);
    }


    /**
     * Returns the first method that passes after the skip count is used up, or null when nothing
     * matches.
     */
    public static Method findMethod(Class<?> startClass, FieldQuery mSpec) {
        List<Method> methodList = new ArrayList<Method>();

        collectMatching(startClass, mSpec, methodList);

        return (!methodList.isEmpty() ? methodList.get(0) : null);
    }

    public static List<Method> findAllMethods(Class<?> startClass, FieldQuery spec) {
        List<Method> methodList = new ArrayList<Method>();
        collectMatching(startClass, spec, methodList);
        return methodList;
    }


    /**
     * Metadata for this level; the no-argument constructor leaves it null, and the lookups below
     * throw if any level they reach has a null classInfo.
     */
    public ClassInfo classInfo;

    /**
     * Next level to search; null ends the chain.
     */
    public MemberLookup parent;

    public MemberLookup() {
    }

    public MemberLookup(ClassInfo classInfo, MemberLookup parent) {
        this.classInfo = classInfo;
        this.parent = parent;
    }

    /**
     * Walks from this level up through parent and returns the first non-null entry, so a name at a
     * nearer level hides the same name further up; returns null when no level has it.
     */
    public final MethodInfo findMethodInfo(String name) {
        MethodInfo method = null;

        MemberLookup mL = this;
        do {
            method = mL.classInfo.getMethodInfos().get(name);
            if (method != null) {
                return method;
            }
            mL = mL.parent;
        } while (mL != null);
        return method;
    }

    /**
     * Collects the method names of this class and of its parents.
     */
    public final List<String> getAllNames() {
        // Names from this level come first, then each ancestor's in turn; duplicates across levels
        // are kept.
        List<String> temp = new ArrayList<String>(classInfo.getMethodNames());
        if (parent != null) {
            temp.addAll(parent.getAllNames());
        }
        return temp;
    }

    public final String getName() {
        return classInfo.getName();
    }


    public final MemberLookup getParent() {
        return parent;
    }

    /**
     * Searches getFieldInfoMap level by level in the same way as findMethodInfo, nearest level
     * first, and returns null when the name is absent everywhere.
     */
    public final FieldInfo findFieldInfo(String name) {
        FieldInfo fieldInfo;

        MemberLookup mL = this;
        do {
            fieldInfo = mL.classInfo.getFieldInfoMap().get(name);
            if (fieldInfo != null) {
                return fieldInfo;
            }
            mL = mL.parent;
        } while (mL != null);
        return fieldInfo;
    }

    /**
     * Collects getMemberInfos rather than the field map, this level first, and keeps duplicates
     * across levels.
     */
    public final List<MemberInfo> getAllFieldInfos() {
        List<MemberInfo> temp = new ArrayList<MemberInfo>(classInfo.getMemberInfos());
        if (parent != null) {
            temp.addAll(parent.getAllFieldInfos());
        }
        return temp;
    }

}
