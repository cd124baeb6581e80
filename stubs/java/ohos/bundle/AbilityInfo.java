/*
 * Stand-in for the framework's ability description: the class name, package name and type.
 */
package ohos.bundle;

/**
 * Description of an ability.
 */
public class AbilityInfo {
    private String className = "";
    private String packageName = "";
    private AbilityType type = AbilityType.UNKNOWN;

    /**
     * Kinds of ability.
     */
    public enum AbilityType {
        UNKNOWN,
        PAGE
    }

    /**
     * Orientations of the display.
     */
    public enum DisplayOrientation {
        UNSPECIFIED,
        LANDSCAPE,
        PORTRAIT
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public AbilityType getType() {
        return type;
    }

    public void setType(AbilityType type) {
        this.type = type;
    }
}
