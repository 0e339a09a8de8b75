package kd.sit.sitbp.common.util;

import kd.hr.hbp.common.util.HRStringUtils;

/**
 * Null-safe string checks: isEmpty and equals of the HR base layer.
 */
public class SITStringUtils extends HRStringUtils {
}
