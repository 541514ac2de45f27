/*
 * Contract between the tool bar view and its presenter; the view adds nothing to BaseView, and the
 * presenter receives the tool choices made on the bar.
 */
package com.baijiayun.groupclassui.window.toolbar;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.base.BaseView;

import java.util.List;

/**
 * The tool bar's view and the presenter that starts the select and line tools.
 */
public interface ToolbarContract {
    interface ToolbarView extends BaseView<BasePresenter> {
    }

    interface ToolbarPresenter extends BasePresenter {
        void selectMode(boolean enable);

        /**
         * @param lineMode the {@link DrawLineMode} and the tool's button
         */
        void lineDrawMode(List<Object> lineMode);
    }
}
