/*
 * Builds an internal window that turns a UData description into rows of input controls and lets
 * the user submit the entered values through a selectable send script. The constructor adds the
 * logo header, builds the button row, creates each field's component by reflection, packs the
 * frame and binds F9 (recalculate), Shift+F9 (show formulas) and F1 (help for the field under the
 * mouse). Every created CInputControl is stored in dataControls under its field id, and that map
 * drives value export, recalculation and the periodic view refresh. The OK button runs the accept
 * action and closes the form only when a caller has replaced the default accept action.
 */
package solnenix;

import solnenix.controls.CInfoButton;
import solnenix.controls.CInputControl;
import solnenix.data.UData;
import solnenix.data.UField;
import solnenix.data.ULine;
import solnenix.data.USendScript;
import solnenix.data.UTableDataKV;
import solnenix.data.UTableDataKVList;
import solnenix.images.Images;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class MainDataForm extends JInternalFrame {
    /**
     * Stays null unless the form has at least one send script, so the default accept action checks
     * it before use.
     */
    private JComboBox stCombo;
    private UData data;
    private Action okAction;
    private Action cancelAction;
    private Action acceptAction;
    private Action resignAction;
    /**
     * Created lazily and compared by identity in the OK action to tell whether a caller has
     * installed its own accept action.
     */
    private Action defaultAcceptAction;
    private Action defaultResignAction;
    /**
     * Non-null only between startViewTimer and stopViewTimer, which lets startViewTimer refuse to
     * create a second timer.
     */
    private Timer timer;
    private JScrollPane dataScrollPane;
    private JPanel dataPanel;
    private JPanel btPanel;
    private JPanel logoPanel;
    /**
     * Insertion order follows the form's line and field order, which getKVS and recalculate rely
     * on; a repeated field id replaces the earlier control but keeps its original position.
     */
    private LinkedHashMap<String,CInputControl> dataControls;
    
    public MainDataForm(UData d)
    {
        super(d.getTitle(),true,true,true,true);
        this.data = d;
        this.dataControls = new LinkedHashMap<String,CInputControl>();
        // Until the setters are called, OK runs the selected send script and Cancel only disposes
        // the form.
        this.acceptAction = getDefaultAcceptAction();
        this.resignAction = getDefaultResignAction();
        setLayout(new BorderLayout());
        setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        String formDesignerText = "<b>"+Main.getString("formDesigner")+"</b>: "+d.getAuthor();
        String formDesigner = "<html>"+formDesignerText+"</html>";
        add(logoPanel = new MainLogoPanel(formDesigner),BorderLayout.NORTH);
        dataPanel = new JPanel();
        int vsb = ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS;
        int hsb = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED;
        dataScrollPane = new JScrollPane(dataPanel,vsb,hsb);
        dataScrollPane.setBorder(Main.getBorder("empty-scroll-pane"));
        add(dataScrollPane);
        // Both panels are filled before pack so the packed size includes the buttons and every
        // field.
        createButtonPanel();
        fillDataForm();
        pack();
        getRootPane().registerKeyboardAction(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                recalculate();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_F9,0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        getRootPane().registerKeyboardAction(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                restoreFormulas();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_F9,InputEvent.SHIFT_DOWN_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
        // F1 finds the first registered control whose bounds contain the mouse pointer and opens
        // its description dialog there; controls that are not JComponents or have no parent yet
        // are skipped, and nothing opens if no control matches.
        getRootPane().registerKeyboardAction(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                Point sPoint = MouseInfo.getPointerInfo().getLocation();
                CInputControl ic = null;
                for (CInputControl c : dataControls.values()) {
                    if (!(c instanceof JComponent))
                        continue;
                    JComponent j = (JComponent) c;
                    if (j.getParent() == null)
                        continue;
                    Rectangle r = j.getBounds();
                    // The pointer is copied because convertPointFromScreen changes its argument,
                    // and the screen point sPoint is still needed to place the dialog. Bounds are
                    // relative to the parent, so a pointer at screen (500,300) over a parent at
                    // screen (400,250) is tested as (100,50).
                    Point point = new Point(sPoint.x,sPoint.y);
                    SwingUtilities.convertPointFromScreen(point,j.getParent());
                    if (r.contains(point)) {
                        ic = c;
                        break;
                    }
                }
                if (ic == null)
                    return;
                FieldDescriptionDialog dlg = new FieldDescriptionDialog(ic,sPoint);
                dlg.setVisible(true);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_F1,0), JComponent.WHEN_IN_FOCUSED_WINDOW);        
    }
    
    private void createButtonPanel() {
        btPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        btPanel.setBorder(Main.getBorder("empty-etched-empty"));
        add(btPanel,BorderLayout.SOUTH);
        // The combo is added before the buttons, so it sits to the left of OK and Exit in the
        // centred flow.
        if (data.getSendScripts().length>0)
            createSendFormCombo();
        JButton btOk = new JButton(getOkAction());
        JButton btCancel = new JButton(getCancelAction());
        btPanel.add(btOk);
        btPanel.add(btCancel);
    }
    
    /**
     * Wraps each send script for the combo and preselects the one named as default; the loop does
     * not stop at the first match, so with duplicate names the last match is selected.
     */
    private void createSendFormCombo() {
        USendScript[] ss = data.getSendScripts();
        SendScriptElement[] els = new SendScriptElement[ss.length];
        for (int i=0;i<els.length;i++)
            els[i] = new SendScriptElement(ss[i]);
        btPanel.add(stCombo = new JComboBox(new DefaultComboBoxModel(els)));
        stCombo.setRenderer(getDefaultListCellRenderer());        
        if (data.getDefaultSendScript()!=null) {
            String q = data.getDefaultSendScript();
            for (int i=0;i<stCombo.getItemCount();i++) {
                SendScriptElement o = (SendScriptElement) stCombo.getItemAt(i);
                if (o.getScript().getName().equals(q))
                    stCombo.setSelectedIndex(i);
            }
        }
    }
    
    /**
     * Each field's GUI class must have a public constructor taking (MainDataForm, UField). A field
     * that fails to build is replaced by an error label, and the form still shows the other
     * fields. Lines that end up with no components are left out of the layout.
     */
    private void fillDataForm()
    {
        // A form with no lines shows a single "empty" message instead of building a GroupLayout.
        if (data.getLines()==null || data.getLines().isEmpty())
        {
            dataPanel.setLayout(new BorderLayout());
            dataPanel.add(new JLabel(Main.getString("formIsEmpty")));
            return;
        }
        ArrayList<ComponentLine> c = new ArrayList<ComponentLine>();
        for (ULine l : data.getLines())
        {
            ComponentLine lc = new ComponentLine(l.getAlignment());            
            for (UField f : l.getFields())
            {
                try
                {
                    Class<? extends JComponent> cc = f.getGUIClass();
                    Constructor<? extends JComponent> cnstr = cc.getConstructor(MainDataForm.class,UField.class);
                    JComponent q = cnstr.newInstance(this,f);
                    lc.add(q);
                    if (q instanceof CInputControl)
                        dataControls.put(f.getId(),(CInputControl)q);
                    if (f.getProperties().length>0)
                        Main.applyProperties(q,f.getProperties());
                    if (q.isVisible() && f.isLabeled())
                        lc.add(lc.size()-1,new JLabel(f.getLabel()+":"));
                }
                catch (Exception x)
                {
                    // Show the error message in place of the field
                    JLabel xl = new JLabel(""+(x instanceof InvocationTargetException ? x.getCause() : x).getLocalizedMessage());
                    // The tooltip text colour is used as background and the tooltip background as
                    // text colour. setOpaque is needed because a JLabel does not paint its
                    // background otherwise.
                    xl.setBackground(SystemColor.infoText);
                    xl.setForeground(SystemColor.info);
                    xl.setOpaque(true);
                    lc.add(xl);
                    x.printStackTrace();
                }
                // The info button is added even when the field itself failed to build.
                if (f.getDescription()!=null && !f.getDescription().isEmpty()) {
                    lc.add(new CInfoButton(Main.getSwingTaggedString(f.getDescription())));
                }
            }
            if (!lc.isEmpty())
                c.add(lc);
        }
        // Horizontally, each row is a sequential group and the rows are stacked in one parallel
        // group. Vertically, the rows follow one another and each row is a parallel group using
        // the line's alignment. As a result, every component sits in exactly one row on both axes.
        GroupLayout g = new GroupLayout(dataPanel);
        g.setAutoCreateContainerGaps(true);
        g.setAutoCreateGaps(true);
        GroupLayout.ParallelGroup h = g.createParallelGroup();
        GroupLayout.SequentialGroup v = g.createSequentialGroup();
        for (ComponentLine cl : c) {
            GroupLayout.SequentialGroup sg = g.createSequentialGroup();
            // Any alignment other than "trailing", "leading" or "center" falls back to baseline
            // alignment.
            GroupLayout.Alignment a = GroupLayout.Alignment.BASELINE;
            if (cl.getAlignment().equals("trailing"))
                a = GroupLayout.Alignment.TRAILING;
            else if (cl.getAlignment().equals("leading"))
                a = GroupLayout.Alignment.LEADING;
            else if (cl.getAlignment().equals("center"))
                a = GroupLayout.Alignment.CENTER;
            GroupLayout.ParallelGroup pg = g.createParallelGroup(a);
            for (JComponent comp : cl) {
                sg.addComponent(comp);
                pg.addComponent(comp);
            }
            h.addGroup(sg);
            v.addGroup(pg);
        }
        g.setHorizontalGroup(h);
        g.setVerticalGroup(v);
        dataPanel.setLayout(g);
    }
    
    /**
     * The renderer adds an icon only when the script has a non-empty icon path. The icon comes
     * from the bundled images or from a file path, depending on isResourceImage. If loading fails,
     * the entry is shown without an icon.
     */
    private DefaultListCellRenderer getDefaultListCellRenderer() {
        return new DefaultListCellRenderer () {
            @Override
            public Component getListCellRendererComponent(JList l, Object v, int i, boolean s, boolean f)
            {
                Component c = super.getListCellRendererComponent(l, v, i, s, f);
                if (c instanceof JLabel && v instanceof SendScriptElement)
                {
                    SendScriptElement e = (SendScriptElement) v;
                    boolean b = e.getScript().getIconPath()!=null && !e.getScript().getIconPath().isEmpty();
                    if (e.getScript().isResourceImage() && b) {
                        try {
                            ((JLabel)c).setIcon(Images.getImage(e.getScript().getIconPath()));
                        } catch (Exception x) {}
                    }
                    else if (!e.getScript().isResourceImage() && b) {
                        try {
                            ((JLabel)c).setIcon(new ImageIcon(e.getScript().getIconPath()));
                        } catch (Exception x) {}
                    }
                }
                return c;
            }
        };
    }
    
    public UData getMeta() {
        return data;
    }
    
    public UTableDataKVList getKVList() {
        return new UTableDataKVList(getKVS());
    }
    
    /**
     * Builds one entry per registered input control, holding its id, current value and formula.
     * The entries are in form order, and the array is sized from the map, so it has no empty
     * slots.
     */
    public UTableDataKV[] getKVS() {
        UTableDataKV[] kvs = new UTableDataKV[dataControls.size()];
        int i = 0;
        for (String k : dataControls.keySet()) {
            CInputControl c = dataControls.get(k);
            kvs[i] = new UTableDataKV(k,c.getInputValue(),c.getFormula());
            i++;
        }
        return kvs;
    }
  
    /**
     * Returns null both for an unknown id and for a control whose value is null.
     */
    public Object get(String id) {
        return dataControls.containsKey(id) ? dataControls.get(id).getInputValue() : null;
    }
    
    /**
     * Controls are recalculated one at a time in form order.
     */
    public void recalculate() {
        for (CInputControl c : dataControls.values())
            c.calculate();
    }

    public void restoreFormulas() {
        restoreFormulas(getContentPane());
    }
    
    /**
     * Walks the component tree from the content pane and stops descending at each CInputControl,
     * so components nested inside an input control are not visited.
     */
    public void restoreFormulas(Component c) {
        if (c instanceof CInputControl)
            ((CInputControl)c).showFormula();
        else if (c instanceof Container)
            for (Component q : ((Container)c).getComponents())
                restoreFormulas(q);
    }
  
    /**
     * The action is created once and cached. When acceptAction is still the default, the form
     * stays open after the script runs, so the user can send again.
     */
    private Action getOkAction() {
        return okAction == null ? okAction = new AbstractAction(){
            { 
                putValue(Action.NAME,Main.getString("ok"));
                putValue(Action.SMALL_ICON,Images.getImage("ok"));
            }
            @Override
            public void actionPerformed(ActionEvent e) {
                if (acceptAction!=null)
                    acceptAction.actionPerformed(e);
                if (defaultAcceptAction!=acceptAction)
                    dispose();
            }
        } : okAction;
    }
    
    /**
     * The form is disposed after the resign action, whatever that action does.
     */
    private Action getCancelAction() {
        return cancelAction == null ? cancelAction = new AbstractAction(){
            { 
                putValue(Action.NAME,Main.getString("exit"));
                putValue(Action.SMALL_ICON,Images.getImage("exit3"));
            }
            @Override
            public void actionPerformed(ActionEvent e) {
                if (resignAction!=null)
                    resignAction.actionPerformed(e);
                dispose();
            }
        } : cancelAction;
    }
    
    /**
     * Returns what is left of the frame height after the three panels, that is, the title bar and
     * borders. For example, a 600 px frame with 40, 60 and 470 px panels gives 30. If any panel is
     * still unset, it returns 10.
     */
    public int getTitleHeight() {
        if (btPanel==null || logoPanel==null || dataScrollPane==null)
            return 10;
        int btHeight = btPanel.getHeight();
        int logoHeight = logoPanel.getHeight();
        int dataHeight = dataScrollPane.getHeight();
        return getHeight()-btHeight-logoHeight-dataHeight;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers affect export and
     * recalculation.
     */
    public HashMap<String,CInputControl> getDataControls() {
        return dataControls;
    }
    
    public void setAcceptAction(Action action) {
        acceptAction = action;
    }
    
    public void setResignAction(Action action) {
        resignAction = action;
    }
    
    /**
     * Does nothing without a combo selection. Otherwise it runs the selected script in a new
     * BeanShell interpreter, with "form" bound to this form and solnenix.programs imported first.
     * Script errors are shown in a dialog.
     */
    public Action getDefaultAcceptAction() {
        return defaultAcceptAction == null ? defaultAcceptAction = new AbstractAction(){
            @Override
            public void actionPerformed(ActionEvent e) {
                if (stCombo!=null && stCombo.getSelectedItem() instanceof SendScriptElement)
                {
                    SendScriptElement el = (SendScriptElement) stCombo.getSelectedItem();
                    try
                    {
                        HashMap<String,Object> bindings = new HashMap<String,Object>();
                        bindings.put("form", MainDataForm.this);
                        MainInterpreter i = new MainInterpreter(bindings);
                        i.eval("import solnenix.programs.*;");
                        i.eval(el.getScript().getScriptText());
                    }                
                    catch (MainInterpreterException x)
                    {
                        JOptionPane.showMessageDialog(MainDataForm.this,x.getLocalizedMessage(),Main.getString("genFormException"),JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        } : defaultAcceptAction;
    }

    public Action getDefaultResignAction() {
        return defaultResignAction == null ? defaultResignAction = new AbstractAction(){
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        } : defaultResignAction;
    }    
    
    /**
     * Calling start twice has no effect. The Swing Timer fires every 500 ms on the event thread
     * and refreshes every control's view. stopViewTimer clears the field, so a later start creates
     * a new timer.
     */
    public void startViewTimer() {
        if (timer!=null)
            return;
        timer = new Timer (500, new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {
                for (CInputControl c : dataControls.values())
                    c.updateView();
            }
        });   
        timer.start();
    }
    
    public void stopViewTimer() {
        if (timer!=null) {
            timer.stop();
            timer = null;
        }
    }
}
