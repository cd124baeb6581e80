package com.huawei.abilitymanagement;

import com.huawei.command.ParseColorMode;
import com.huawei.command.ParseOrientation;
import com.huawei.utils.EngineExit;
import com.huawei.utils.LogTool;
import com.huawei.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import ohos.bundle.AbilityInfo;

/**
 * ArgsParse
 */
public class ArgsParse {
    /**
     * supported device types.
     */
    public static final String[] SUPPORTED_TYPE = {"tv", "car", "phone", "tablet", "wearable"};

    /**
     * supported languages.
     */
    public static final String[] SUPPORTED_LANGUAGES = {"zh_CN", "zh_HK", "zh_TW", "en_US", "en_GB", "ar_AE",
            "bg_BG", "bo_CN", "cs_CZ", "da_DK", "de_DE", "el_GR", "en_PH", "es_ES", "es_LA", "fi_FI", "fr_FR",
            "he_IL", "hi_IN", "hu_HU", "id_ID", "it_IT", "ja_JP", "kk_KZ", "ms_MY", "nl_NL", "no_NO", "pl_PL",
            "pt_BR", "pt_PT", "ro_RO", "ru_RU", "sr_RS", "sv_SE", "th_TH", "tr_TR", "ug_CN", "uk_UA", "vi_VN"};

    /**
     * the default resolution min value
     */
    public static final int MIN_RESOLUTION = 1;

    /**
     * the default resolution max value
     */
    public static final int MAX_RESOLUTION = 3840;

    /**
     * entry parameter name length
     */
    public static final int MAX_NAME_LENGTH = 256;

    /**
     * originalResolutionWidth
     */
    public static int originalResolutionWidth = 0;

    /**
     * originalResolutionHeight
     */
    public static int originalResolutionHeight = 0;

    /**
     * compressedResolutionWidth
     */
    public static int compressedResolutionWidth = 0;

    /**
     * compressedResolutionHeight
     */
    public static int compressedResolutionHeight = 0;

    /**
     * project id
     */
    public static String projectID = "";

    /**
     * device type, this parameter is from -t parameter.
     */
    public static String deviceType = "";

    /**
     * screenMode, dynamic or static picture.
     */
    public static String screenMode = "dynamic";

    /**
     * the key is entrance item, the value is the param
     */
    private final Map<String, String[]> argsMap = new HashMap<>();

    /**
     *  the key is entrance item, the value is the valid params' count
     */
    private final Map<String, Integer> countMap = new HashMap<>();

    /**
     * the key is the entrance item, the value is the help info
     */
    private final Map<String, String> helpMap = new HashMap<>();

    // support refresh modes
    private final String[] supportedRefreshModes = new String[]{"region", "full"};

    /**
     * init the entry parameter, the value is the parameter's count
     */
    private ArgsParse() {
        register("-j", 1, "Project entry path.");
        register("-s", 1, "Local socket name <socket-name> for command line interface.");
        register("-h", 0, "Print the usage help.");
        register("-or", 2, "Original resolution <width> <height>");
        register("-cr", 2, "Compression resolution <width> <height>");
        register("-ab", 1, "Ability full name");
        register("-abs", 1, "AbilitySlice full name");
        register("-t", 1, "Device Type");
        register("-x", 1, "Xml resource name");
        register("-r", 1, "Resource type");
        register("-f", 1, "Path of configuration file");
        register("-refresh", 1, "Screen <refresh mode>, support region and full");

        // the ID of the project.
        register("-projectID", 1, "the ID of current project.");

        // ResourceTable.class file path
        register("-rt", 1, "ResourceTable.class file path");

        // the path of resource directory.
        register("-rp", 1, "Resource directory path");

        // the path of config.json file.
        register("-cjp", 1, "config.json file path");

        // trace socket name.
        register("-ts", 1, "Trace socket name");

        // e.g. zh_CN
        register("-l", 1, "Locale, <Language>_<script>_<region>");
        register("-cm", 1, "Color mode");
        register("-o", 1, "Orientation of display");
        register("-sd", 1, "Screen density");
        register("-lws", 1, "Listening port <port> for websocket");
        register("-sm", 1, "Set Screen picture transport mode");
    }

    private static class ArgsParseHolder {
        private static final ArgsParse INSTANCE = new ArgsParse();
    }

    public static ArgsParse getInstance() {
        return ArgsParseHolder.INSTANCE;
    }

    /**
     * check command is valid
     *
     * @return true for valid, false for invalid
     */
    public boolean isCommandValid() {
        // Help is printed but parsing goes on, so "-h" alone does not stop validation.
        if (isSet("-h")) {
            printHelp();
        }

        if (!isSet("-j")) {
            LogTool.locateLog(Level.WARNING, "no json file path, -j is not set.");
            return false;
        }

        for (String arg : argsMap.keySet()) {
            if (!isArgValid(arg)) {
                return false;
            }
        }

        // The checks run in this order and stop at the first failure; isDeviceTypeValid,
        // assignResolution, isProjectIDValid and isScreenModeValid also write the static fields,
        // so a later failure can leave earlier fields set.
        return isEntryPathValid()
                && isDeviceTypeValid()
                && isAbOrAbsValid()
                && isResolutionValid()
                && isRefreshModeValid()
                && isProjectIDValid()
                && isScreenModeValid();
    }

    /**
     * Judge whether the entry path is valid.
     *
     * @return true or false
     */
    public boolean isEntryPathValid() {
        if (value("-j") == null || value("-j").isEmpty()) {
            LogTool.locateLog(Level.WARNING, "-j: entryPath should be a directory!");
            return false;
        }
        File file = new File(value("-j"));
        if (!file.exists() || !file.isDirectory()) {
            LogTool.locateLog(Level.WARNING, "-j: entryPath should be a directory!");
            return false;
        }
        return true;
    }

    /**
     * Judge whether the device type is valid.
     *
     * @return true or false
     */
    public boolean isDeviceTypeValid() {
        for (String type : SUPPORTED_TYPE) {
            // An unset -t yields "", which matches no type and fails.
            if (value("-t").equals(type)) {
                deviceType = type;
                return true;
            }
        }
        LogTool.userVisiableLog("The current device:'" + value("-t") + "' is not supported, please upgrade the SDK!");
        return false;
    }

    /**
     * Judge whether the language is valid.
     *
     * @param language the language
     *
     * @return true or false
     */
    private boolean isLanguageValid(String language) {
        for (String supportedLanguage : SUPPORTED_LANGUAGES) {
            if (supportedLanguage.equals(language)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Judge whether the ab or abs valid.
     *
     * @return true or false
     */
    public boolean isAbOrAbsValid() {
        if (isSet("-ab") && isSet("-abs")) {
            LogTool.locateLog(Level.WARNING, "Ability and AbilitySlice cannot be specified at the same time!");
            return false;
        }

        return true;
    }

    /**
     * check key is entered.
     *
     * @param key the entry param item
     *
     * @return true for set, false for not set
     */
    public boolean isSet(String key) {
        return argsMap.containsKey(key);
    }

    /**
     * check resolution is valid
     *
     * @param resolution the resolution value
     * @return true for valid, false for invalid
     */
    public boolean isResolutionValid(int resolution) {
        return resolution >= MIN_RESOLUTION && resolution <= MAX_RESOLUTION;
    }

    /**
     * check resolution is valid
     *
     * @return return true if resolution is valid, otherwise return false.
     */
    public boolean isResolutionValid() {
        if (!isSet("-or") || !isSet("-cr")) {
            LogTool.locateLog(Level.WARNING, "-or and -cr must be setted.");
            return false;
        }

        // Range checks run before assignResolution, so parseInt there only sees values that
        // already parsed.
        return (isResolutionArgValid("-or") && isResolutionArgValid("-cr"))
                && assignResolution();
    }

    /**
     * assign original resolution and compression resolution
     *
     * @return true for assign success, false for assign failed
     */
    private boolean assignResolution() {
        originalResolutionWidth = Integer.parseInt(values("-or")[0]);
        originalResolutionHeight = Integer.parseInt(values("-or")[1]);
        compressedResolutionWidth = Integer.parseInt(values("-cr")[0]);
        compressedResolutionHeight = Integer.parseInt(values("-cr")[1]);
        return true;
    }

    /**
     * check resolution is valid, range from 1 ~ 3840
     *
     * @param resolution resolution to check
     * @return return true if resolution is valid, otherwise return false.
     */
    private boolean isResolutionRangeValid(String resolution) {
        // A non-numeric value is invalid.
        int res;
        try {
            res = Integer.parseInt(resolution);
        } catch (NumberFormatException e) {
            return false;
        }
        if (!isResolutionValid(res)) {
            LogTool.locateLog(Level.WARNING, "Resolution: " + res + " is invalid, ranges from " + MIN_RESOLUTION
                    + " ~ " + MAX_RESOLUTION);
            return false;
        }
        return true;
    }

    /**
     * Judge the resolution parameter is available.
     *
     * @param key the entry param item
     *
     * @return true for available, false for not available
     */
    private boolean isResolutionArgValid(String key) {
        String[] results = values(key);
        // Both keys take two values, and isArgValid has already rejected null slots, so indexes 0
        // and 1 hold text.
        if (isResolutionRangeValid(results[0]) && isResolutionRangeValid(results[1])) {
            return true;
        }
        LogTool.locateLog(Level.WARNING, key + ": Resolution is invalid");
        return false;
    }

    /**
     * check refresh mode is valid.
     *
     * @return refresh mode is valid or not.
     */
    private boolean isRefreshModeValid() {
        if (!isSet("-refresh")) {
            return true;
        }

        String refreshMode = value("-refresh");
        if (refreshMode == null) {
            return false;
        }

        return Arrays.asList(supportedRefreshModes).contains(refreshMode);
    }

    /**
     * check projectID is valid.
     *
     * @return projectID is valid or not.
     */
    private boolean isProjectIDValid() {
        if (isSet("-projectID")) {
            projectID = value("-projectID");
            return true;
        }
        // -projectID is required; without it the whole command is invalid.
        return false;
    }

    /**
     * check ScreenModeValid
     *
     * @return ScreenModeValid is valid or not.
     */
    private boolean isScreenModeValid() {
        if (isSet("-sm")) {
            screenMode = value("-sm");
            if (!"dynamic".equals(screenMode) && !"static".equals(screenMode)) {
                LogTool.locateLog(Level.WARNING, screenMode + ": Screen mode is invalid");
                return false;
            }
        }
        return true;
    }

    /**
     * check the entry param item count
     *
     * @param key the entry param item key
     * @return return true if the item's count is valid, otherwise return false.
     */
    public boolean isArgValid(String key) {
        String[] results = values(key);
        for (String result : results) {
            if (result == null) {
                LogTool.locateLog(Level.WARNING, key + ": Invalid argument's count");
                return false;
            }
        }
        return true;
    }

    /**
     * register the entry param
     *
     * @param key   the name of entry param
     * @param count the param count
     * @param help  the help info of the entry param
     */
    public void register(String key, int count, String help) {
        countMap.put(key, count);
        helpMap.put(key, help);
    }

    /**
     * parse input args
     *
     * @param args the args to parse
     */
    public void parseCommand(String[] args) {
        for (int index = 0; index < args.length; ++index) {
            // Tokens that are not registered keys are skipped, so stray values and unknown flags
            // are ignored.
            if (!countMap.containsKey(args[index])) {
                continue;
            }

            int count = countMap.get(args[index]);
            String[] values = new String[count];
            for (int loop = 0; loop < count; ++loop) {
                // Values are read from the tokens right after the key; a missing value, another
                // key or any token starting with "-" leaves that slot null, which isArgValid later
                // rejects. Example: "-or 1920 -cr" stores {"1920", null} for -or.
                int forward = index + 1 + loop;
                if (forward >= args.length || countMap.containsKey(args[forward])
                        || args[forward].startsWith("-")) {
                    continue;
                }
                values[loop] = args[forward];
            }

            // A key given twice keeps only its last occurrence.
            argsMap.put(args[index], values);
        }

        // Validation runs once after all tokens are read; failure prints help and ends the process
        // with INVALID_ARGUMENT.
        if (!isCommandValid()) {
            printHelp();
            EngineExit.exit(EngineExit.INVALID_ARGUMENT);
        }
    }

    /**
     * get param values by entry param item
     *
     * @param key the entry item
     * @return the values of the entry param
     */
    private String[] values(String key) {
        if (argsMap.containsKey(key)) {
            return argsMap.get(key);
        }
        // An unset key gives an empty array, so value() returns "" rather than null.
        return new String[0];
    }

    /**
     * get param value by entry param item
     *
     * @param key the entry item
     * @return the value of the entry param
     */
    private String value(String key) {
        String[] values = values(key);
        if (values != null && values.length > 0) {
            return values[0];
        }
        return "";
    }

    /**
     * print the help info
     */
    public void printHelp() {
        StringBuilder help = new StringBuilder();

        help.append("Usage:").append(System.lineSeparator());
        for (Map.Entry<String, String> entry : helpMap.entrySet()) {
            help.append(entry.getKey()).append(" ").append(entry.getValue()).append(System.lineSeparator());
        }

        LogTool.locateLog(Level.INFO, help.toString());
    }

    /**
     * Obtain the project entry path.
     *
     * @return String entry path
     */
    public String getEntryPath() {
        if (value("-j") == null || value("-j").isEmpty()) {
            LogTool.locateLog(Level.WARNING, "fail to get entryPath!");
            return "";
        }
        File file = new File(value("-j"));
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            LogTool.locateLog(Level.WARNING, "fail to get entryPath!");
            return "";
        }
    }

    /**
     * Obtain the last segment of the project entry path.
     *
     * @return String entry name
     */
    public String getEntryName() {
        String entryName = getEntryPath();
        // With no separator lastIndexOf is -1 and the whole path is returned; an empty path gives
        // "".
        return entryName.substring(entryName.lastIndexOf(File.separator) + 1);
    }

    /**
     * Obtain the name of the socket pipe.
     *
     * @return String socket pipe path
     */
    public String getPipeName() {
        return value("-s");
    }

    /**
     * Obtain the ability.
     *
     * @return String ability
     */
    public String getAbilityName() {
        return value("-ab");
    }

    /**
     * Obtain the abilitySlice.
     *
     * @return String abilitySlice
     */
    public String getAbilitySliceName() {
        return value("-abs");
    }

    /**
     * Obtain the xml name.
     *
     * @return String xml name
     */
    public String getXmlName() {
        return value("-x");
    }

    /**
     * Obtain the device's type.
     *
     * @return String the type of the device
     */
    public String getDeviceType() {
        return value("-t");
    }

    /**
     * Obtain the configuration file path in canonical form.
     *
     * @return Returns the configuration file path in canonical form.
     */
    public String getConfigFilePath() {
        if (value("-f") == null || value("-f").isEmpty()) {
            LogTool.locateLog(Level.WARNING, "fail to get ConfigFilePath!");
            return "";
        }
        File file = new File(value("-f"));
        if (!file.exists()) {
            return "";
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            LogTool.locateLog(Level.WARNING, "fail to get ConfigFilePath!");
            return "";
        }
    }

    /**
     * Obtain the refresh mode: full or region. Default use full.
     *
     * @return String refresh mode
     */
    public String getRefreshMode() {
        String refreshMode = "full";

        if (isSet("-refresh")) {
            refreshMode = value("-refresh");
        }

        return refreshMode;
    }

    /**
     * Obtain the resource directory path.
     *
     * @return Returns the resource directory path.
     */
    public String getResourcePath() {
        if (value("-rp") == null || value("-rp").isEmpty()) {
            LogTool.locateLog(Level.WARNING, "fail to get ResourePath!");
            return "";
        }
        return value("-rp");
    }

    /**
     * Obtain the ResourceTable class file path.
     *
     * @return the ResourceTable class file path.
     */
    public String getResourceTablePath() {
        if (value("-rt") == null || value("-rt").isEmpty()) {
            LogTool.locateLog(Level.WARNING, "fail to get ResourceTable.class!");
            return "";
        }
        return value("-rt");
    }

    /**
     * getConfigJsonPath.
     *
     * @return config.json file path.
     */
    public String getConfigJsonPath() {
        if (value("-cjp") == null || value("-cjp").isEmpty()) {
            LogTool.locateLog(Level.WARNING, "fail to get config.json!");
            return "";
        }
        return value("-cjp");
    }

    /**
     * Obtain the name of the trace socket pipe.
     *
     * @return String the name of the trace socket pipe.
     */
    public String getTracePipeName() {
        if (value("-ts") == null || value("-ts").isEmpty()) {
            LogTool.locateLog(Level.WARNING, "fail to get trace pipeName!");
            return "";
        }
        return value("-ts");
    }

    /**
     *  get system language.
     *
     * @return system language
     */
    public String getSysLanguage() {
        if (value("-l") == null || value("-l").isEmpty()) {
            LogTool.locateLog(Level.WARNING, "No language set! Use default language.");
            return "zh_CN";
        }
        return value("-l");
    }

    public Locale[] getLocales() {
        String languageStr = getSysLanguage();
        // Fields are sorted by shape: 2-3 lowercase letters for language, capital plus 3 lowercase
        // for script, 2-3 capitals or 3 digits for region. Example: "zh_Hans_CN" gives zh-Hans-CN.
        String[] languageField = languageStr.split("_");
        Locale.Builder locBuilder = new Locale.Builder();
        Locale loc;
        for (String s : languageField) {
            // Locale.Builder throws IllformedLocaleException on some values that still fit these
            // patterns.
            if (s.matches("[a-z]{2,3}")) {
                locBuilder.setLanguage(s);
            } else if (s.matches("[A-Z][a-z]{3}")) {
                locBuilder.setScript(s);
            } else if (s.matches("[A-Z]{2,3}") || s.matches("[0-9]{3}")) {
                locBuilder.setRegion(s);
            }
        }
        loc = locBuilder.build();
        // A three-part value also yields a second locale from parts 0 and 2, for example
        // "zh_Hans_CN" adds zh_CN.
        if (languageField.length == 3) {
            Locale locSecond = new Locale(languageField[0], languageField[2]);
            return new Locale[] { loc, locSecond };
        }
        return new Locale[] { loc };
    }

    public AbilityInfo.DisplayOrientation getOrientation() {
        String screenPolicyStr = value("-o");
        if (screenPolicyStr == null || screenPolicyStr.isEmpty()) {
            LogTool.locateLog(Level.WARNING, "fail to get orientation!");
            return AbilityInfo.DisplayOrientation.UNSPECIFIED;
        }
        return ParseOrientation.stringToOrientation(screenPolicyStr);
    }

    public int getColorMode() {
        if (value("-cm") == null || value("-cm").isEmpty()) {
            LogTool.locateLog(Level.WARNING, "fail to get color mode!");
            // -1 means the color mode is not set.
            return -1;
        }
        return ParseColorMode.stringToColorMode(value("-cm"));
    }

    public String getResourceType() {
        if (value("-r") == null || value("-r").isEmpty()) {
            LogTool.locateLog(Level.WARNING, "fail to get resource type!");
            return "";
        }
        return value("-r");
    }

    public int getDensity() {
        if (value("-sd") == null || value("-sd").isEmpty()) {
            LogTool.locateLog(Level.WARNING, "fail to get density!");
            // -2 means the density is missing or not a number.
            return -2;
        }
        try {
            return Integer.parseInt(value("-sd"));
        } catch (NumberFormatException e) {
            LogTool.locateLog(Level.WARNING, StringUtils.convertStacktraceToString(e));
            return -2;
        }
    }

    public String getWebsocketPort() {
        return value("-lws");
    }
}
