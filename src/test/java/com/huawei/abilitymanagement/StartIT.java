/*
 * Checks start-up and exit: each device type, and the exit codes for bad options (11), an engine
 * thread failure (20), a missing native method (10) and the exit command (0). It also checks the
 * trace marks sent during start-up.
 */
package com.huawei.abilitymanagement;

import static com.huawei.abilitymanagement.Previewer.WAIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ide.IdeStandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

/**
 * Start, exit, trace marks and the exit codes of failures.
 */
public class StartIT {
    @Test
    public void eachDeviceTypeStartsOnAllThreePipes() throws Exception {
        // Phone and tablet turn the resolution to the orientation; tv, car and wearable keep it.
        String[][] cases = {{"phone", "1920x1080"}, {"tablet", "1920x1080"}, {"tv", "1080x1920"},
            {"car", "1080x1920"}, {"wearable", "1080x1920"}};
        // For each type, the device name, the resource path and a frame must arrive. The type is
        // the assertion message, so a failure names it.
        for (String[] device : cases) {
            try (IdeStandIn ide = Previewer.start("-x", "main", "-t", device[0], "-o", "landscape", "-sd", "320")) {
                assertNotNull(ide.nextMessage("\"device\":\"" + device[0] + "\"", WAIT));
                assertNotNull(ide.nextMessage("resourcePath", WAIT));
                IdeStandIn.Frame frame = ide.nextFrame(WAIT);
                assertEquals(device[0], device[1], frame.windowWidth + "x" + frame.windowHeight);
            }
        }
    }

    /**
     * "dense" is not a number, so a NumberFormatException appears in stdout, yet a frame is still
     * drawn.
     */
    @Test
    public void badDensityIsLoggedAndTheEngineStillStarts() throws Exception {
        try (IdeStandIn ide = Previewer.start("-x", "main", "-sd", "dense")) {
            assertNotNull(ide.nextFrame(WAIT));
            assertTrue(String.join("\n", ide.stdout()).contains("NumberFormatException"));
        }
    }

    /**
     * The first case lacks most of the usual options, -x among them. The second names an unknown
     * device type. The third asks for a scaled height of 9999, above the 1920 window; as extra
     * options come last, they override the defaults.
     */
    @Test
    public void missingOrBadOptionsPrintTheHelpAndExitWith11() throws Exception {
        String[][] cases = {{"-j", "stubs/sample", "-s", "bad1", "-t", "phone", "-or", "1080", "1920", "-cr", "540",
            "960"}, Previewer.options("-t", "fridge"), Previewer.options("-cr", "540", "9999")};
        for (String[] options : cases) {
            // Started directly, since the first case is not built by Previewer.options.
            try (IdeStandIn ide = IdeStandIn.start(Path.of("target/it-frames"), options)) {
                assertEquals(11, ide.waitFor(WAIT));
                assertTrue(String.join("\n", ide.stdout()).contains("Usage:"));
            }
        }
    }

    @Test
    public void exitRepliesThenEndsWithCode0() throws Exception {
        try (IdeStandIn ide = Previewer.start("-x", "main")) {
            // The exit command carries no version or type, and it replies true before the process
            // ends with 0.
            ide.send("{\"command\":\"exit\"}");
            assertNotNull(ide.nextMessage("{\"version\":\"1.0.1\",\"command\":\"exit\",\"result\":true}", WAIT));
            assertEquals(0, ide.waitFor(WAIT));
        }
    }

    @Test
    public void traceMarksFollowTheStart() throws Exception {
        try (IdeStandIn ide = Previewer.start("-x", "main")) {
            for (String mark : new String[] {"Enter the main function", "Finish onCreate", "Finish onStart",
                "Get first buffer finish", "Send first buffer finish"}) {
                // Each mark is waited for in turn with sid 10007. Its detail carries ProjectId 7
                // from -projectID and the device given by -t.
                String message = ide.nextMessage("{\"action\":\"" + mark + "\",\"sid\":\"10007\"", WAIT);
                assertNotNull(mark, message);
                assertTrue(message, message.contains("\"detail\":{\"ProjectId\":\"7\",\"device\":\"phone\",\"time\""));
            }
        }
    }

    /**
     * A slice name the sample lacks gives an IllegalStateException on stderr and exit code 20.
     */
    @Test
    public void aFailureOnTheEngineThreadsExitsWith20() throws Exception {
        try (IdeStandIn ide = Previewer.start("-abs", "com.example.sample.NoSuchSlice")) {
            assertEquals(20, ide.waitFor(WAIT));
            assertTrue(String.join("\n", ide.stderr()).contains("SEVERE: java.lang.IllegalStateException"));
        }
    }

    @Test
    public void aNativeMethodThatIsNotThereExitsWith10() throws Exception {
        // A renderer library without the renderer's entry points.
        Path natives = Files.createTempDirectory("natives");
        Path pipes = Path.of("target/native/libide_pipe_jni.so");
        Files.copy(pipes, natives.resolve("libide_pipe_jni.so"), StandardCopyOption.REPLACE_EXISTING);
        // The pipe library is copied under its own name and under the renderer's name libagp.z.so.
        // Both then load, but the renderer's entry points are absent, which leads to exit code 10.
        Files.copy(pipes, natives.resolve("libagp.z.so"), StandardCopyOption.REPLACE_EXISTING);
        // The old path is kept so the finally block can restore it for later tests in this JVM.
        String libraryPath = System.getProperty("java.library.path");
        System.setProperty("java.library.path", natives.toString());
        try (IdeStandIn ide = Previewer.start("-x", "main")) {
            assertEquals(10, ide.waitFor(WAIT));
        } finally {
            System.setProperty("java.library.path", libraryPath);
        }
    }
}
