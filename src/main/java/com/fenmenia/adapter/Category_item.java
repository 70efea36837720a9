/*
 * Plain holder for one package entry with an id, a name and an amount, all kept as strings and
 * read or replaced only through the getters and setters below.
 */
package com.fenmenia.adapter;

public class Category_item {
    private String PackageId;
    private String PackageName,PackageAmount;

    public String getPackageId() {
        return PackageId;
    }

    public void setPackageId(String Packageid) {
        this.PackageId = Packageid;
    }

    public String getPackageName() { return PackageName; }

    public void setPackageName(String Packagename) { this.PackageName = Packagename; }

    public String getPackageAmount() { return PackageAmount; }

    public void setPackageAmount(String Packageamount) { this.PackageAmount = Packageamount; }
}
