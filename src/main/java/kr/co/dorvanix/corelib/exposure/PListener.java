/*
 * Callback receiving a result delivered as an org.json JSONObject.
 */
package kr.co.dorvanix.corelib.exposure;

import org.json.JSONObject;

public interface PListener
{
    public void OnResult(JSONObject jObject);
}
