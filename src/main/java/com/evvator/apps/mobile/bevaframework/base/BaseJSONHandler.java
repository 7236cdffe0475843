/*
 * Each subclass parses one answer shape in parseJSON and may narrow the Object return type.
 */
package com.evvator.apps.mobile.bevaframework.base;

import org.json.JSONObject;

/**
 * Base for the handlers that turn a server's JSON answer into the app's objects.
 */
public abstract class BaseJSONHandler {

	public abstract Object parseJSON(JSONObject jsonObject);
}
