/*
 * Empty bean class with no fields or methods.
 */
package com.nj.baijiayun.module_public.model;

public class PlaceholderBean {
}
