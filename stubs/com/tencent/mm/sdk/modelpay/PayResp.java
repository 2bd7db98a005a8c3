// Stands in for com.tencent.mm.sdk.modelpay.PayResp (old WeChat SDK): the result of a WeChat Pay
// request (command type 5); extData is the PayReq's extData handed back.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public String extData;

    @Override
    public int getType() {
        return 5;
    }
}
