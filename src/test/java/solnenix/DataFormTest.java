/*
 * Runs the data form window against the sample ORDER form and against small forms written on the
 * fly. The tests cover how each field type shows its label, properties and help, what F9 and
 * Shift+F9 do to formulas, and how trigger and enabled scripts change fields. They also cover the
 * F1 help dialog at the pointer, the OK button's send scripts, and the HTML order file. Each test
 * opens its forms through helpers inherited from ProgramTest, and Swing changes go through its
 * event-thread helpers.
 */
package solnenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import solnenix.controls.CFieldBoolean;
import solnenix.controls.CFieldCombo;
import solnenix.controls.CFieldRadioList;
import solnenix.controls.CFieldSeparator;
import solnenix.controls.CFieldSpinInt;
import solnenix.controls.CFieldTable;
import solnenix.controls.CFieldText;
import solnenix.controls.CFieldTitle;
import solnenix.controls.CInfoButton;
import solnenix.controls.CInputControl;
import solnenix.data.UData;
import solnenix.programs.GenFormInterface;
import solnenix.programs.GenHTML;
import solnenix.data.UFieldRadioList;
import solnenix.data.UFieldText;
import solnenix.data.ULine;
import solnenix.data.UTableDataKV;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import org.junit.Test;

public class DataFormTest extends ProgramTest {

    @Test
    public void formShowsEveryFieldTypeWithLabelsPropertiesAndHelp() throws Exception {
        MainDataForm form = open(ORDER);
        // The expected string fixes both the set of input controls and the order in which they are
        // listed.
        assertEquals("[name, delivery, address, payment, copies, colour, items, rows, greeting]",
            form.getDataControls().keySet().toString());
        assertEquals("<html>Customer</html>", find(form, CFieldTitle.class).get(0).getLabel().getText());
        assertEquals(1, find(form, CFieldSeparator.class).size());
        CFieldText name = (CFieldText) control(form, "name");
        assertEquals("Ann", name.getText());
        assertEquals(20, name.getColumns());
        assertEquals("Your name", name.getToolTipText());
        assertTrue(labels(form).contains("Name:"));
        assertTrue(labels(form).contains("<html><b>Form designer</b>: Sales office</html>"));
        // The click runs later because it opens a message dialog; closeMessageDialog then returns
        // that dialog's text.
        later(() -> find(form, CInfoButton.class).get(0).doClick());
        assertEquals(Main.getString("info")+": <html>Your <b>full</b> name</html>", closeMessageDialog());
        assertEquals("<html>Delivery</html>", ((CFieldBoolean) control(form, "delivery")).getText());
        assertEquals(true, control(form, "delivery").getInputValue());
        assertEquals("card", ((CFieldCombo) control(form, "payment")).getSelectedItem());
        assertEquals(2, ((CFieldSpinInt) control(form, "copies")).getValue());
        CInputControl colour = control(form, "colour");
        assertEquals("red", colour.getInputValue());
        // The value is changed on the event thread, as Swing state has to be.
        onEdt(() -> { colour.setInputValue("green"); return null; });
        assertEquals("green", colour.getInputValue());
        // The radio list's text field shows the value green, so a value that is not a listed
        // choice is still kept in that field.
        assertEquals("green", find((CFieldRadioList) colour, JTextField.class).get(0).getText());
        assertEquals(1, ((CFieldTable) control(form, "items")).getInputValue().getRows().size());
        // The two lists differ in their choices and in the last constructor flag. With true, the
        // unlisted value green is kept; with false, setting green yields blue, the list's last
        // choice.
        MainDataForm custom = open(formOf(new UFieldRadioList("C", "green", null, new String[]{"red", "other"}, 2, true),
            new UFieldRadioList("D", "red", null, new String[]{"red", "blue"}, 2, false)));
        CFieldRadioList withOther = find(custom, CFieldRadioList.class).get(0);
        CFieldRadioList closed = find(custom, CFieldRadioList.class).get(1);
        assertEquals("green", withOther.getInputValue());
        onEdt(() -> { closed.setInputValue("green"); return null; });
        assertEquals("blue", closed.getInputValue());

        // A property with no matching setter must not stop the form from opening; instead a label
        // with the infoText background shows the error, which names setNoSuchProperty.
        UFieldText broken = new UFieldText("broken", "Broken", "", null);
        broken.getPropertyList().add(new UTableDataKV("noSuchProperty", 1));
        MainDataForm failing = open(formOf(broken));
        JLabel error = null;
        // If several labels have that background, the last one found is the one checked.
        for (JLabel l : find(failing, JLabel.class))
            if (SystemColor.infoText.equals(l.getBackground()))
                error = l;
        assertTrue(error.getText().contains("setNoSuchProperty"));
        // A form with no lines shows the formIsEmpty text.
        assertTrue(labels(open(formOf())).contains(Main.getString("formIsEmpty")));
    }

    /** Writes a form of the given fields to a file. */
    static File formOf(solnenix.data.UField... fields) throws Exception {
        // With no fields the form is an empty UData; otherwise all the fields share one line with
        // id "l".
        UData data = fields.length>0 ? new UData("Tester", "Test", new ULine("l", fields)) : new UData();
        File file = File.createTempFile("form", ".xml");
        file.deleteOnExit();
        // The file is written with the same JAXB package context that Main.getFormData reads, so
        // open can load it back as a form.
        javax.xml.bind.JAXBContext.newInstance("solnenix.data").createMarshaller().marshal(data, file);
        return file;
    }

    @Test
    public void f9ComputesFormulasAndShiftF9ShowsThem() throws Exception {
        MainDataForm form = open(ORDER);
        CFieldText name = (CFieldText) control(form, "name");
        CFieldText greeting = (CFieldText) control(form, "greeting");
        JFormattedTextField rows = (JFormattedTextField) control(form, "rows");
        // Text that starts with "@" is taken as a formula. With copies at 2 in ORDER, "@copies *
        // 10" should give 20 after F9.
        onEdt(() -> { name.setText("Bob"); rows.setText("@copies * 10"); return null; });
        press(name, KeyEvent.VK_F9, 0);
        // After F9 the greeting formula gives "Dear " + "Bob", and the items table computes its
        // formula cell in row 0, column 3, to 15.
        assertEquals("Dear Bob", greeting.getText());
        assertEquals(20, control(form, "rows").getInputValue());
        assertEquals(15, ((CFieldTable) control(form, "items")).getInputValue().getData()[0][3]);
        // Computed fields take the SystemColor.info background; waitFor allows for the colour to
        // change after the key press returns.
        waitFor(() -> SystemColor.info.equals(greeting.getBackground()) && SystemColor.info.equals(rows.getBackground()));

        // Shift+F9 puts the formula text, with its "@", back into each computed field.
        press(name, KeyEvent.VK_F9, KeyEvent.SHIFT_DOWN_MASK);
        assertEquals("@\"Dear \" + name", greeting.getText());
        assertEquals("@copies * 10", rows.getText());

        // A formula that uses an unknown variable marks the field as in error and gives it the red
        // line border.
        onEdt(() -> { greeting.setText("@noSuchVariable.length()"); return null; });
        press(name, KeyEvent.VK_F9, 0);
        assertTrue(greeting.isError());
        waitFor(() -> hasRedLine(greeting));
    }

    /**
     * The outer border is compared by identity with Main's single "redline" border instance.
     */
    static boolean hasRedLine(JComponent c) {
        Border b = c.getBorder();
        return b instanceof CompoundBorder && ((CompoundBorder) b).getOutsideBorder()==Main.getBorder("redline");
    }

    @Test
    public void triggersMarkErrorsAndEnabledScriptsDisableFields() throws Exception {
        MainDataForm form = open(ORDER);
        CFieldText name = (CFieldText) control(form, "name");
        // The original border is kept so that clearing the error can be checked to restore that
        // very object.
        Border plain = name.getBorder();
        // An empty name trips the form's trigger, which sets the message "A name is required".
        onEdt(() -> { name.setText(""); return null; });
        waitFor(() -> hasRedLine(name));
        assertEquals("A name is required", name.getErrorMessage());
        onEdt(() -> { name.setText("Zoe"); return null; });
        waitFor(() -> name.getBorder()==plain);

        CFieldText address = (CFieldText) control(form, "address");
        assertTrue(address.isEnabled());
        // Unchecking delivery should disable address through its enabled script, and a disabled
        // field reports a null value.
        onEdt(() -> { ((CFieldBoolean) control(form, "delivery")).setSelected(false); return null; });
        waitFor(() -> !address.isEnabled());
        assertNull(address.getInputValue());
    }

    @Test
    public void f1ShowsTheHelpOfTheFieldUnderThePointer() throws Exception {
        MainDataForm form = open(ORDER);
        CFieldText greeting = (CFieldText) control(form, "greeting");
        onEdt(() -> { greeting.setText("@noSuchVariable.length()"); return null; });
        press(greeting, KeyEvent.VK_F9, 0);
        // The error text is saved to compare later with the red label in the help dialog.
        String error = greeting.getErrorMessage();
        // The form may lay the line out again at a timer tick, so the pointer is checked on the
        // field, and F1 pressed, in one step of the event thread.
        Robot robot = new Robot();
        // The lambda cannot assign a local variable, so the found dialog is held in an
        // AtomicReference.
        AtomicReference<FieldDescriptionDialog> dialog = new AtomicReference<FieldDescriptionDialog>();
        // Each round moves the pointer to 5,5 inside the greeting field and returns false until
        // the pointer is really there; only then is F1 pressed and the showing dialogs are
        // searched.
        waitFor(() -> {
            Point s = greeting.getLocationOnScreen();
            Point p = new Point(s.x+5, s.y+5);
            if (!MouseInfo.getPointerInfo().getLocation().equals(p)) {
                robot.mouseMove(p.x, p.y);
                return false;
            }
            pressOnEventThread(greeting, KeyEvent.VK_F1, 0);
            for (Window w : Window.getWindows())
                if (w instanceof FieldDescriptionDialog && w.isShowing())
                    dialog.set((FieldDescriptionDialog) w);
            // A dialog that is not at the pointer belongs to an earlier round, so it is disposed
            // and the round repeats.
            if (dialog.get()!=null && !dialog.get().getLocation().equals(p))
                dialog.getAndSet(null).dispose();
            return dialog.get()!=null;
        });
        // The labels appear in the dialog's order: bold label, description, "@"-prefixed formula,
        // then the error message.
        assertEquals("[<html><b>Greeting</b></html>, <html>The <b>first</b> line</html>, @noSuchVariable.length(), "
            +error+"]", labels(dialog.get()).toString());
        dialog.get().dispose();
    }

    @Test
    public void okRunsTheChosenSendScriptAndReportsOneThatFails() throws Exception {
        MainDataForm form = open(ORDER);
        // The send-script chooser is the last combo box in the form; it starts at "html", and
        // index 1 picks a script that fails when run.
        JComboBox scripts = find(form, JComboBox.class).get(find(form, JComboBox.class).size()-1);
        assertEquals("html", scripts.getSelectedItem().toString());
        onEdt(() -> { scripts.setSelectedIndex(1); return null; });
        later(() -> button(form, Main.getString("ok")).doClick());
        // A failing script is reported as genFormException followed by evaluationException, and
        // the form stays open.
        assertTrue(closeMessageDialog().startsWith(Main.getString("genFormException")+": "
            +Main.getString("evaluationException")));
        assertFalse(form.isClosed());
        onEdt(() -> { button(form, Main.getString("exit")).doClick(); return null; });
        assertTrue(form.isClosed());
    }

    @Test
    public void htmlOrderIsWrittenFromThePreferencesForm() throws Exception {
        MainDataForm form = open(ORDER);
        // OK with the html script opens a preferences form, titled from genHtmlAlgTitle and prefs,
        // and leaves the order form open.
        MainDataForm prefs = newForm(() -> button(form, Main.getString("ok")).doClick());
        assertEquals(Main.getString("genHtmlAlgTitle")+": "+Main.getString("prefs"), prefs.getTitle());
        assertFalse(form.isClosed());
        // The order file is written to the working directory, so an old copy is deleted first so
        // that the checks read fresh output.
        File order = new File("order.html");
        order.delete();
        later(() -> button(prefs, Main.getString("ok")).doClick());
        // When no message dialog appears, closeMessageDialog fails its assertion, and that case is
        // accepted.
        try {
            closeMessageDialog();
        } catch (AssertionError noDialog) {
            // the system's viewer opened the file
        }
        waitFor(() -> prefs.isClosed());
        String html = new String(Files.readAllBytes(order.toPath()), "UTF-8");
        order.delete();
        // The page embeds a PNG image as a base64 data URI, and the checks below cover the title,
        // the designer line, the field cells, the nested table and the closing text.
        assertTrue(html.contains("<img src='data:image/png;base64,"));
        assertTrue(html.contains("<center><h1>Order</h1></center>"));
        assertTrue(html.contains("<b>Form designer</b>: Sales office"));
        assertTrue(html.contains("<th><big>Customer</big></th>"));
        assertTrue(html.contains("<td><b>Name</b>: Ann</td>"));
        assertTrue(html.contains("<td><b>Delivery</b>: true</td>"));
        assertTrue(html.contains("<u><b>Items</b></u>:<br>"));
        assertTrue(html.contains("<td>Pen</td>"));
        // The nested table's Cap cell sits twelve tabs deep, inside the items table.
        assertTrue(html.contains("\t\t\t\t\t\t\t\t\t\t\t\t<td>Cap</td>"));
        assertTrue(html.contains("<p>Thank you for your order.<br>We call you back.</p>"));

        // A GenHTML that reports no preferences runs straight away, without the preferences form,
        // and writes the order file again.
        later(() -> GenFormInterface.InvokeStandardAlgorithm.invoke(new GenHTML(form.getMeta(), form.getKVList()) {
            @Override public boolean isPreferencesExist() { return false; }
        }));
        try {
            closeMessageDialog();
        } catch (AssertionError noDialog) {
            // the system's viewer opened the file
        }
        waitFor(order::exists);
        order.delete();
    }
}
