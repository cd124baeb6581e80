/*
 * Stand-in for the framework's package adapter: what the resource manager reads through.
 */
package ohos.global.resource;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the files of a package.
 */
public abstract class PackageAdapter {
    /**
     * Open a file of the package.
     *
     * @param name the file name
     * @return the stream
     * @throws IOException when it can't be opened
     */
    public abstract InputStream open(String name) throws IOException;

    /**
     * List the files of the package.
     *
     * @param name the folder name
     * @return the names
     */
    public abstract String[] list(String name);
}
