/*
 * States of a student's own speak apply, driven by the menu presenter.
 */
package com.baijiayun.groupclassui.window.bottommenu;

/**
 * None 未申请  Applying 已申请  Speaking 连麦中
 */
public enum SpeakApplyStatus {
    None, Applying, Speaking
}
