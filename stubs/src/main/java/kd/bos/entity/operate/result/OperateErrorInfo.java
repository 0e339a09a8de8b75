// Stand-in of the host (form platform): one error of an operation.
package kd.bos.entity.operate.result;

public class OperateErrorInfo {
    private String message;
    private String title;
    private String errorLevel;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setErrorLevel(String errorLevel) {
        this.errorLevel = errorLevel;
    }
}
