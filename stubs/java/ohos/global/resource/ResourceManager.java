/*
 * Stand-in for the framework's resource manager. It reads the plain index entry/resources.index
 * through the adapter, one "id name" pair a line, and opens the named resource through it.
 */
package ohos.global.resource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Opens resources by id.
 */
public class ResourceManager {
    private static final String INDEX = "entry/resources.index";

    private final PackageAdapter adapter;

    /**
     * Constructor.
     *
     * @param adapter the package the resources are read from
     */
    public ResourceManager(PackageAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Open a resource by id.
     *
     * @param id the resource id
     * @return the stream of the resource
     * @throws IOException when the id is not in the index or the resource can't be opened
     */
    public InputStream openResource(int id) throws IOException {
        try (BufferedReader index = new BufferedReader(
                new InputStreamReader(adapter.open(INDEX), StandardCharsets.UTF_8))) {
            String line;
            while ((line = index.readLine()) != null) {
                String[] pair = line.trim().split("\\s+", 2);
                if (pair.length == 2 && pair[0].equals(String.valueOf(id))) {
                    return adapter.open(pair[1]);
                }
            }
        }
        throw new IOException("resource " + id + " not found");
    }
}
