/*
 * Callback set with one no-argument method per button: record, decline and accept.
 */
package com.synotra.anchor.config.video;

public interface RecordingButtonInterface {
    void onRecordButtonClicked();

    void onDeclineButtonClicked();

    void onAcceptButtonClicked();
}
