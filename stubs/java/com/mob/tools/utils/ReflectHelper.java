package com.mob.tools.utils;

import java.lang.reflect.Method;

/**
 * Stand-in for MobTech's reflection helper (the MobSDK jar is not served), on java.lang.reflect:
 * a method is found by name and by arguments that fit its parameters.
 */
public class ReflectHelper {
    public static Class<?> importClass(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }

    public static Object invokeStaticMethod(Class<?> clazz, String name, Object... args) throws Throwable {
        return find(clazz, name, args).invoke(null, args);
    }

    public static Object invokeInstanceMethod(Object receiver, String name, Object... args) throws Throwable {
        return find(receiver.getClass(), name, args).invoke(receiver, args);
    }

    public static Object invokeInstanceMethod(Object receiver, String name, Object[] args, Class<?>[] types)
            throws Throwable {
        Method method = receiver.getClass().getMethod(name, types);
        return method.invoke(receiver, args);
    }

    private static Method find(Class<?> clazz, String name, Object[] args) throws NoSuchMethodException {
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(name) && fits(method.getParameterTypes(), args)) {
                return method;
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + name);
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i].isPrimitive() ? box(types[i]) : types[i];
            if (args[i] != null && !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
