/*
 * One row of fields in a form, stored as a line element with id and alignment attributes. Its
 * fields sit in a UFields wrapper, so each one is written under its own class's element name.
 * Alignment is "baseline" unless a caller or the XML sets something else.
 */
package solnenix.data;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "line")
public class ULine {
    /**
     * The wrapper lets one list hold fields of different subclasses, each written under its own
     * element name.
     */
    @XmlElement
    protected UFields fields;
    @XmlAttribute
    protected String id;
    @XmlAttribute
    protected String alignment;
  
    public ULine() {
        super();
        fields = new UFields();
        // The no-arg constructor gives a random UUID id, while the other two take the id the
        // caller passes, which may be null.
        id = UUID.randomUUID().toString();
        alignment = "baseline";
    }
    
    public ULine(String id, UField ... flds) {
        super();
        fields = new UFields();
        this.id = id;
        fields.getFields().addAll(Arrays.asList(flds));
        alignment = "baseline";
    }

    public ULine(String id, String align, UField ... flds) {
        super();
        fields = new UFields();
        this.id = id;
        fields.getFields().addAll(Arrays.asList(flds));
        alignment = align;
    }

    /**
     * Returns the live list inside the wrapper, so adding fields here changes the line directly.
     */
    public List<UField> getFields() {
        return fields.getFields();
    }
    
    public String getId() {
        return id;
    }

    @XmlTransient
    public String getAlignment() {
        return alignment;
    }
    
    public void setAlignment( String align ){
        alignment = align;
    }
}
