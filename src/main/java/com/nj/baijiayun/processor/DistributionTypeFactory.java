/*
 * Maps distribution-list item classes to their view holder classes for a multi-type list, building
 * on the inherited factory. Book, channel and public course beans get their holders through
 * registerTypes. A course bean has no entry of its own: getItemViewType first passes it to a
 * course holder resolver and looks up the type of whatever the resolver returns.
 */
package com.nj.baijiayun.processor;

import com.nj.baijiayun.module_distribution.bean.ChannelBean;
import com.nj.baijiayun.module_distribution.bean.DtbBookBean;
import com.nj.baijiayun.module_distribution.bean.DtbCourseBean;
import com.nj.baijiayun.module_distribution.holder.DtbBookHolder;
import com.nj.baijiayun.module_distribution.holder.DtbChannelHolder;
import com.nj.baijiayun.module_distribution.holder.DtbCourseHolderResolver;
import com.nj.baijiayun.module_distribution.holder.DtbCourseWIthCoverHolder;
import com.nj.baijiayun.module_public.bean.PublicCourseBean;
import com.nj.baijiayun.refresh.recycleview.BaseItemTypeFactory;

public final class DistributionTypeFactory extends BaseItemTypeFactory {
    private final DtbCourseHolderResolver resolver = new DtbCourseHolderResolver();

    @Override
    public int getItemViewType(Object item) {
        if (item instanceof DtbCourseBean) {
            return getItemViewType(resolver.resolve((DtbCourseBean) item));
        }
        return super.getItemViewType(item);
    }

    @Override
    public void registerTypes() {
        holderMap.put(DtbBookBean.class, DtbBookHolder.class);
        holderMap.put(ChannelBean.class, DtbChannelHolder.class);
        holderMap.put(PublicCourseBean.class, DtbCourseWIthCoverHolder.class);
    }

    @Override
    public int getTypeCount() {
        // Matches the three mappings put in registerTypes.
        return 3;
    }


}
