/*
 * Three public string fields with setters only. Code reads the fields directly, and each stays
 * null until it is set.
 */
package app.model2;

public class StatusInfo {
    public String code ;
    public String description ;
    public String reference ;

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

}
