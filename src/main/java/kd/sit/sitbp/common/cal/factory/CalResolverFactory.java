/*
 * Lists every OperatorName constant in declaration order, as a fixed-size list over a fresh array.
 */
package kd.sit.sitbp.common.cal.factory;

import java.util.Arrays;
import java.util.List;

import kd.sit.sitbp.common.cal.api.OperatorName;

public class CalResolverFactory {
    /**
     * All supported operators.
     */
    public static List<OperatorName> supportOps() {
        return Arrays.asList(OperatorName.values());
    }
}
