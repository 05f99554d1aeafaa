/*
 * An integer input field edited with a spinner, stored as a spin-int-field element and shown by
 * CFieldSpinInt. It keeps a nullable Integer value, a formula, and min, max and step attributes
 * that only the XML can change, since there is one constructor and there are no setters for them.
 */
package solnenix.data;

import solnenix.controls.CFieldSpinInt;

import javax.swing.JComponent;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "spin-int-field")
public class UFieldSpinInt extends UField implements UInputField<Integer> {
    @XmlElement
    protected String formula;
    @XmlElement
    protected Integer value;
    
    /**
     * Defaults give a range of 0 to Integer.MAX_VALUE in steps of 1. These bounds are only stored
     * and returned; setValue and getValue do not apply them.
     */
    @XmlAttribute
    protected int min;
    @XmlAttribute
    protected int max;
    @XmlAttribute
    protected int step;
    
    public UFieldSpinInt() {
        value = null; formula = "";
        labeled = true;
        min = 0; max = Integer.MAX_VALUE;
        step = 1;
    }

    @Override
    public Class<? extends JComponent> getGUIClass() {
        return CFieldSpinInt.class;
    }

    @Override
    public String getFormula() {
        return formula;
    }

    @Override
    public Class<Integer> getValueClass() {
        return Integer.class;
    }

    @Override
    @XmlTransient
    public void setValue(Integer val) {
        this.value = val;
    }

    @Override
    public Integer getValue() {
        return value;
    }
    
    /**
     * Maps an unset value to 0, so null gives 0 and 7 gives 7.
     */
    public int getSimpleIntValue() {
        return value==null?0:value;
    }

    public int getStep() {
        return step;
    }
    
    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
    



}
