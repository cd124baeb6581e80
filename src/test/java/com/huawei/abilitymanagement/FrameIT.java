/*
 * Integration tests of the frames. Each test starts the previewer, reads frames through IdeStandIn
 * and decodes their JPEG with Previewer.size and centre; some tests send commands that should
 * change the size, the colours or the orientation. Frames drawn before a command may still arrive
 * after its reply, so the local nextFrame skips frames until one passes its test.
 */
package com.huawei.abilitymanagement;

import static com.huawei.abilitymanagement.Previewer.WAIT;
import static com.huawei.abilitymanagement.Previewer.centre;
import static com.huawei.abilitymanagement.Previewer.command;
import static com.huawei.abilitymanagement.Previewer.reply;
import static com.huawei.abilitymanagement.Previewer.size;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ide.IdeStandIn;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;

/**
 * The frames, over the image pipe and the WebSocket, and the commands that change them.
 */
public class FrameIT {
    /**
     * The options -or 1080 1920 and -cr 540 960 set the window and scaled sizes in the header, and
     * the JPEG has the scaled size. A full frame carries an all-zero region. A packed centre value
     * above 0xF0F0F0 needs a red channel of at least 0xF0.
     */
    @Test
    public void fullFramesCarryTheHeaderAndAJpegOfTheCompressedSize() throws Exception {
        try (IdeStandIn ide = Previewer.start("-x", "main")) {
            IdeStandIn.Frame frame = ide.nextFrame(WAIT);
            assertEquals(0x12345678, frame.head);
            assertEquals("1080x1920 540x960 2", frame.windowWidth + "x" + frame.windowHeight + " "
                    + frame.scaleWidth + "x" + frame.scaleHeight + " " + frame.version);
            assertArrayEquals(new short[] {0, 0, 0, 0}, frame.region);
            assertEquals("540x960", size(frame));
            assertTrue(centre(frame) > 0xF0F0F0);
        }
    }

    @Test
    public void regionFramesCarryTheirRectangle() throws Exception {
        // With region refresh, the rectangle starts at (0, 0) and spans the whole 540x960 frame.
        try (IdeStandIn ide = Previewer.start("-x", "main", "-refresh", "region")) {
            IdeStandIn.Frame frame = ide.nextFrame(WAIT);
            assertArrayEquals(new short[] {0, 0, 540, 960}, frame.region);
            assertEquals("540x960", size(frame));
        }
    }

    /**
     * "sideways" is refused with false. "landscape" is accepted: the layout path is sent again,
     * and a frame turned from 540x960 to 960x540 must follow.
     */
    @Test
    public void orientationTurnsTheFrameAndReloadsTheLayout() throws Exception {
        try (IdeStandIn ide = Previewer.start("-x", "main")) {
            assertNotNull(ide.nextMessage("resourcePath", WAIT));
            ide.send(command("Orientation", "{\"Orientation\":\"sideways\"}"));
            assertNotNull(ide.nextMessage(reply("Orientation", false), WAIT));
            ide.send(command("Orientation", "{\"Orientation\":\"landscape\"}"));
            assertNotNull(ide.nextMessage(reply("Orientation", true), WAIT));
            assertNotNull(ide.nextMessage("resourcePath", WAIT));
            assertNotNull(nextFrame(ide, frame -> "960x540".equals(size(frame))));
        }
    }

    @Test
    public void colorModeChangesTheFrame() throws Exception {
        try (IdeStandIn ide = Previewer.start("-x", "main")) {
            assertTrue(centre(ide.nextFrame(WAIT)) > 0xF0F0F0);
            // "blue" is not a colour mode, so the reply is false. "dark" must bring the centre
            // below 0x101010.
            ide.send(command("ColorMode", "{\"ColorMode\":\"blue\"}"));
            assertNotNull(ide.nextMessage(reply("ColorMode", false), WAIT));
            ide.send(command("ColorMode", "{\"ColorMode\":\"dark\"}"));
            assertNotNull(ide.nextMessage(reply("ColorMode", true), WAIT));
            assertNotNull(nextFrame(ide, frame -> centre(frame) < 0x101010));
        }
    }

    @Test
    public void resolutionSwitchChangesTheFrameSize() throws Exception {
        try (IdeStandIn ide = Previewer.start("-x", "main")) {
            assertNotNull(ide.nextFrame(WAIT));
            // A width of 0 is refused. A width of 1080 is accepted, after which the frames become
            // 1080x1920 and the header's scale width becomes 1080.
            ide.send(command("ResolutionSwitch", resolution(0)));
            assertNotNull(ide.nextMessage(reply("ResolutionSwitch", false), WAIT));
            // Larger than the compressed size the previewer started with.
            ide.send(command("ResolutionSwitch", resolution(1080)));
            assertNotNull(ide.nextMessage(reply("ResolutionSwitch", true), WAIT));
            IdeStandIn.Frame frame = nextFrame(ide, next -> "1080x1920".equals(size(next)));
            assertEquals(1080, frame.scaleWidth);
        }
    }

    /**
     * The start message must carry the port passed with -lws. The dark ColorMode command, sent
     * with the "ws " prefix, must still bring its reply and a darker frame.
     */
    @Test
    public void websocketSendsTheCachedFrameThenTheNewOnesAndTakesCommands() throws Exception {
        String port = freePort();
        try (IdeStandIn ide = Previewer.start("-x", "main", "-lws", port)) {
            String started = ide.nextMessage("\"MessageType\":\"imageWebsocket\"", WAIT);
            assertTrue(started, started.contains("\"args\":{\"port\":\"" + port + "\"}"));
            assertEquals("540x960", size(ide.nextFrame(WAIT)));
            ide.send("ws " + command("ColorMode", "{\"ColorMode\":\"dark\"}"));
            assertNotNull(ide.nextMessage(reply("ColorMode", true), WAIT));
            assertNotNull(nextFrame(ide, frame -> centre(frame) < 0x101010));
        }
    }

    /**
     * In static mode, one frame already being drawn may follow the cached one, and it is drained.
     * After the dark command, no frame may arrive within 1000 ms.
     */
    @Test
    public void staticScreenModeSendsOnlyTheCachedFrame() throws Exception {
        try (IdeStandIn ide = Previewer.start("-x", "main", "-lws", freePort(), "-sm", "static")) {
            assertNotNull(ide.nextFrame(WAIT));
            // A frame already being drawn when the client connects may still follow the cached one.
            ide.nextFrame(1000);
            ide.send("ws " + command("ColorMode", "{\"ColorMode\":\"dark\"}"));
            assertNotNull(ide.nextMessage(reply("ColorMode", true), WAIT));
            assertNull(ide.nextFrame(1000));
        }
    }

    /**
     * Only the width varies. The origin of 1080x1920, the height of 1920 and the density of 480
     * stay fixed.
     */
    private static String resolution(int width) {
        return "{\"originWidth\":1080,\"originHeight\":1920,\"width\":" + width + ",\"height\":1920,"
                + "\"screenDensity\":480}";
    }

    /**
     * Unlike a Predicate, its test may throw the IOException of decoding the JPEG.
     */
    private interface FrameTest {
        boolean test(IdeStandIn.Frame frame) throws IOException;
    }

    /**
     * Returns null once nextFrame gives null, so the caller's assertNotNull fails.
     */
    private static IdeStandIn.Frame nextFrame(IdeStandIn ide, FrameTest wanted) throws IOException {
        for (IdeStandIn.Frame frame = ide.nextFrame(WAIT); frame != null; frame = ide.nextFrame(WAIT)) {
            if (wanted.test(frame)) {
                return frame;
            }
        }
        return null;
    }

    /**
     * Binding port 0 lets the system pick a free port. The socket is closed before the number is
     * returned, so the previewer can bind to it.
     */
    private static String freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return String.valueOf(socket.getLocalPort());
        }
    }
}
