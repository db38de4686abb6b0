/*
 * Same scan screen; the text goes to Driverjobchecklist.qrstring2.
 */
package net.zallalia.tslapp;

/**
 * Scans the deposit QR code for the item checklist.
 */
public class Qrcodescan2 extends Qrcodescan {

    @Override
    protected void store(String code) {
        Driverjobchecklist.qrstring2 = code;
    }
}
