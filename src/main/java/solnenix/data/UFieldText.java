/*
 * A free-text input field stored as a text-field element and shown by CFieldText. It keeps a
 * string value and a formula, and both constructors set labeled to true.
 */
package solnenix.data;

import solnenix.controls.CFieldText;

import javax.swing.JComponent;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "text-field")
public class UFieldText extends UField implements UInputField<String> {
    @XmlElement
    protected String value;
    @XmlElement
    protected String formula;
    
    public UFieldText() {
        super();
        value = "";
        formula = "";
        labeled = true;
    }
    
    /**
     * The id given here overwrites the random UUID from the base constructor, so it becomes the
     * key UData.getField will find this field by.
     */
    public UFieldText(String ident, String lbl, String val, String toolTip) {
        super();
        id = ident;
        label = lbl;
        labeled = true;
        formula = "";
        value = val;
        tooltip = toolTip;
    }

    @Override
    @XmlTransient
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String val) {
        value = val;
    }

    @Override
    public Class<String> getValueClass() {
        return String.class;
    }

    @Override
    public Class<? extends JComponent> getGUIClass() {
        return CFieldText.class;
    }

    @Override
    public String getFormula() {
        return formula;
    }
}
