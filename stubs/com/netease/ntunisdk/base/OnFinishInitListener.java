/*
 * Replacement for the UniSDK base library's init listener: told the channel's init result code.
 */
package com.netease.ntunisdk.base;

public interface OnFinishInitListener {
    void finishInit(int code);
}
