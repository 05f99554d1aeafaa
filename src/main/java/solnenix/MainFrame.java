/*
 * Main application window with the top panel in the north, the status panel in the south and the
 * desktop in the centre. It is packed and centred on screen, then starts the status timer and
 * binds script shortcuts to the root pane. Closing it exits the program.
 */
package solnenix;

import solnenix.images.Images;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class MainFrame extends JFrame {
    private MainTopPanel topPanel;
    private MainDesktop desktop;
    private MainStatusPanel statusPanel;
    
    public MainFrame() {
        super(Main.getString("applicationTitle"));
        setIconImage(Images.getImage("form").getImage());
        setLayout(new BorderLayout());
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        add(topPanel = new MainTopPanel(),BorderLayout.NORTH);
        add(statusPanel = new MainStatusPanel(),BorderLayout.SOUTH);
        add(desktop = new MainDesktop());
        pack();
        setLocationRelativeTo(null);
        statusPanel.startTimer();
        Main.registerScriptKeyboardActions(getRootPane());
    }
}
