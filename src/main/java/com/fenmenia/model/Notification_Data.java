/*
 * Carries four strings, Title, Descri, RTS and TipID, fixed by the constructor. With no setters,
 * the class offers no way to change them afterwards, and nulls passed in are kept as given.
 */
package com.fenmenia.model;

public class Notification_Data {
    private String Title;
    private String Descri;
    private String RTS;
    private String TipID;

    public Notification_Data(String Title, String Descri, String RTS, String TipID) {
        this.Title = Title;
        this.Descri = Descri;
        this.RTS = RTS;
        this.TipID = TipID;

    }

    public String getTitle() {
        return Title;
    }

    public String getDescri() {
        return Descri;
    }

    public String getRTS() {
        return RTS;
    }

    public String getTipID() {
        return TipID;
    }
}
