/*
 * Builds a status bar with a logo and text on the left and the current date and time on the right,
 * formatted in Main's locale. The labels show the construction time until startTimer is called,
 * after which they refresh every second.
 */
package solnenix;

import solnenix.images.Images;

import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Main application status panel.
 */
public class MainStatusPanel extends JPanel
{
    private JPanel leftPanel, rightPanel;
    private JLabel dateLabel, timeLabel;
    private DateFormat dateFormat, timeFormat;

    public MainStatusPanel()
    {
        // Short date style and long time style, both using the locale from Main rather than the
        // JVM default.
        dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Main.getLocale());
        timeFormat = DateFormat.getTimeInstance(DateFormat.LONG, Main.getLocale());
        setBorder(Main.getBorder("empty-etched"));
        setBackground(SystemColor.control);
        BoxLayout boxLayout = new BoxLayout(this, BoxLayout.LINE_AXIS);
        setLayout(boxLayout);
        add(leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 6)));
        add(rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 6)));
        leftPanel.setBackground(SystemColor.controlLtHighlight);
        rightPanel.setBackground(SystemColor.controlLtHighlight);
        dateLabel = new JLabel(getDate(), Images.getImage("calendar"),
            SwingConstants.RIGHT);
        rightPanel.add(dateLabel);
        rightPanel.add(new JSeparator(SwingConstants.VERTICAL));
        timeLabel = new JLabel(getTime(), Images.getImage("clock"),
            SwingConstants.RIGHT);
        rightPanel.add(timeLabel);
        leftPanel.add(new JLabel(Images.getImage("logo-small")));
        JLabel label = new JLabel(" "+Main.getString("logoSyms")+" ");
        label.setForeground(SystemColor.controlShadow);
        leftPanel.add(label);
        leftPanel.add(new JLabel(Main.getString("logoText")));
    }

    private String getTime()
    {
        return timeFormat.format(new Date());
    }
    
    private String getDate()
    {
        return dateFormat.format(new Date());
    }
    
    /**
     * Each call starts another Swing timer, so calling it twice refreshes the labels twice per
     * second. Swing timers fire on the event thread, so the label updates are made there.
     */
    public void startTimer()
    {
        new Timer(1000, new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e)
            {
                timeLabel.setText(getTime());
                // The date is refreshed along with the time so it rolls over at midnight without a
                // restart.
                dateLabel.setText(getDate());
            }            
        }).start();
    }
}
