/*
 * Shows an internal frame that lists form sources and opens the chosen one as a MainDataForm on
 * the desktop. The constructor loads each File or URL from Main.getFormURLs once as a check and
 * drops any that throw MainFormDataException. It then adds a trailing browse entry. The OK action
 * dispatches on the selected element's type. File and URL entries are loaded again through
 * Main.getFormData, while browse opens an xml file chooser. Load failures are reported in an error
 * dialog, and Cancel exits the process only when the app type is FRAME.
 */
package solnenix;

import solnenix.data.UData;
import solnenix.images.Images;
import solnenix.types.FormAppType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Application start form selection frame.
 */
public class MainSelectionFrame extends JInternalFrame
{
    private MainLogoPanel logoPanel;
    private JList formList;

    private MainDesktop desktop;
    /**
     * Starts false and is only read or changed through isMoved and setMoved.
     */
    private boolean moved;

    private Action okAction;
    private Action cancelAction;
    
    public MainSelectionFrame(MainDesktop dsk)
    {
        // The flags make the frame resizable but not closable, maximizable or iconifiable, so the
        // user must pick a form or use the buttons.
        super(Main.getString("formSelectionTitle"), true, false, false, false);
        desktop = dsk;
        moved = false;
        setLayout(new BorderLayout());
        // add logo panel
        logoPanel = new MainLogoPanel(Main.getString("formSelectionTip")+":");
        add(logoPanel, BorderLayout.NORTH);
        // add forms list
        DefaultListModel listModel =  new DefaultListModel();
        formList = new JList(listModel);
        // The default renderer still supplies the text from the element's toString; this only adds
        // the icon of the element's type, and other values render unchanged.
        formList.setCellRenderer(new DefaultListCellRenderer(){
            @Override
            public Component getListCellRendererComponent(
                JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus)
            {
                Component component = super.getListCellRendererComponent(
                        list, value, index, isSelected, cellHasFocus);
                if(component instanceof JLabel && value instanceof FormListElement)
                {
                    JLabel label = (JLabel)component;
                    FormListElement element = (FormListElement)value;
                    label.setIcon(element.getType().getIcon());
                }
                return component;
            }
        });
        JScrollPane scrollPane;
        add(scrollPane = new JScrollPane(formList));
        // fill forms list
        for(Object source: Main.getFormURLs())
        {
            // Sources that are neither File nor URL are skipped without notice.
            if(source instanceof File || source instanceof URL)
            {
                try
                {
                    // The loaded data is discarded here; loading only proves the source is
                    // readable, and it is loaded again when opened.
                    if(source instanceof File)
                        Main.getFormData((File)source);
                    else if(source instanceof URL)
                        Main.getFormData((URL)source);
                }
                catch(MainFormDataException x)
                {
                    // A source that fails to load is left out of the list entirely.
                    continue;
                }
                if(source instanceof File)
                    listModel.addElement(new FormListElement((File)source));
                else if(source instanceof URL)
                    listModel.addElement(new FormListElement((URL)source));
            }
        }
        // The browse entry is added after all sources, so it is always last and is the default
        // selection below.
        listModel.addElement(new FormListElement(this,
            Main.getString("browse")+"..."));
        // select last element (browse)
        if(listModel.size()>0)
            formList.setSelectedIndex(listModel.size()-1);
        // add button panel
        JPanel btPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // The 4-pixel padding sits outside an etched line with 1 pixel inside it; the same padding
        // is reused for the scroll pane below.
        Border paddingBorder = BorderFactory.createEmptyBorder(4, 4, 4, 4);
        Border etchedBorder = BorderFactory.createEtchedBorder();
        Border outsideBorder = BorderFactory.createCompoundBorder(
            paddingBorder, etchedBorder);
        Border insideBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
        btPanel.setBorder(BorderFactory.createCompoundBorder(
            outsideBorder, insideBorder));
        btPanel.add(new JButton(getOkAction()));
        JButton btCancel;
        btPanel.add(btCancel = new JButton(getCancelAction()));
        // Enabled only for the FRAME app type, matching the check inside the cancel action.
        btCancel.setEnabled(Main.getAppType().equals(FormAppType.FRAME));
        add(btPanel, BorderLayout.SOUTH);
        // Wraps the scroll pane's existing border, so it keeps its look and gains the same outer
        // gap as the button panel.
        scrollPane.setBorder(BorderFactory.createCompoundBorder(
            paddingBorder, scrollPane.getBorder()));
        // Runs after every component is added so the frame is sized to fit them.
        pack();
    }

    public boolean isMoved()
    {
        return moved;
    }

    public void setMoved(boolean state)
    {
        moved = state;
    }
    
    private void openForm(File file)
    {
        try
        {
            UData data = Main.getFormData(file);
            openForm(data);
        }
        catch(Exception x)
        {
            // MainFormDataException wraps the underlying error, so its cause supplies the message
            // shown; other exceptions are shown directly.
            Throwable error = x instanceof MainFormDataException ?
                x.getCause() : x;
            JOptionPane.showMessageDialog(this, error.getLocalizedMessage(),
                    Main.getString("formFileError"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Same flow as the File variant, reading from a URL instead.
     */
    private void openForm(URL url)
    {
        try
        {
            UData data = Main.getFormData(url);
            openForm(data);
        }
        catch(Exception x)
        {
            Throwable error = x instanceof MainFormDataException ?
                x.getCause() : x;
            JOptionPane.showMessageDialog(this, error.getLocalizedMessage(),
                    Main.getString("formFileError"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * The new form is centered on the desktop; this frame is not closed, so further forms can be
     * opened from it.
     */
    private void openForm(UData data)
    {
        MainDataForm dataForm = new MainDataForm(data);
        desktop.addCenteredFrame(dataForm);        
    }
    
    /**
     * Created on first use and reused afterwards.
     */
    private Action getOkAction()
    {
        if(okAction == null)
            okAction = new AbstractAction(
                Main.getString("selectForm"), Images.getImage("ok"))
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // With nothing selected the value is null, fails the instanceof test, and the
                    // click does nothing.
                    if( !(formList.getSelectedValue() instanceof FormListElement) )
                        return;
                    FormListElement element = (FormListElement)formList
                        .getSelectedValue();
                    switch (element.getType()) {
                        case FILE:
                            openForm(element.getFile());
                            break;
                        case URL:
                            openForm(element.getUrl());
                            break;
                        case BROWSE:
                            // The chooser allows a single file and filters on the xml extension;
                            // the user can still switch to other filters.
                            JFileChooser fc = new JFileChooser();
                            fc.setApproveButtonText(Main.getString("approve"));
                            fc.setApproveButtonToolTipText(
                                Main.getString("approveTip"));
                            fc.setDialogTitle(Main.getString("selectFormFile"));
                            FileNameExtensionFilter f =
                                new FileNameExtensionFilter(
                                    Main.getString("formFiles"), "xml");
                            fc.setFileFilter(f);
                            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                            fc.setMultiSelectionEnabled(false);
                            int result = fc.showOpenDialog(
                                MainSelectionFrame.this);
                            // Cancelling or closing the chooser leaves without opening anything.
                            if(result!=JFileChooser.APPROVE_OPTION)
                                break;
                            openForm(fc.getSelectedFile());
                            break;
                    }
                }
        };
        return okAction;
    }
    
    private Action getCancelAction()
    {
        if(cancelAction == null)
            cancelAction = new AbstractAction(
                Main.getString("exitProgram"), Images.getImage("exit3"))
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Repeats the app-type check, so the action does nothing outside FRAME mode
                    // even if invoked while the button is disabled.
                    if(Main.getAppType() == FormAppType.FRAME)
                        System.exit(0);
                }
        };
        return cancelAction;
    }
}
