/*
 * Stand-in for the Umeng update SDK's answer object, which can't be had here. The stand-in
 * update service never publishes a newer version, so the answer carries no version details.
 */
package com.umeng.update;

public class UpdateResponse {
}
