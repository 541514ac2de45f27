/*
 * Registers the two kinds of home top entrance item, plain entrances and navigation entries, each
 * with its own view holder class in the inherited holder map.
 */
package com.nj.baijiayun.processor;

import com.nj.baijiayun.module_main.adapter.wx.HomeTopEntranceHolder;
import com.nj.baijiayun.module_main.adapter.wx.HomeTopNavEntranceHolder;
import com.nj.baijiayun.module_main.bean.EntranceBean;
import com.nj.baijiayun.module_main.bean.NavBean;
import com.nj.baijiayun.refresh.recycleview.BaseItemTypeFactory;

public final class HomeTopEntranceTypeFactory extends BaseItemTypeFactory {
    @Override
    public void registerTypes() {
        holderMap.put(EntranceBean.class, HomeTopEntranceHolder.class);
        holderMap.put(NavBean.class, HomeTopNavEntranceHolder.class);
    }

    @Override
    public int getTypeCount() {
        // Equals the number of mappings put in registerTypes.
        return 2;
    }

}
