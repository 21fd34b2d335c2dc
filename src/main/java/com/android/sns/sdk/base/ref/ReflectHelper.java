package com.android.sns.sdk.base.ref;

import com.android.sns.sdk.ResultCallback;
import com.android.sns.sdk.base.net.BaseStringEntry;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Wraps reflective work. Every method swallows failures, including exceptions thrown by the
 * invoked code, and returns null instead.
 */
public class ReflectHelper {

    private ReflectHelper() {
    }

    /**
     * Creates an instance of the named class; null when the class is absent.
     */
    public static Object createInstanceByName(String className, Class<?>[] paramTypes, Object[] args) {
        try {
            // Class.forName loads and initializes the class, so its static initializers run here.
            // A failing initializer surfaces as a LinkageError and yields null like an absent
            // class.
            return createInstanceByClass(Class.forName(className), paramTypes, args);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    /**
     * Creates an instance through the constructor with the given parameter types; null for a null
     * class or on any failure.
     */
    public static Object createInstanceByClass(Class<?> clazz, Class<?>[] paramTypes, Object[] args) {
        if (clazz == null) {
            return null;
        }
        try {
            // The parameter types must match the declared constructor exactly. A subclass of a
            // declared parameter type does not match.
            Constructor<?> constructor = clazz.getDeclaredConstructor(paramTypes);
            // Lets private constructors, such as those of singletons, be used.
            constructor.setAccessible(true);
            // An exception thrown by the constructor arrives wrapped in InvocationTargetException.
            // It is caught below, so a throwing constructor also gives null.
            return constructor.newInstance(args);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    /**
     * Invokes an instance method, public or declared in the class hierarchy, and returns its result.
     */
    public static Object invokeMethodWithReturn(Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
        if (target == null) {
            return null;
        }
        try {
            // The lookup uses the runtime class of target, not the type the caller holds.
            return findMethod(target.getClass(), methodName, paramTypes).invoke(target, args);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    /**
     * Builds the entry type T named by the callback's ResultCallback&lt;T&gt; interface with its no-arg
     * constructor and loads message into it.
     */
    @SuppressWarnings("unchecked")
    public static <T extends BaseStringEntry> T getEntryInstance(ResultCallback<T> callback, String message) {
        if (callback == null) {
            return null;
        }
        try {
            // A callback whose class does not name a concrete T, such as a raw ResultCallback or a
            // type variable, gives null here.
            Class<?> entryClass = findEntryClass(callback.getClass());
            if (entryClass == null) {
                return null;
            }
            // The entry class needs a no-argument constructor of any visibility.
            T entry = (T) createInstanceByClass(entryClass, new Class[0], new Object[0]);
            if (entry != null) {
                // An exception from parse is caught below, so a bad message gives null rather than
                // a half-filled entry.
                entry.parse(message);
            }
            return entry;
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    private static Class<?> findEntryClass(Class<?> clazz) {
        // Only interfaces listed directly on each class in the chain are examined. ResultCallback
        // reached through a sub-interface is not found.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType
                        && ((ParameterizedType) type).getRawType() == ResultCallback.class) {
                    Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                    // For ResultCallback<Foo<Bar>>, the raw Foo is taken.
                    if (arg instanceof ParameterizedType) {
                        arg = ((ParameterizedType) arg).getRawType();
                    }
                    // Wildcards, type variables and non-entry types are skipped, and the search
                    // goes on to the superclass.
                    if (arg instanceof Class && BaseStringEntry.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<?>) arg;
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethod(Class<?> clazz, String name, Class<?>[] paramTypes) throws NoSuchMethodException {
        try {
            // Public methods, including inherited and interface ones, are tried first.
            return clazz.getMethod(name, paramTypes);
        } catch (NoSuchMethodException e) {
            // Next, methods of any visibility are searched up the superclass chain. The nearest
            // declaring class wins.
            for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
                try {
                    Method method = c.getDeclaredMethod(name, paramTypes);
                    method.setAccessible(true);
                    return method;
                } catch (NoSuchMethodException ignored) {
                    // Try the superclass.
                }
            }
            // If nothing matches, the NoSuchMethodException from getMethod is the one rethrown.
            throw e;
        }
    }

    /**
     * Static members by class name or Class.
     */
    public static class Static {

        private Static() {
        }

        /**
         * Invokes a static method; the result is returned, or null on any failure.
         */
        public static Object invokeMethod(String className, String methodName, Class<?>[] paramTypes, Object... args) {
            try {
                // With a null receiver, an instance method throws NullPointerException, which is
                // caught. Only static methods return a value.
                return findMethod(Class.forName(className), methodName, paramTypes).invoke(null, args);
            } catch (Exception | LinkageError e) {
                return null;
            }
        }

        /**
         * Invokes a static no-argument method of the named class.
         */
        public static Object invokeMethodWithReturn(String className, String methodName) {
            try {
                return invokeMethodWithReturn(Class.forName(className), methodName);
            } catch (Exception | LinkageError e) {
                return null;
            }
        }

        /**
         * Invokes a static no-argument method of the class.
         */
        public static Object invokeMethodWithReturn(Class<?> clazz, String methodName) {
            if (clazz == null) {
                return null;
            }
            try {
                return findMethod(clazz, methodName, new Class[0]).invoke(null);
            } catch (Exception | LinkageError e) {
                return null;
            }
        }

        /**
         * Reads a static field of the named class.
         */
        public static Object getFieldObject(String className, String fieldName) {
            try {
                // Only fields declared on this class are found, not inherited ones. A non-static
                // field fails on get(null) and gives null.
                Field field = Class.forName(className).getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(null);
            } catch (Exception | LinkageError e) {
                return null;
            }
        }
    }
}
