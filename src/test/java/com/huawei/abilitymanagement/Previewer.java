package com.huawei.abilitymanagement;

import ide.IdeStandIn;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Starts the previewer on the sample app through the IDE stand-in, as the IDE does.
 */
final class Previewer {
    /**
     * How long a test waits for a message, a frame or an exit.
     */
    static final long WAIT = 20000;

    /**
     * The sample's main ability, used by the -ab tests.
     */
    static final String ABILITY = "com.example.sample.MainAbility";

    private static final AtomicInteger COUNT = new AtomicInteger();

    private Previewer() {
    }

    /**
     * The sample's options with new pipe names; the extra options come last, so they win.
     */
    static String[] options(String... extra) {
        // Pid plus counter keeps pipe names unique across tests in this JVM and across test JVMs
        // running at once.
        String name = "it" + ProcessHandle.current().pid() + "_" + COUNT.incrementAndGet();
        // -or 1080 1920 is the window and -cr 540 960 the compressed size the frame tests expect;
        // -projectID 7 appears in the trace marks.
        List<String> options = new ArrayList<>(Arrays.asList("-j", "stubs/sample", "-s", name, "-ts",
                name + "_trace", "-t", "phone", "-or", "1080", "1920", "-cr", "540", "960", "-projectID", "7",
                "-cjp", "stubs/sample/config.json", "-rp", "stubs/sample",
                "-rt", "target/classes/com/example/sample/ResourceTable.class"));
        options.addAll(Arrays.asList(extra));
        return options.toArray(new String[0]);
    }

    static IdeStandIn start(String... extra) throws IOException {
        return IdeStandIn.start(Path.of("target/it-frames"), options(extra));
    }

    /**
     * A command as the IDE sends it.
     */
    static String command(String name, String args) {
        // Example: command("BackClicked", "{}") gives
        // {"version":"1.0.1","command":"BackClicked","type":"set","args":{}}.
        return "{\"version\":\"1.0.1\",\"command\":\"" + name + "\",\"type\":\"set\",\"args\":" + args + "}";
    }

    /**
     * The reply of a command.
     */
    static String reply(String name, Object result) {
        // The result goes in as is: true gives "result":true, and an object's text is embedded
        // unquoted.
        return "{\"version\":\"1.0.1\",\"command\":\"" + name + "\",\"result\":" + result + "}";
    }

    /**
     * The colour at the centre of a frame, 0xRRGGBB.
     */
    static int centre(IdeStandIn.Frame frame) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(frame.jpeg));
        // Alpha is masked off so results compare as 0xRRGGBB.
        return image.getRGB(image.getWidth() / 2, image.getHeight() / 2) & 0xFFFFFF;
    }

    /**
     * The size of a frame's JPEG, "width x height".
     */
    static String size(IdeStandIn.Frame frame) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(frame.jpeg));
        return image.getWidth() + "x" + image.getHeight();
    }
}
