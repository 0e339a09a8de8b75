// Stand-in of the host (form platform): the level of an operation's error.
package kd.bos.entity.validate;

public enum ErrorLevel {
    Error
}
