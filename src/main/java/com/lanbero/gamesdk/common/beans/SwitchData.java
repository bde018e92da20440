/*
 * Holds one switch id and its map of custom parameters as a plain bean; switchId starts as null,
 * and customParam stays null until it is set.
 */
package com.lanbero.gamesdk.common.beans;

import java.util.Map;

public class SwitchData {
        String switchId = null;
        Map<String,Object> customParam;

        public Map<String, Object> getCustomParam() {
            return customParam;
        }

        public String getSwitchId() {
            return switchId;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public void setSwitchId(String switchId) {
        this.switchId = switchId;
    }
}
