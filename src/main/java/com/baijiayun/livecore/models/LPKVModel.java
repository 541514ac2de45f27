/*
 * Key-value pair that matches by key, comparing values unless either side holds the wildcard.
 */
package com.baijiayun.livecore.models;

import java.util.Objects;

public class LPKVModel {
    public String key;
    public Object value;
    public LPKVModel() {
    }
    public LPKVModel(String key, Object value) {
    this.key = key;
    this.value = value;
    }
    /** the value "*" matches any value of the same key */
    @Override
    public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof LPKVModel)) return false;
    LPKVModel other = (LPKVModel) o;
    if (!Objects.equals(key, other.key)) return false;
    return "*".equals(value) || "*".equals(other.value) || Objects.equals(value, other.value);
    }
    /**
     * Hashes the key alone, as wildcard matches share only the key; e.g. ("a","*") equals ("a",1),
     * and both hash as "a".hashCode().
     */
    @Override
    public int hashCode() { return key == null ? 0 : key.hashCode(); }
}
