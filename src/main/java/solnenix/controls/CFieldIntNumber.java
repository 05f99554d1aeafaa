/*
 * Edits a UFieldIntNumber as a locale-formatted integer text field that can hold a formula instead
 * of a number. showFormula puts the formula into the text behind an '@' prefix. calculate reads
 * any '@' text back as the new formula, evaluates it with MainInterpreter over the form's control
 * values and stores a numeric result. Parse and evaluation errors go to errMsg, which isError
 * reports, and updateView tints the field with system tooltip colours while a formula is set.
 */
package solnenix.controls;

import solnenix.Main;
import solnenix.MainDataForm;
import solnenix.MainInterpreter;
import solnenix.data.UField;
import solnenix.data.UFieldIntNumber;

import java.awt.Color;
import java.awt.SystemColor;
import java.text.NumberFormat;
import java.util.HashMap;

import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

public class CFieldIntNumber extends JFormattedTextField implements CInputControl<Integer> {
    private MainDataForm form;
    private UFieldIntNumber field;
    private String formula;
    /**
     * Holds the default colours captured at construction; updateView restores them once the field
     * is no longer calculated.
     */
    private Color back;
    private Color fore;
    private String errMsg;

    public CFieldIntNumber(MainDataForm frm, UField fld) {
        super(new NumberFormatter(NumberFormat.getIntegerInstance(Main.getLocale())));

        this.form = frm;
        this.field = (UFieldIntNumber)fld;
        this.formula = field.getFormula();
        this.back = getBackground();
        this.fore = getForeground();

        setValue(this.field.getValue());
    }

    public boolean isCalculated() {
        return this.formula != null && !this.formula.isEmpty();
    }

    public void showFormula() {
        if (isCalculated()) {
            setText("@" + this.formula);
        }
    }

    public void calculate() {
        // For example, the text '@a+1' becomes the formula 'a+1', and the field is cleared before
        // evaluation.
        if (getText().startsWith("@")) {
            this.formula = getText().substring(1);
            this.setText("");
        }

        if (!isCalculated()) {
            return;
        }

        try {
            setErrorMessage(null);
            HashMap<String, Object> bindings = new HashMap<String, Object>();

            // This is bound before the control values, so a control keyed 'rowIndex' replaces it.
            bindings.put("rowIndex", -1);
            for (String key : form.getDataControls().keySet()) {
                try {
                    bindings.put(key, form.get(key));
                }
                catch (Exception bindEx) {
                    // A control whose value cannot be read is bound to the exception itself, so
                    // one bad control does not stop the formula.
                    bindings.put(key, bindEx);
                }
            }
            MainInterpreter interp = new MainInterpreter(bindings);
            Object result = interp.eval(this.formula);

            if (result instanceof Number) {
                setValue((Number)result);
            }
            else {
                // A non-null result that is not a number fails this cast, and the
                // ClassCastException becomes the error message; a null result leaves the value
                // unchanged.
                Integer.class.cast(result);
            }
        }
        catch (Exception x) {
            setErrorMessage(x.getLocalizedMessage());
        }
    }

    public void setInputValue(Integer obj) {
        setValue(obj);
    }

    public Integer getInputValue() {
        setErrorMessage(null);
        if (isEnabled()) {
            try {
                commitEdit();
            }
            catch (Exception x) {
                // Parse errors are not reported for empty text or for '@' formula text; in those
                // cases the last committed value is returned instead.
                if (!getText().startsWith("@") && !getText().isEmpty()) {
                    setErrorMessage(x.getLocalizedMessage());
                }
            }
            Object v = getValue();

            // Any Number is narrowed with intValue, so a Long 42 becomes Integer 42; a null or
            // non-numeric value gives null.
            return (v instanceof Number ? new Integer(((Number)v).intValue()) : null);
        }

        return null;
    }

    public String getFormula() {
        return this.formula;
    }

    public void setFormula(String s) {
        this.formula = s;
    }

    public boolean isError() {
        return getErrorMessage() != null;
    }

    public void updateView() {
        CInputControl.Trigger.updateTrigger(this, field, form);

        if (isCalculated()) {
            setBackground(SystemColor.info);
            setForeground(SystemColor.infoText);
        }
        else {
            setBackground(back);
            setForeground(fore);
        }
    }

    public UFieldIntNumber getField() {
        return field;
    }

    public String getErrorMessage() {
        return errMsg;
    }

    public void setErrorMessage(String s) {
        errMsg = s;
    }
}
