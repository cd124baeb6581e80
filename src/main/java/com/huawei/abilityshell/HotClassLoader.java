package com.huawei.abilityshell;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Defines one class afresh from its class file, so an edited class is read again; every other
 * name is left to the parent loader.
 */
public class HotClassLoader extends ClassLoader {
    private final String path;

    private final String className;

    /**
     * HotClassLoader
     *
     * @param path the class file's path
     * @param className the class's name
     */
    public HotClassLoader(String path, String className) {
        // The parent is this class's own loader, so every other name resolves as it does for the
        // previewer itself.
        super(HotClassLoader.class.getClassLoader());
        this.path = path;
        this.className = className;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Only this one name bypasses parent-first delegation; going to the parent first would
        // return its copy and the edited file would not be read.
        if (!name.equals(className)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            // A repeat request in this loader returns the first definition, since defining the
            // same name twice throws LinkageError.
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) {
                return loaded;
            }
            try {
                byte[] bytes = Files.readAllBytes(Paths.get(path));
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException | ClassFormatError e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }
}
