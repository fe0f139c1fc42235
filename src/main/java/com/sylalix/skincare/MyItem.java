package com.sylalix.skincare;

/**
 * One product row as the lists show it: id, name, category index, Base64 image, routine (usage)
 * string, overall score and expiry date (yyyy-MM-dd).
 */
public class MyItem {
    public int mID;
    public String mName;
    public int mType;
    public String mBitmap;
    public String mUsage;
    public double mOverall_score;
    /**
     * Text in yyyy-MM-dd, the form MyEditTextDatePicker writes, not a Date object.
     */
    public String mExpiryDate;

    public MyItem(int id, String name, int type, String bitmap, String usage, double overall_score, int count, String expiry_date) {
        this.mID = id;
        this.mName = name;
        this.mType = type;
        this.mBitmap = bitmap;
        this.mUsage = usage;
        this.mOverall_score = overall_score;
        this.mExpiryDate = expiry_date;
    }
}
