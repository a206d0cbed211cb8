/*
 * Callback receiving a flow's result JSON and its request code as a string.
 */
package com.dorvotec.idscan.dorvotec_idscan;

import org.json.JSONObject;

public interface IDScanPluginListener {

    void handleResult(JSONObject resultJSON, String requestCode);

}
