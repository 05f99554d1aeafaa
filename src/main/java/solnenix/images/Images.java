/*
 * Loads a PNG icon by base name from this package's resources, adding the .png extension itself.
 */
package solnenix.images;

import javax.swing.ImageIcon;

public class Images {
	public static ImageIcon getImage(String imageName) {
		return new ImageIcon(Images.class.getResource(imageName+".png"));
	}
}
