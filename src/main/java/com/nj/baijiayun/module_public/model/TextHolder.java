/*
 * Holds a single string fixed at construction and exposes it read-only.
 */
package com.nj.baijiayun.module_public.model;

public class TextHolder {
    private String text;

    public TextHolder(String s) {
        this.text = s;
    }

    public String getText() {
        return this.text;
    }

}
