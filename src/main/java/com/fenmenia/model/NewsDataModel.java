/*
 * Mutable holder for one news item as five strings: TID, TipDate, TipHeading, TipDescription and
 * NewUrl. Every field starts null, and each setter stores its argument without checks.
 */
package com.fenmenia.model;

public class NewsDataModel {
    private String TID;
    private String TipDate;
    private String TipHeading;
    private String TipDescription;
    private String NewUrl;

    public String getTID() {
        return TID;
    }

    public void setTID(String TID) {
        this.TID = TID;
    }

    public String getTipDate() {
        return TipDate;
    }

    public void setTipDate(String TipDate) {
        this.TipDate = TipDate;
    }

    public String getTipHeading() {
        return TipHeading;
    }

    public void setTipHeading(String TipHeading) {
        this.TipHeading = TipHeading;
    }

    public String getTipDescription() {
        return TipDescription;
    }

    public void setTipDescription(String TipDescription) {
        this.TipDescription = TipDescription;
    }

    public String getNewUrl() {
        return NewUrl;
    }

    /**
     * The parameter name here differs in case from the field, so the assignment needs no this
     * prefix, unlike the other setters.
     */
    public void setNewUrl(String newUrl) {
        NewUrl = newUrl;
    }
}
