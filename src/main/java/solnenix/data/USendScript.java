/*
 * Holds one send script as a JAXB-mapped record, with the script text as an element and the image
 * flag, icon path, name and description as attributes, exposed only through getters.
 */
package solnenix.data;

import java.util.UUID;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="send-script")
public class USendScript {
	@XmlAttribute(name="res-image")
	private boolean resourceImage = true;
	@XmlElement
	private String script = "";
	@XmlAttribute(name="icon-path")
	private String iconPath;
	@XmlAttribute
	private String name;
	@XmlAttribute
	private String description = "";
	
	/**
	 * Each new instance gets a random UUID as its name, so fresh objects get distinct names; a
	 * name attribute read by JAXB replaces it.
	 */
	public USendScript() {
		this.name = UUID.randomUUID().toString();
	}
	
	public boolean isResourceImage() {
		return resourceImage;
	}	
	public String getIconPath() {
		return iconPath;
	}
	public String getScriptText() {
		return script;
	}
	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
}
