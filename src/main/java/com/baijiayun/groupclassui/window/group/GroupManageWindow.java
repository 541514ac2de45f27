/*
 * Lets a teacher split the online students into groupCount groups. The constructor takes every
 * Student from the online user list, gives each a starting group in turn, and keeps the choice in
 * groupOfNumber, keyed by user number. Each row tap moves that student to the next group and
 * redraws the list. Submit turns the map into an LPDivideGroupModel, sends it to the room and
 * closes the layout through the router.
 */
package com.baijiayun.groupclassui.window.group;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.groupclassui.window.toolbox.ToolWindowViews;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Assigns the online students to the chosen number of groups (in turn, tapping a student moves
 * them to the next group) and submits the division to the room; "dissolve all" asks for
 * confirmation.
 */
public class GroupManageWindow extends BaseWindow {
    private LinearLayout studentList;
    private final int groupCount;
    /**
     * User number to group, 1 to groupCount. The number is the key, so two users with the same
     * number share one entry.
     */
    private final Map<String, Integer> groupOfNumber = new HashMap<>();
    private final List<IUserModel> students = new ArrayList<>();

    public GroupManageWindow(Context context, int groupCount) {
        super(context);
        this.groupCount = groupCount;
        // Without a router the list stays empty.
        if (iRouter != null) {
            for (int i = 0; i < iRouter.getLiveRoom().getOnlineUserVM().getUserCount(); i++) {
                IUserModel user = iRouter.getLiveRoom().getOnlineUserVM().getUser(i);
                if (user != null && user.getType() == LPConstants.LPUserType.Student) {
                    students.add(user);
                    // Groups are dealt out after the add, so with 3 groups the first student gets
                    // 1 % 3 + 1 = 2, then 3, then 1, then 2 again. A groupCount of 0 would throw
                    // ArithmeticException.
                    groupOfNumber.put(user.getNumber(), students.size() % groupCount + 1);
                }
            }
        }
        showStudents();
    }

    @Override
    protected View onCreateView(Context context) {
        ToolWindowViews views = new ToolWindowViews(context, context.getString(R.string.gc_group_manage_title));
        studentList = new LinearLayout(context);
        studentList.setId(R.id.gc_group_student_list);
        studentList.setOrientation(LinearLayout.VERTICAL);
        views.body.addView(studentList);
        views.addButton(R.id.gc_group_dissolve_all, context.getString(R.string.gc_group_dissolve_title),
                v -> iRouter.getSubjectByKey(EventKey.DisplayWindowAllDissolve).onNext(true));
        views.addButton(R.id.gc_tool_close, context.getString(R.string.gc_tool_close),
                v -> iRouter.getSubjectByKey(EventKey.GroupManageLayout).onNext(false));
        views.addButton(R.id.gc_group_submit, context.getString(R.string.gc_group_submit), v -> submit());
        return views.root;
    }

    private void showStudents() {
        // The whole list is rebuilt on every change.
        studentList.removeAllViews();
        for (IUserModel user : students) {
            TextView row = new TextView(studentList.getContext());
            row.setText(studentList.getContext().getString(R.string.gc_group_student_row, user.getName(), groupOfNumber.get(user.getNumber())));
            row.setOnClickListener(v -> {
                // Cycles the group: with 3 groups, 3 % 3 + 1 = 1 and 1 % 3 + 1 = 2.
                groupOfNumber.put(user.getNumber(), groupOfNumber.get(user.getNumber()) % groupCount + 1);
                showStudents();
            });
            studentList.addView(row);
        }
    }

    /** the division for the room: group id → the numbers of its students */
    Map<String, Object> divide() {
        // Every group from 1 to groupCount gets a list up front, so empty groups are still sent
        // and every value in the map has a list to join.
        Map<String, Object> groups = new HashMap<>();
        for (int group = 1; group <= groupCount; group++) {
            groups.put(String.valueOf(group), new ArrayList<String>());
        }
        for (Map.Entry<String, Integer> entry : groupOfNumber.entrySet()) {
            ((List<String>) groups.get(String.valueOf(entry.getValue()))).add(entry.getKey());
        }
        return groups;
    }

    private void submit() {
        LPDivideGroupModel model = new LPDivideGroupModel();
        model.groups = divide();
        iRouter.getLiveRoom().requestDivideGroup(model);
        // The layout is closed right after the request, without waiting for its result.
        iRouter.getSubjectByKey(EventKey.GroupManageLayout).onNext(false);
    }
}
