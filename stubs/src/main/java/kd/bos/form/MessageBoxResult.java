// Stand-in of the host (form platform): the answer to a message box.
package kd.bos.form;

public enum MessageBoxResult {
    Yes(6), Cancel(2);

    private final int value;

    MessageBoxResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
