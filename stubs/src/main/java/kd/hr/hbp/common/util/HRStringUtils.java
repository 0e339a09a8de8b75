// Stand-in of the host's HR base layer: null-safe string checks.
package kd.hr.hbp.common.util;

import kd.bos.dataentity.utils.StringUtils;

public class HRStringUtils extends StringUtils {
}
