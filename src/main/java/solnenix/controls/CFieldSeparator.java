package solnenix.controls;

import solnenix.MainDataForm;
import solnenix.data.UField;
import solnenix.data.UFieldSeparator;

import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class CFieldSeparator extends JSeparator {
    /**
     * Creates a separator that is vertical if <code>f</code> is a
     * vertical <code>UFieldSeparator</code>, horizontal otherwise.
     *
     * @see #setOrientation
     * @see SwingConstants#HORIZONTAL
     * @see SwingConstants#VERTICAL
     */
    public CFieldSeparator(MainDataForm frm, UField f) {
        super(f instanceof UFieldSeparator ? ( ((UFieldSeparator)f).isVertical() ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL ) : SwingConstants.HORIZONTAL);
    }
}
