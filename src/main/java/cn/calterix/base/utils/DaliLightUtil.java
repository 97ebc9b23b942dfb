/*
 * Keeps a lazily built static table of colour-temperature entries, one per 100 from 2700 to 6500,
 * each encoding 1000000 / k split into r (remainder mod 256) and g (quotient by 256), with b fixed
 * at 0. getLightByK looks entries up by temperature rounded to the nearest hundred, and
 * getLightByR by the closest r. Each lookup fills the table on first use and falls back to a new
 * 2700 entry when nothing matches.
 */
package cn.calterix.base.utils;

import java.util.ArrayList;
import java.util.List;

public class DaliLightUtil {

    /**
     * Holds 39 entries once initConfig has run, in ascending k order; both lookups depend on that
     * order.
     */
    private final static List<DaliLight> LIGHT_LIST = new ArrayList<>();

    private static void initConfig() {
        for (int k = 2700; k <= 6500; k = k + 100) {
            DaliLight light = new DaliLight();
            // Integer division, e.g. k=2700 gives 370, so r=114 and g=1; k=6500 gives 153, so
            // r=153 and g=0.
            int colorNum = 1000000 / k;
            light.r = colorNum % 256;
            light.g = colorNum / 256;
            light.b = 0;
            light.k = k;
            LIGHT_LIST.add(light);
        }
    }

    public static DaliLight getLightByK(int k) {
        // Rounds half up to the nearest hundred: 2749 becomes 2700, 2750 becomes 2800; anything
        // outside 2700..6500 matches no entry.
        k = Math.round((float) k / 100) * 100;
        List<DaliLight> list = LIGHT_LIST;
        if (list.size() == 0)
            initConfig();
        if (list.size() > 0) {
            for (DaliLight light : list) {
                if (light.k == k)
                    return light;
            }
        }
        // Same values as the table's 2700 entry, but a new object on every miss.
        return new DaliLight(114, 1, 0, 2700);
    }

    public static DaliLight getLightByR(int r) {
        List<DaliLight> list = LIGHT_LIST;
        if (list.size() == 0)
            initConfig();
        int differ = 0;
        DaliLight result = null;
        if (list.size() > 0) {
            for (DaliLight light : list) {
                if (result == null) {
                    result = light;
                    differ = Math.abs(light.r - r);
                } else if (Math.abs(light.r - r) < differ) {
                    result = light;
                    differ = Math.abs(light.r - r);
                }
            }
        }
        if (result == null) {
            return new DaliLight(114, 1, 0, 2700);
        }
        return result;
    }

    public static class DaliLight {
        /**
         * Only k gets an initializer, so the no-arg constructor yields r, g, b = 0 and k = 2700
         * until initConfig overwrites them.
         */
        public int r, g, b, k = 2700;

        public DaliLight(int r, int g, int b, int k) {
            this.r = r;
            this.g = g;
            this.b = b;
            this.k = k;
        }

        public DaliLight() {
        }

        @Override
        public String toString() {
            return "DaliLight{" +
                "r=" + r +
                ", g=" + g +
                ", b=" + b +
                ", k=" + k +
                '}';
        }
    }
}
