/*
 * Empty generic interface; implementers take on the type parameter T but no members.
 */
package com.nj.baijiayun.module_public.helper;

public interface GenericMarker<T> {

}
