/*
 * Gson target for a page message: a name plus its data kept as a raw JsonElement for each handler
 * to read in its own shape.
 */
package com.nj.baijiayun.module_public.temple;

import com.google.gson.JsonElement;

/**
 * An action a web page sends to the app: its name and its data.
 */
public class JsActionDataBean {
    private String name;
    private JsonElement data;

    public String getName() {
        return name;
    }

    public JsonElement getData() {
        return data;
    }
}
