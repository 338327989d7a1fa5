/*
 * One-method callback that passes a single boolean flag named enable.
 */
package com.synotra.anchor.config.video;

public interface ChangeButtonInterface {
    void onChange(boolean enable);
}
