/*
 * Reuses the three-button screen unchanged and only redirects the chosen number to
 * Driverjobchecklistbox.
 */
package net.zallalia.tslapp;

/**
 * The customer's payment method for the box checklist.
 */
public class PaymentFordriverUsebox extends PaymentFordriverUse {

    @Override
    protected void store(int method) {
        Driverjobchecklistbox.paymethod = method;
    }
}
