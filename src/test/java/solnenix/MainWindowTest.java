/*
 * Drives the main window through the shared desktop. The tests check its title, panels and ticking
 * clock, and the centred selection frame and its list of forms. They cover opening a form from a
 * URL or through the file chooser, the error for a file that is not a form, and ending the
 * program. They also cover the windows list, cascading and tiling of data forms, and F9 pressed
 * outside any form. Program exit is tested in a separate JVM so that it cannot end the test run.
 */
package solnenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.junit.Test;

public class MainWindowTest extends ProgramTest {

    static MainSelectionFrame selectionFrame() {
        return find(desktop, MainSelectionFrame.class).get(0);
    }

    @Test
    public void mainWindowShowsTopPanelCentredSelectionAndTickingClock() throws Exception {
        JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(desktop);
        assertEquals(Main.getString("applicationTitle"), frame.getTitle());
        assertEquals(1, find(frame, MainTopPanel.class).size());
        assertEquals(1, find(frame, MainStatusPanel.class).size());
        MainSelectionFrame sel = selectionFrame();
        // Centred means half the spare space on each axis, in integer division.
        assertEquals(new Point((desktop.getWidth()-sel.getWidth())/2, (desktop.getHeight()-sel.getHeight())/2),
            sel.getLocation());
        MainStatusPanel status = find(frame, MainStatusPanel.class).get(0);
        // The clock's date uses the short format in Main's locale.
        String today = DateFormat.getDateInstance(DateFormat.SHORT, Main.getLocale()).format(new Date());
        List<String> texts = onEdt(() -> labels(status));
        assertTrue(texts.contains(today));
        // The label texts are captured once, so any later change shows that the clock ticks.
        waitFor(() -> !texts.equals(labels(status)));
    }

    @Test
    public void selectionListsLoadableFormsAndOpensTheSelectedOneCentred() throws Exception {
        JList list = find(selectionFrame(), JList.class).get(0);
        ListModel model = list.getModel();
        // The list holds the file order.xml, the URL of ORDER and the browse entry, and the browse
        // entry starts selected.
        assertEquals(3, model.getSize());
        assertEquals(FormListElement.Type.FILE, ((FormListElement) model.getElementAt(0)).getType());
        assertEquals("order.xml", model.getElementAt(0).toString());
        assertEquals(FormListElement.Type.URL, ((FormListElement) model.getElementAt(1)).getType());
        assertEquals(ORDER.toURI().toURL().toString(), model.getElementAt(1).toString());
        assertEquals(FormListElement.Type.BROWSE, ((FormListElement) model.getElementAt(2)).getType());
        assertEquals(2, list.getSelectedIndex());

        MainDataForm form = newForm(() -> {
            list.setSelectedIndex(1);
            button(selectionFrame(), Main.getString("selectForm")).doClick();
        });
        assertEquals("Order", form.getTitle());
        assertEquals(new Point((desktop.getWidth()-form.getWidth())/2, (desktop.getHeight()-form.getHeight())/2),
            form.getLocation());
        // The browse entry is selected again so the later tests start from the same state.
        onEdt(() -> { list.setSelectedIndex(2); return null; });
    }

    @Test
    public void browseOpensTheChosenFormAndReportsAFileThatIsNotAForm() throws Exception {
        // With browse selected, selectForm opens a file chooser, and the timer picks ORDER in it.
        answerChooser(ORDER);
        MainDataForm form = newForm(() -> button(selectionFrame(), Main.getString("selectForm")).doClick());
        assertEquals("Order", form.getTitle());

        // A file holding "hello" is not XML, so the parser reports "Content is not allowed in
        // prolog" under formFileError.
        File text = File.createTempFile("not-a-form", ".xml");
        Files.write(text.toPath(), "hello".getBytes("UTF-8"));
        answerChooser(text);
        later(() -> button(selectionFrame(), Main.getString("selectForm")).doClick());
        assertTrue(closeMessageDialog().startsWith(Main.getString("formFileError")+": Content is not allowed in prolog"));
        text.delete();
    }

    /** Chooses the file in the next file chooser that opens, which must be limited to XML files. */
    static void answerChooser(File file) {
        // Every 50 ms the timer looks for a showing chooser and stops itself at the first one it
        // finds. The cast requires that chooser to use a FileNameExtensionFilter, and a file the
        // filter rejects is replaced by null before approving.
        new Timer(50, e -> {
            for (Window w : Window.getWindows())
                for (JFileChooser fc : find(w, JFileChooser.class))
                    if (w.isShowing() && fc.isShowing()) {
                        ((Timer) e.getSource()).stop();
                        FileNameExtensionFilter filter = (FileNameExtensionFilter) fc.getFileFilter();
                        fc.setSelectedFile(filter.accept(file) ? file : null);
                        fc.approveSelection();
                    }
        }).start();
    }

    @Test
    public void exitProgramEndsTheProgram() throws Exception {
        // The child JVM uses this JVM's java and classpath, and its output goes to the test's
        // console.
        Process p = new ProcessBuilder(System.getProperty("java.home")+"/bin/java",
            "-cp", System.getProperty("java.class.path"), ExitProgram.class.getName()).inheritIO().start();
        // Exit code 0 within 60 s shows that exitProgram ended the child; otherwise it would exit
        // with 3 after its 30 s sleep.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
    }

    public static class ExitProgram {
        public static void main(String[] args) throws Exception {
            startProgram();
            later(() -> button(selectionFrame(), Main.getString("exitProgram")).doClick());
            Thread.sleep(30000);
            System.exit(3);
        }
    }

    @Test
    public void windowsListFollowsOpenWindowsAndBringsTheChosenToFront() throws Exception {
        MainDataForm form = open(ORDER);
        // The windows list is the first combo box in the top panel.
        JComboBox combo = find(find(desktop.getTopLevelAncestor(), MainTopPanel.class).get(0), JComboBox.class).get(0);
        assertTrue(onEdt(() -> indexOf(combo, "Order")>=0));
        // Choosing a title selects that frame and moves it to position 0, the front.
        onEdt(() -> { combo.setSelectedItem(selectionFrame().getTitle()); return null; });
        assertSame(selectionFrame(), desktop.getSelectedFrame());
        assertEquals(0, desktop.getPosition(selectionFrame()));
        onEdt(() -> { form.dispose(); return null; });
        assertEquals(-1, (int) onEdt(() -> indexOf(combo, "Order")));
    }

    /**
     * Only data forms are measured; the selection frame is left out.
     */
    static List<Rectangle> bounds() {
        List<Rectangle> bounds = new ArrayList<Rectangle>();
        for (JInternalFrame f : desktop.getAllFrames())
            if (f instanceof MainDataForm)
                bounds.add(f.getBounds());
        return bounds;
    }

    static int indexOf(JComboBox combo, Object item) {
        for (int i=0; i<combo.getItemCount(); i++)
            if (combo.getItemAt(i).equals(item))
                return i;
        return -1;
    }

    @Test
    public void cascadeAndTileArrangeTheDataForms() throws Exception {
        MainDataForm first = open(ORDER);
        MainDataForm second = open(ORDER);
        // Only the top panel's buttons that have an Action are kept; the checks below show index 0
        // cascades, 1 places the forms side by side and 2 stacks them.
        List<JButton> ops = new ArrayList<JButton>();
        for (JButton b : find(find(desktop.getTopLevelAncestor(), MainTopPanel.class).get(0), JButton.class))
            if (b.getAction()!=null)
                ops.add(b);
        int w = desktop.getWidth();
        int h = desktop.getHeight();
        List<Rectangle> tiles = onEdt(() -> { ops.get(1).doClick(); return bounds(); });
        // With two forms on a desktop 800 wide, the halves are (0,0,400,h) and (400,0,400,h).
        assertTrue(tiles.contains(new Rectangle(0, 0, w/2, h)));
        assertTrue(tiles.contains(new Rectangle(w/2, 0, w/2, h)));
        tiles = onEdt(() -> { ops.get(2).doClick(); return bounds(); });
        assertTrue(tiles.contains(new Rectangle(0, 0, w, h/2)));
        assertTrue(tiles.contains(new Rectangle(0, h/2, w, h/2)));
        onEdt(() -> { ops.get(0).doClick(); return null; });
        int step = first.getTitleHeight();
        assertTrue(step>0);
        // Cascading offsets each form from the last by the height of a title bar on both axes.
        assertEquals(step, Math.abs(first.getX()-second.getX()));
        assertEquals(step, Math.abs(first.getY()-second.getY()));
    }

    @Test
    public void f9OutsideAnyFormActsOnTheSelectedDataForm() throws Exception {
        MainDataForm form = open(ORDER);
        JList list = find(selectionFrame(), JList.class).get(0);
        // The key goes to the selection list, and the root pane binding still acts on the data
        // form the test expects to be selected.
        press(list, KeyEvent.VK_F9, 0);
        assertEquals("Dear Ann", control(form, "greeting").getInputValue());
        press(list, KeyEvent.VK_F9, KeyEvent.SHIFT_DOWN_MASK);
        assertEquals("@\"Dear \" + name", control(form, "greeting").getInputValue());
        assertFalse(form.isClosed());
    }
}
