/*
 * Callback pair that PermissionUtil calls when a permission request is granted or denied.
 */
package com.selvevan.hzh.utils;

public interface PermissionInterface {

    PermissionInterface success();

    PermissionInterface failed();
}
