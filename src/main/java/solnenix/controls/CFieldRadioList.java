/*
 * Presents a UFieldRadioList as a titled grid of radio buttons in one ButtonGroup, optionally
 * followed by a free-text field for a value outside the list. The last enumerated radio button
 * serves as the choice paired with that text field: focusing the text selects it, and
 * isMiscFieldSelected tests for it. Only the text field can carry a formula. The formula is
 * entered with an '@' prefix and evaluated by calculate using MainInterpreter over the form and
 * its control values. getInputValue reads the text field while that last button is selected.
 */
package solnenix.controls;

import solnenix.MainDataForm;
import solnenix.MainInterpreter;
import solnenix.data.UField;
import solnenix.data.UFieldRadioList;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class CFieldRadioList extends JPanel implements CInputControl<String> {
    /**
     * The code treats the last button returned by getElements as the choice paired with the
     * free-text field.
     */
    private ButtonGroup btGroup;
    private JTextField textField;
    private MainDataForm form;
    private String formula;
    private UFieldRadioList field;
    /**
     * These hold the text field's default colours, set in its initializer and restored by
     * updateView; both stay null without the 'other' option.
     */
    private Color back;
    private Color fore;
    private String errMsg;

    public CFieldRadioList(MainDataForm frm, UField fld) {
        this.field = (UFieldRadioList)fld;
        String label = this.field.getLabel();
        String val = this.field.getValue();
        String[] vs = this.field.getStrings();
        String[] ds = this.field.getInfoStrings();
        int cols = this.field.getCols();
        boolean other = this.field.isOther();
        int len = other ? vs.length + 1 : vs.length;
        // The row count rounds up, so 5 entries in 2 columns give 3 rows; cols must be non-zero.
        int rows = len % cols == 0 ? len / cols : len / cols + 1;

        setLayout(new GridLayout(rows, cols, 10, 10));
        setBorder(BorderFactory.createTitledBorder(label));

        btGroup = new ButtonGroup();
        JRadioButton rb;
        JRadioButton lastRadio = null;
        int i = 0;

        ArrayList<JRadioButton> bts = new ArrayList<JRadioButton>();

        for (String s : vs) {
            rb = new JRadioButton(s);
            btGroup.add(rb);

            if (s.equals(val)) {
                rb.setSelected(true);
            }
            // Tooltips are applied only when there is exactly one info string per option.
            if (ds.length == vs.length) {
                rb.setToolTipText(ds[i]);
            }

            add(rb);

            bts.add(rb);
            lastRadio = rb;
            i++;
        }

        boolean sel = false;
        Enumeration<AbstractButton> e = btGroup.getElements();
        while (e.hasMoreElements()) {
            AbstractButton b = e.nextElement();
            if (b.isSelected()) {
                sel = true;
            }
        }
        // When no option equals the stored value, the last button is selected, so one button is on
        // whenever the list is non-empty.
        if (!sel && lastRadio != null) {
            lastRadio.setSelected(true);
        }
        if (other) {
            // Inside this initializer, back and fore are the enclosing control's fields, so they
            // capture the text field's own default colours.
            add(textField = new JTextField() {
                {
                    back = getBackground();
                    fore = getForeground();
                    setDragEnabled(true);
                    addFocusListener(new FocusAdapter() {
                        public void focusGained(FocusEvent e) {
                            // Focusing the text field selects the last radio button, which marks
                            // the free text as the chosen value.
                            if (bts.size() > 0) {
                                bts.get(bts.size() - 1).setSelected(true);
                            }
                        }
                    });
                }
            });
            // A stored value that matches no option is shown as free text.
            if (!sel) {
                textField.setText(val);
            }
        }

        this.form = frm;
        formula = null;
    }

    public boolean isMiscFieldSelected() {
        if (textField == null) {
            return false;
        }

        int i = 0;
        Enumeration<AbstractButton> e = btGroup.getElements();
        while (e.hasMoreElements()) {
            AbstractButton b = e.nextElement();
            i++;
            // Returns true only when the selected button is the last one counted, that is the
            // choice paired with the text field.
            if (b.isSelected() && i == btGroup.getButtonCount()) {
                return true;
            }
        }

        return false;
    }

    public String getInputValue() {
        if (!isEnabled()) {
            return null;
        }
        if (isMiscFieldSelected() && textField != null) {
            return textField.getText();
        }

        Enumeration<AbstractButton> e = btGroup.getElements();

        while (e.hasMoreElements()) {
            AbstractButton b = e.nextElement();
            if (b.isSelected()) {
                return b.getText();
            }
        }

        // Returns an empty string when no button is selected.
        return "";
    }

    public void setInputValue(String s) {
        AbstractButton b;
        AbstractButton lastButton = null;
        Enumeration<AbstractButton> e = btGroup.getElements();

        while (e.hasMoreElements()) {
            b = e.nextElement();
            if (b.getText().equals(s)) {
                b.setSelected(true);
                return;
            }
            lastButton = b;
        }

        // A value that matches no option goes to the text field, and the last button is selected.
        // For example, 'Foo' with options A and B selects B and shows 'Foo'.
        if (textField != null) {
            textField.setText(s);
        }
        if (lastButton != null) {
            lastButton.setSelected(true);
        }
    }

    public void calculate() {
        if (textField != null && textField.getText().startsWith("@")) {
            formula = textField.getText().substring(1);
            textField.setText("");
        }

        // isCalculated requires the paired choice to be selected, so textField is non-null past
        // this point.
        if (!isCalculated()) {
            return;
        }

        try {
            setErrorMessage(null);
            HashMap<String, Object> bindings = new HashMap<String, Object>();
            // The form itself is bound as 'f' alongside each control's value, and an unreadable
            // value is bound as its exception.
            bindings.put("f", form);
            for (String key : form.getDataControls().keySet()) {
                try {
                    bindings.put(key, form.get(key));
                }
                catch (Exception bindEx) {
                    bindings.put(key, bindEx);
                }
            }
            MainInterpreter interp = new MainInterpreter(bindings);
            Object result = interp.eval(formula);
            // Any exception from evaluating or from converting the result to text becomes the
            // error message.
            textField.setText(result.toString());
        }
        catch (Exception x) {
            setErrorMessage(x.getLocalizedMessage());
        }
    }

    public void showFormula() {
        // The formula is written back only while the paired choice is selected.
        if (isMiscFieldSelected() && formula != null) {
            textField.setText("@" + formula);
        }
    }

    public boolean isCalculated() {
        return isMiscFieldSelected() && formula != null && !formula.isEmpty();
    }

    public boolean isError() {
        return getErrorMessage() != null;
    }

    public void updateView() {
        CInputControl.Trigger.updateTrigger(this, field, form);
        if (textField != null && isCalculated()) {
            textField.setBackground(SystemColor.info);
            textField.setForeground(SystemColor.infoText);
        }
        else if ( textField != null ) {
            textField.setBackground(back);
            textField.setForeground(fore);
        }
    }

    public void setFormula(String s) {
        this.formula = s;
    }

    public String getFormula() {
        return formula;
    }

    public UFieldRadioList getField() {
        return field;
    }

    public String getErrorMessage() {
        return errMsg;
    }

    public void setErrorMessage(String s) {
        errMsg = s;
    }
}
