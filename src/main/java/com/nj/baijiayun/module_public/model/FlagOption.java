/*
 * Mutable boolean flag holder whose setter returns this, so calls can be chained.
 */
package com.nj.baijiayun.module_public.model;

public class FlagOption {
    private boolean enabled;

    public boolean getEnabled() {
        return this.enabled;
    }

    public FlagOption setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
