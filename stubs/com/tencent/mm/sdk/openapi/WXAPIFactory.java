// Stands in for com.tencent.mm.sdk.openapi.WXAPIFactory (old WeChat SDK; WeChat Pay is a service not
// rebuilt here). The IWXAPI it makes behaves as on a device without WeChat: registerApp succeeds,
// getWXAppSupportAPI answers 0 (no client, so no pay support) and sendReq sends nothing (false).
// handleIntent reads a payment result carried in the intent's extras:
//   "_wxapi_command_type"     int     5 = pay result (anything else: not a WeChat result, returns false)
//   "_wxapi_baseresp_errcode" int     BaseResp.ErrCode value (0 ok, -1 failed, -2 cancelled; default -1)
//   "_wxapi_payresp_extdata"  String  the extData given to PayReq
// and, when one is there, hands a PayResp to handler.onResp and returns true.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NoClientApi();
    }

    private static class NoClientApi implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent.getIntExtra("_wxapi_command_type", 0) != 5) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_COMM);
            resp.extData = intent.getStringExtra("_wxapi_payresp_extdata");
            handler.onResp(resp);
            return true;
        }
    }
}
