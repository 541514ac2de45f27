/*
 * Marks a type with the app id and a needGenerate switch for writing the pay callback activity at
 * build time; the annotation does not survive compilation.
 */
package com.baijiayun.lib_compiler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Asks for the WeChat pay callback activity ({@code <appId>.wxapi.WXPayEntryActivity}); read only
 * at build time.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface GeneratePay {
    String appId();

    boolean needGenerate();
}
