package com.huawei.abilitymanagement;

import ohos.media.image.common.Rect;

/**
 * Receives the frames the renderer draws.
 */
public interface AGPBufferListener {
    /**
     * Called with each rendered frame.
     *
     * @param buf the pixels, 0xRRGGBBAA
     * @param rect the region they cover
     */
    void onAGPBufferReady(int[] buf, Rect rect);
}
