// Stand-in for the androidx data-binding runtime's ViewDataBinding (not served): the base of
// generated bindings: finds the bound views, watches LiveData fields and re-runs the bindings.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

public abstract class ViewDataBinding implements Observable {
    private final java.util.List<OnPropertyChangedCallback> propertyCallbacks = new java.util.ArrayList<>();
    private final View root;
    private final LiveData<?>[] liveFields;
    private final Observer<?>[] observers;
    private LifecycleOwner lifecycleOwner;
    private final android.os.Handler MAIN = new android.os.Handler(android.os.Looper.getMainLooper());
    private boolean pendingRebind;
    private final Runnable rebind = () -> {
        pendingRebind = false;
        executePendingBindings();
    };

    /** Layouts included in a binding's layout (none are used by the app's bindings). */
    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }
    }

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
        liveFields = new LiveData<?>[localFieldCount];
        observers = new Observer<?>[localFieldCount];
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        propertyCallbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        propertyCallbacks.remove(callback);
    }

    /** Tells the watchers of this binding that one of its variables changed. */
    public void notifyPropertyChanged(int fieldId) {
        for (OnPropertyChangedCallback c : new java.util.ArrayList<>(propertyCallbacks)) {
            c.onPropertyChanged(this, fieldId);
        }
    }

    public View getRoot() {
        return root;
    }

    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /**
     * The runtime also re-posts a call made while bindings are running and runs its rebind
     * callbacks first, while this stub only checks hasPendingBindings.
     */
    public void executePendingBindings() {
        if (hasPendingBindings()) executeBindings();
    }

    /**
     * This stub posts the rebind whatever the owner's state, unlike the runtime, which waits until
     * the lifecycle owner is started.
     */
    protected void requestRebind() {
        if (pendingRebind) return;
        pendingRebind = true;
        // the main thread's queue, like the runtime's frame callback: a root not yet attached to a
        // window is bound all the same
        MAIN.post(rebind);
    }

    /**
     * The binding goes into the view's plain tag here, replacing any tag it had, while the runtime
     * stores it under the R.id.dataBinding keyed tag.
     */
    protected void setRootTag(View view) {
        view.setTag(this);
    }

    protected void setRootTag(View[] views) {
        for (View v : views) v.setTag(this);
    }

    /**
     * Here a null owner leaves existing observers attached, while the runtime removes them.
     */
    public void setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
        for (int i = 0; i < liveFields.length; i++) {
            if (liveFields[i] != null) observe(i);
        }
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /** Watches a LiveData in slot localFieldId; a change calls onFieldChange and re-binds. */
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> data) {
        if (liveFields[localFieldId] == data) return false;
        unobserve(localFieldId);
        liveFields[localFieldId] = data;
        if (data != null) observe(localFieldId);
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void observe(int slot) {
        if (lifecycleOwner == null) return;
        unobserve(slot);
        LiveData data = liveFields[slot];
        Observer observer = value -> {
            if (onFieldChange(slot, data, 0)) requestRebind();
        };
        observers[slot] = observer;
        data.observe(lifecycleOwner, observer);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void unobserve(int slot) {
        if (liveFields[slot] != null && observers[slot] != null) {
            ((LiveData) liveFields[slot]).removeObserver((Observer) observers[slot]);
        }
        observers[slot] = null;
    }

    /** The views of a binding: tagged "binding_N" / "layout/..._N", or listed by id. */
    protected static Object[] mapBindings(Object bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        // Unlike the runtime, which binds included layouts, this stub ignores includes and never
        // binds them.
        Object[] bindings = new Object[numBindings];
        map(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void map(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        Object tag = view.getTag();
        int index = -1;
        if (tag instanceof String) {
            String s = (String) tag;
            if (s.startsWith("binding_")) {
                index = Integer.parseInt(s.substring("binding_".length()));
            } else if (s.startsWith("layout")) {
                index = Integer.parseInt(s.substring(s.lastIndexOf('_') + 1));
            }
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) bindings[index] = view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) map(g.getChildAt(i), bindings, viewsWithIds);
        }
    }

    public static boolean safeUnbox(Boolean b) {
        return b != null && b;
    }

    public static int safeUnbox(Integer i) {
        return i == null ? 0 : i;
    }

    public static long safeUnbox(Long l) {
        return l == null ? 0L : l;
    }

    public static float safeUnbox(Float f) {
        return f == null ? 0f : f;
    }
}
