// Stands in for the Firebase Realtime Database SDK's CustomClassMapper (the hosted service is not rebuilt):
// turns Java values and beans into tree values and back, using Firebase's property names
// (getCarId -> "carId", getchoose_status -> "choose_status").
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ClassMapper {
    /** Keys that are 32-bit integers first (numerically), then the other keys as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = intKey(a);
            Integer ib = intKey(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null || ib != null) {
                return ia != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private static Integer intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? Integer.valueOf((int) value) : null;
    }

    /** Java value -> tree value: maps of String -> Object with String/Long/Double/Boolean leaves; empty -> null. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        Map<String, Object> tree = new HashMap<>();
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            // A lone {".sv": "timestamp"} map becomes this machine's clock at once, whereas the
            // real service fills in its own server time.
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) {
                return System.currentTimeMillis();
            }
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                putIfSet(tree, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) {
                putIfSet(tree, String.valueOf(i++), item);
            }
        } else {
            for (Method method : value.getClass().getMethods()) {
                String name = propertyName(method, "get", "is");
                if (name != null && method.getParameterTypes().length == 0 && method.getDeclaringClass() != Object.class
                        && !Modifier.isStatic(method.getModifiers())
                        && (!method.getName().startsWith("is") || method.getReturnType() == boolean.class
                        || method.getReturnType() == Boolean.class)) {
                    try {
                        putIfSet(tree, name, method.invoke(value));
                    } catch (Exception e) {
                        throw new DatabaseException("Could not read " + method, e);
                    }
                }
            }
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    try {
                        putIfSet(tree, field.getName(), field.get(value));
                    } catch (IllegalAccessException e) {
                        throw new DatabaseException("Could not read " + field, e);
                    }
                }
            }
        }
        return tree.isEmpty() ? null : tree;
    }

    private static void putIfSet(Map<String, Object> tree, String key, Object value) {
        Object converted = toTree(value);
        if (converted != null) {
            tree.put(key, converted);
        }
    }

    /** getCarId -> carId, getDC -> dc, getchoose_status -> choose_status; null when no prefix matches. */
    private static String propertyName(Method method, String... prefixes) {
        for (String prefix : prefixes) {
            String name = method.getName();
            if (name.startsWith(prefix) && name.length() > prefix.length()) {
                char[] chars = name.substring(prefix.length()).toCharArray();
                for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
                    chars[i] = Character.toLowerCase(chars[i]);
                }
                return new String(chars);
            }
        }
        return null;
    }

    /** Deep copy of a tree value; maps become LinkedHashMaps in Firebase key order. */
    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        List<String> keys = new ArrayList<>();
        for (Object key : map.keySet()) {
            keys.add((String) key);
        }
        keys.sort(KEY_ORDER);
        LinkedHashMap<String, Object> copy = new LinkedHashMap<>();
        for (String key : keys) {
            copy.put(key, copy(map.get(key)));
        }
        return copy;
    }

    /** Tree value -> instance of type (null when value is null). */
    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        return (T) convert(value, type);
    }

    private static Object convert(Object value, Class<?> type) {
        if (type == Object.class || type.isInstance(value) && !(value instanceof Map)) {
            return copy(value);
        }
        if (type == String.class) {
            if (value instanceof Map) {
                throw new DatabaseException("Failed to convert a map to String");
            }
            // Any non-map value becomes its String form here, where the SDK throws a
            // DatabaseException for a non-String value.
            return String.valueOf(value);
        }
        if (type == Boolean.class || type == boolean.class) {
            // A non-Boolean value is read through Boolean.valueOf, so anything but "true" gives
            // false, where the SDK throws a DatabaseException.
            return value instanceof Boolean ? value : Boolean.valueOf(String.valueOf(value));
        }
        if (Number.class.isAssignableFrom(type) || type.isPrimitive()) {
            Number number;
            try {
                // Strings are parsed into numbers here, where the SDK throws a DatabaseException
                // when a String meets a numeric type.
                number = value instanceof Number ? (Number) value : Double.valueOf(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                throw new DatabaseException("Failed to convert " + value + " to " + type.getSimpleName(), e);
            }
            if (type == Long.class || type == long.class) {
                return number.longValue();
            }
            if (type == Integer.class || type == int.class) {
                // A long outside int range silently wraps here, where the SDK throws a
                // DatabaseException.
                return number.intValue();
            }
            if (type == Double.class || type == double.class) {
                return number.doubleValue();
            }
            if (type == Float.class || type == float.class) {
                return number.floatValue();
            }
            if (type == Short.class || type == short.class) {
                return number.shortValue();
            }
        }
        if (!(value instanceof Map)) {
            throw new DatabaseException("Can't convert object of type " + value.getClass().getName()
                    + " to type " + type.getName());
        }
        Map<?, ?> map = (Map<?, ?>) copy(value);
        if (type.isAssignableFrom(LinkedHashMap.class)) {
            return map;
        }
        if (type.isAssignableFrom(ArrayList.class)) {
            return new ArrayList<Object>(map.values());
        }
        return toBean(map, type);
    }

    private static Object toBean(Map<?, ?> map, Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                String key = (String) entry.getKey();
                Method setter = findSetter(type, key);
                if (setter != null) {
                    setter.invoke(bean, convert(entry.getValue(), setter.getParameterTypes()[0]));
                    continue;
                }
                Field field = findField(type, key);
                if (field != null) {
                    field.setAccessible(true);
                    field.set(bean, convert(entry.getValue(), field.getType()));
                }
            }
            return bean;
        } catch (DatabaseException e) {
            throw e;
        } catch (Exception e) {
            throw new DatabaseException("Could not map to " + type.getName(), e);
        }
    }

    private static Method findSetter(Class<?> type, String key) {
        Method loose = null;
        for (Method method : type.getMethods()) {
            String name = propertyName(method, "set");
            if (name != null && method.getParameterTypes().length == 1 && !Modifier.isStatic(method.getModifiers())) {
                if (name.equals(key)) {
                    return method;
                }
                if (name.equalsIgnoreCase(key)) {
                    loose = method;
                }
            }
        }
        return loose;
    }

    private static Field findField(Class<?> type, String key) {
        Field loose = null;
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equalsIgnoreCase(key) && !Modifier.isStatic(field.getModifiers())) {
                    if (field.getName().equals(key)) {
                        return field;
                    }
                    loose = field;
                }
            }
        }
        return loose;
    }
}
