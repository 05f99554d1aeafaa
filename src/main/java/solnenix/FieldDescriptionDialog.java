/*
 * Builds a small dialog, owned by the window that holds the control, listing a field's help: its
 * bold label, then its description, its formula shown with a leading "@" and its error message in
 * red, each only when present. The dialog is packed to fit these labels and its top-left corner is
 * placed at the given screen point. Closing it disposes it.
 */
package solnenix;

import solnenix.controls.CInputControl;
import solnenix.data.UField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A field's help at the pointer: its label, description, formula and error message.
 */
public class FieldDescriptionDialog extends JDialog {

    public FieldDescriptionDialog(CInputControl control, Point screenPoint) {
        // The control is cast to a Component to find its window, so every CInputControl passed in
        // must also be a Swing component, or this throws ClassCastException.
        super(SwingUtilities.getWindowAncestor((Component) control));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        UField field = control.getField();
        setTitle(field.getLabel());
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
        panel.setBorder(Main.getBorder("logo"));
        panel.add(new JLabel(Main.getSwingTaggedString("<b>"+field.getLabel()+"</b>")));
        // A null or empty description adds no label; line breaks in it become <br> through
        // Main.getSwingTaggedString.
        if (field.getDescription()!=null && !field.getDescription().isEmpty())
            panel.add(new JLabel(Main.getSwingTaggedString(field.getDescription())));
        if (control.getFormula()!=null && !control.getFormula().isEmpty())
            panel.add(new JLabel("@"+control.getFormula()));
        // Unlike the description and formula, any non-null error message is shown, even an empty
        // one.
        if (control.getErrorMessage()!=null) {
            JLabel error = new JLabel(control.getErrorMessage());
            error.setForeground(Color.RED);
            panel.add(error);
        }
        add(panel);
        // Packing comes before placement so the dialog has its final size; the point then fixes
        // its top-left corner, which DataFormTest compares to the pointer position.
        pack();
        setLocation(screenPoint);
    }
}
