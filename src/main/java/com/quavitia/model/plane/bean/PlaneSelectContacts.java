/*
 * Wraps one saved contact for the picker list. The wrapped reference is fixed once it is set.
 */
package com.quavitia.model.plane.bean;

/** A saved contact as a row of the contact picker. */
public class PlaneSelectContacts {
    public final PlaneContacts contacts;

    public PlaneSelectContacts(PlaneContacts contacts) {
        this.contacts = contacts;
    }
}
