/*
 * Holds custom permission names as string constants in a nested permission class, so code reads
 * them as Manifest.permission.NAME. Each is a fixed literal; six share the com.bellaza.wanjia
 * prefix, while the one named wanjia uses a different prefix.
 */
package com.bellaza.wanjia;

public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE = "com.bellaza.wanjia.permission.C2D_MESSAGE";

        public static final String MESSAGE = "com.bellaza.wanjia.push.permission.MESSAGE";

        public static final String PROCESS_PUSH_MSG = "com.bellaza.wanjia.permission.PROCESS_PUSH_MSG";

        public static final String PUSH_PROVIDER = "com.bellaza.wanjia.permission.PUSH_PROVIDER";

        public static final String PUSH_WRITE_PROVIDER = "com.bellaza.wanjia.permission.PUSH_WRITE_PROVIDER";

        public static final String MIPUSH_RECEIVE = "com.bellaza.wanjia.permission.MIPUSH_RECEIVE";

        public static final String wanjia = "getui.permission.GetuiService.com.crv.wanjia";
    }
}
