/*
 * Wraps a UFieldCombo in a combo box whose items are the field's strings, with the field's value
 * preselected. getInputValue reports the chosen item and falls back to that initial value, and
 * updateView defers to CInputControl.Trigger. The control has no formula, so the calculation calls
 * do nothing.
 */
package solnenix.controls;

import solnenix.Main;
import solnenix.MainDataForm;
import solnenix.data.UField;
import solnenix.data.UFieldCombo;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class CFieldCombo extends JComboBox implements CInputControl<String> {
    private DefaultComboBoxModel mdl;
    /**
     * Holds the field value captured at construction, which getInputValue returns when no item is
     * selected.
     */
    private String defValue;
    private MainDataForm form;
    private UFieldCombo field;
    private String errMsg;

    public CFieldCombo(MainDataForm frm, UField cb) {
        this.field = (UFieldCombo)cb;
        mdl = new DefaultComboBoxModel(field.getStrings());
        defValue = field.getValue();
        setModel(mdl);
        setSelectedItem(defValue);
        if (this.field.getTooltip() != null && !this.field.getTooltip().isEmpty()) {
            setToolTipText(Main.getSwingTaggedString(this.field.getTooltip()));
        }
        this.form = frm;
    }

    public String getInputValue() {
        Object si = getSelectedItem();
        // A disabled combo gives null, no selection gives defValue, and otherwise the result is
        // the item's text.
        return (isEnabled() ? (si != null ? si.toString() : defValue) : null);
    }

    public void setInputValue(String s) {
        // On a non-editable combo box, a string that is not among the items leaves the selection
        // unchanged.
        setSelectedItem(s);
    }

    public void calculate() {

    }

    public void showFormula() {}

    public boolean isCalculated() {
        return false;
    }

    public boolean isError() {
        return getErrorMessage() != null;
    }

    public void updateView() {
        CInputControl.Trigger.updateTrigger(this, field, form);
    }

    public void setFormula(String f) {

    }

    public String getFormula() {
        return "";
    }

    public UFieldCombo getField() {
        return field;
    }

    public String getErrorMessage() {
        return errMsg;
    }

    public void setErrorMessage(String s) {
        errMsg = s;
    }
}
