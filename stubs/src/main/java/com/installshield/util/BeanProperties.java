// Stands for the installer host (stand-in): sets and reads bean properties through their
// JavaBean setters and getters, converting text from the installer project to the setter's type
// (String, boolean, int, long, their wrappers, arrays split at ';', and types with a String
// constructor). A property without a setter is kept in the bean's own table.
package com.installshield.util;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class BeanProperties {
    private BeanProperties() { }

    public static void set(Object bean, String name, Object value, Hashtable extra) throws Exception {
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        Method[] methods = bean.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
                Class type = m.getParameterTypes()[0];
                Object v = value;
                if (v instanceof String && !boxed(type).isInstance(v))
                    v = convert((String) v, type);
                if (v == null ? type.isPrimitive() : !boxed(type).isInstance(v))
                    continue;
                m.invoke(bean, new Object[] { v });
                return;
            }
        }
        if (extra == null)
            throw new NoSuchMethodException(bean.getClass().getName() + "." + setter);
        if (value == null)
            extra.remove(name);
        else
            extra.put(name, value);
    }

    public static Object get(Object bean, String name, Hashtable extra) throws Exception {
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        Method[] methods = bean.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if ((m.getName().equals("get" + cap) || m.getName().equals("is" + cap)) && m.getParameterTypes().length == 0)
                return m.invoke(bean, new Object[0]);
        }
        if (extra != null && extra.containsKey(name))
            return extra.get(name);
        throw new NoSuchMethodException(bean.getClass().getName() + ".get" + cap);
    }

    private static Class boxed(Class type) {
        if (type == boolean.class)
            return Boolean.class;
        if (type == int.class)
            return Integer.class;
        if (type == long.class)
            return Long.class;
        return type;
    }

    /** Converts text to the given type, or returns null when it can't. */
    public static Object convert(String text, Class type) throws Exception {
        if (type == String.class || type == Object.class)
            return text;
        if (type == boolean.class || type == Boolean.class)
            return Boolean.valueOf(text.trim());
        if (type == int.class || type == Integer.class)
            return Integer.valueOf(text.trim());
        if (type == long.class || type == Long.class)
            return Long.valueOf(text.trim());
        if (type.isArray()) {
            String[] parts = text.length() == 0 ? new String[0] : text.split(";");
            Object array = Array.newInstance(type.getComponentType(), parts.length);
            for (int i = 0; i < parts.length; i++) {
                Object element = convert(parts[i].trim(), type.getComponentType());
                if (element == null)
                    return null;
                Array.set(array, i, element);
            }
            return array;
        }
        try {
            return type.getConstructor(new Class[] { String.class }).newInstance(new Object[] { text });
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
