/*
 * Holds a whole form: author, title, ordered lines of fields, send scripts and key/value
 * properties, all read from and written to a data XML element by JAXB. Field queries flatten the
 * lines in order, line by line and then field by field within each line. getField keeps a lazily
 * built map from id to field that is never serialized; addLine drops it so the next lookup
 * rebuilds it from the current lines.
 */
package solnenix.data;

import solnenix.Main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "data")
public class UData {
    @XmlElement
    protected String author;
    @XmlElement
    protected String title;
    @XmlElementWrapper(name = "lines")
    @XmlElement(name = "line")
    protected ArrayList<ULine> lines;
    @XmlElementWrapper(name = "send-scripts")
    @XmlElement(name = "item")
    protected ArrayList<USendScript> sendScripts;
    @XmlElementWrapper(name = "properties")
    @XmlElement(name = "property")
    protected ArrayList<UTableDataKV> properties;
    @XmlAttribute(name = "default-send-script")
    protected String defaultSendScript;
    /**
     * Cache for getField, built on the first lookup; it is null after construction and after
     * unmarshalling because it is transient.
     */
    @XmlTransient
    protected HashMap<String, UField> fields;
    
    /**
     * Author and title start from strings looked up through Main.getString; every list starts
     * empty, so the getters have something to work on even before XML is read.
     */
    public UData() {
        author = Main.getString("defaultAuthor");
        title = Main.getString("defaultTitle");
        sendScripts = new ArrayList<USendScript>();
        defaultSendScript = "";
        lines = new ArrayList<ULine>();
        properties = new ArrayList<UTableDataKV>();
    }
    
    public UData(String author, String title, ULine... lns) {
        this();
        this.author = author;
        this.title = title;
        // The varargs array is copied into the list; an empty call adds no lines.
        lines.addAll(Arrays.asList(lns));
    }

    @XmlTransient
    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    @XmlTransient
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns a snapshot array, so changes to it do not reach the stored list; a null list yields
     * an empty array.
     */
    public USendScript[] getSendScripts() {
        if ( sendScripts!=null)
            return sendScripts.toArray(new USendScript[0]);
        else
            return new USendScript[0];
    }

    @XmlTransient
    public String getDefaultSendScript() {
        return defaultSendScript;
    }

    public void setDefaultSendScript(String scriptName) {
        this.defaultSendScript = scriptName;
    }
    
    /**
     * This is the live backing list; lines added through it do not clear the getField cache the
     * way addLine does.
     */
    public List<ULine> getLines() {
        return lines;
    }
    
    public void addLine(ULine line) {
        lines.add(line);
        // Clearing the cache makes the next getField rebuild it so it includes the new line's
        // fields.
        fields = null;
    }
    
    public void addSendScript(USendScript ss) {
        sendScripts.add(ss);
    }
    
    /**
     * Keeps only fields that implement UInputField, in line order, so titles and separators are
     * left out.
     */
    public UField[] getInputFields() {
        if ( lines==null ) return new UField[0];
        ArrayList<UField> l = new ArrayList<UField>();
        for( ULine line:lines ) {
            List<UField> flds = line.getFields();
            for( UField f : flds )
                if ( f instanceof UInputField )
                    l.add(f);
        }
        return l.toArray(new UField[0]);
    }
    
    public UField[] getFields() {
        if ( lines==null ) return new UField[0];
        ArrayList<UField> l = new ArrayList<UField>();
        for( ULine line:lines ) {
            for( UField f : line.getFields() )
                l.add(f);
        }
        return l.toArray(new UField[0]);
    }
    
    /**
     * On a duplicate id the field that comes later in line order wins, because put overwrites. An
     * unknown id returns null.
     */
    public UField getField(String id) {
        if ( fields==null ) {
            fields = new HashMap<String, UField>();
            for( UField f : getFields() ) 
                fields.put(f.getId(), f);
        }
        return fields.get(id);
    }

    /**
     * A linear scan where the first property with a matching key wins; null is returned when
     * nothing matches or there is no list.
     */
    public Object getProperty(String id) {
        if ( properties==null ) return null;
        for (UTableDataKV kv : properties) {
            if ( kv.getKey().equals(id)) return kv.getValue();
        }
        return null;
    }
}
