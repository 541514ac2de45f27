/*
 * Holds DEFAULT_LIMIT, a public static that is not final, starting at 6.
 */
package com.nj.baijiayun.module_public.config;

public class CourseConstants {
    public static int DEFAULT_LIMIT = 6;
}
