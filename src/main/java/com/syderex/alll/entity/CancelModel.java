package com.syderex.alll.entity;

import java.util.List;

/**
 * Reply of api/vip/queryCloseSwitch: one switch per ad kind (sName "1".."5", isOpen "1" = on).
 */
public class CancelModel {
    private int code;
    private List<ObjDTO> obj;

    public int getCode() {
        return code;
    }

    public List<ObjDTO> getObj() {
        return obj;
    }

    public static class ObjDTO {
        /**
         * Both fields are strings, so compare with "1" as text, not as a number.
         */
        private String sName;
        private String isOpen;

        public String getSName() {
            return sName;
        }

        public String getIsOpen() {
            return isOpen;
        }
    }
}
