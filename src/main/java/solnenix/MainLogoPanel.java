/*
 * Header strip with the small logo image on the left and right-aligned text filling the rest. The
 * no-argument constructor uses the localized logo text.
 */
package solnenix;

import solnenix.images.Images;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MainLogoPanel extends JPanel {
    private JLabel logoLabel;
    private JLabel textLabel;
    
    public MainLogoPanel(String text) {
        super(new BorderLayout(20,20));
        setBorder(Main.getBorder("logo"));
        add(logoLabel = new JLabel(Images.getImage("logo-small")),BorderLayout.WEST);
        add(textLabel = new JLabel(text,SwingConstants.RIGHT));
    }
    
    public MainLogoPanel() {
        this(Main.getString("logoText"));
    } 
}
