/*
 * Builds the top toolbar from three side-by-side sections: a window chooser, form-arrangement
 * buttons and a logo. The panel registers itself with Main under "top-panel", and its combo model
 * is exposed through getWindowsModel for other code to fill. Choosing an item selects each desktop
 * frame whose title equals that item. The three buttons cascade, split into columns or split into
 * rows every MainDataForm on the desktop that Main holds under "desktop". Frames of other types
 * are left alone.
 */
package solnenix;

import solnenix.images.Images;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Main top tool panel.
 */
public class MainTopPanel extends JPanel
{
    private JPanel winPanel, wopPanel, logoPanel;
    private JComboBox windowsCombo;
    private DefaultComboBoxModel windowsModel;
    
    public MainTopPanel()
    {
        setBorder(Main.getBorder("empty-etched"));
        setBackground(SystemColor.control);
        BoxLayout boxLayout = new BoxLayout(this, BoxLayout.LINE_AXIS);
        setLayout(boxLayout);
        // The fill methods add into the section panels created here, so this call must come first.
        createMainPanels();
        fillLogoPanel();
        fillWinPanel();
        fillWopPanel();
        // Registration happens last, after all fields, including windowsModel, have been set.
        Main.addObject("top-panel", this);
    }
    
    private void createMainPanels()
    {
        add(winPanel = new JPanel());
        add(Box.createHorizontalStrut(2));
        add(wopPanel = new JPanel());
        add(Box.createHorizontalStrut(2));
        add(logoPanel = new JPanel());
        // Each section stacks vertically, so a label row sits above its control row.
        logoPanel.setLayout(new BoxLayout(logoPanel, BoxLayout.Y_AXIS));
        logoPanel.setBackground(SystemColor.controlLtHighlight);
        logoPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        winPanel.setBackground(SystemColor.controlLtHighlight);
        winPanel.setLayout(new BoxLayout(winPanel, BoxLayout.Y_AXIS));
        winPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        wopPanel.setBackground(SystemColor.controlLtHighlight);
        wopPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        wopPanel.setLayout(new BoxLayout(wopPanel, BoxLayout.Y_AXIS));
    }
    
    private void fillLogoPanel()
    {
        JLabel logoLabel = new JLabel(Images.getImage("logo-small"));
        // The height limit is raised to Short.MAX_VALUE so BoxLayout can stretch the logo to the
        // panel's full height; the width limit is kept.
        logoLabel.setMaximumSize(new Dimension(
            logoLabel.getMaximumSize().width, Short.MAX_VALUE));
        logoPanel.add(logoLabel);
    }
    
    private void fillWinPanel()
    {
        JPanel winLabels = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel winCombo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        winLabels.setOpaque(false);
        winCombo.setOpaque(false);
        winPanel.add(winLabels);
        winPanel.add(winCombo);
        winLabels.add(new JLabel(Main.getString("windows")+":"));
        // add combo
        winCombo.add(windowsCombo = new JComboBox(
            windowsModel = new DefaultComboBoxModel()));
        // Not focusable, so picking a window does not pull keyboard focus away from the frames.
        windowsCombo.setFocusable(false);
        // JComboBox fires this action when the selection changes, so choosing a title activates
        // that window.
        windowsCombo.setAction(new AbstractAction(){
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The desktop is looked up on every event; if nothing is registered under
                // "desktop", the selection has no effect.
                MainDesktop desktop = (MainDesktop)Main.getObject("desktop");
                if(desktop!=null)
                {
                    for(JInternalFrame f: desktop.getAllFrames())
                    {
                        // Items are compared to titles by equals, so the model must hold title
                        // strings. If several frames share a title, each is selected in turn and
                        // the last one found stays selected.
                        if(windowsCombo.getSelectedItem()!=null &&
                           windowsCombo.getSelectedItem().equals(f.getTitle()))
                        {
                            try
                            {
                                f.setSelected(true);
                            }
                            catch (Exception x)
                            {
                                // A failed selection, such as a vetoed property change, is ignored
                                // and leaves the current frame active.
                                ;
                            }
                        }
                    }
                }
            }
        });
    }

    private void fillWopPanel()
    {
        JPanel wopLabels = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel wopButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        wopLabels.setOpaque(false);
        wopButtons.setOpaque(false);
        wopPanel.add(wopLabels);
        wopPanel.add(wopButtons);

        wopLabels.add(new JLabel(Main.getString("formOperations")+":"));
    
        // add buttons
        JButton cascadeButton = new JButton(new AbstractAction(
            null, Images.getImage("cascade")){
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    MainDesktop d = (MainDesktop)Main.getObject("desktop");
                    if(d==null)
                        return;
                    // Only MainDataForm frames are collected, so this selection frame and any
                    // other internal frames keep their positions.
                    ArrayList<MainDataForm> frms = new ArrayList<MainDataForm>();
                    for(JInternalFrame f: d.getAllFrames())
                        if(f instanceof MainDataForm)
                            frms.add((MainDataForm)f);
                    if(frms.isEmpty())
                        return;
                    // Each frame is shifted diagonally by its own title height, and sizes are
                    // unchanged; with 20-pixel titles the frames land at (0,0), (20,20) and
                    // (40,40).
                    int ih = 0;
                    int iw = 0;
                    for(int i=0; i<frms.size(); i++)
                    {
                        frms.get(i).setLocation(iw, ih);
                        ih += frms.get(i).getTitleHeight();
                        iw += frms.get(i).getTitleHeight();
                    }
                }
        });
        JButton tileHorizontalButton = new JButton(new AbstractAction(
            null, Images.getImage("htile")){
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    MainDesktop d = (MainDesktop)Main.getObject("desktop");
                    if(d==null)
                        return;
                    ArrayList<MainDataForm> frms = new ArrayList<MainDataForm>();
                    for(JInternalFrame f: d.getAllFrames())
                        if(f instanceof MainDataForm)
                            frms.add((MainDataForm)f);
                    if(frms.isEmpty())
                        return;
                    int w = d.getWidth();
                    int h = d.getHeight();
                    // Integer division gives equal column widths; a 1000-pixel desktop with 3
                    // forms gives 333-pixel columns at x 0, 333 and 666, leaving 1 pixel unused.
                    // Each column takes the full desktop height.
                    int tw = w / frms.size();
                    for(int i=0; i<frms.size(); i++)
                    {
                        frms.get(i).setSize(tw, h);
                        frms.get(i).setLocation(i*tw, 0);
                    }
                }
        });
        JButton tileVerticalButton = new JButton(new AbstractAction(
            null, Images.getImage("vtile")){
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    MainDesktop d = (MainDesktop)Main.getObject("desktop");
                    if(d==null)
                        return;
                    ArrayList<MainDataForm> frms = new ArrayList<MainDataForm>();
                    for(JInternalFrame f: d.getAllFrames())
                        if(f instanceof MainDataForm)
                            frms.add((MainDataForm)f);
                    if(frms.isEmpty())
                        return;
                    int w = d.getWidth();
                    int h = d.getHeight();
                    // Rows split the height the same way; 600 pixels with 4 forms gives 150-pixel
                    // rows at y 0, 150, 300 and 450, each at full width.
                    int th = h / frms.size();
                    for(int i=0; i<frms.size(); i++)
                    {
                        frms.get(i).setSize(w, th);
                        frms.get(i).setLocation(0, i*th);
                    }
                }
        });
        wopButtons.add(cascadeButton);
        wopButtons.add(tileHorizontalButton);
        wopButtons.add(tileVerticalButton);     
        // Not focusable, so clicking a button leaves focus with the current frame.
        cascadeButton.setFocusable(false);
        tileHorizontalButton.setFocusable(false);
        tileVerticalButton.setFocusable(false);     
    }     
    
    /**
     * The combo matches items against frame titles, so entries added through this model should be
     * those titles.
     */
    public DefaultComboBoxModel getWindowsModel()
    {
        return windowsModel;
    }
}
