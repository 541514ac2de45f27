/*
 * Supplies a fresh LearnCalendarSubcomponent builder per get(), created as an inner object of the
 * AppComponentImpl.LearnCalendarModule instance; LearnCalendarPageProvider builds the same type
 * from MainModule.
 */
package com.nj.baijiayun;

import com.nj.baijiayun.module_course.ui.wx.learnCalendar.LearnCalendarSubcomponent;

import javax.inject.Provider;

class LearnCalendarBuilderProvider implements Provider<LearnCalendarSubcomponent.Builder> {
    final AppComponentImpl.LearnCalendarModule module;

    LearnCalendarBuilderProvider(AppComponentImpl.LearnCalendarModule module) {
        this.module = module;
    }

    @Override
    public LearnCalendarSubcomponent.Builder get() {
        return module.new LearnCalendarSubcomponentBuilder();
    }
}
