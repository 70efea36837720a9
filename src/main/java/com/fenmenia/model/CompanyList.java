/*
 * Holds a company identifier and a display name as two mutable strings. Both start null, and the
 * setters store values without checks.
 */
package com.fenmenia.model;

public class CompanyList {
    private String CompId;
    private String CompName;


    public String getCompId() {
        return CompId;
    }

    public void setCompId(String CompId) {
        this.CompId = CompId;
    }

    public String getCompName() {
        return CompName;
    }

    public void setCompName(String CompName) {
        this.CompName = CompName;
    }
}
