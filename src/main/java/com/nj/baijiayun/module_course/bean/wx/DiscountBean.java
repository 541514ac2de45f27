/*
 * Holds one discount (id, title and rule tiers) as read by Gson, with the rule tiers coming from
 * the JSON keys "count" and "price".
 */
package com.nj.baijiayun.module_course.bean.wx;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DiscountBean {

    private int id;
    private String title;
    private RuleBean rules;

    public int getId() {
        return id;
    }

    public RuleBean getRules() {
        // The rules are created lazily, so callers never get null even when the JSON had no rules.
        if (rules == null)
            rules = new RuleBean();
        return rules;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class PriceBean {
        int price;

        public int getPrice() {
            return price;
        }
    }

    public static class RuleBean {
        @SerializedName("count")
        List<PriceBean> countList;
        @SerializedName("price")
        List<PriceBean> priceList;
        private List<PriceBean> priceAllList = new ArrayList<>();

        public List<PriceBean> getPriceList() {
            // The merged list is filled only when it is empty, with price tiers first and count
            // tiers after. For example, 2 price and 1 count entries give 3 items. If both source
            // lists are null or empty, the list stays empty and the merge is retried on each call.
            if (priceAllList.size() == 0) {
                if (priceList != null) priceAllList.addAll(priceList);
                if (countList != null) priceAllList.addAll(countList);
            }
            return priceAllList;
        }
    }
}
