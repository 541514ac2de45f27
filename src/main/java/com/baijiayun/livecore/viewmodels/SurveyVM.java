/*
 * Survey access for the room; the interface declares no methods.
 */
package com.baijiayun.livecore.viewmodels;


public interface SurveyVM {
    /** surveys of the room */
}
