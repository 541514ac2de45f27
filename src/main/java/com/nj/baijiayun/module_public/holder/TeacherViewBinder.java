/*
 * Fills a fixed set of teacher slots in a view holder. Each slot is a name view and an avatar view
 * taken from two parallel id arrays. Slot i shows teacher i, and any slot without a teacher is
 * hidden.
 */
package com.nj.baijiayun.module_public.holder;

import android.widget.ImageView;

import com.nj.baijiayun.imageloader.loader.ImageLoader;
import com.nj.baijiayun.module_public.bean.PublicTeacherBean;
import com.nj.baijiayun.refresh.recycleview.BaseViewHolder;

import java.util.List;

public class TeacherViewBinder {


    /**
     * The length of tvNameIds sets the slot count, so ivLogos needs at least that many ids.
     * Teachers beyond the slot count are ignored. For example, with 3 slots and 2 teachers, slots
     * 0 and 1 are filled and shown and slot 2 is hidden.
     */
    public static void bindTeachers(BaseViewHolder holder, List<PublicTeacherBean> recommendTeachers,
                                    int[] tvNameIds, int[] ivLogos) {
        // A null list hides every slot.
        if (recommendTeachers == null) {
            for (int i = 0; i < tvNameIds.length; i++) {
                setSlotVisible(i, false, holder, tvNameIds, ivLogos);
            }
            return;
        }
        for (int i = 0; i < tvNameIds.length; i++) {
            // This is the same as i < size. An empty list gives -1 here, so every slot is hidden.
            if (i <= recommendTeachers.size() - 1) {
                holder.setText(tvNameIds[i], recommendTeachers.get(i).getName());
                ImageLoader.with(holder.getConvertView().getContext())
                        .load(recommendTeachers.get(i).getAvatar())
                        .circle()
                        .into((ImageView) holder.getView(ivLogos[i]));
                setSlotVisible(i, true, holder, tvNameIds, ivLogos);
            } else {
                setSlotVisible(i, false, holder, tvNameIds, ivLogos);
            }
        }
    }

    /**
     * Applies one visibility to both views of slot i.
     */
    private static void setSlotVisible(int i, boolean visible,
                                       BaseViewHolder holder, int[] tvNameIds, int[] ivLogos) {
        holder.setVisibleInVisible(tvNameIds[i], visible);
        holder.setVisibleInVisible(ivLogos[i], visible);
    }
}
