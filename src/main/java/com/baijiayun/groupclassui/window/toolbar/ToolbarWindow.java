/*
 * Builds and drives the whiteboard tool palette in a group class: `onCreateView` inflates a
 * draggable layout and places it by class template, screen ratio, device and role, and the
 * constructor hides buttons by role and full-screen mode, then wires each button. Clicks on tool
 * buttons call the presenter or publish events through `iRouter` subjects. `subscribe()` listens
 * to those subjects to recolor swatches, swap shape icons, clear the selection and show or hide
 * the laser. `lastImageId` is shared by `updateChecked`, the reset handler and the laser handler,
 * and records which tool button was last selected, with -1 meaning none. Subscriptions live only
 * while the room status is enabled, and are cleared on disable or destroy.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.Utils;
import com.baijiayun.groupclassui.widget.CheckImageView;
import com.baijiayun.groupclassui.widget.DragLinearLayout;
import com.baijiayun.livecore.context.LPConstants;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Palette window that is also the view half of the toolbar contract; the presenter created in the
 * constructor is the one used, and `setPresenter` leaves it as is.
 */
public class ToolbarWindow extends ToolbarBaseWindow implements ToolbarContract.ToolbarView {

    /**
     * Top margins in dp, converted with `DisplayUtils.dip2px` in `onCreateView`: the big one for
     * pads and for all non-teacher, non-assistant users, the small one for teachers or assistants
     * on phones.
     */
    static final int TOOL_WINDOW_TOP_MARGIN_BIG = 40;
    static final int TOOL_WINDOW_TOP_MARGIN_SMALL = 4;
    /**
     * Fixed at construction; it narrows the buttons shown and makes the laser show-state handler
     * ignore every event.
     */
    private boolean isFullScreen;
    private ToolbarContract.ToolbarPresenter presenter;
    private int customGraphStatus = R.drawable.ic_graph_line_press;

    /**
     * Role rules: a non-student outside full screen keeps the courseware and toolbox buttons,
     * though an assistant loses the toolbox. Any student, and any user in full screen, loses the
     * split line, courseware and toolbox. The laser is hidden for students and visitors, and also
     * for teachers and assistants in full screen.
     */
    public ToolbarWindow(Context context, boolean isFullScreen) {
        super(context);
        // the frame drags itself within its bounds (setDragParam), so it is not dragged as a window
        getView().setOnTouchListener(null);
        this.isFullScreen = isFullScreen;
        presenter = new ToolbarPresenter(this);
        // The presenter gets the router before any click can reach `selectMode` or `lineDrawMode`.
        presenter.setRouter(iRouter);
        // 非学生且非全屏
        if (iRouter.getLiveRoom().getCurrentUser().getType() != LPConstants.LPUserType.Student && !isFullScreen) {
            // 助教隐藏工具箱
            if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
                // Assistants keep courseware management but not the toolbox.
                $.id(R.id.activity_toolbar_box_image).view().setVisibility(View.GONE);
            }
        } else {
            // Students and full-screen users get drawing tools only, so the divider before the
            // management buttons goes too.
            $.id(R.id.activity_toolbar_split_line).view().setVisibility(View.GONE);
            $.id(R.id.activity_toolbar_courseware_image).view().setVisibility(View.GONE);
            $.id(R.id.activity_toolbar_box_image).view().setVisibility(View.GONE);
        }

        // 学生和旁听不显示激光笔
        if (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Student
                || iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Visitor) {
            $.id(R.id.activity_toolbar_laser_image).visibility(View.GONE);
        }
        /*全屏时老师和助教不显示激光笔*/
        if (isFullScreen && (iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Teacher ||
                iRouter.getLiveRoom().getCurrentUser().getType() == LPConstants.LPUserType.Assistant)) {
            // Full screen hides the laser for teachers and assistants as well, so with the rule
            // above the laser is gone for students, visitors, teachers and assistants in full
            // screen.
            $.id(R.id.activity_toolbar_laser_image).visibility(View.GONE);
        }

        // Swatches start blue and change only when a `DrawColorChange` event arrives for their
        // source.
        $.id(R.id.activity_toolbar_word_color).view().setBackgroundColor(ContextCompat.getColor(context, R.color.bjysc_toolbar_blue));
        $.id(R.id.activity_toolbar_brush_color).view().setBackgroundColor(ContextCompat.getColor(context, R.color.bjysc_toolbar_blue));
        $.id(R.id.activity_toolbar_graph_color).view().setBackgroundColor(ContextCompat.getColor(context, R.color.bjysc_toolbar_blue));
        $.id(R.id.activity_toolbar_marker_color).view().setBackgroundColor(ContextCompat.getColor(context, R.color.bjysc_toolbar_blue));
        // Every toggle tool follows one pattern: `isChecked` is read as the state before this
        // click. If already checked, the click deselects by broadcasting `ResetToolbarStatus`;
        // otherwise it activates the tool. `updateChecked` then inverts that state.
        $.id(R.id.activity_toolbar_selector_image).clicked(view -> {
            boolean selectStatus = ((CheckImageView) $.id(R.id.activity_toolbar_selector_image).view()).isChecked();
            if (selectStatus) {
                iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
            } else {
                presenter.selectMode(true);
            }
            updateChecked(R.id.activity_toolbar_selector_image, selectStatus);
        });

        $.id(R.id.activity_toolbar_brush_image).clicked(view -> {
            boolean brushSelected = ((CheckImageView) $.id(R.id.activity_toolbar_brush_image).view()).isChecked();
            if (brushSelected) {
                iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
            } else {
                // The presenter receives the mode first and the button view second.
                List<Object> objectList = new ArrayList<>();
                objectList.add(DrawLineMode.LINE_MODE);
                objectList.add($.id(R.id.activity_toolbar_brush_image).view());
                presenter.lineDrawMode(objectList);
            }
            updateChecked(R.id.activity_toolbar_brush_image, brushSelected);
        });

        $.id(R.id.activity_toolbar_marker_image).clicked(view -> {
            boolean simpleSelected = ((CheckImageView) $.id(R.id.activity_toolbar_marker_image).view()).isChecked();
            if (simpleSelected) {
                iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
            } else {
                // Same list layout as the brush, but with the marker mode, so the presenter can
                // tell the two line tools apart.
                List<Object> objectList = new ArrayList<>();
                objectList.add(DrawLineMode.MARKER_MODE);
                objectList.add($.id(R.id.activity_toolbar_marker_image).view());
                presenter.lineDrawMode(objectList);
            }
            updateChecked(R.id.activity_toolbar_marker_image, simpleSelected);
        });

        $.id(R.id.activity_toolbar_graph_image).clicked(view -> {
            boolean graphSelected = ((CheckImageView) $.id(R.id.activity_toolbar_graph_image).view()).isChecked();
            if (graphSelected) {
                iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
            } else {
                // Only the anchoring view is sent here; the chosen shape comes back later through
                // `GraphDrawEnable`, whose handler checks this button again.
                iRouter.getSubjectByKey(EventKey.GraphMenuEnable).onNext(view);
            }
            updateChecked(R.id.activity_toolbar_graph_image, graphSelected);
        });

        $.id(R.id.activity_toolbar_laser_image).clicked(view -> {
            boolean laserSelect = ((CheckImageView) $.id(R.id.activity_toolbar_laser_image).view()).isChecked();
            // Clicking the laser never enables it directly; enabling is reported by the
            // checked-change listener below once `updateChecked` flips the button.
            if (laserSelect)
                iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);

            updateChecked(R.id.activity_toolbar_laser_image, laserSelect);
        });

        ((CheckImageView) $.id(R.id.activity_toolbar_laser_image).view()).setOnCheckedChangeListener(isChecked -> {
            // Publishes every checked-state change the view reports, so laser drawing follows the
            // button state rather than the click.
            iRouter.getSubjectByKey(EventKey.LaserDrawEnable).onNext(isChecked);
        });

        $.id(R.id.activity_toolbar_word_image).clicked(view -> {
            boolean textSelected = ((CheckImageView) $.id(R.id.activity_toolbar_word_image).view()).isChecked();
            if (textSelected)
                iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
            else
                iRouter.getSubjectByKey(EventKey.DrawTextEnable).onNext($.id(R.id.activity_toolbar_word_image).view());
            updateChecked(R.id.activity_toolbar_word_image, textSelected);
        });

        $.id(R.id.activity_toolbar_eraser_image).clicked(view -> {
            // Eraser, courseware and toolbox are one-shot actions; they publish an event and never
            // touch `lastImageId` or any checked state.
            iRouter.getSubjectByKey(EventKey.GraphEraseMode).onNext(true);
        });

        $.id(R.id.activity_toolbar_courseware_image).clicked(v -> {
            iRouter.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true);
        });

        $.id(R.id.activity_toolbar_box_image).clicked(v -> {
            iRouter.getSubjectByKey(EventKey.ToolBox).onNext(true);
        });
    }

    /**
     * Rounded swatch background with a 3-pixel corner radius, since `GradientDrawable` takes
     * pixels, filled with the given color int.
     */
    private GradientDrawable getDrawable(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(3);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    private void subscribe() {
        // `ofType` drops any non-`ColorSelectData` item on this shared subject; the switch covers
        // all four sources, each mapped to its own swatch.
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.DrawColorChange).ofType(ColorSelectData.class).subscribe(data -> {
            if (data == null)
                return;
            // A fresh drawable per event, so swatches never share one mutable background.
            GradientDrawable gradientDrawable = getDrawable(data.selectColor);
            switch (data.getSelectSrc()) {
                case Text:
                    $.id(R.id.activity_toolbar_word_color).view().setBackground(gradientDrawable);
                    break;
                case Brush:
                    $.id(R.id.activity_toolbar_brush_color).view().setBackground(gradientDrawable);
                    break;
                case Graph:
                    $.id(R.id.activity_toolbar_graph_color).view().setBackground(gradientDrawable);
                    break;
                case Marker:
                    $.id(R.id.activity_toolbar_marker_color).view().setBackground(gradientDrawable);
                    break;
            }
        }));

        // Swaps the graph button's checked and unchecked icons to match the chosen shape, then
        // marks the graph button as the current tool.
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.GraphDrawEnable).ofType(LPConstants.ShapeType.class).subscribe(drawType -> {
            CheckImageView view = (CheckImageView) $.id(R.id.activity_toolbar_graph_image).view();
            Drawable checkedDrawable = null;
            Drawable unCheckDrawable = null;
            switch (drawType) {
                case TriangleSolid:
                    checkedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_graph_solid_triangle_press);
                    unCheckDrawable = ContextCompat.getDrawable(context, R.drawable.ic_graph_solid_triangle_unpress);
                    break;
                case DoubleArrow:
                    checkedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_graph_doublearrow_press);
                    unCheckDrawable = ContextCompat.getDrawable(context, R.drawable.ic_graph_doublearrow_unpress);
                    break;
                case Oval:
                    checkedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_graph_oval_press);
                    unCheckDrawable = ContextCompat.getDrawable(context, R.drawable.ic_graph_oval_unpress);
                    break;
                case OvalSolid:
                    checkedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_graph_solid_oval_press);
                    unCheckDrawable = ContextCompat.getDrawable(context, R.drawable.ic_graph_solid_oval_unpress);
                    break;
                case Arrow:
                    checkedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_graph_arrow_press);
                    unCheckDrawable = ContextCompat.getDrawable(context, R.drawable.ic_graph_arrow_unpress);
                    break;
                case StraightLine:
                    checkedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_graph_line_press);
                    unCheckDrawable = ContextCompat.getDrawable(context, R.drawable.ic_graph_line_unpress);
                    break;
                case Rect:
                    checkedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_graph_rect_press);
                    unCheckDrawable = ContextCompat.getDrawable(context, R.drawable.ic_graph_rect_unpress);
                    break;
                case RectSolid:
                    checkedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_graph_solid_rect_press);
                    unCheckDrawable = ContextCompat.getDrawable(context, R.drawable.ic_graph_solid_rect_unpress);
                    break;
                case Triangle:
                    checkedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_graph_triangle_press);
                    unCheckDrawable = ContextCompat.getDrawable(context, R.drawable.ic_graph_triangle_unpress);
                    break;
            }
            // A shape with no case above leaves both drawables null, so the button keeps its
            // previous icons instead of losing them.
            if (checkedDrawable != null && unCheckDrawable != null) {
                view.setCheckedDrawable(checkedDrawable);
                view.setUnCheckedDrawable(unCheckDrawable);
            }

            // Passing false means "was unchecked", so the graph button becomes checked and
            // highlighted, and the previously selected tool is cleared.
            updateChecked(R.id.activity_toolbar_graph_image, false);

            // Already set by `updateChecked`; assigned again so the graph button stays the tool a
            // reset will clear.
            this.lastImageId = R.id.activity_toolbar_graph_image;
        }));
        // Clears only the last selected tool's checked state and tag; `lastImageId` itself keeps
        // its value, so a later click still knows which button to deselect.
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).subscribe(boo -> {
            if (lastImageId != -1) {
                if ($.id(lastImageId).view() instanceof CheckImageView) {
                    ((CheckImageView) $.id(lastImageId).view()).setChecked(false);
                }
                $.id(lastImageId).view().setTag(false);
            }
        }));

        // 激光笔显示状态
        compositeDisposable.add(iRouter.getSubjectByKey(EventKey.LaserShowState).ofType(Boolean.class).observeOn(AndroidSchedulers.mainThread()).subscribe(show -> {
            // Full screen already fixed the laser's visibility in the constructor, so these events
            // must not override it.
            if (isFullScreen)
                return;
            // Captured before any change, so hiding the laser can still tell whether it was the
            // active tool.
            boolean laserSelect = lastImageId == R.id.activity_toolbar_laser_image;
            if (show) {
                $.id(R.id.activity_toolbar_laser_image).visibility(View.VISIBLE);
                ((CheckImageView) $.id(R.id.activity_toolbar_laser_image).view()).setChecked(false);
            } else {
                $.id(R.id.activity_toolbar_laser_image).visibility(View.GONE);
                // Hiding the active laser broadcasts a reset, so its checked state and the laser
                // drawing are switched off along with it.
                if (laserSelect)
                    iRouter.getSubjectByKey(EventKey.ResetToolbarStatus).onNext(true);
            }
        }));
    }

    /**
     * `checked` is the state before the click, and the button is set to its inverse with the
     * highlight added or removed to match. Example: brush is current and marker is tapped, so
     * `updateChecked(marker, false)` checks and highlights marker, unchecks brush and clears its
     * background, and sets `lastImageId` to marker. Tapping marker again gives
     * `updateChecked(marker, true)`, which unchecks it and skips the previous-button step.
     */
    private void updateChecked(int id, boolean checked) {
        ((CheckImageView) $.id(id).view()).setChecked(!checked);
        $.id(id).view().setBackground(checked ? null : ContextCompat.getDrawable(context, R.drawable.tool_bar_check_bg));
        // When `lastImageId` is -1 or a non-`CheckImageView`, the `instanceof` test is false and
        // nothing else is cleared.
        if ($.id(lastImageId).view() instanceof CheckImageView && lastImageId != id) {
            /*取消上一个按钮的选中*/
            ((CheckImageView) $.id(lastImageId).view()).setChecked(false);
            $.id(lastImageId).view().setBackground(null);
        }
        // Recorded even when deselecting, so the reset and laser handlers still see this button as
        // the last one used.
        this.lastImageId = id;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }


    /**
     * Returns null before the view is built; callers must check for that before changing the
     * margins.
     */
    public FrameLayout.LayoutParams getParams() {
        if (view == null)
            return null;
        return (FrameLayout.LayoutParams) view.getLayoutParams();
    }

    @Override
    protected View onCreateView(Context context) {
        // The root is a `DragLinearLayout`, which the drag and layout-listener setters below cast
        // to.
        view = new com.baijiayun.groupclassui.widget.DragLinearLayout(context);
        // 是否是 1对1 模板
        if (!isFullScreen && iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            // The bottom-bar layout is used only for the one-to-one template, outside full screen,
            // on a 4:3 screen; every other case gets the brush toolbar layout.
            if (Utils.isAspectRatio_4_3(context)) {
                LayoutInflater.from(context).inflate(R.layout.window_toolbar_bottom, (ViewGroup) view);
            } else {
                LayoutInflater.from(context).inflate(R.layout.bjy_group_activity_brush_toolbar, (ViewGroup) view);
            }
        } else {
            LayoutInflater.from(context).inflate(R.layout.bjy_group_activity_brush_toolbar, (ViewGroup) view);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The default template only pins the palette to the end edge; the margins below apply only
        // to other templates, apart from the top margin.
        if (iRouter.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
            params.gravity = Gravity.END;
        } else {
            // 4:3 比例
            if (Utils.isAspectRatio_4_3(context)) {
                // On 4:3 screens the palette sits 24dp above the bottom: at the end edge on pads,
                // and at the start edge with an 8dp inset on phones.
                params.bottomMargin = DisplayUtils.dip2px(context, 24);
                if (Utils.isPad(context)) {
                    params.gravity = Gravity.END | Gravity.BOTTOM;
                } else {
                    params.gravity = Gravity.START | Gravity.BOTTOM;
                    params.leftMargin = DisplayUtils.dip2px(context, 8);
                }
            } else {
                // On other ratios it is centered vertically at the end edge, and the management
                // buttons are removed to keep the column short.
                params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                params.rightMargin = DisplayUtils.dip2px(context, 4);

                view.findViewById(R.id.activity_toolbar_courseware_image).setVisibility(View.GONE);
                view.findViewById(R.id.activity_toolbar_split_line).setVisibility(View.GONE);
                view.findViewById(R.id.activity_toolbar_box_image).setVisibility(View.GONE);
            }
        }
        // 老师和助教直接走这里
        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
            // Teachers and assistants get a small top gap on phones and the big one on pads; every
            // other user always gets the big one.
            if (!Utils.isPad(context)) {
                params.topMargin = DisplayUtils.dip2px(context, TOOL_WINDOW_TOP_MARGIN_SMALL);
            } else {
                params.topMargin = DisplayUtils.dip2px(context, TOOL_WINDOW_TOP_MARGIN_BIG);
            }

        } else {
            params.topMargin = DisplayUtils.dip2px(context, TOOL_WINDOW_TOP_MARGIN_BIG);
        }
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops all event handlers so none touches views after the window is gone.
        compositeDisposable.clear();
    }

    @Override
    protected void onRoomStatusChange(boolean enable) {
        super.onRoomStatusChange(enable);
        // Handlers are attached when the room becomes usable and removed when it is not, so
        // toolbar state is not updated while disabled.
        if (enable) {
            subscribe();
        } else {
            compositeDisposable.clear();
        }
    }


    /**
     * Sets drag limits on the root `DragLinearLayout`; `onCreateView` must have run first for the
     * cast to succeed.
     */
    public void setDragParam(int translationTopY, int paddingBottom) {
        ((com.baijiayun.groupclassui.widget.DragLinearLayout) view).setDragParame(translationTopY, paddingBottom);
    }

    public void setOnUpdateLayoutParamsListener(com.baijiayun.groupclassui.widget.DragLinearLayout.OnUpdateLayoutParamsListener listener) {
        ((com.baijiayun.groupclassui.widget.DragLinearLayout) view).setOnUpdateLayoutParamsListener(listener);
    }

    /**
     * 设置 ppt 权限 和 画笔显示
     *
     * @param visibilityPPTAuth
     * @param visibilityBrush
     */
    public void updateView(boolean visibilityPPTAuth, boolean visibilityBrush) {
        // Each flag maps straight to VISIBLE or GONE, so hidden sections take no space.
        $.id(R.id.toolbar_ppt_auth).visibility(visibilityPPTAuth ? View.VISIBLE : View.GONE);
        $.id(R.id.brush_container).visibility(visibilityBrush ? View.VISIBLE : View.GONE);
    }


    /**
     * Names the tool a color or width event refers to; the color handler maps each value to one
     * swatch.
     */
    public enum SelectSrc {Brush, Marker, Graph, Text}

    /**
     * Payload for `DrawColorChange`: which swatch to repaint and with which color int.
     */
    public static class ColorSelectData {
        private SelectSrc selectSrc;
        private int selectColor;

        public ColorSelectData(SelectSrc selectSrc, int selectColor) {
            this.selectSrc = selectSrc;
            this.selectColor = selectColor;
        }

        public int getSelectColor() {
            return selectColor;
        }

        public SelectSrc getSelectSrc() {
            return selectSrc;
        }
    }

    /**
     * Pairs a tool source with a float width, built the same way as `ColorSelectData`.
     */
    public static class WidthSelectData {
        private SelectSrc selectSrc;
        private float width;

        public WidthSelectData(SelectSrc selectSrc, float width) {
            this.selectSrc = selectSrc;
            this.width = width;
        }

        public SelectSrc getSelectSrc() {
            return selectSrc;
        }

        public float getWidth() {
            return width;
        }
    }
}
