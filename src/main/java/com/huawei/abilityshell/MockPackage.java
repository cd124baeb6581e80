package com.huawei.abilityshell;

import com.huawei.abilitymanagement.ArgsParse;
import com.huawei.devicemanagement.EngineManager;
import com.huawei.utils.LogTool;
import com.huawei.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import ohos.global.resource.PackageAdapter;
import ohos.utils.fastjson.JSONObject;

/**
 * Adapter is a decorator, which can extend the capabilities of Resource for
 * Resource query
 *
 */
public class MockPackage extends PackageAdapter {
    // Root path of the resource files
    private String rootPath = "";

    /**
     * Mark whether to obtain the xml for the first time, prevent obtaining the xml
     * asynchronously
     */
    public static boolean isFirstXml = true;

    /**
     * Construction parsing resource file path
     */
    public MockPackage() {
        rootPath = ArgsParse.getInstance().getResourcePath();
    }

    /**
     * Obtain the file path
     *
     * @return path of resource
     */
    public String getRootPath() {
        return convertSeparator(rootPath);
    }

    @Override
    public InputStream open(String name) throws IOException {
        if (name == null || name.length() == 0) {
            throw new IOException();
        }
        // Only the first ".sxml" opened while isFirstXml is true reports its path to the IDE. The
        // flag is cleared right after, and ParseColorMode sets it back to true so the next layout
        // load reports again.
        if (isFirstXml && name.endsWith(".sxml")) {
            sendXmlPath(name);
            isFirstXml = false;
        }
        if (name.startsWith("ohos:")) {
            // Names prefixed "ohos:" are read from the assets folder inside SystemResources.hap;
            // for example, "ohos:media/a.png" becomes "assets/media/a.png".
            String resPath = "assets/" + name.substring("ohos:".length());
            return openZip(convertSeparator(resPath));
        } else {
            String filePath = convertSeparator(name);
            // The part of the name that StringUtils.substringAfter returns after the separator is
            // resolved against rootPath.
            String absPath = rootPath + File.separator + StringUtils.substringAfter(filePath, File.separator);
            return new FileInputStream(convertSeparator(absPath));
        }
    }

    private void sendXmlPath(String name) {
        // Drops everything up to and including the first "/" and replaces ".sxml" with ".xml", so
        // "x/layout/main.sxml" becomes "layout/main.xml". With no "/" in the name, indexOf gives
        // -1 and the whole name is kept.
        String resPath = name.substring(name.indexOf("/") + 1).replace(".sxml", ".xml"); // get ***.xml
        LogTool.locateLog(Level.INFO, resPath);
        // send path to ide
        JSONObject msg = new JSONObject(true);
        msg.put("MessageType", "resourcePath");
        JSONObject args = new JSONObject();
        args.put("path", resPath);
        msg.put("args", args);
        EngineManager.getInstance().getCurrEngine().writeData(msg.toJSONString());
    }

    @Override
    public String[] list(String name) {
        if (name == null) {
            return new String[0];
        }
        // The name is not used beyond the null check: any non-null name lists rootPath. File.list
        // returns null when rootPath is not a directory.
        return new File(rootPath).list();
    }

    /**
     * Replace the "\\" and "/" in the file path with the File.separator
     *
     * @param filePath file path
     * @return result after convert
     */
    private String convertSeparator(String filePath) {
        // Both separator styles are mapped, so entry names from the archive, names from the IDE
        // and local paths compare equal.
        String path = filePath.replace("\\", File.separator);
        path = path.replace("/", File.separator);
        return path;
    }

    /**
     * Open the specific file in the SystemResources.hap
     *
     * @param path file path
     * @return inputStream of the file
     * @throws IOException
     */
    private InputStream openZip(String path) throws IOException {
        InputStream input = null;
        String userDir = System.getProperty("user.dir");
        if (userDir == null || userDir.isEmpty()) {
            LogTool.locateLog(Level.SEVERE, "user dir not found");
            throw new IOException();
        }
        // path of SystemResources.hap
        String sysHapPath = userDir + "/SystemResources.hap";
        // The hap is located in the working directory. ZipInputStream walks the entries in archive
        // order to find a match, and ZipFile supplies the data stream for the matching entry.
        try (FileInputStream fileInput = new FileInputStream(sysHapPath);
                ZipFile zipFile = new ZipFile(sysHapPath, StandardCharsets.UTF_8);
                ZipInputStream zipInputStream = new ZipInputStream(fileInput, StandardCharsets.UTF_8)) {
            ZipEntry entry = null;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                String zipPath = convertSeparator(entry.getName());

                if (entry.isDirectory()) {
                    continue;
                }

                if (zipPath.equals(path)) {
                    // The buffer is sized from the archive's central directory, which holds the size
                    // even where the entry header leaves it to a trailing data descriptor.
                    int zipFileSize = (int) zipFile.getEntry(entry.getName()).getSize();
                    byte[] buffer = new byte[zipFileSize];

                    input = zipFile.getInputStream(entry);
                    // Check the readable length of the stream.
                    int readLength = input.read(buffer);
                    if (readLength < 0) {
                        throw new IOException();
                    }
                    // A single read may return only part of the entry
                    int offset = readLength;
                    // Fills until the buffer is full or the stream ends. If the stream ends early,
                    // the remaining bytes stay zero.
                    while (offset < buffer.length) {
                        int count = input.read(buffer, offset, buffer.length - offset);
                        if (count < 0) {
                            break;
                        }
                        offset += count;
                    }
                    // The bytes are held in memory, so the returned stream stays readable after
                    // the archive is closed by try-with-resources.
                    return new ByteArrayInputStream(buffer);
                }
            }
            // Reached when no non-directory entry matches the path.
            throw new IOException();
        } finally {
            // The entry stream is not part of try-with-resources, so it is closed here.
            if (input != null) {
                input.close();
            }
        }
    }
}
