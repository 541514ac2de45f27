/*
 * Holds a picture captcha. Its key must go back with the typed answer in the captcha login calls.
 */
package com.nj.baijiayun.module_public.bean;

/**
 * A picture captcha: the image (URL or data string) and the key its answer is checked against.
 */
public class CaptchaBean {
    private String img;
    private String key;

    public String getImg() {
        return img;
    }

    public String getKey() {
        return key;
    }
}
