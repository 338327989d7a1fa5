/*
 * Pair of int dimensions whose public fields can be changed after construction.
 */
package com.synotra.anchor.config.video;

public class RecordingSize {

    public int width, height;

    public RecordingSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        // For width 1280 and height 720, this returns RecordingSize{width=1280, height=720}.
        return "RecordingSize{" +
                "width=" + width +
                ", height=" + height +
                '}';
    }
}
