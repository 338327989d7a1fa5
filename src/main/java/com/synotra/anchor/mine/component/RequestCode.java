/*
 * Holds refresh_data, the code for every SkipActivityUtils result launch.
 */
package com.synotra.anchor.mine.component;

public class RequestCode {
	public static final int refresh_data = 1000;
}
