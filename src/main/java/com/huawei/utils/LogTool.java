/*
 * Sets up java.util.logging for the preview engine and offers static log calls on one shared
 * logger. On class load it first looks for a preview_logging.properties file next to the engine
 * jar on the classpath, then creates the logger. setLogHandlers sends SEVERE records to stderr and
 * all others to stdout through the two stream handlers in this package.
 */
package com.huawei.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * log utility
 **/
public class LogTool {
    private static final Logger LOGGER;

    static {
        // Runs before getLogger so the config-file property is in place if the LogManager is first
        // initialized here.
        setLogProperty();
        LOGGER = Logger.getLogger(LogTool.class.getName());
    }

    /**
     * 配置 Logging property
     */
    public static void setLogProperty() {
        String classPath = System.getProperty("java.class.path");
        String separator = System.getProperty("path.separator");
        String searchedFileName = "ide_base_java.combined.jar";
        // Scans classpath entries in order and stops at the first jar whose folder holds the
        // properties file. For example, dir/ide_base_java.combined.jar makes
        // dir/preview_logging.properties the config.
        String[] splitPathArray = classPath.split(separator);
        for (String classStr : splitPathArray) {
            if (!classStr.contains(searchedFileName)) {
                continue;
            }
            File filePath = new File(classStr);
            if (!filePath.exists()) {
                continue;
            }
            String targetProperty = filePath.getParent() + File.separator + "preview_logging.properties";
            File targetPropertyFile = new File(targetProperty);
            if (!targetPropertyFile.exists()) {
                continue;
            }
            System.setProperty("java.util.logging.config.file", targetProperty);
            break;
        }
    }

    /**
     * set Handler
     */
    public static void setLogHandlers() {
        // Turning off parent handlers keeps records from also reaching the root console handler.
        // Each call adds two more handlers, so calling twice prints every record twice.
        LOGGER.setUseParentHandlers(false);
        SystemErrHandler logHandlerStderr = new SystemErrHandler();
        logHandlerStderr.setFormatter(new PreviewFormatter());
        LOGGER.addHandler(logHandlerStderr);

        SystemOutHandler logHandlerStdout = new SystemOutHandler();
        logHandlerStdout.setFormatter(new PreviewFormatter());
        LOGGER.addHandler(logHandlerStdout);
    }

    /**
     * 打印 log 日志
     *
     * @param string log 日志内容
     */
    public static void log(String string) {
        // INFO records go to stdout once setLogHandlers has run.
        LOGGER.log(Level.INFO, string);
    }

    public static void locateLog(Level level, String string) {
        LOGGER.log(level, string);
    }

    /**
     * 打印 log 日志
     *
     * @param string log 日志内容
     */
    public static void userVisiableLog(String string) {
        // Logged as SEVERE so that SystemErrHandler prints it on stderr.
        LOGGER.log(Level.SEVERE, string);
    }

    /**
     * performance log
     */
    public static void performanceTrack(String string) {
        long timeMillis = System.currentTimeMillis();
        // Formats with the default time zone, unlike MarkTool, which uses UTC.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        locateLog(Level.INFO, "[time stamp][" + simpleDateFormat.format(timeMillis) + "] " + string);
    }
}
