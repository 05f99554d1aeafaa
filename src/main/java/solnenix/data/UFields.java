package solnenix.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "fields")
public class UFields {
    // Each field is (un)marshalled by the root element name of its own class.
    @XmlAnyElement(lax=true)
    private ArrayList<UField> fields = new ArrayList<UField>();
    
    public List<UField> getFields() {
        return fields;
    }
}
