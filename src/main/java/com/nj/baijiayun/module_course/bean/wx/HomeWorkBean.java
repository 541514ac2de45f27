package com.nj.baijiayun.module_course.bean.wx;

/**
 * A section's homework.
 */
public class HomeWorkBean {
}
