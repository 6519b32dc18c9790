/*
 * Finds a field by name on a class or its superclasses and makes it accessible. setFieldValue then
 * uses it to write a value into an object's field, even a private or inherited one.
 */
package ctrip.android.flight.debug.abtmock;

import java.lang.reflect.Field;

public class ReflectUtil {
    /**
     * 根据字段名获取某个字段
     *  @param clazz
     *
     * @param name
     * @return field
     */
    public static Field getFieldByName(Class clazz, String name) {
        // The lookup tries fields declared on this class at any access level first, then public
        // fields reachable through getField, then searches the superclass recursively. It returns
        // null once the class chain ends with no match.
        Field field = null;
        try {
            field = clazz.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            try {
                field = clazz.getField(name);
            } catch (NoSuchFieldException e1) {
                if (clazz.getSuperclass() == null) {
                    return field;
                } else {
                    field = getFieldByName(clazz.getSuperclass(), name);
                }
            }
        }
        if (field != null) {
            field.setAccessible(true);
        }
        return field;
    }


    public static void setFieldValue(Object object, String name, Object newValue) {
        try {
            // When no field is found, the set call fails on the null result. Any exception,
            // checked or not, reaches the caller unwrapped.
            getFieldByName(object.getClass(), name).set(object, newValue);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows any throwable unchanged, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The RuntimeException return type never produces a value; it only lets callers write
        // "throw rethrow(t)" so the compiler sees the method end.
        throw (T) t;
    }
}
