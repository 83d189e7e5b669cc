/*
 * Gives passengers and contacts a shared identity: an id and a name, with equality and hashing on
 * the id alone.
 */
package com.quavitia.model.plane.bean;

import org.json.JSONObject;

import java.util.UUID;

/**
 * A person the user keeps for booking, a passenger or a contact: a name, and an id (made here for
 * a new one) that makes two of the same kind equal.
 */
public abstract class PlanePerson extends PlaneJsonParcelable {
    /**
     * Every new object gets a fresh random id. The JSON constructor replaces it only when the JSON
     * holds an "id".
     */
    protected String id = UUID.randomUUID().toString();
    protected String name = "";

    protected PlanePerson() {
    }

    /** The id (the new one when the JSON form has none) and the name of the JSON form. */
    protected PlanePerson(JSONObject o) {
        id = o.optString("id", id);
        name = o.optString("name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // Objects are equal only when they have the same runtime class, so a passenger and a
        // contact with the same id stay unequal.
        return o != null && o.getClass() == getClass() && id.equals(((PlanePerson) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
