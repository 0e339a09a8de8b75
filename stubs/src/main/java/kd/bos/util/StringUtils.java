// Stand-in of the host (form platform): the same string checks under the platform's util package.
package kd.bos.util;

public class StringUtils extends kd.bos.dataentity.utils.StringUtils {
}
