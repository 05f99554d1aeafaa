/*
 * Holds one script as the text content of a script element; the no-arg constructor leaves it null
 * for JAXB to fill.
 */
package solnenix.data;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

@XmlRootElement(name = "script")
public class UScriptString {
    @XmlValue
    private String script;
    
    public UScriptString() {
        script = null;
    }
    
    public UScriptString(String script) {
        super();
        this.script = script;
    }

    public String getScript() {
        return script;
    }
}
