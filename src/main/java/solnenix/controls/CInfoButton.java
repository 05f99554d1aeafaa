/*
 * Icon-only button that opens an information dialog showing the description given to its
 * constructor, titled with the localized info string.
 */
package solnenix.controls;

import solnenix.Main;
import solnenix.images.Images;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Кнопка-информация
 * 
 */
public class CInfoButton extends JButton {
    
    public CInfoButton(final String description) {
        super(new AbstractAction(null, Images.getImage("help")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog is placed over the clicked button when the event source is a
                // Component, otherwise it has no parent.
                Component c=null;
                if(e.getSource() instanceof Component)
                    c=(Component)e.getSource();
                JOptionPane.showMessageDialog(c, description, Main.getString("info"), JOptionPane.INFORMATION_MESSAGE);
            }
        });
        
        setFocusable(false);
        setToolTipText(Main.getString("info"));
    }    
}
