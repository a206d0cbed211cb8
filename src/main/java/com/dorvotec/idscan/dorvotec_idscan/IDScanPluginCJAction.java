package com.dorvotec.idscan.dorvotec_idscan;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the customer journey UI configuration's actions: the texts and image shown on the
 * screen before the journey step of that name.
 */
public class IDScanPluginCJAction {

    private String name;

    private String title;

    private String subtitle;

    private String description;

    private String button_text;

    private String image;

    /**
     * The name is required; each text falls back to its default when its key is absent, and the
     * image (base64) is optional.
     */
    public IDScanPluginCJAction(JSONObject action) throws JSONException {
        // getString throws JSONException when the name key is absent, so an action without a name
        // fails to build at all.
        name = action.getString(IDScanPluginConstants.CUSTOMER_JOURNEY_UI_ACTION_NAME);
        // optString falls back only when the key is absent; a present value is kept as given, even
        // an empty string.
        title = action.optString(IDScanPluginConstants.CUSTOMER_JOURNEY_UI_ACTION_TITLE, IDScanPluginConstants.CJ_UI_DEFAULT_TITLE);
        subtitle = action.optString(IDScanPluginConstants.CUSTOMER_JOURNEY_UI_ACTION_SUBTITLE, IDScanPluginConstants.CJ_UI_DEFAULT_SUBTITLE);
        description = action.optString(IDScanPluginConstants.CUSTOMER_JOURNEY_UI_ACTION_DESCRIPTION, IDScanPluginConstants.CJ_UI_DEFAULT_DESC);
        button_text = action.optString(IDScanPluginConstants.CUSTOMER_JOURNEY_UI_BUTTON_TEXT, IDScanPluginConstants.CJ_UI_DEFAULT_BUTTON_TEXT);
        // The image stays null when the key is absent, which actionImage reads as "no image".
        if (action.has(IDScanPluginConstants.CUSTOMER_JOURNEY_UI_ACTION_IMAGE)) {
            image = action.getString(IDScanPluginConstants.CUSTOMER_JOURNEY_UI_ACTION_IMAGE);
        }
    }

    /**
     * Leaves every field null; only defaultAction uses it, and it sets all fields but the image.
     */
    private IDScanPluginCJAction() {
    }

    /**
     * The action shown for a step the configuration does not list: default texts, no image.
     */
    public static IDScanPluginCJAction defaultAction() {
        IDScanPluginCJAction action = new IDScanPluginCJAction();
        // No image is set here, so actionImage returns null for this action.
        action.name = IDScanPluginConstants.CJ_ACTION_UNKNOWN;
        action.title = IDScanPluginConstants.CJ_UI_DEFAULT_TITLE;
        action.subtitle = IDScanPluginConstants.CJ_UI_DEFAULT_SUBTITLE;
        action.description = IDScanPluginConstants.CJ_UI_DEFAULT_DESC;
        action.button_text = IDScanPluginConstants.CJ_UI_DEFAULT_BUTTON_TEXT;
        return action;
    }

    /**
     * Decodes the base64 image on each call; null without one.
     */
    public Bitmap actionImage() {
        if (image == null) return null;
        return IDScanPluginDataManager.decodeBase64(image);
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getButton_text() {
        return button_text;
    }
}
