/*
 * A heading with no value, stored as a title element; it has only the state it inherits from
 * UField and is shown by CFieldTitle.
 */
package solnenix.data;

import solnenix.controls.CFieldTitle;

import javax.swing.JComponent;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "title")
public class UFieldTitle extends UField {

    @Override
    public Class<? extends JComponent> getGUIClass() {
        return CFieldTitle.class;
    }
 

}
