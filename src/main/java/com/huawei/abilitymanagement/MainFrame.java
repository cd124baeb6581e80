/*
 * Turns rendered preview frames into JPEG packets and sends them over a WebSocket when one is
 * supplied, otherwise over a pipe. The constructor reads the resolutions, swapping them to match
 * the orientation. It then fetches a native callback reference and posts a task that registers it
 * with the window manager. Frames arrive in onAGPBufferReady, which holds a shared lock and builds
 * a full-frame or region packet depending on the refresh mode. Each packet is a 40-byte big-endian
 * header followed by the JPEG bytes. The resolution fields are static and shared through getters
 * and the reverse and reset methods, which take the same lock.
 */
package com.huawei.abilitymanagement;

import com.huawei.devicemanagement.EngineManager;
import com.huawei.utils.EngineExit;
import com.huawei.utils.LogTool;
import com.huawei.utils.MarkTool;
import com.huawei.utils.ReadAndWrite;
import com.huawei.utils.WebSocketSev;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Level;

import javax.imageio.ImageIO;

import ohos.agp.window.wmc.AGPWindowManager;
import ohos.bundle.AbilityInfo;
import ohos.media.image.common.Rect;

/**
 * MainFrame
 */
public class MainFrame implements AGPBufferListener {
    private final short PROTOCOL_VERSION = 2;

    /**
     * Bytes before the JPEG data in every packet: 20 from fillBufferHeader plus 20 written by each
     * refresh method, so both packet types have the same header size.
     */
    private final int HEADER_LENGTH = 40;

    private static final int HEAD = 0x12345678;

    /**
     * Guards frame handling and every change to the resolution fields, so a frame is never built
     * while width and height are halfway through a swap or reset.
     */
    private static final Object lock = new Object();

    // screen original resolution width
    private static volatile int windowWidth = 1132;

    /**
     * Native reference from nativeGetPreviewCallbackRef, passed to the window manager here and
     * again by AbilityShell.onStart through getNativeCallback.
     */
    private static long nativeCallback = 0L;

    // screen original resolution height
    private static volatile int windowHeight = 1200;

    // screen compressed resolution width
    private static volatile int scaleWidth = 960;

    // screen compressed resolution height
    private static volatile int scaleHeight = 540;

    private ReadAndWrite pipe;

    /**
     * Static, so the socket given to the most recently constructed instance is the one sendBuffer
     * and sendFirstBuffer write to.
     */
    private static WebSocketSev webSocketSev;

    /**
     * Full compressed-resolution frame kept between calls, so a full refresh overwrites only the
     * changed rectangle and keeps the rest of the previous frame.
     */
    private int[] imageBuffer;

    /**
     * Last packet sent while the first image is marked cached, kept for sendFirstBuffer to resend.
     */
    private static ByteBuffer firstByteBuffer;

    /**
     * Null until setRefreshMode is called; only "region" and "full" lead to anything being sent.
     */
    private String refreshMode;

    /**
     * mark performance info
     */
    private boolean isFirstRender = true;

    /**
     * Lets the first-send mark fire once per instance; like isFirstRender it is only touched while
     * lock is held.
     */
    private boolean isFirstSend = true;

    /**
     * MainFrame constructor
     *
     * @param pipe pipe
     * @param webSocket server
     */

    public MainFrame(ReadAndWrite pipe, WebSocketSev webSocket) {
        this.pipe = pipe;
        // initScreen runs first so the dimensions dispatched below and the imageBuffer size
        // already include any orientation swap.
        initScreen();
        webSocketSev = webSocket;
        // The reference must be stored before the task is posted, because the lambda reads the
        // static field when it runs on the event handler.
        nativeCallback = nativeGetPreviewCallbackRef();
        EngineManager.getInstance().getEventHandler().postTask(
                () -> AGPWindowManager.getInstance().dispatchPreviewCallback(nativeCallback, windowWidth, windowHeight,
                        scaleWidth, scaleHeight));
        // One int per pixel of the compressed frame, for example 960 * 540 = 518400 entries.
        imageBuffer = new int[scaleWidth * scaleHeight];
    }

    // Reads the resolution arguments and swaps width and height to match the requested orientation
    private void initScreen() {
        windowWidth = ArgsParse.originalResolutionWidth;
        windowHeight = ArgsParse.originalResolutionHeight;
        scaleWidth = ArgsParse.compressedResolutionWidth;
        scaleHeight = ArgsParse.compressedResolutionHeight;

        // TV, car and wearable devices keep the resolution as given
        if ("tv".equals(EngineManager.getInstance().getCurrEngine().getDeviceName()) || "car".equals(
                EngineManager.getInstance().getCurrEngine().getDeviceName()) || "wearable".equals(
                EngineManager.getInstance().getCurrEngine().getDeviceName())) {
            return;
        }
        // Only the original pair's shape decides the swap, and the compressed pair swaps with it.
        // Example: landscape with original 1132 x 1200 has width <= height, so the window becomes
        // 1200 x 1132 and a compressed 960 x 540 becomes 540 x 960. Equal sides also swap, which
        // changes nothing.
        if (AbilityInfo.DisplayOrientation.PORTRAIT.equals(ArgsParse.getInstance().getOrientation())
                && (windowWidth >= windowHeight)) {
            widthAndHeightReverse();
        } else if (AbilityInfo.DisplayOrientation.LANDSCAPE.equals(
            ArgsParse.getInstance().getOrientation()) && (windowWidth <= windowHeight)) {
            widthAndHeightReverse();
        }

    }

    /**
     * Sends the rendered buffer according to the refresh mode
     *
     * @param buf buf
     * @param rect rect
     */
    @Override
    public void onAGPBufferReady(int[] buf, Rect rect) {
        synchronized (lock) {
            // In static screen mode frames are dropped until the WebSocket server marks the first
            // image cached.
            if ("static".equals(ArgsParse.screenMode) && !WebSocketSev.isFirstImageCached) {
                return;
            }
            if (isFirstRender) {
                MarkTool.getInstance().handleMark("Get first buffer finish");
                LogTool.performanceTrack("Get first buffer finish");
                isFirstRender = false;
            }
            // With -lws set and the first image cached, region mode sends whole frames instead of
            // regions. Any other refreshMode value, including null, sends nothing.
            if ("region".equals(refreshMode)) {
                if (ArgsParse.getInstance().isSet("-lws") && WebSocketSev.isFirstImageCached) {
                    refreshFullScreen(buf, rect);
                } else {
                    refreshRegionScreen(buf, rect);
                }
            } else if ("full".equals(refreshMode)) {
                refreshFullScreen(buf, rect);
            }
        }
    }

    private void fillBufferHeader(ByteBuffer byteBuffer) {
        // Five big-endian ints, 20 bytes: the HEAD marker, then original width and height, then
        // compressed width and height.
        byteBuffer.putInt(HEAD);
        byteBuffer.putInt(windowWidth);
        byteBuffer.putInt(windowHeight);
        byteBuffer.putInt(scaleWidth);
        byteBuffer.putInt(scaleHeight);
    }

    private void sendBuffer(ByteBuffer byteBuffer) {
        // Called only from the refresh methods, so it runs under lock.
        if (isFirstSend) {
            MarkTool.getInstance().handleMark("Send first buffer finish");
            isFirstSend = false;
        }
        try {
            // The WebSocket takes precedence; the pipe is used only when no socket was given.
            if (webSocketSev != null) {
                webSocketSev.writeData(byteBuffer.array());
                // Storing the buffer after each send while the flag is set leaves firstByteBuffer
                // holding the latest frame.
                if (WebSocketSev.isFirstImageCached) {
                    firstByteBuffer = byteBuffer;
                }
            } else {
                pipe.writeData(byteBuffer.array());
            }
        } catch (IOException e) {
            LogTool.locateLog(Level.WARNING, e.getMessage());
            // A failed write on either channel ends the engine with BROKEN_PIPE instead of
            // skipping the frame.
            EngineExit.exit(EngineExit.BROKEN_PIPE);
        }
    }

    /**
     * Resends the stored packet on the static socket; it needs a constructed instance with a
     * socket and a packet already stored by sendBuffer.
     */
    public static void sendFirstBuffer() {
        try {
            webSocketSev.writeData(firstByteBuffer.array());
        } catch (IOException e) {
            LogTool.locateLog(Level.WARNING, e.getMessage());
            EngineExit.exit(EngineExit.BROKEN_PIPE);
        }
    }

    /**
     * Copies the rectangle into the persistent frame and sends the whole frame as one JPEG. The
     * size check compares only the product, so a width and height swap keeps the same array and
     * its old pixels.
     */
    private void refreshFullScreen(int[] buf, Rect rect) {
        // the buffer follows the current compressed resolution, which a resolution switch changes
        if (imageBuffer.length != scaleWidth * scaleHeight) {
            imageBuffer = new int[scaleWidth * scaleHeight];
        }
        // fill imageBuffer, calculate imageBuffer index through startIndexBuffer
        int startX = rect.minX;
        int startY = rect.minY;
        for (int i = 0; i < rect.height; i++) {
            for (int j = 0; j < rect.width; j++) {
                // buf holds only the rectangle, packed row by row, and each pixel goes to its
                // place in the full frame. Example: with minX 10, minY 20 and scaleWidth 960, rect
                // pixel (0,0) lands at 20 * 960 + 10 = 19210.
                int startIndexBuffer = (i + startY) * scaleWidth + startX + j;
                int startIndexBuf = i * rect.width + j;
                // Shifting right by 8 moves the top three bytes into the low three, which
                // TYPE_INT_RGB reads as red, green and blue. The sign-extended top byte falls in
                // the alpha position that this type ignores.
                imageBuffer[startIndexBuffer] = buf[startIndexBuf] >> 8;
            }
        }
        byte[] imageArray = rgbBytesToJpg(imageBuffer, scaleWidth, scaleHeight);
        ByteBuffer byteBuffer = ByteBuffer.allocate(HEADER_LENGTH + imageArray.length);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        fillBufferHeader(byteBuffer);
        byteBuffer.putShort(PROTOCOL_VERSION);
        // Full frames fill the rest of the header with zeros: one short plus four ints, so 2 + 2 +
        // 16 = 20 bytes follow fillBufferHeader.
        byteBuffer.putShort((short) 0);
        byteBuffer.putInt(0);
        byteBuffer.putInt(0);
        byteBuffer.putInt(0);
        byteBuffer.putInt(0);
        byteBuffer.put(imageArray);
        sendBuffer(byteBuffer);
    }

    /**
     * Sends just the changed rectangle as its own JPEG, with its position and size in the header.
     * Values above Short.MAX_VALUE would not fit the 16-bit header fields, so such a rect is
     * logged and dropped.
     */
    private void refreshRegionScreen(int[] buf, Rect rect) {
        // Cannot exceed Short.MAX_VALUE
        if (rect.minX > Short.MAX_VALUE || rect.minY > Short.MAX_VALUE || rect.width > Short.MAX_VALUE
                || rect.height > Short.MAX_VALUE) {
            LogTool.locateLog(Level.WARNING, "Region screen refresh, invalid rect:" + rect.toString());
            return;
        }
        // Nothing is kept between calls here; the buffer holds exactly width * height pixels, for
        // example 100 * 50 = 5000.
        int[] regionImageBuffer = new int[rect.width * rect.height];
        for (int i = 0; i < rect.height; i++) {
            for (int j = 0; j < rect.width; j++) {
                int index = i * rect.width + j;
                regionImageBuffer[index] = buf[index] >> 8;
            }
        }
        byte[] regionImageArray = rgbBytesToJpg(regionImageBuffer, rect.width, rect.height);
        ByteBuffer byteBuffer = ByteBuffer.allocate(HEADER_LENGTH + regionImageArray.length);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        fillBufferHeader(byteBuffer);
        byteBuffer.putShort(PROTOCOL_VERSION);
        // After the version come four shorts (minX, minY, width, height), then a zero short and
        // two zero ints, again 20 bytes after fillBufferHeader.
        byteBuffer.putShort((short) rect.minX);
        byteBuffer.putShort((short) rect.minY);
        byteBuffer.putShort((short) rect.width);
        byteBuffer.putShort((short) rect.height);
        byteBuffer.putShort((short) 0);
        byteBuffer.putInt(0);
        byteBuffer.putInt(0);
        byteBuffer.put(regionImageArray);
        sendBuffer(byteBuffer);
    }

    /**
     * rgbBytesToJpg
     *
     * @param rgb rgb
     * @param width width
     * @param height height
     * @return Byte[]
     */
    public byte[] rgbBytesToJpg(int[] rgb, int width, int height) {
        // setRGB reads rgb row by row with a stride of width, so rgb must hold at least width *
        // height values.
        try (ByteArrayOutputStream jpgOutputStream = new ByteArrayOutputStream()) {
            BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            bufferedImage.setRGB(0, 0, width, height, rgb, 0, width);
            ImageIO.write(bufferedImage, "jpg", jpgOutputStream);
            return jpgOutputStream.toByteArray();
        } catch (IOException e) {
            LogTool.locateLog(Level.WARNING, e.getMessage());
            // On a write failure the empty array is still sent, so the packet is the 40-byte
            // header alone.
            return new byte[0];
        }
    }

    /**
     * native callback
     *
     * @return long
     */
    private native long nativeGetPreviewCallbackRef();

    /**
     * getWindowWidth
     *
     * @return int
     */
    public static int getWindowWidth() {
        return windowWidth;
    }

    /**
     * getNativeCallback
     *
     * @return long
     */
    public static long getNativeCallback() {
        return nativeCallback;
    }

    /**
     * getWindowHeight
     *
     * @return int
     */
    public static int getWindowHeight() {
        return windowHeight;
    }

    /**
     * getScaleWidth
     *
     * @return int
     */
    public static int getScaleWidth() {
        return scaleWidth;
    }

    /**
     * getScaleHeight
     *
     * @return int
     */
    public static int getScaleHeight() {
        return scaleHeight;
    }

    /**
     * Modify screen information when the screen is reversed.
     */
    public static void widthAndHeightReverse() {
        // Both pairs swap together under lock, so a frame in progress finishes with the old
        // dimensions and the next one sees the new ones.
        synchronized (lock) {
            int temp = scaleHeight;
            scaleHeight = scaleWidth;
            scaleWidth = temp;
            temp = windowHeight;
            windowHeight = windowWidth;
            windowWidth = temp;
        }
    }

    /**
     * setRefreshMode
     *
     * @param refreshMode refreshMode
     */
    public void setRefreshMode(String refreshMode) {
        // Taken under lock so the mode cannot change partway through onAGPBufferReady.
        synchronized (lock) {
            this.refreshMode = refreshMode;
        }
    }

    public static WebSocketSev getWebSocketSev() {
        return webSocketSev;
    }

    /**
     * Protect the global variables when the resolution changes
     *
     * @param originWidth origin width
     * @param originHeight origin height
     * @param scaleWidth scale width
     * @param scaleHeight scale height
     */
    public static void widthAndHeightReset(int originWidth, int originHeight, int scaleWidth, int scaleHeight) {
        // All four values change under lock. A new compressed size is picked up by
        // refreshFullScreen, which reallocates imageBuffer when the product differs.
        synchronized (lock) {
            windowWidth = originWidth;
            windowHeight = originHeight;
            MainFrame.scaleWidth = scaleWidth;
            MainFrame.scaleHeight = scaleHeight;
        }
    }
}
