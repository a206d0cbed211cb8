package com.renvovo.idscan.bento.enterprice.response.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A journey definition of the enterprise platform, as listed by the journey definitions request.
 */
public class JourneyDefinition {

    /**
     * Read from the JSON key JourneyDefinitionId; it stays null if the key is absent.
     */
    @Expose
    @SerializedName("JourneyDefinitionId")
    private String journeyDefinitionId;

    public String getJourneyDefinitionId() {
        return journeyDefinitionId;
    }
}
