/*
 * Edits a UFieldText as a plain text field that can hold a formula instead of a literal value.
 * showFormula shows the formula with an '@' prefix. calculate turns any '@' text back into the
 * formula, then replaces the text with the result of evaluating it in MainInterpreter over the
 * form and its control values. Failures are kept as the error message, and updateView tints the
 * field while a formula is set.
 */
package solnenix.controls;

import solnenix.MainDataForm;
import solnenix.MainInterpreter;
import solnenix.data.UField;
import solnenix.data.UFieldText;

import java.awt.Color;
import java.awt.SystemColor;
import java.util.HashMap;

import javax.swing.JTextField;

public class CFieldText extends JTextField implements CInputControl<String> {
    private Color back;
    private Color fore;
    private MainDataForm form;
    private String formula;
    private UFieldText field;
    private String errMsg;

    public CFieldText(MainDataForm frm, UField fld) {
        super();

        setDragEnabled(true);
        this.form = frm;
        this.field = (UFieldText)fld;
        this.formula = field.getFormula();
        setText(field.getValue());
        // The colours are captured after the initial text is set; updateView restores them when no
        // formula is set.
        back = getBackground();
        fore = getForeground();        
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

    public boolean isCalculated() {
        return formula != null && !formula.isEmpty();
    }

    public void setFormula(String s) {
        this.formula = s;
    }

    public String getFormula() {
        return formula;
    }

    public void showFormula() {
        if (isCalculated()) {
            setText("@" + formula);
        }
    }

    public void calculate() {
        // For example, the text '@x' sets the formula 'x' and clears the field, while plain text
        // keeps any earlier formula.
        if ( getText().startsWith("@") ) {
            formula = getText().substring(1);
            setText("");
        }
        
        if (!isCalculated()) {
            return;
        }

        try {
            setErrorMessage(null);
            HashMap<String, Object> bindings = new HashMap<String, Object>();
            bindings.put("f", form);
            for (String key : form.getDataControls().keySet()) {
                try {
                    bindings.put(key, form.get(key));
                }
                catch( Exception bindEx ) {
                    // A control whose value cannot be read is bound to its exception, so
                    // evaluation still runs.
                    bindings.put(key, bindEx);
                }
            }
            MainInterpreter interp = new MainInterpreter(bindings);
            Object result = interp.eval(formula);            
            setText(result.toString());
        }
        catch (Exception x) {
            // Any failure, including converting the result to text, is kept as the message that
            // isError checks.
            setErrorMessage(x.getLocalizedMessage());
        }
    }

    public void setInputValue(String obj) {
        setText(obj);
    }

    public String getInputValue() {
        return (isEnabled() ? getText() : null);
    }

    public UFieldText getField() {
        return field;
    }

    public String getErrorMessage() {
        return errMsg;
    }

    public void setErrorMessage(String s) {
        errMsg = s;
    }
}
