/*
 * Integration tests of the commands that reply. Each test starts the previewer on the sample app
 * through Previewer.start, writes JSON commands through its IdeStandIn and waits up to WAIT ms for
 * a matching message or stdout line. Messages are matched by substring, so the texts from command
 * and reply must match the previewer's JSON exactly, key order included.
 */
package com.huawei.abilitymanagement;

import static com.huawei.abilitymanagement.Previewer.WAIT;
import static com.huawei.abilitymanagement.Previewer.command;
import static com.huawei.abilitymanagement.Previewer.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ide.IdeStandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * The commands that answer over the command pipe.
 */
public class CommandIT {
    /**
     * The start of the tree as it sits escaped inside the inspector message's JSON string: root,
     * then a DirectionalLayout holding a Text and a Button. The tests append the closing brackets,
     * with or without a trailing Image, to tell the two trees apart.
     */
    private static final String TREE = "\\\"$type\\\":\\\"root\\\",\\\"$children\\\":[{\\\"$type\\\":"
            + "\\\"DirectionalLayout\\\",\\\"$children\\\":[{\\\"$type\\\":\\\"Text\\\",\\\"$children\\\":[]},"
            + "{\\\"$type\\\":\\\"Button\\\",\\\"$children\\\":[]}";

    /**
     * An unknown command must bring an "Unsupported command" result and a "Mismatched SDK version"
     * message. A text cut off after its first key brings only a logged dispatch failure. The later
     * BackClicked reply shows the loop still reads commands.
     */
    @Test
    public void unknownAndMalformedCommandsLeaveTheLoopRunning() throws Exception {
        try (IdeStandIn ide = Previewer.start("-x", "main")) {
            ide.send(command("Fly", "{}"));
            assertNotNull(ide.nextMessage("\"result\":\"Unsupported command\"", WAIT));
            assertNotNull(ide.nextMessage("Mismatched SDK version", WAIT));
            ide.send("{\"command\":");
            ide.send(command("BackClicked", "{}"));
            assertNotNull(ide.nextMessage(reply("BackClicked", true), WAIT));
            assertTrue(ide.stdout().contains("WARNING: command dispatch failed!"));
        }
    }

    @Test
    public void backClickedReplies() throws Exception {
        try (IdeStandIn ide = Previewer.start("-x", "main")) {
            ide.send(command("BackClicked", "{}"));
            assertNotNull(ide.nextMessage(reply("BackClicked", true), WAIT));
        }
    }

    /**
     * The 1080x1920 window and the 540x960 frames give a factor of two, so the frame point (100,
     * 250) must reach the app as (200, 500). Press, move and release must each reply true and log
     * their matching touch action.
     */
    @Test
    public void mouseEventsReachTheAppAtScaledPointsThroughItsUiDispatcher() throws Exception {
        try (IdeStandIn ide = Previewer.start("-ab", Previewer.ABILITY)) {
            assertNotNull(ide.nextFrame(WAIT));
            // The frames are half the window's size, so the window's point is twice the frame's.
            String[][] cases = {{"MousePress", "PRIMARY_POINT_DOWN"}, {"MouseMove", "POINT_MOVE"},
                {"MouseRelease", "PRIMARY_POINT_UP"}};
            for (String[] mouse : cases) {
                ide.send(command(mouse[0], "{\"x\":100,\"y\":250}"));
                assertNotNull(ide.nextMessage(reply(mouse[0], true), WAIT));
                // Polled, since the app logs on its UI dispatcher and the line may come after the
                // reply.
                assertTrue(awaitOutput(ide, "INFO: sample touched: " + mouse[1] + ": MmiPoint{x=200.0, y=500.0}"));
            }
            // Out of bounds: x 600 is 1200 in the 1080 wide window.
            ide.send(command("MousePress", "{\"x\":600,\"y\":10}"));
            // BackClicked acts as a marker. Once its reply arrives, no MousePress reply may come
            // within 500 ms, which shows the out-of-bounds press got none.
            ide.send(command("BackClicked", "{}"));
            assertNotNull(ide.nextMessage(reply("BackClicked", true), WAIT));
            assertNull(ide.nextMessage("MousePress", 500));
        }
    }

    /**
     * The get form carries no args and answers with the language given by -l. The set form replies
     * true.
     */
    @Test
    public void languageGetAndSet() throws Exception {
        try (IdeStandIn ide = Previewer.start("-x", "main", "-l", "en_US")) {
            ide.send("{\"version\":\"1.0.1\",\"command\":\"Language\",\"type\":\"get\"}");
            assertNotNull(ide.nextMessage("\"command\":\"Language\",\"result\":{\"Language\":\"en_US\"}", WAIT));
            ide.send(command("Language", "{\"language\":\"de_DE\"}"));
            assertNotNull(ide.nextMessage(reply("Language", true), WAIT));
        }
    }

    /**
     * The set form sent first gets no answer, so exactly one SupportedLanguages message must
     * arrive. It is checked by its first and last entries.
     */
    @Test
    public void supportedLanguagesAnswerOnlyGet() throws Exception {
        try (IdeStandIn ide = Previewer.start("-x", "main")) {
            ide.send(command("SupportedLanguages", "{}"));
            ide.send("{\"version\":\"1.0.1\",\"command\":\"SupportedLanguages\",\"type\":\"get\"}");
            String languages = ide.nextMessage("SupportedLanguages", WAIT);
            assertTrue(languages, languages.contains("\"result\":{\"SupportedLanguages\":[\"zh_CN\",\"zh_HK\""));
            assertTrue(languages, languages.endsWith("\"uk_UA\",\"vi_VN\"]}}"));
            assertNull(ide.nextMessage("SupportedLanguages", 500));
        }
    }

    /**
     * The resources are copied to a temporary project so its layout can be edited without touching
     * the stubs. Files.walk lists a folder before its contents, and copying a folder makes an
     * empty one, so each file's folder already exists when the file is copied.
     */
    @Test
    public void inspectorSendsTheTreeAndTheTimerPushesAChangedOne() throws Exception {
        Path project = Files.createTempDirectory("sample");
        try (Stream<Path> files = Files.walk(Path.of("stubs/sample/resources"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, project.resolve(Path.of("stubs/sample").relativize(file).toString()));
            }
        }
        // The walk covered only the resources folder, so the index file is copied on its own.
        Files.copy(Path.of("stubs/sample/resources.index"), project.resolve("resources.index"));
        try (IdeStandIn ide = Previewer.start("-x", "main", "-rp", project.toString())) {
            ide.send("{\"version\":\"1.0.1\",\"command\":\"inspector\",\"type\":\"get\"}");
            String tree = ide.nextMessage("\"command\":\"inspector\"", WAIT);
            assertTrue(tree, tree.contains(TREE + "]}]}\"}"));
            Path layout = project.resolve("resources/base/layout/main.sxml");
            // An Image is added after the Button. After the Orientation change, the next inspector
            // message, pushed without another get, must list it.
            Files.writeString(layout, Files.readString(layout).replace("<Button/>", "<Button/><Image/>"));
            ide.send(command("Orientation", "{\"Orientation\":\"landscape\"}"));
            tree = ide.nextMessage("\"command\":\"inspector\"", WAIT);
            assertTrue(tree, tree.contains(TREE + ",{\\\"$type\\\":\\\"Image\\\",\\\"$children\\\":[]}]}]}\"}"));
        }
    }

    /**
     * Polls stdout every 50 ms until the exact line is among its lines or WAIT ms have passed. It
     * returns false on timeout, so the caller's assertTrue fails instead of hanging.
     */
    private static boolean awaitOutput(IdeStandIn ide, String line) throws InterruptedException {
        for (long end = System.currentTimeMillis() + WAIT; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (ide.stdout().contains(line)) {
                return true;
            }
        }
        return false;
    }
}
