// Stands in for com.tencent.mm.sdk.modelbase.BaseReq (old WeChat SDK): a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
