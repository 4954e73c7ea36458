/*
 * Holds one note as strings: its own id, a parent_id, the note text and created_at.
 */
package com.tellanex.fractals.baseapp.Pojo;

public class Notes_pojo {

    String parent_id, id, notes, created_at;

    public Notes_pojo() {

    }

    /**
     * Takes values in field order; nothing here checks that parent_id names an existing record,
     * that ids are unique, or that created_at is a valid time.
     */
    public Notes_pojo(String parent_id, String id, String notes, String created_at) {
        this.parent_id = parent_id;
        this.id = id;
        this.notes = notes;
        this.created_at = created_at;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
