/*
 * Maps items to view types and builds holders by reflection. The first call to getItemViewType or
 * createViewHolder runs registerTypes once. It then numbers the distinct holder classes in
 * holderMap's insertion order. A view type is an index in holderTypes, so createViewHolder must
 * get a type this factory produced; any other type throws IndexOutOfBoundsException.
 */
package com.nj.baijiayun.refresh.recycleview;

import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Row types from a map of item class to holder class, filled by registerTypes. Each holder class
 * is one view type; holders are created through their (ViewGroup parent) constructor.
 */
public abstract class BaseItemTypeFactory implements ItemTypeFactory {
    /**
     * Filled by registerTypes. LinkedHashMap keeps insertion order, so type numbers are stable.
     * Several item classes may share one holder, which then has a single type.
     */
    protected final Map<Class<?>, Class<? extends RecyclerViewHolder>> holderMap = new LinkedHashMap<>();
    private final List<Class<?>> holderTypes = new ArrayList<>();
    /**
     * Set before registerTypes runs, so a call back into the factory from registerTypes doesn't
     * register twice.
     */
    private boolean registered;

    public abstract void registerTypes();

    private void ensureRegistered() {
        if (!registered) {
            registered = true;
            registerTypes();
            for (Class<?> holder : holderMap.values()) {
                if (!holderTypes.contains(holder)) {
                    holderTypes.add(holder);
                }
            }
        }
    }

    /**
     * The type of an item by its class (or a superclass) in holderMap; a holder class given as the
     * item is that holder's type.
     */
    @Override
    public int getItemViewType(Object item) {
        ensureRegistered();
        Class<?> holder = null;
        // A holder class passed as the item gets a type of its own, appended after the registered
        // ones; with two registered holders it becomes 2.
        if (item instanceof Class && RecyclerViewHolder.class.isAssignableFrom((Class<?>) item)) {
            holder = (Class<?>) item;
            if (!holderTypes.contains(holder)) {
                holderTypes.add(holder);
            }
        } else if (item != null) {
            // Walks superclasses only, not interfaces; the nearest registered class wins.
            for (Class<?> c = item.getClass(); c != null && holder == null; c = c.getSuperclass()) {
                holder = holderMap.get(c);
            }
        }
        // A null item, or a class with no registered ancestor, ends here.
        if (holder == null) {
            throw new IllegalArgumentException("no holder registered for " + item);
        }
        return holderTypes.indexOf(holder);
    }

    @Override
    public RecyclerViewHolder createViewHolder(ViewGroup parent, int viewType) {
        ensureRegistered();
        try {
            // InvocationTargetException wraps a failure inside the holder's constructor, so its
            // cause is rethrown; any other reflective failure is reported as a missing
            // constructor.
            return (RecyclerViewHolder) holderTypes.get(viewType).getConstructor(ViewGroup.class).newInstance(parent);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("holder " + holderTypes.get(viewType) + " needs a public (ViewGroup) constructor", e);
        }
    }
}
