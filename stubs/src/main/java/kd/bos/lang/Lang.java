// Stand-in of the host (form platform): the languages of a session.
package kd.bos.lang;

public enum Lang {
    zh_CN
}
