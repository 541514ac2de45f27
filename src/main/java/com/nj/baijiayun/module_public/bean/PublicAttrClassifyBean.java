/*
 * Holds an attribute class. The classification page shows only the name, not the values.
 */
package com.nj.baijiayun.module_public.bean;

/**
 * A course attribute class (e.g. level) and its values.
 */
public class PublicAttrClassifyBean {
    private int id;
    private String name;
    private java.util.List<String> values;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public java.util.List<String> getValues() {
        return values;
    }
}
