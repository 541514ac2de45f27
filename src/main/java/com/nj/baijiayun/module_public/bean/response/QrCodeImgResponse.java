/*
 * Types the QR-code reply, whose data is a QrCode holding the image as a data string.
 */
package com.nj.baijiayun.module_public.bean.response;

import com.nj.baijiayun.module_common.base.BaseResponse;

/**
 * The QR code of a URL as a data string ("data:image/png;base64,...").
 */
public class QrCodeImgResponse extends BaseResponse<QrCodeImgResponse.QrCode> {
    /**
     * Static, so Gson can build it without an enclosing response instance.
     */
    public static class QrCode {
        private String base64;

        public String getBase64() {
            return base64;
        }
    }
}
