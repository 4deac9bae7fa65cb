/*
 * Plain holder for one row of the contact-theme table: row id, contact id and theme id, with
 * chainable setters.
 */
package net.valvinex.calllibs.data;

public class CallLibsContactTheme {
    /**
     * Row id from the table's autoincrement key; it stays 0 when a query's result lacks that
     * column.
     */
    private int id;
    private String contactId;
    private String theme;


    public int getId() {
        return id;
    }

    public CallLibsContactTheme setId(int id) {
        this.id = id;
        return this;
    }

    public String getContactId() {
        return contactId;
    }

    public CallLibsContactTheme setContactId(String contactId) {
        this.contactId = contactId;
        return this;
    }

    public String getTheme() {
        return theme;
    }

    public CallLibsContactTheme setTheme(String theme) {
        this.theme = theme;
        return this;
    }
}
