// Stand-in of the host (form platform): the status of a form.
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW
}
