// Stand-in of the host (form platform): where a form is shown.
package kd.bos.form;

public enum ShowType {
    InContainer, Modal
}
