// Stand-in of the host (form platform): a field type.
package kd.bos.entity.property;

public class TimeProp extends FieldProp {
}
