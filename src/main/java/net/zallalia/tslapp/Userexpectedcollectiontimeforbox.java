/*
 * Overrides only orderParams, so the date, window, feedback and reply handling are all inherited.
 * The query carries packing JSON from BoxOrder.boxjoson in place of stock fields.
 */
package net.zallalia.tslapp;

import java.net.URLEncoder;

/**
 * The expected collection time of a new box order: the same screen, sending the sender, the box
 * counts and the remarks of BoxOrder (a box order has no receiver).
 */
public class Userexpectedcollectiontimeforbox extends Userexpectedcollectiontime {

    @Override
    protected String orderParams() {
        return "&sender_id=" + BoxOrder.otherprofile.getId()
                + "&packing=" + URLEncoder.encode(BoxOrder.boxjoson)
                + "&remark=" + URLEncoder.encode(BoxOrder.remark);
    }
}
