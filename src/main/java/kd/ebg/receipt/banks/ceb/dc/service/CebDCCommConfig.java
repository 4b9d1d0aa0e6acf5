/*
 * A CEB DC bank login's settings, set by EBConfigBuilder.
 */
package kd.ebg.receipt.banks.ceb.dc.service;

/**
 * Has no setters and no constructor arguments, so every field stays null unless written by
 * reflection. receiptPack puts getCifNo and getUserID into the request head. The URI password
 * comes from the cipher running param, not from getCipher.
 */
public class CebDCCommConfig {

    private String receiptFileType;

    private String cipher;

    private String cifNo;

    private String userID;

    private String show_receipt_query_code;

    public String getReceiptFileType() {
        return receiptFileType;
    }

    public String getCipher() {
        return cipher;
    }

    public String getCifNo() {
        return cifNo;
    }

    public String getUserID() {
        return userID;
    }

    public String getShow_receipt_query_code() {
        return show_receipt_query_code;
    }
}
