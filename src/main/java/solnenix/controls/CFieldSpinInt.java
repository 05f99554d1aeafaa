/*
 * Edits a UFieldSpinInt with a spinner bounded by the field's minimum, maximum and step. Its
 * formula is read straight from the field and is neither set nor evaluated here. updateView defers
 * to CInputControl.Trigger.
 */
package solnenix.controls;

import solnenix.MainDataForm;
import solnenix.data.UField;
import solnenix.data.UFieldSpinInt;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;

public class CFieldSpinInt extends JSpinner implements CInputControl<Integer> {
    private MainDataForm form;
    private UFieldSpinInt field;
    private Border oldBorder;
    private String errMsg;

    public CFieldSpinInt(MainDataForm frm, UField f ) {
        this.form = frm;
        this.field = (UFieldSpinInt)f;
        this.oldBorder = getBorder();

        int val = field.getSimpleIntValue();
        int min = field.getMin();
        int max = field.getMax();
        int step = field.getStep();

        // SpinnerNumberModel rejects a start value outside min..max with IllegalArgumentException,
        // so the field's value must lie within its range.
        setModel(new SpinnerNumberModel(val, min, max, step));
    }

    public UFieldSpinInt getField() {
        return field;
    }

    public void setErrorMessage(String s) {
        this.errMsg = s;
    }

    public String getErrorMessage() {
        return this.errMsg;
    }

    public boolean isError() {
        return getErrorMessage() != null;
    }

    public void updateView() {
        CInputControl.Trigger.updateTrigger(this, field, form);
    }

    public boolean isCalculated() {
        return getFormula() != null && !getFormula().isEmpty();
    }

    public void setFormula(String s) {}

    public String getFormula() {
        return field.getFormula();
    }

    public void showFormula() {
    }

    public void calculate() {
    }

    public void setInputValue(Integer obj) {
        setValue(obj);
    }

    public Integer getInputValue() {
        // Returns the value even when the spinner is disabled, whereas the other input controls
        // here return null in that case.
        return (getValue() instanceof Number ? new Integer(((Number)getValue()).intValue()) : null);
    }
}
