/*
 * Read-only Gson bean of a material file: its id and its file name, both filled from JSON.
 */
package com.nj.baijiayun.module_course.bean.wx;

/**
 * A material file attached to a section.
 */
public class DatumBean {
    private int datumId;
    private String fileName;

    public int getDatumId() {
        return datumId;
    }

    public String getFileName() {
        return fileName;
    }
}
