package android.os;

/**
 * android os SystemProperties java interface
 */
public class SystemProperties {
    /**
     * Obtain a boolean property, always answers with the given default value.
     *
     * @param key property name
     * @param defaultValue default value if given key is not found.
     *
     * @return the property value
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        // The key is never read, so every call returns the default.
        return defaultValue;
    }
}
