/*
 * Result classes set by HttpHelper; base classes treat OK with 200, or any 204, as success.
 */
package com.norneria.pupildictation.base;

public enum ResponseState {
    OK,
    Failed,
    NeedLogin,
    ServiceNotFound,
    NetWorkFailed,
    OtherError
}
