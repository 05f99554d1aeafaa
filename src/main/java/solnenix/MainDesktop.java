/*
 * Desktop pane, sized to two thirds of the screen, that holds the selection frame and any data
 * forms. Its custom desktop manager keeps the top panel's window list in step with the frames.
 * Adding a frame appends its title, activating a frame selects it, and closing one removes it;
 * closing a data form also stops its view timer. The selection frame is re-centred on every resize
 * until the user first drags it.
 */
package solnenix;

import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.DefaultDesktopManager;
import javax.swing.DesktopManager;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;

public class MainDesktop extends JDesktopPane {
    private MainSelectionFrame selFrame;
    
    public MainDesktop() {
        if (!UIManager.getLookAndFeel().getName().equalsIgnoreCase("nimbus"))
            setBackground(SystemColor.controlShadow);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Multiplying before dividing keeps precision in integer arithmetic: 1920x1080 gives
        // 1280x720.
        int width = screenSize.width*100/150;
        int height = screenSize.height*100/150;        
        setPreferredSize(new Dimension(width,height));
        selFrame = new MainSelectionFrame(this);
        // The preferred size is used because the pane has no real size before layout.
        int x = (getPreferredSize().width-selFrame.getWidth())/2;
        int y = (getPreferredSize().height-selFrame.getHeight())/2;
        selFrame.setLocation(x,y);
        setDesktopManager(getMainDesktopManager());
        addFrame(selFrame);
        addComponentListener(new ComponentAdapter(){
            @Override
            public void componentResized(ComponentEvent e) {
                if (!selFrame.isMoved())
                {
                    int w = getWidth();
                    int h = getHeight();
                    int x = (w-selFrame.getWidth())/2;
                    int y = (h-selFrame.getHeight())/2;
                    selFrame.setLocation(x,y);
                }
            }
        });
        Main.addObject("desktop",this);
    }
   
    private DesktopManager getMainDesktopManager() {
        return new DefaultDesktopManager()
        {       
            @Override
            public void activateFrame(JInternalFrame f) {
                super.activateFrame(f);
                // The top panel is looked up on every call and may not be registered, hence the
                // null check.
                MainTopPanel topPanel = (MainTopPanel) Main.getObject("top-panel");
                if (topPanel!=null)
                    topPanel.getWindowsModel().setSelectedItem(f.getTitle());
            }

            @Override
            public void beginDraggingFrame(JComponent f) {
                super.beginDraggingFrame(f);
                // Once dragged, the selection frame is no longer re-centred by the resize
                // listener.
                if (f instanceof MainSelectionFrame)
                    ((MainSelectionFrame)f).setMoved(true);
            }
            
            @Override
            public void closeFrame(JInternalFrame f) {
                // The view timer is stopped before the frame is closed, so it no longer refreshes
                // controls afterwards.
                if (f instanceof MainDataForm)
                    ((MainDataForm)f).stopViewTimer();
                super.closeFrame(f);
                MainTopPanel topPanel = (MainTopPanel) Main.getObject("top-panel");
                if (topPanel!=null)
                    topPanel.getWindowsModel().removeElement(f.getTitle());
            }
        };
    }

    public void justifyDataForm(JInternalFrame frm) {
        // Only data forms taller than the desktop are shrunk to its height; the width is kept.
        if (frm instanceof MainDataForm && frm.getSize().height>getHeight())
            frm.setSize(frm.getSize().width,getHeight());
    }
    
    public void addFrame(JInternalFrame frm) {
        add(frm);
        frm.setVisible(true);
        MainTopPanel topPanel = (MainTopPanel) Main.getObject("top-panel");
        if (topPanel!=null)
            topPanel.getWindowsModel().addElement(frm.getTitle());        
        // A data form's view refresh starts only once the form has been added and shown.
        if (frm instanceof MainDataForm)
            ((MainDataForm)frm).startViewTimer();
    }

    public void addCenteredFrame(JInternalFrame frm) {
        justifyDataForm(frm);
        // Centres using the size after any shrinking: a 400x300 frame on a 1280x720 desktop is
        // placed at (440,210).
        frm.setLocation((getWidth()-frm.getWidth())/2,(getHeight()-frm.getHeight())/2);
        addFrame(frm);
    }
}
