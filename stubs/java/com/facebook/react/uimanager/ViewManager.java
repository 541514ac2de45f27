package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Stand-in for React Native's ViewManager: creates a native view for a JS component, applies the props JS
 * sends through the @ReactProp setters, and receives JS commands.
 */
public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    protected void onAfterUpdateTransaction(T view) {
    }

    public T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        addEventEmitters(reactContext, view);
        return view;
    }

    /** Applies each prop through the setter whose @ReactProp name matches; a null value takes the setter's default. */
    public void updateProperties(T view, ReadableMap props) {
        java.util.Iterator<Map.Entry<String, Object>> it = props.getEntryIterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> e = it.next();
            Method setter = findPropSetter(e.getKey());
            if (setter == null) {
                continue;
            }
            try {
                setter.invoke(this, view, propValue(setter, e.getValue()));
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException("prop " + e.getKey() + " of " + getName(), ex);
            }
        }
        onAfterUpdateTransaction(view);
    }

    public boolean hasProp(String name) {
        return findPropSetter(name) != null;
    }

    private Method findPropSetter(String name) {
        for (Method m : getClass().getMethods()) {
            ReactProp prop = m.getAnnotation(ReactProp.class);
            // Only two-parameter @ReactProp setters match, so @ReactPropGroup setters, which React
            // Native applies with an index argument, never run here.
            if (prop != null && prop.name().equals(name) && m.getParameterTypes().length == 2) {
                return m;
            }
        }
        return null;
    }

    private static Object propValue(Method setter, Object value) {
        ReactProp prop = setter.getAnnotation(ReactProp.class);
        Class<?> type = setter.getParameterTypes()[1];
        if (type == boolean.class) {
            return value == null ? prop.defaultBoolean() : (Boolean) value;
        } else if (type == int.class) {
            return value == null ? prop.defaultInt() : ((Number) value).intValue();
        } else if (type == double.class) {
            return value == null ? prop.defaultDouble() : ((Number) value).doubleValue();
        } else if (type == float.class) {
            return value == null ? prop.defaultFloat() : ((Number) value).floatValue();
        }
        return value;
    }

    public void receiveCommand(T root, String commandId, ReadableArray args) {
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public void onDropViewInstance(T view) {
    }
}
