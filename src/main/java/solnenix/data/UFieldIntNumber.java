/*
 * A whole-number input field stored as an int-field element and shown by CFieldIntNumber. Its
 * Integer value may be null for no number, next to a formula string and the state it inherits from
 * UField.
 */
package solnenix.data;

import solnenix.controls.CFieldIntNumber;

import javax.swing.JComponent;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "int-field")
public class UFieldIntNumber extends UField implements UInputField<Integer> {
    @XmlElement
    private Integer value;
    @XmlElement
    private String formula;

    /**
     * Starts with no value, so callers of getValue must handle null; labeled is set to true.
     */
    public UFieldIntNumber() {
        value = null;
        labeled = true;
        formula = "";
    }

    /**
     * The int is boxed, so a field built here always holds a number, for example 0 instead of
     * null.
     */
    public UFieldIntNumber(String lbl, int val, String toolTip) {
        super();
        value = val;
        labeled = true;
        formula = "";
        tooltip = toolTip;
        label = lbl;
    }

    @Override
    public Class<? extends JComponent> getGUIClass() {
        return CFieldIntNumber.class;
    }

    @Override
    public Class<Integer> getValueClass() {
        return Integer.class;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    @Override
    @XmlTransient
    public void setValue(Integer val) {
        value = val;
    }
    
    @Override
    public String getFormula() {
        return formula;
    }

    
}
