/*
 * A drop-down input field stored as a combo-field element and shown by CFieldCombo. It keeps the
 * selected string, a formula and the list of choice strings, which the XML writes under an items
 * wrapper. Every constructor sets labeled to true.
 */
package solnenix.data;

import solnenix.controls.CFieldCombo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "combo-field")
public class UFieldCombo extends UField implements UInputField<String> {
    @XmlElement
    private String value;
    @XmlElement
    private String formula;
    /**
     * The items to choose from, in display order; the XML holds each one as an item element inside
     * items.
     */
    @XmlElementWrapper(name = "items")
    @XmlElement(name = "item")
    private ArrayList<String> items;

    public UFieldCombo() {
        super();
        value = "";
        labeled = true;
        formula = "";
        items = new ArrayList<String>();
    }
    
    public UFieldCombo(String lbl, String val, String toolTip) {
        super();
        label = lbl;
        labeled = true;
        value = val;
        tooltip = toolTip;
        formula = "";
        items = new ArrayList<String>();
    }
    
    /**
     * With no explicit super() the base constructor still runs, so id and description get their
     * defaults. vs is copied into a new modifiable list and must not be null.
     */
    public UFieldCombo(String lbl, String val, String tt, String[] vs ) {
        label = lbl;
        labeled = true;
        value = val;
        tooltip = tt;
        formula = "";
        items = new ArrayList<String>(Arrays.asList(vs));
    }
    
    /**
     * The value need not be one of the items; nothing here checks it against the list.
     */
    @Override
    public String getValue() {
        return value;
    }

    @XmlTransient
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
        return CFieldCombo.class;
    }

    /**
     * Returns the live list, so callers can add or remove choices in place.
     */
    public List<String> getItems() {
        return items;
    }

    /**
     * Returns a snapshot array, or an empty one when items is null.
     */
    public String[] getStrings() {
        if (items!=null) {
            return items.toArray(new String[0]);
        }
        else return new String[0];
    }

    @Override
    public String getFormula() {
        return formula;
    }
}
