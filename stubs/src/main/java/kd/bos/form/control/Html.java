// Stand-in of the host (form platform): an HTML control and its content.
package kd.bos.form.control;

public class Html extends Control {
    private String content;

    public String getContent() {
        return content;
    }

    public void setConent(String content) {
        this.content = content;
    }
}
