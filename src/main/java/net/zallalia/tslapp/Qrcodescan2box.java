/*
 * Same scan screen; the text goes to Driverjobchecklistbox.qrstring2.
 */
package net.zallalia.tslapp;

/**
 * Scans the deposit QR code for the box checklist.
 */
public class Qrcodescan2box extends Qrcodescan {

    @Override
    protected void store(String code) {
        Driverjobchecklistbox.qrstring2 = code;
    }
}
