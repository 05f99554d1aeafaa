/*
 * Builds a heading strip for a form field: the field's label, passed through
 * Main.getSwingTaggedString, is centered in bold light text on a dark-shadow background inside an
 * etched border.
 */
package solnenix.controls;

import solnenix.Main;
import solnenix.MainDataForm;
import solnenix.data.UField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Панель заголовка.
 * 
 */
public class CFieldTitle extends JPanel {

    private JLabel label;
    private MainDataForm form;

    /**
     * Конструктор
     * @param form - форма
     * @param field - поле
     */
    public CFieldTitle(MainDataForm form, UField field) {
        super(new BorderLayout());
        
        setBorder(Main.getBorder("etched-empty"));
        
        // метка
        add(label=new JLabel(Main.getSwingTaggedString(field.getLabel()), SwingConstants.CENTER));
        // Bold is derived from the panel font when one is set, otherwise from the label's own
        // font; with neither, the label keeps its default font.
        if(getFont()!=null)
            label.setFont(getFont().deriveFont(Font.BOLD));
        else if(label.getFont()!=null)
            label.setFont(label.getFont().deriveFont(Font.BOLD));
        setBackground(SystemColor.controlDkShadow);
        label.setForeground(SystemColor.controlLtHighlight);
        
        // Caps the height at the preferred height while keeping any width, so layouts that honor
        // maximum size do not stretch the strip vertically.
        setMaximumSize(new Dimension(getMaximumSize().width, getPreferredSize().height));
        this.form=form;
    }
    
    /**
     * Получить метку
     * @return Метка
     */
    public JLabel getLabel() {
        return label;
    }
}
