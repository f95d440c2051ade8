package com.tellazo.cinema.manager;

import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a bean's String and int fields in SharedPreferences, one key per field name.
 */
public class PreferenceUtil {

    /**
     * Copies newBean's numbers and the texts it has (non-null) into oldBean, then stores all of
     * oldBean's fields. A reply without a token thus keeps the stored token, and a count may drop
     * to 0.
     */
    public static void updateBean(SharedPreferences sp, Object oldBean, Object newBean) {
        SharedPreferences.Editor editor = sp.edit();
        try {
            for (Field field : fields(oldBean.getClass())) {
                Object value = field.get(newBean);
                if (value != null) {
                    field.set(oldBean, value);
                }
                value = field.get(oldBean);
                if (value instanceof Integer) {
                    editor.putInt(field.getName(), (Integer) value);
                } else if (value != null) {
                    editor.putString(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        editor.commit();
    }

    /** A bean of the given class filled from the stored values; empty when nothing is stored. */
    public static Object getBeanValue(SharedPreferences sp, Class<?> cls) {
        try {
            Object bean = cls.newInstance();
            for (Field field : fields(cls)) {
                if (field.getType() == int.class) {
                    field.setInt(bean, sp.getInt(field.getName(), 0));
                } else {
                    field.set(bean, sp.getString(field.getName(), null));
                }
            }
            return bean;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Field field : cls.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())
                    && (field.getType() == int.class || field.getType() == String.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
