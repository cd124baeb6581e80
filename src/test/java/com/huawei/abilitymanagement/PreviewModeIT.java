/*
 * Checks each preview mode: -x for an XML layout, -ab for an ability and -abs for a slice. It also
 * checks the exit code when the target is missing, and the Restart command both in and out of XML
 * preview.
 */
package com.huawei.abilitymanagement;

import static com.huawei.abilitymanagement.Previewer.WAIT;
import static com.huawei.abilitymanagement.Previewer.command;
import static com.huawei.abilitymanagement.Previewer.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ide.IdeStandIn;

import org.junit.Test;

/**
 * Previews of an XML layout, an ability and a slice, and their restart.
 */
public class PreviewModeIT {
    @Test
    public void xmlPreviewReportsTheLayoutPathAndRenders() throws Exception {
        try (IdeStandIn ide = Previewer.start("-x", "main")) {
            assertNotNull(ide.nextMessage(
                    "{\"MessageType\":\"resourcePath\",\"args\":{\"path\":\"resources/base/layout/main.xml\"}}", WAIT));
            assertNotNull(ide.nextFrame(WAIT));
        }
    }

    /**
     * A layout name absent from the resource table must bring an error message of type 503, a
     * SEVERE line on stderr and exit code 13.
     */
    @Test
    public void aLayoutMissingFromTheResourceTableGivesError503AndExitCode13() throws Exception {
        try (IdeStandIn ide = Previewer.start("-x", "nosuch")) {
            assertNotNull(ide.nextMessage("{\"version\":\"1.0.1\",\"MessageType\":\"error\",\"args\":{\"type\":\"503\"}}",
                    WAIT));
            assertEquals(13, ide.waitFor(WAIT));
            assertTrue(String.join("\n", ide.stderr()).contains("SEVERE: The layout(nosuch) has no declaration"));
        }
    }

    /**
     * Each mode starts and closes in turn, with preview[0] naming the mode whose frame failed.
     * Stderr must not report the UI preview as unavailable.
     */
    @Test
    public void abilityAndSlicePreviewsRender() throws Exception {
        String[][] cases = {{"-ab", Previewer.ABILITY}, {"-abs", "com.example.sample.MainAbilitySlice"}};
        for (String[] preview : cases) {
            try (IdeStandIn ide = Previewer.start(preview)) {
                assertNotNull(ide.nextMessage("Finish onStart", WAIT));
                assertNotNull(preview[0], ide.nextFrame(WAIT));
                assertFalse(String.join("\n", ide.stderr()).contains("UI preview is not available"));
            }
        }
    }

    /**
     * An ability name the sample lacks ends the run with code 14.
     */
    @Test
    public void anUnknownAbilityExitsWith14() throws Exception {
        try (IdeStandIn ide = Previewer.start("-ab", "com.example.sample.NoSuchAbility")) {
            assertEquals(14, ide.waitFor(WAIT));
        }
    }

    @Test
    public void restartRestartsTheXmlPreview() throws Exception {
        try (IdeStandIn ide = Previewer.start("-x", "main")) {
            // The two frames of the start: the content set, then the preview callback handed on.
            assertNotNull(ide.nextFrame(WAIT));
            assertNotNull(ide.nextFrame(WAIT));
            // After Restart, the test waits in turn for the XML restart message, the shell's
            // success message, a true reply and a fresh frame.
            ide.send(command("Restart", "{}"));
            assertNotNull(ide.nextMessage("Xml UI restart", WAIT));
            assertNotNull(ide.nextMessage("AbilityShell Restart Success", WAIT));
            assertNotNull(ide.nextMessage(reply("Restart", true), WAIT));
            assertNotNull(ide.nextFrame(WAIT));
        }
    }

    /**
     * Outside XML preview, Restart still replies true but only logs that restart is limited to XML
     * preview. No XML restart message may appear.
     */
    @Test
    public void restartOutsideXmlPreviewOnlyReplies() throws Exception {
        try (IdeStandIn ide = Previewer.start("-ab", Previewer.ABILITY)) {
            ide.send(command("Restart", "{}"));
            assertNotNull(ide.nextMessage(reply("Restart", true), WAIT));
            assertTrue(ide.stdout().contains("INFO: ReStart is only supported in XmlPreviewer!"));
            assertTrue(ide.messages().stream().noneMatch(message -> message.contains("Xml UI restart")));
        }
    }
}
