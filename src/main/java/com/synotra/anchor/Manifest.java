/*
 * Exposes the app's declared permission name as a single string constant.
 */
package com.synotra.anchor;

public final class Manifest {
  public static final class permission {
    public static final String anchor="getui.permission.GetuiService.com.synotra.anchor";
  }
}
