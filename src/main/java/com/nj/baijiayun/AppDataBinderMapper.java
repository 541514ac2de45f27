/*
 * Answers data-binding lookups for this module without creating any binding itself. Layout tags
 * resolve through an empty map, binder requests only apply an optional root-tag rule before
 * returning null, and binding-resource ids resolve to names from a fixed table.
 * collectDependencies hands the framework two further mappers to consult.
 */
package com.nj.baijiayun;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppDataBinderMapper extends DataBinderMapper {
    /**
     * Layout ids whose root view must carry a tag. SparseIntArray.get returns 0 for an absent id,
     * so only ids stored with a positive value trigger the tag check below.
     */
    private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 2 matches the two mappers added; their order is the order the framework
        // receives them.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.baijiayun.live.ui.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
            int layoutId) {
        if (tagRequiredIds.get(layoutId) > 0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // Null means this mapper produced no binding for the layout.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag maps to 0 so that no lookup is made with a null key.
        if (tag == null) {
            return 0;
        }
        Integer lId = LayoutIdMap.layoutIds.get(tag);
        // A tag not in the map yields null, which is turned into 0 here; unboxing null directly
        // would throw.
        return lId == null ? 0 : lId;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
            int layoutId) {
        // Guards views[0] below: a null or empty array returns null before any index is read.
        if(views == null || views.length == 0) {
            return null;
        }
        if (tagRequiredIds.get(layoutId) > 0) {
            if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an id outside 0 to 10.
        return BrIdMap.brNames.get(localId);
    }

    private static class BrIdMap {
        /**
         * Ids 0 to 10 are filled, so 11 of the 12 reserved slots are used.
         */
        static final SparseArray<String> brNames = new SparseArray<>(12);
        static {
            brNames.put(0, "_all");
            brNames.put(1, "handsupViewModel");
            brNames.put(2, "viewmodel");
            brNames.put(3, "errorModel");
            brNames.put(4, "chatFragment");
            brNames.put(5, "checkUnique");
            brNames.put(6, "loadingFragment");
            brNames.put(7, "errorFragment");
            brNames.put(8, "message");
            brNames.put(9, "user");
            brNames.put(10, "pptviewmodel");
        }
    }
    private static class LayoutIdMap {
        /**
         * Empty, so every tag lookup in getLayoutId ends at 0.
         */
        static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
    }
}
