/*
 * Wraps one saved passenger for the picker list. The wrapped reference cannot change after
 * construction.
 */
package com.quavitia.model.plane.bean;

/** A saved passenger as a row of the passenger picker. */
public class PlaneSelectPassenger {
    public final PlanePassenger passenger;

    public PlaneSelectPassenger(PlanePassenger passenger) {
        this.passenger = passenger;
    }
}
