/*
 * Parses a customer-journey UI config JSON object into a list of actions, text colors and sizes,
 * uploading text and an optional exit-button image. The constructor reads most values through
 * textFromConf, which falls back to a constant default when a key is absent. Colors are trimmed
 * both there and in their setters, while sizes and uploading text are kept as given.
 * customerJourneyActionForString looks an action up by name among the parsed actions. getExitImage
 * turns the stored base64 image into a Bitmap through IDScanPluginDataManager.decodeBase64 each
 * time it is called.
 */
package com.dorvotec.idscan.dorvotec_idscan;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IDScanPluginCJUIConfiguration {


    /**
     * Holds the parsed actions in config order; the constructor swaps in a new list rather than
     * adding to this one.
     */
    List<IDScanPluginCJAction> actions = new ArrayList<>();

    private String title_text_color;

    private String subtitle_text_color;

    private String description_text_color;

    private String button_text_color;

    private String button_background_color;

    private String button_border_color;

    private String title_text_size;

    private String subtitle_text_size;

    private String description_text_size;

    private String button_text_size;

    private String exit_button_image;

    private String uploading_text;

    private String uploading_text_color;

    private String uploading_text_size;

    /**
     * Throws JSONException when the actions key is missing or not an array, or when an element
     * isn't an object, since getJSONArray and getJSONObject require them; such a config can't
     * build a configuration at all.
     */
    public IDScanPluginCJUIConfiguration(JSONObject config) throws JSONException {

        JSONArray actionArray = config.getJSONArray(IDScanPluginConstants.CUSTOMER_JOURNEY_UI_ACTIONS);

        List<IDScanPluginCJAction> list = new ArrayList<>();

        for (int j = 0; j < actionArray.length(); j++) {
            JSONObject val = actionArray.getJSONObject(j);
            // Each element is parsed in array order, and that order later decides which action
            // wins a name lookup.
            IDScanPluginCJAction action = new IDScanPluginCJAction(val);
            list.add(action);
        }

        // An empty actions array leaves actions as the empty list it starts as, so
        // customerJourneyActionForString then returns the default action.
        if (list.isEmpty() == false) {
            actions = list;
        }
        // Colors are trimmed after the default is chosen, so a config value " red " is stored as
        // "red"; a present but blank value stays an empty string rather than becoming the default.
        title_text_color = textFromConf(config, IDScanPluginConstants.CUSTOMER_JOURNEY_UI_TITLE_TEXT_COLOR, IDScanPluginConstants.CJ_UI_DEFAULT_TITLE_TEXT_COLOR).trim();
        subtitle_text_color = textFromConf(config, IDScanPluginConstants.CUSTOMER_JOURNEY_UI_SUBTITLE_TEXT_COLOR, IDScanPluginConstants.CJ_UI_DEFAULT_SUBTITLE_TEXT_COLOR).trim();
        description_text_color = textFromConf(config, IDScanPluginConstants.CUSTOMER_JOURNEY_UI_DESC_TEXT_COLOR, IDScanPluginConstants.CJ_UI_DEFAULT_DESC_TEXT_COLOR).trim();
        button_text_color = textFromConf(config, IDScanPluginConstants.CUSTOMER_JOURNEY_UI_BUTTON_TEXT_COLOR, IDScanPluginConstants.CJ_UI_DEFAULT_BUTTON_TEXT_COLOR).trim();
        button_background_color = textFromConf(config, IDScanPluginConstants.CUSTOMER_JOURNEY_UI_BUTTON_BG_COLOR, IDScanPluginConstants.CJ_UI_DEFAULT_BUTTON_BG_COLOR).trim();
        button_border_color = textFromConf(config, IDScanPluginConstants.CUSTOMER_JOURNEY_UI_BUTTON_BORDER_COLOR, IDScanPluginConstants.CJ_UI_DEFAULT_BUTTON_BORDER_COLOR).trim();
        // Sizes are kept as untrimmed strings; no parsing or range check happens here.
        title_text_size = textFromConf(config, IDScanPluginConstants.CUSTOMER_JOURNEY_UI_TITLE_TEXT_SIZE, IDScanPluginConstants.CJ_UI_DEFAULT_TITLE_TEXT_SIZE);
        subtitle_text_size = textFromConf(config, IDScanPluginConstants.CUSTOMER_JOURNEY_UI_SUBTITLE_TEXT_SIZE, IDScanPluginConstants.CJ_UI_DEFAULT_SUBTITLE_TEXT_SIZE);
        description_text_size = textFromConf(config, IDScanPluginConstants.CUSTOMER_JOURNEY_UI_DESC_TEXT_SIZE, IDScanPluginConstants.CJ_UI_DEFAULT_DESC_TEXT_SIZE);
        button_text_size = textFromConf(config, IDScanPluginConstants.CUSTOMER_JOURNEY_UI_BUTTON_TEXT_SIZE, IDScanPluginConstants.CJ_UI_DEFAULT_BUTTON_TEXT_SIZE);

        // The exit image has no default: without the key the field stays null and getExitImage
        // returns null.
        if (config.has(IDScanPluginConstants.CUSTOMER_JOURNEY_UI_EXIT_BUTTON_IMAGE)) {
            exit_button_image = config.getString(IDScanPluginConstants.CUSTOMER_JOURNEY_UI_EXIT_BUTTON_IMAGE);
        }

        // Uploading text is not trimmed, unlike its color.
        uploading_text = textFromConf(config, IDScanPluginConstants.CUSTOMER_JOURNEY_UI_UPLOADING_TEXT, IDScanPluginConstants.CJ_UI_DEFAULT_UPLOADING_TEXT);
        uploading_text_color = textFromConf(config, IDScanPluginConstants.CUSTOMER_JOURNEY_UI_UPLOADING_TEXT_COLOR, IDScanPluginConstants.CJ_UI_DEFAULT_UPLOADING_TEXT_COLOR).trim();
        uploading_text_size = textFromConf(config, IDScanPluginConstants.CUSTOMER_JOURNEY_UI_UPLOADING_TEXT_SIZE, IDScanPluginConstants.CJ_UI_DEFAULT_UPLOADING_TEXT_SIZE);
    }


    /**
     * Returns defaultVal when the key is absent; a present key's value is returned as getString
     * gives it, even when it is empty.
     */
    public String textFromConf(JSONObject config, String key, String defaultVal) throws JSONException {

        if (config.has(key) == false) return defaultVal;
        String val = config.getString(key);
        if (val == null) return defaultVal;
        return val;

    }


    /**
     * Scans actions in order and returns the first whose name equals name, so with duplicate names
     * the earliest in the config wins; with no match it falls back to
     * IDScanPluginCJAction.defaultAction().
     */
    public IDScanPluginCJAction customerJourneyActionForString(String name) {

        IDScanPluginCJAction matchedAction = null;

        // Requires actions to be non-null; it starts as an empty list and is replaced only when the
        // config listed at least one action.
        for (ListIterator<IDScanPluginCJAction> iter = actions.listIterator(); iter.hasNext(); ) {
            IDScanPluginCJAction action = iter.next();
            if (action.getName().equals(name)) {
                matchedAction = action;
                break;
            }
        }

        if (matchedAction == null) {
            matchedAction = IDScanPluginCJAction.defaultAction();
        }

        return matchedAction;
    }

    /**
     * Decodes again on every call, so each call yields a new Bitmap; BitmapFactory returns null
     * when the bytes aren't an image.
     */
    public Bitmap getExitImage() {

        if (exit_button_image == null) return null;
        return IDScanPluginDataManager.decodeBase64(exit_button_image);

    }

    public String getTitle_text_color() {
        return title_text_color;
    }

    public String getSubtitle_text_color() {
        return subtitle_text_color;
    }

    public String getDescription_text_color() {
        return description_text_color;
    }

    public String getButton_text_color() {
        return button_text_color;
    }

    public String getButton_background_color() {
        return button_background_color;
    }

    public String getButton_border_color() {
        return button_border_color;
    }

    public String getTitle_text_size() {
        return title_text_size;
    }

    public String getSubtitle_text_size() {
        return subtitle_text_size;
    }

    public String getDescription_text_size() {
        return description_text_size;
    }

    public String getButton_text_size() {
        return button_text_size;
    }

    public String getExit_button_image() {
        return exit_button_image;
    }

    public String getUploading_text() {
        return uploading_text;
    }

    public String getUploading_text_color() {
        return uploading_text_color;
    }

    public String getUploading_text_size() {
        return uploading_text_size;
    }

    /**
     * Color setters trim, keeping the same form the constructor stores; a null argument throws
     * NullPointerException from trim.
     */
    public void setTitle_text_color(String title_text_color) {
        this.title_text_color = title_text_color.trim();
    }

    public void setSubtitle_text_color(String subtitle_text_color) {
        this.subtitle_text_color = subtitle_text_color.trim();
    }

    public void setDescription_text_color(String description_text_color) {
        this.description_text_color = description_text_color.trim();
    }

    public void setButton_text_color(String button_text_color) {
        this.button_text_color = button_text_color.trim();
    }

    public void setButton_background_color(String button_background_color) {
        this.button_background_color = button_background_color.trim();
    }

    public void setButton_border_color(String button_border_color) {
        this.button_border_color = button_border_color.trim();
    }

    /**
     * Size, image and text setters store the value unchanged, null included.
     */
    public void setTitle_text_size(String title_text_size) {
        this.title_text_size = title_text_size;
    }

    public void setSubtitle_text_size(String subtitle_text_size) {
        this.subtitle_text_size = subtitle_text_size;
    }

    public void setDescription_text_size(String description_text_size) {
        this.description_text_size = description_text_size;
    }

    public void setButton_text_size(String button_text_size) {
        this.button_text_size = button_text_size;
    }

    public void setExit_button_image(String exit_button_image) {
        this.exit_button_image = exit_button_image;
    }

    public void setUploading_text(String uploading_text) {
        this.uploading_text = uploading_text;
    }

    public void setUploading_text_color(String uploading_text_color) {
        this.uploading_text_color = uploading_text_color.trim();
    }

    public void setUploading_text_size(String uploading_text_size) {
        this.uploading_text_size = uploading_text_size;
    }

}
