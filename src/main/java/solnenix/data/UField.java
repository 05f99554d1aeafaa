/*
 * Base for every field placed on a line: it carries the label, description, tooltip, icon path,
 * id, key/value properties, a labeled flag, and trigger and enabled-script strings, all mapped to
 * XML by JAXB. Each subclass names the Swing component class that shows it through getGUIClass. A
 * new field gets a random UUID id, which the XML id attribute overrides when a field is read back.
 * clone makes an independent copy by writing the field to XML and reading it back.
 */
package solnenix.data;

import solnenix.Main;
import solnenix.images.Images;

import java.awt.Image;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.UUID;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "field")
public abstract class UField implements Cloneable {
    @XmlElement
    protected String label;
    @XmlElement      
    protected String description;
    @XmlElement      
    protected String tooltip;
    @XmlElement
    protected String icon;
    /**
     * Key used by UData.getField; it is unique only as long as callers keep it so, since the
     * random default can be overwritten.
     */
    @XmlAttribute
    protected String id;
    @XmlElementWrapper(name = "properties")
    @XmlElement(name = "property")
    protected ArrayList<UTableDataKV> properties;
    @XmlAttribute(name = "labeled")
    protected boolean labeled;
    @XmlElement(name = "trigger")
    protected String trigger;
    @XmlElement(name = "enabled-script")
    protected String enabledScript;
    
    /**
     * Subclass constructors that set only their own state still run this one, so every field gets
     * a default label and a fresh UUID id.
     */
    public UField() {
        label = Main.getString("defaultLabel");
        description = "";
        tooltip = "";
        icon = null;
        properties = new ArrayList<UTableDataKV>();
        labeled = false;
        trigger = null;
        enabledScript = null;
        id = UUID.randomUUID().toString();
    }
    
    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getTooltip() {
        return tooltip;
    }

    public String getIconPath() {
        return icon;
    }

    public ImageIcon getIcon() {
        if ( icon!=null && icon.startsWith("@") ) {
            try {
                return Images.getImage(icon.substring(1));
            } catch( Exception x ){
                return null;
            }
        }
        if ( icon!=null ) {
            try {
                return new ImageIcon(icon);
            } catch( Exception x ){
                return null;
            }
        }
        return null;
    }
    
    public Image getImage() {
        ImageIcon ii = getIcon();
        if ( ii!=null )
            return ii.getImage();
        return null;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the live list, so edits through it change the field itself; getProperties returns a
     * snapshot array instead.
     */
    public AbstractList<UTableDataKV> getPropertyList() {
        return properties;
    }


    public UTableDataKV[] getProperties() {
        if (properties==null) return new UTableDataKV[0];
        return properties.toArray(new UTableDataKV[0]);
    }

    public boolean isLabeled() {
        return labeled;
    }
    
    public String getTrigger() {
        return trigger;
    }
    
    public String getEnabledScript() {
        return enabledScript;
    }

    /**
     * Each concrete field returns the control class that displays it, letting the GUI pick a
     * component type from the data object.
     */
    public abstract Class<? extends JComponent> getGUIClass();
    
    // Deep copy through an XML round trip; falls back to a shallow copy.
    public UField clone() {
        try {
            UField result;
            // A new JAXB context is built on each call, from the package path rather than from a
            // list of classes.
            JAXBContext ctx = JAXBContext.newInstance("solnenix.data");
            StringWriter sw = new StringWriter();
            Marshaller m = ctx.createMarshaller();
            m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            m.marshal(this, sw);
            Unmarshaller u = ctx.createUnmarshaller();
            StringReader sr = new StringReader(sw.toString());
            // Because the id attribute is written out and read back, the copy keeps the original's
            // id instead of the random one its constructor made.
            result = (UField) u.unmarshal(sr);
            sw.close();
            sr.close();
            
            return result;
        }
        catch(Exception x) {
            // Any failure in the XML round trip falls back to Object.clone, whose copy shares
            // lists such as properties with the original; null comes back only if that fails too.
            try {
                return (UField) super.clone();
            }
            catch(Exception xx) {
                return null;
            }
        }
    }

}
