package cn.m4399.operate;

public final class Reflection {

    /**
     * @return a new instance of the named class, or null when it is missing, not a {@code type} or can't be made
     */
    public static <T> T instantiate(String className, Class<T> type) {
        try {
            Class<?> cls = Class.forName(className);
            if (type.isAssignableFrom(cls)) {
                return type.cast(cls.newInstance());
            }
            Logger.warn("%s is not a %s", className, type.getName());
        } catch (Exception e) {
            Logger.warn("Can't instantiate %s: %s", className, e);
        }
        return null;
    }

    public static <T> T newInstance(Class<T> type) {
        return instantiate(type.getName(), type);
    }
}
