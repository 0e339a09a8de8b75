// Stand-in of the host (form platform): the kind of a confirmation.
package kd.bos.form;

public enum ConfirmTypes {
    Save
}
