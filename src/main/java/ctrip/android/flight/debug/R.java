package ctrip.android.flight.debug;

public final class R {
    public static class drawable {
        public static final int flight_bg_devtool_item = 1510080910;
    }

    public static class id {
        public static final int abtMockButton = 1543766025;
        public static final int btnRow_Confirm = 1543766042;
        public static final int btnRow_delete = 1543766043;
        public static final int container = 1543766037;
        public static final int descLayout = 1543766041;
        public static final int fun_increment_helper_btn = 1543766021;
        public static final int md5GenButton = 1543766026;
        public static final int my_recycler_view = 1543766064;
        public static final int recyclerView = 1543766020;
        public static final int rn_debugger_btn = 1543766024;
        public static final int viewContent = 1543766039;
        public static final int viewCopyableDesc = 1543766040;
        public static final int viewTitle = 1543766038;
        public static final int xDebuggerBtn = 1543766022;
        public static final int xLogoBtn = 1543766023;
    }

    public static class layout {
        public static final int flight_debug_component_context_v3 = 1543700485;
        public static final int flight_debug_fragment_abtest_from_server = 1543700481;
        public static final int flight_debug_main_fragment = 1543700482;
        public static final int flight_debug_native_call_view = 1543700490;
    }
}
