/*
 * Same scan screen; the text goes to Driverjobchecklistbox.qrstring instead.
 */
package net.zallalia.tslapp;

/**
 * Scans the preprint form's QR code for the box checklist.
 */
public class Qrcodescanbox extends Qrcodescan {

    @Override
    protected void store(String code) {
        Driverjobchecklistbox.qrstring = code;
    }
}
