package com.synotra.anchor.config.video;

public class RecordingSize {

    public int width, height;

    /**
     * Stores sizes as given, with no check for zero or negative values.
     */
    public RecordingSize(int widht, int height) {
        this.width = widht;
        this.height = height;
    }

    @Override
    public String toString() {
        return "RecordingSize{" +
                "width=" + width +
                ", height=" + height +
                '}';
    }
}
