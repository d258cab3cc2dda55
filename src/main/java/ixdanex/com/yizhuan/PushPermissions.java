/*
 * Holds one constant naming the custom permission string for push messages.
 */
package ixdanex.com.yizhuan;

public final class PushPermissions {
  public static final class Permission {
    public static final String MESSAGE_PERMISSION = "ixdanex.com.yizhuan.permission.JPUSH_MESSAGE";
  }
}
