/*
 * Holds the program's start point and the static services that its windows share. main turns each
 * argument into a URL, or into a File when it cannot be parsed as one, and then shows the main
 * frame on the event thread. Forms are read from XML with JAXB; the File overload converts the
 * file to a URL first. Other code also uses a registry of named objects, where the desktop is
 * looked up; a fixed table of named borders; localized strings; bean-style property setting; and
 * the F9 and Shift+F9 bindings that act on the selected data form.
 */
package solnenix;

import solnenix.data.UData;
import solnenix.data.UScriptString;
import solnenix.data.UTableDataKV;
import solnenix.types.FormAppType;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.Statement;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Start class and the services that every window shares.
 */
public class Main {
    /**
     * appType stays NONE unless main runs, which sets it to FRAME.
     */
    private static FormAppType appType = FormAppType.NONE;
    /**
     * formURLs holds URL and File objects mixed together, in the order of the command-line
     * arguments.
     */
    private static List<Object> formURLs = new ArrayList<Object>();
    private static HashMap<String,Object> objects = new HashMap<String,Object>();
    private static HashMap<String,Border> borders = new HashMap<String,Border>();

    static {
        // The borders are built once and shared, so callers may compare them by identity;
        // DataFormTest checks the "redline" border this way.
        Border padding = BorderFactory.createEmptyBorder(4,4,4,4);
        Border etched = BorderFactory.createEtchedBorder();
        borders.put("redline", BorderFactory.createLineBorder(Color.RED));
        borders.put("empty", BorderFactory.createEmptyBorder());
        borders.put("empty-etched", BorderFactory.createCompoundBorder(padding,etched));
        borders.put("etched-empty", BorderFactory.createCompoundBorder(etched,padding));
        // "empty-etched-empty" wraps the "empty-etched" entry, so it has to be built after that
        // entry is put in the map.
        borders.put("empty-etched-empty", BorderFactory.createCompoundBorder(
            borders.get("empty-etched"),BorderFactory.createEmptyBorder(1,1,1,1)));
        borders.put("logo", BorderFactory.createEmptyBorder(10,10,10,10));
        borders.put("empty-scroll-pane", BorderFactory.createEmptyBorder());
    }

    public static void main(String[] args) {
        appType = FormAppType.FRAME;
        // main replaces the list, so each run starts from the arguments alone.
        formURLs = new ArrayList<Object>();
        for (String arg : args) {
            try {
                // A string with no known protocol, such as "order.xml", makes the URL constructor
                // throw, and the argument is then kept as a File.
                formURLs.add(new URL(arg));
            } catch (MalformedURLException x) {
                formURLs.add(new File(arg));
            }
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    // The loop sets Nimbus only when it is installed. Otherwise the default look
                    // and feel stays; a failure is printed, and the frame still opens.
                    for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
                        if (info.getName().equals("Nimbus"))
                            UIManager.setLookAndFeel(info.getClassName());
                } catch (Exception x) {
                    x.printStackTrace();
                }
                new MainFrame().setVisible(true);
            }
        });
    }

    public static FormAppType getAppType() {
        return appType;
    }

    public static List<Object> getFormURLs() {
        return formURLs;
    }

    public static UData getFormData(File file) throws MainFormDataException {
        try {
            return getFormData(file.toURI().toURL());
        } catch (MalformedURLException x) {
            throw new MainFormDataException(x);
        }
    }

    public static UData getFormData(URL url) throws MainFormDataException {
        try {
            // A new JAXB context for the solnenix.data package is built on every call, and the
            // root element of the read document is cast to UData.
            JAXBContext ctx = JAXBContext.newInstance("solnenix.data");
            return (UData) ctx.createUnmarshaller().unmarshal(url);
        } catch (JAXBException x) {
            // JAXB wraps the underlying fault as a linked exception, and that fault becomes the
            // cause. For example, a missing file gives a FileNotFoundException as the cause.
            throw new MainFormDataException(x.getLinkedException()!=null ? x.getLinkedException() : x);
        } catch (Exception x) {
            throw new MainFormDataException(x);
        }
    }

    public static String getString(String key) {
        // The bundle is looked up on each call with the default locale; a key that is missing
        // throws MissingResourceException.
        return ResourceBundle.getBundle("solnenix.strings",getLocale()).getString(key);
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    public static void addObject(String name, Object object) {
        objects.put(name,object);
    }

    /**
     * A name that was never added gives null.
     */
    public static Object getObject(String name) {
        return objects.get(name);
    }

    public static Border getBorder(String name) {
        return borders.get(name);
    }

    /**
     * Sets each property on the component through its bean setter; a script value is evaluated first.
     */
    public static void applyProperties(JComponent component, UTableDataKV[] properties) throws Exception {
        // Properties are applied in array order, so if one fails, the ones before it stay set.
        for (UTableDataKV kv : properties) {
            Object value = kv.getValue();
            if (value instanceof UScriptString)
                value = new MainInterpreter().eval(((UScriptString)value).getScript());
            String key = kv.getKey();
            // The key is turned into a bean setter name, for example "columns" becomes
            // "setColumns". An empty key fails at charAt(0).
            String setter = "set"+Character.toUpperCase(key.charAt(0))+key.substring(1);
            // java.beans.Statement finds a public method by that name that fits the argument,
            // unboxing as needed; for example an Integer 20 reaches setColumns(int). A missing
            // setter throws, and the exception names the setter.
            new Statement(component,setter,new Object[]{value}).execute();
        }
    }

    public static String getTaggedString(String s) {
        // Both LF and CRLF line breaks become <br>, so "a\r\nb" gives "a<br>b".
        return s.replaceAll("\r?\n","<br>");
    }

    public static String getSwingTaggedString(String s) {
        return "<html>"+getTaggedString(s)+"</html>";
    }

    /**
     * The bindings use WHEN_IN_FOCUSED_WINDOW, so F9 (recalculate) and Shift+F9 (restore formulas)
     * work from any component in the window, not only inside a form.
     */
    public static void registerScriptKeyboardActions(JRootPane rootPane) {
        rootPane.registerKeyboardAction(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                MainDataForm form = getSelectedDataForm();
                if (form!=null)
                    form.recalculate();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_F9,0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        rootPane.registerKeyboardAction(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                MainDataForm form = getSelectedDataForm();
                if (form!=null)
                    form.restoreFormulas();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_F9,InputEvent.SHIFT_DOWN_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Returns null when no desktop is registered, when no frame is selected, or when the selected
     * frame is not a data form, for example the selection frame; the key actions then do nothing.
     */
    private static MainDataForm getSelectedDataForm() {
        MainDesktop desktop = (MainDesktop) getObject("desktop");
        JInternalFrame frame = desktop==null ? null : desktop.getSelectedFrame();
        return frame instanceof MainDataForm ? (MainDataForm) frame : null;
    }
}
