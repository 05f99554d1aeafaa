/*
 * A single-choice input field laid out as a set of radio options, stored as a radiolist-field
 * element and shown by CFieldRadioList. It keeps the chosen string, a formula, the option strings,
 * a second list of info strings, a column count and an other flag. The list getters hand out live
 * lists, while the String[] getters hand out snapshot copies.
 */
package solnenix.data;

import solnenix.controls.CFieldRadioList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "radiolist-field")
public class UFieldRadioList extends UField implements UInputField<String> {
    @XmlElement
    private String value;
    @XmlElement
    private String formula;
    /**
     * Column count for the layout; it is 1 by default and the constructor takes it as given with
     * no check.
     */
    @XmlAttribute
    private int cols;
    /**
     * Stored as the other attribute; it is true by default and set from the misc argument in the
     * constructor.
     */
    @XmlAttribute
    private boolean other;
    @XmlElementWrapper(name = "items")
    @XmlElement(name = "item")
    private ArrayList<String> items;
    /**
     * Read and written as item elements inside an infoitems wrapper, separate from items; both
     * constructors start it empty.
     */
    @XmlElementWrapper(name = "infoitems")
    @XmlElement(name = "item")
    private ArrayList<String> infoItems;

    /**
     * Unlike the combo and text fields, neither constructor sets labeled, so it stays false from
     * the base constructor.
     */
    public UFieldRadioList() {
        value = "";
        formula = "";
        items = new ArrayList<String>();
        infoItems = new ArrayList<String>();
        cols = 1;
        other = true;
    }
    
    /**
     * vs is copied into a new modifiable list and must not be null; the value is kept even when it
     * matches no item.
     */
    public UFieldRadioList(String lbl, String v , String tt ,String[] vs, int cc, boolean misc) {
        label = lbl;
        tooltip = tt;
        value = v;
        formula = "";
        items = new ArrayList<String>(Arrays.asList(vs));
        infoItems = new ArrayList<String>();
        cols = cc;
        other = misc;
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
        return CFieldRadioList.class;
    }

    public List<String> getItems() {
        return items;
    }

    /**
     * Snapshot of the option strings, or an empty array when the list is null.
     */
    public String[] getStrings() {
        if (items==null) return new String[0];
        return items.toArray(new String[0]);
    }

    public List<String> getInfoItems() {
        return infoItems;
    }

    /**
     * Same as getStrings but for the info list.
     */
    public String[] getInfoStrings() {
        if ( infoItems==null ) return new String[0];
        return infoItems.toArray(new String[0]);
    }

    public int getCols() {
        return cols;
    }

    public boolean isOther() {
        return other;
    }

    @Override
    public String getFormula() {
        return formula;
    }
    
}
