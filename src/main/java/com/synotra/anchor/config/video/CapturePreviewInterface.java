/*
 * Callback for a failed capture preview; it passes no error details.
 */
package com.synotra.anchor.config.video;

public interface CapturePreviewInterface {

    void onCapturePreviewFailed();
}
