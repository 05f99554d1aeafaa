/*
 * A yes/no input field stored as a bool-field element and shown by CFieldBoolean. It keeps a
 * Boolean value and an empty formula string alongside the state it inherits from UField.
 */
package solnenix.data;

import solnenix.controls.CFieldBoolean;

import javax.swing.JComponent;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "bool-field")
public class UFieldBoolean extends UField implements UInputField<Boolean> {
    @XmlElement
    private Boolean value;
    @XmlElement
    private String formula;
    
    /**
     * Starts false rather than null; labeled stays false from the base constructor, unlike most
     * input fields.
     */
    public UFieldBoolean() {
        value = Boolean.FALSE;
        formula = "";
    }
     
    /**
     * The primitive argument is boxed, so this constructor never leaves the value null.
     */
    public UFieldBoolean(String lbl, boolean val, String toolTip) {
        super();
        value = val;
        formula = "";
        tooltip = toolTip;
        label = lbl;
    }

    @Override
    public String getFormula() {
        return formula;
    }

    @Override
    public Class<Boolean> getValueClass() {
        return Boolean.class;
    }
    
    @Override
    @XmlTransient
    public Boolean getValue() {
        return value;
    }

    @Override
    public void setValue(Boolean val) {
        value = val;
    }

    @Override
    public Class<? extends JComponent> getGUIClass() {
        return CFieldBoolean.class;
    }
}
