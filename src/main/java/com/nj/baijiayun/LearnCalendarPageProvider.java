/*
 * Returns a new LearnCalendarSubcomponent builder on every get(), created from the
 * AppComponentImpl.MainModule instance, unlike LearnCalendarBuilderProvider, which uses
 * LearnCalendarModule.
 */
package com.nj.baijiayun;

import com.nj.baijiayun.module_course.ui.wx.learnCalendar.LearnCalendarSubcomponent;

import javax.inject.Provider;

class LearnCalendarPageProvider implements Provider<LearnCalendarSubcomponent.Builder> {
    final AppComponentImpl.MainModule module;

    LearnCalendarPageProvider(AppComponentImpl.MainModule module) {
        this.module = module;
    }

    @Override
    public LearnCalendarSubcomponent.Builder get() {
        return module.new LearnCalendarSubcomponentBuilder();
    }
}
