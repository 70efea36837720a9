/*
 * Mutable record of a tip as ten string fields, each with a getter and a setter. There are no
 * constructor arguments or checks, so every field starts null and any value, empty or null, is
 * stored as given.
 */
package com.fenmenia.model;

public class TipsDataModel {
    private String TID;
    private String CompName;
    private String TipDate;
    private String TipHeading;
    private String TipDescription;
    /**
     * Tipstime is stored apart from TipDate and is never derived from it here.
     */
    private String Tipstime;
    private String Logo;
    /**
     * CallTypeValue is the only field absent from SaveTipsData, so copying a TipsDataModel into
     * one drops this value.
     */
    private String CallTypeValue;
    private String CCode;
    /**
     * IsFav is kept as text, so its values are whatever strings callers set, and no true or false
     * form is enforced.
     */
    private String IsFav;

    public String getCallTypeValue() {
        return CallTypeValue;
    }

    public void setCallTypeValue(String callTypeValue) {
        CallTypeValue = callTypeValue;
    }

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
