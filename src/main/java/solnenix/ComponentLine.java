package solnenix;

import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * The components of one form line, with the line's alignment.
 */
public class ComponentLine extends ArrayList<JComponent> {
    private String alignment;

    public ComponentLine(String alignment) {
        this.alignment = alignment;
    }

    public String getAlignment() {
        return alignment;
    }
}
