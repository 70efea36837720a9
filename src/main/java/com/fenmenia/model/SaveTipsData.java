/*
 * Mutable record of a tip with nine string fields, matching TipsDataModel minus CallTypeValue. The
 * two classes share no supertype, so moving data between them means copying each getter to a
 * setter by hand.
 */
package com.fenmenia.model;

public class SaveTipsData {
    private String TID;
    private String CompName;
    /**
     * TipDate and Tipstime are separate strings, and nothing here joins, parses or orders them.
     */
    private String TipDate;
    private String TipHeading;
    private String TipDescription;
    private String Tipstime;
    /**
     * Logo holds whatever string is set, and no format is checked.
     */
    private String Logo;
    private String CCode;
    /**
     * IsFav is text, not a boolean, so callers compare strings; it stays null until set.
     */
    private String IsFav;

    public String getIsFav() {
        return IsFav;
    }

    public void setIsFav(String isFav) {
        IsFav = isFav;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getCompName() {
        return CompName;
    }

    public void setCompName(String CompName) {
        this.CompName = CompName;
    }

    public String getTipDate() {
        return TipDate;
    }

    public void setTipDate(String TipDate) {
        this.TipDate = TipDate;
    }

    public String getTipDescription() {
        return TipDescription;
    }

    public void setTipDescription(String TipDescription) {
        this.TipDescription = TipDescription;
    }

    public String getTipHeading() {
        return TipHeading;
    }

    public void setTipHeading(String TipHeading) {
        this.TipHeading = TipHeading;
    }

    public String getTipstime() {
        return Tipstime;
    }

    public void setTipstime(String tipstime) {
        Tipstime = tipstime;
    }

    public String getTID() {
        return TID;
    }

    public void setTID(String TID) {
        this.TID = TID;
    }

    public String getCCode() {
        return CCode;
    }

    public void setCCode(String CCode) {
        this.CCode = CCode;
    }


}
