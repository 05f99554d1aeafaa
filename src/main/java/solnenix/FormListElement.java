/*
 * Holds one entry of the form selection list. The entry is one of three kinds: a file, shown by
 * its name; a URL, shown as its full text; or a browse entry with a given caption. The list
 * displays the entry through toString, and each kind carries an icon that Images loads by name.
 */
package solnenix;

import solnenix.images.Images;

import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * An entry of the form selection list: a form file, a form URL or the browse entry.
 */
public class FormListElement
{
    /**
     * Each kind keeps the name of its icon image, and getIcon loads that image on every call.
     */
    public enum Type
    {
        FILE("file"), URL("url"), BROWSE("browse");

        private String iconName;

        private Type(String iconName)
        {
            this.iconName = iconName;
        }

        public ImageIcon getIcon()
        {
            return Images.getImage(iconName);
        }
    }

    /**
     * Only the member that matches the type is set: file for FILE, url for URL, and neither for
     * BROWSE, so the other getter returns null.
     */
    private Type type;
    private File file;
    private URL url;
    private String text;

    public FormListElement(File file)
    {
        this.type = Type.FILE;
        this.file = file;
        this.text = file.getName();
    }

    public FormListElement(URL url)
    {
        this.type = Type.URL;
        this.url = url;
        this.text = url.toString();
    }

    /**
     * The browse entry stores only its caption; the frame argument is not kept.
     */
    public FormListElement(MainSelectionFrame frame, String text)
    {
        this.type = Type.BROWSE;
        this.text = text;
    }

    public Type getType()
    {
        return type;
    }

    public File getFile()
    {
        return file;
    }

    public URL getUrl()
    {
        return url;
    }

    @Override
    public String toString()
    {
        return text;
    }
}
