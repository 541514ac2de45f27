/*
 * Gson model of assistant rights with an is_cache flag; equals and hashCode use only the auth map,
 * so two models differing just in isCache count as equal.
 */
package com.baijiayun.livecore.models;

import java.util.Objects;
import com.google.gson.annotations.SerializedName;
import java.util.Map;

public class LPAdminAuthModel {
    /** user number → rights of that assistant */
    public Map<String, Object> auth;
    @SerializedName("is_cache")
    public boolean isCache;
    @Override
    public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof LPAdminAuthModel)) return false;
    return Objects.equals(auth, ((LPAdminAuthModel) o).auth);
    }
    @Override
    public int hashCode() { return auth == null ? 0 : auth.hashCode(); }
}
