/*
 * A Gson-mapped classification node with an id, a name, a parent id and its child entries read
 * from the "children" key.
 */
package com.nj.baijiayun.module_public.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PublicClassifyBean {
    @SerializedName("parent_id")
    private  int parentId;

    private  int id;
    private  String name;

    @SerializedName("children")
    private List<Child> childList;

    public List<Child> getChildList() {
        // A missing list is replaced by an empty one stored in the field, so this never returns
        // null and later calls return that same list.
        if (childList==null){
            childList=new ArrayList<>(0);
        }
        return childList;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static class Child{
        private int id;
        private String name;
        public int getId() {
            return id;
        }
        public String getName() {
            return name;
        }
        public void setId(int id) {
            this.id = id;
        }
    }
}
