/*
 * Turns a layout id and its inflated root into the right binding class, and maps layout tags and
 * variable ids back to ids and names. getDataBinder first maps the app layout id to a local id,
 * then picks the width variant by the root's tag. getLayoutId goes from a tag to a layout id.
 * collectDependencies adds the base adapters mapper so that its adapters are found too.
 */
package com.baijiayun.live.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.live.ui.databinding.LayoutPptMenuBindingSw480dpImpl;
import com.baijiayun.live.ui.databinding.LayoutPptMenuBindingSw600dpImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The live-UI module's data-binding mapper (in the form the data-binding compiler writes): the
 * PPT menu layout has one binding per screen-width variant, told apart by the root view's tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_LAYOUTPPTMENU = 1;
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_ppt_menu, LAYOUT_LAYOUTPPTMENU);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for an unknown key, so any layout outside this module gives
        // null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                // The tag is the only thing that tells the width variants apart, so a root without
                // one cannot be bound.
                throw new RuntimeException("view must have a tag");
            }
            if (localizedLayoutId == LAYOUT_LAYOUTPPTMENU) {
                if ("layout-sw480dp/layout_ppt_menu_0".equals(tag)) {
                    return new LayoutPptMenuBindingSw480dpImpl(component, view);
                }
                if ("layout-sw600dp/layout_ppt_menu_0".equals(tag)) {
                    return new LayoutPptMenuBindingSw600dpImpl(component, view);
                }
                // A tag from a variant not listed here is an error, not a null result.
                throw new IllegalArgumentException("The tag for layout_ppt_menu is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        // Only the first view decides the binding.
        return getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // Both width variants map to the same layout id; an unknown tag gives 0.
        Integer id = InnerLayoutIdLookup.LAYOUT_IDS.get(tag);
        return id == null ? 0 : id;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an id that is not in the table.
        return InnerBrLookup.BR_NAMES.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Nested holder classes, so each table is filled on first use.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> BR_NAMES = new SparseArray<>(2);

        static {
            BR_NAMES.put(0, "_all");
            BR_NAMES.put(10, "pptviewmodel");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> LAYOUT_IDS = new HashMap<>(2);

        static {
            LAYOUT_IDS.put("layout-sw480dp/layout_ppt_menu_0", R.layout.layout_ppt_menu);
            LAYOUT_IDS.put("layout-sw600dp/layout_ppt_menu_0", R.layout.layout_ppt_menu);
        }
    }
}
