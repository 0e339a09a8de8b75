// Stand-in of the host (form platform): the status of a bill or base data form.
package kd.bos.bill;

public enum BillOperationStatus {
    ADDNEW, EDIT, VIEW
}
