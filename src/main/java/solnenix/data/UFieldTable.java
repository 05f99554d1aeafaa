/*
 * An input field whose value is a table, stored as a table-field element and shown by CFieldTable.
 * The nested UData under meta describes one row: the input fields of its lines, in line order and
 * then field order, become the columns. So the label, class, id and field arrays line up index by
 * index. Per-column min, max and preferred widths and editable flags are kept as space-separated
 * XML lists, next to a JTable auto-resize mode.
 */
package solnenix.data;

import solnenix.controls.CFieldTable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "table-field")
public class UFieldTable extends UField implements UInputField<UTableData>  {
    @XmlElement
    private UTableData value;
    @XmlElement
    private String formula;
    /**
     * Row layout; only its UInputField entries count as columns, so titles and separators placed
     * in it add none.
     */
    @XmlElement(name="meta")
    private UData rowData;
    /**
     * Holds a JTable AUTO_RESIZE constant; both constructors start it at AUTO_RESIZE_OFF.
     */
    @XmlElement(name="auto-resize-mode")
    private int autoResizeMode;
    @XmlElement(name="min-width")
    @XmlList
    private ArrayList<Integer> minWidth;
    @XmlElement(name="max-width")
    @XmlList
    private ArrayList<Integer> maxWidth;
    @XmlElement(name="pref-width")
    @XmlList
    private ArrayList<Integer> prefWidth;
    @XmlElement(name="editable")
    @XmlList
    private ArrayList<Boolean> editable;

    public UFieldTable() {
        value = new UTableData();
        formula = "";
        rowData = new UData();
        minWidth = new ArrayList<Integer>();
        maxWidth = new ArrayList<Integer>();
        prefWidth = new ArrayList<Integer>();
        editable = new ArrayList<Boolean>();
        autoResizeMode = JTable.AUTO_RESIZE_OFF;
    }
    
    // w holds the minimum, maximum and preferred column widths, in that order.
    public UFieldTable(String lbl, UTableData val, String toolTip, int[][] w, boolean[] e) {
        // With no explicit super() the base constructor still runs, so id gets a random UUID. w
        // and e must not be null.
        label = lbl;
        tooltip = toolTip;
        value = val;
        formula = "";
        minWidth = new ArrayList<Integer>();
        maxWidth = new ArrayList<Integer>();
        prefWidth = new ArrayList<Integer>();
        // The row of w is picked by its index: row 0 fills min, row 1 max, row 2 preferred, and
        // any later rows are ignored. For w = {{10,20},{100,200}}, min becomes [10,20], max
        // [100,200], and preferred stays empty.
        for( int i=0; i<w.length; ++i )
            switch(i) {
                case 0:
                    for( int k : w[i] )
                        minWidth.add(k);
                    break;
                case 1:
                    for( int k : w[i] )
                        maxWidth.add(k);
                    break;
                case 2:
                    for( int k : w[i] )
                        prefWidth.add(k);
                    break;
            }
        editable = new ArrayList<Boolean>();
        for( boolean b : e )
            editable.add(b);
        // Starts with an empty row layout, so this constructor alone gives a table with no
        // columns.
        rowData = new UData();
        autoResizeMode = JTable.AUTO_RESIZE_OFF;
    }
    
    public UFieldTable(String lbl, UTableData val, String tt, int[][] w, boolean[] e, UData d) {
        this(lbl, val, tt, w, e);
        // d replaces the empty layout; a null d is allowed, and the column getters then return
        // empty arrays.
        rowData = d;
    }

    @Override
    @XmlTransient
    public UTableData getValue() {
        return value;
    }

    @Override
    public void setValue(UTableData val) {
        value = val;
    }

    @Override
    public Class<UTableData> getValueClass() {
        return UTableData.class;
    }

    @Override
    public Class<? extends JComponent> getGUIClass() {
        return CFieldTable.class;
    }
    
    /**
     * For a row line holding a title, a text field labeled Name and an int field labeled Age, this
     * returns [Name, Age]; getColumnClasses gives [String, Integer] for the same columns.
     */
    public String[] getColumnLabels() {
        if ( rowData==null ) return new String[0];
        if ( rowData.getLines()==null ) return new String[0];
        ArrayList<String> l = new ArrayList<String>();
        for( ULine line : rowData.getLines() ) {
            List<UField> flds = line.getFields();
            for( UField f : flds )
                if ( f instanceof UInputField)
                    l.add(f.getLabel());
        }
        return l.toArray(new String[0]);
    }
    
    /**
     * Uses each input field's getValueClass, so a table column's type follows the field type, for
     * example Integer for an int field.
     */
    public Class[] getColumnClasses() {
        if ( rowData==null ) return new Class[0];
        if ( rowData.getLines()==null ) return new Class[0];
        ArrayList<Class> l = new ArrayList<Class>();
        for( ULine line : rowData.getLines() ) {
            List<UField> flds = line.getFields();
            for( UField f : flds )
                if ( f instanceof UInputField)
                    l.add(((UInputField) f).getValueClass());
        }
        return l.toArray(new Class[0]);
    }
    
    /**
     * Ids come in the same order as the labels, so index i names the same column in both arrays.
     */
    public String[] getColumnIds() {
        if ( rowData==null ) return new String[0];
        if ( rowData.getLines()==null ) return new String[0];
        ArrayList<String> l = new ArrayList<String>();
        for( ULine line : rowData.getLines() ) {
            List<UField> flds = line.getFields();
            for( UField f : flds )
                if ( f instanceof UInputField)
                    l.add(f.getId());
        }
        return l.toArray(new String[0]);
    }
    
    /**
     * Unlike UData.getFields this keeps only input fields, so its length equals the column count.
     */
    public UField[] getFields() {
        if ( rowData==null ) return new UField[0];
        if ( rowData.getLines()==null ) return new UField[0];
        ArrayList<UField> l = new ArrayList<UField>();
        for( ULine line : rowData.getLines() ) {
            List<UField> flds = line.getFields();
            for( UField f : flds )
                if ( f instanceof UInputField)
                    l.add(f);
        }
        return l.toArray(new UField[0]);
    }
    
    /**
     * Snapshot array of the stored widths; its length can differ from the column count.
     */
    public Integer[] getMinWidths() {
        return minWidth.toArray(new Integer[0]);
    }
    
    public Integer[] getMaxWidths() {
        return maxWidth.toArray(new Integer[0]);
    }
    
    public Integer[] getPrefWidths() {
        return prefWidth.toArray(new Integer[0]);
    }

    /**
     * Per-column editable flags, filled from the e array in order.
     */
    public Boolean[] getEditable() {
        return editable.toArray(new Boolean[0]);
    }

    public int getAutoResizeMode() {
        return autoResizeMode;
    }

    public UData getRowData() {
        return rowData;
    }


    @Override
    public String getFormula() {
        return formula;
    }

}
