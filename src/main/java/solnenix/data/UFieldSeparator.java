/*
 * A visual divider line with no value, stored as a separator element and shown by CFieldSeparator.
 * Its one setting is whether it runs vertically.
 */
package solnenix.data;

import solnenix.controls.CFieldSeparator;

import javax.swing.JComponent;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "separator")
public class UFieldSeparator extends UField {
    /**
     * Written as an attribute and false unless a caller or the XML sets it.
     */
    @XmlAttribute
    protected boolean vertical;
    
    public UFieldSeparator() {
        super();
        vertical = false;
    }
    
    public UFieldSeparator(boolean isVertical) {
        super();
        vertical = isVertical;
    }
            
    @Override
    public Class<? extends JComponent> getGUIClass() {
        return CFieldSeparator.class;
    }

    public boolean isVertical() {
        return vertical;
    }
}
