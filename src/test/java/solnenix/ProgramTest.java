/*
 * Starts the program once per test run through Main.main and keeps its desktop in a static field
 * that every subclass shares, so each test only opens forms and the @After step disposes them
 * again. Work that touches Swing goes through onEdt or waitFor, which run on the event thread with
 * invokeAndWait and therefore must be called from the test thread, never from the event thread
 * itself. The remaining helpers search component trees, press keys through key bindings and catch
 * the forms and message dialogs that an action opens.
 */
package solnenix;

import static org.junit.Assert.assertTrue;

import solnenix.controls.CInputControl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * Starts the program once, as a user does, with the test forms as its arguments.
 */
public abstract class ProgramTest {
    static final File ORDER = new File("src/test/resources/order.xml");
    static MainDesktop desktop;

    @BeforeClass
    public static void startProgram() throws Exception {
        // @BeforeClass runs once for each subclass, so this check keeps later test classes from
        // starting the program a second time.
        if (desktop!=null)
            return;
        Main.main(new String[]{ORDER.getPath(), ORDER.toURI().toString(), "pom.xml"});
        // Main.main can return before the desktop exists or is visible, so this polls until it is
        // both registered and showing.
        waitFor(() -> Main.getObject("desktop")!=null && ((Component) Main.getObject("desktop")).isShowing());
        desktop = (MainDesktop) Main.getObject("desktop");
    }

    @After
    public void closeForms() throws Exception {
        // Only MainDataForm frames are disposed; any other internal frame on the desktop stays
        // open for the next test.
        onEdt(() -> {
            for (JInternalFrame f : desktop.getAllFrames())
                if (f instanceof MainDataForm)
                    f.dispose();
            return null;
        });
    }

    /**
     * Exceptions thrown by the task are caught inside the event-thread call and rethrown here
     * unchanged, so tests see the original exception rather than an InvocationTargetException.
     */
    static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception x) {
                error.set(x);
            }
        });
        if (error.get()!=null)
            throw error.get();
        return result.get();
    }

    /**
     * Used when the action opens a form or dialog, so the test thread returns at once and can poll
     * for the result with waitFor.
     */
    static void later(Runnable task) {
        SwingUtilities.invokeLater(task);
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // 100 tries with a 50 ms sleep between them give roughly 5 s; the condition runs on the
        // event thread, so it reads component state from the thread that owns it.
        for (int i=0; i<100; i++) {
            AtomicReference<Boolean> ok = new AtomicReference<Boolean>(false);
            SwingUtilities.invokeAndWait(() -> ok.set(condition.getAsBoolean()));
            if (ok.get())
                return;
            Thread.sleep(50);
        }
        assertTrue("condition not met in 5 s", false);
    }

    /**
     * Depth-first over the children only: the root itself is never added, even when it matches,
     * and matches nested at any depth follow their parent.
     */
    static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(find((Container) c, type));
        }
        return found;
    }

    static List<String> labels(Container root) {
        List<String> texts = new ArrayList<String>();
        for (JLabel l : find(root, JLabel.class))
            texts.add(l.getText());
        return texts;
    }

    /**
     * The first button in depth-first order whose text equals the given text exactly is returned.
     */
    static AbstractButton button(Container root, String text) {
        for (AbstractButton b : find(root, AbstractButton.class))
            if (text.equals(b.getText()))
                return b;
        throw new AssertionError("no button "+text);
    }

    /** Opens a form as the selection frame does. */
    static MainDataForm open(File file) throws Exception {
        return onEdt(() -> {
            MainDataForm form = new MainDataForm(Main.getFormData(file));
            desktop.addCenteredFrame(form);
            form.setSelected(true);
            return form;
        });
    }

    /** Runs the action on the event thread and returns the data form that it opens. */
    static MainDataForm newForm(Runnable action) throws Exception {
        // A snapshot of the frames already open, so that a form opened by the action can be told
        // apart from them.
        List<JInternalFrame> before = onEdt(() -> Arrays.asList(desktop.getAllFrames()));
        later(action);
        AtomicReference<MainDataForm> opened = new AtomicReference<MainDataForm>();
        waitFor(() -> {
            // If the action opens more than one data form, the last new one in getAllFrames order
            // is kept.
            for (JInternalFrame f : desktop.getAllFrames())
                if (f instanceof MainDataForm && !before.contains(f))
                    opened.set((MainDataForm) f);
            return opened.get()!=null;
        });
        return opened.get();
    }

    static CInputControl control(MainDataForm form, String id) {
        return form.getDataControls().get(id);
    }

    /** A key pressed while the given component has the focus. */
    static void press(Component source, int key, int modifiers) throws Exception {
        // The boolean saying whether a binding handled the key is dropped here.
        onEdt(() -> pressOnEventThread(source, key, modifiers));
    }

    /** The same, called from the event thread itself. */
    static boolean pressOnEventThread(Component source, int key, int modifiers) {
        // processKeyBindings runs the bindings of the source and its ancestors directly, so no
        // real focus is needed; a KEY_PRESSED event carries CHAR_UNDEFINED as its character.
        return SwingUtilities.processKeyBindings(new KeyEvent(source, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), modifiers, key, KeyEvent.CHAR_UNDEFINED));
    }

    /** Waits for a message dialog, closes it and returns its title and message. */
    static String closeMessageDialog() throws Exception {
        AtomicReference<JDialog> dialog = new AtomicReference<JDialog>();
        waitFor(() -> {
            // Any showing dialog that contains a JOptionPane counts; if several are open, the last
            // one in getWindows order is taken.
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && !find((JDialog) w, JOptionPane.class).isEmpty())
                    dialog.set((JDialog) w);
            return dialog.get()!=null;
        });
        return onEdt(() -> {
            JOptionPane pane = find(dialog.get(), JOptionPane.class).get(0);
            dialog.get().dispose();
            // The title is read after dispose, giving for example "title: message".
            return dialog.get().getTitle()+": "+pane.getMessage();
        });
    }
}
