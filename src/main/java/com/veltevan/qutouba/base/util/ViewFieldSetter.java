package com.veltevan.qutouba.base.util;

import java.lang.reflect.Field;

/**
 * Sets a field by reflection, searching the target's class and its superclasses; a missing or
 * inaccessible field is left alone.
 */
public final class ViewFieldSetter {

    public static void setFieldValue(Object target, String fieldName, Object value) {
        // Nearest class first, so a field in a subclass hides one of the same name higher up.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                // An inaccessible field ends the search instead of trying superclasses.
                return;
            }
        }
    }
}
