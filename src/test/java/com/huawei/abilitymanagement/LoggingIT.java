/*
 * Checks the record format, "LEVEL: message" on one line. It also checks the split, with INFO and
 * WARNING going to stdout and SEVERE to stderr, and that a properties file beside the combined jar
 * sets the level.
 */
package com.huawei.abilitymanagement;

import static com.huawei.abilitymanagement.Previewer.WAIT;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ide.IdeStandIn;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * The previewer's log records.
 */
public class LoggingIT {
    /**
     * The missing layout makes the previewer exit, so waitFor lets all output arrive before the
     * checks. The time stamp is a date and a time inside brackets.
     */
    @Test
    public void recordsAreOneLineOfLevelAndMessageSplitByLevel() throws Exception {
        try (IdeStandIn ide = Previewer.start("-x", "nosuch")) {
            ide.waitFor(WAIT);
            assertTrue(ide.stdout().stream().anyMatch(line -> line.matches(
                    "INFO: \\[time stamp]\\[[-0-9]+ [:.0-9]+] Enter the main function")));
            assertTrue(ide.stdout().contains("WARNING: XmlPreviewAbilitySlice::get XmlId failed!"));
            assertFalse(String.join("\n", ide.stdout()).contains("SEVERE"));
            assertTrue(ide.stderr().get(0), ide.stderr().get(0).startsWith("SEVERE: The layout(nosuch)"));
        }
    }

    /**
     * The jar is copied to a new folder beside a properties file that raises LogTool's level to
     * SEVERE. Even after a resource path and a frame have arrived, stdout must hold no INFO.
     */
    @Test
    public void settingsBesideTheCombinedJarApply() throws Exception {
        Path folder = Files.createTempDirectory("jar");
        Path jar = Files.copy(Path.of("target/ide_base_java.combined.jar"), folder.resolve("ide_base_java.combined.jar"));
        Files.writeString(folder.resolve("preview_logging.properties"), "com.huawei.utils.LogTool.level=SEVERE\n");
        try (IdeStandIn ide = IdeStandIn.startWithClassPath(Path.of("target/it-frames"), jar.toString(),
                Previewer.options("-x", "main"))) {
            assertNotNull(ide.nextMessage("resourcePath", WAIT));
            assertNotNull(ide.nextFrame(WAIT));
            assertFalse(String.join("\n", ide.stdout()).contains("INFO"));
        }
    }
}
