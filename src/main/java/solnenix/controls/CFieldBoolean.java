/*
 * Wraps a UFieldBoolean in a check box. The constructor copies the field's label, value and
 * tooltip into the widget, and getInputValue and setInputValue move the value in and out.
 * updateView hands the control to CInputControl.Trigger together with the owning form. The box
 * never holds a formula, so the calculation methods do nothing.
 */
package solnenix.controls;

import solnenix.Main;
import solnenix.MainDataForm;
import solnenix.data.UField;
import solnenix.data.UFieldBoolean;

import javax.swing.JCheckBox;

public class CFieldBoolean extends JCheckBox implements CInputControl<Boolean> {
    private MainDataForm form;
    private UFieldBoolean field;
    private String errMsg;

    public CFieldBoolean(MainDataForm frm, UField fld) {
        this.field = (UFieldBoolean)fld;
        this.form = frm;
        setText(Main.getSwingTaggedString(this.field.getLabel()));
        setSelected(this.field.getValue());
        if (this.field.getTooltip() != null && !this.field.getTooltip().isEmpty()) {
            setToolTipText(Main.getSwingTaggedString(this.field.getTooltip()));
        }
    }

    public boolean isError() {
        return getErrorMessage() != null;
    }

    public void updateView() {
        CInputControl.Trigger.updateTrigger(this, field, form);
    }

    public boolean isCalculated() {
        return false;
    }

    public void setFormula(String s) {
    }

    public String getFormula() {
        return "";
    }

    public void showFormula() {}

    public void calculate() {}

    public void setInputValue(Boolean obj) {
        // obj must be non-null, because it is unboxed before use.
        setSelected(obj.booleanValue());
    }

    public Boolean getInputValue() {
        // A disabled box yields null rather than false, so a disabled field reads as having no
        // value.
        return (isEnabled() ? Boolean.valueOf(isSelected()) : null);
    }

    public UFieldBoolean getField() {
        return field;
    }

    public String getErrorMessage() {
        return errMsg;
    }

    public void setErrorMessage(String s) {
        errMsg = s;
    }
}
